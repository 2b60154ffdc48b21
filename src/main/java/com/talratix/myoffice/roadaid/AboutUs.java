/*
 * Shows an about screen. onCreate turns on the action bar's up button and sets the about_us
 * layout, and onStart stores the layout inflater and window manager in fields each time the
 * activity becomes visible.
 */
package com.talratix.myoffice.roadaid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;

public class AboutUs extends AppCompatActivity implements View.OnClickListener {

    EditText txt_oldpwd, txt_newpwd,txt_confirmpwd;
    Boolean oldP = false, newP = false, conP = false;
    String Str_response,str_enterNewpwd;
    Activity activity;
    Boolean havenetworkconnection;
    InputStream inputStream;
    WindowManager mWindowManager;
    Drawable errorIcon;
    LayoutInflater mInflater;
    Dialog processdlg;
    TextView txtOfc3;
    String the_string_response;
    Button btn_submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("On create view");
        System.out.println("myrequest");
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme supplies no action bar, so this line
        // needs a theme that has one.
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.about_us);
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("On start");
        // This runs on every start, not only on creation, so both services are fetched again
        // whenever the activity returns to view.
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }


    /**
     * A click routed to this listener has no effect.
     */
    @Override
    public void onClick(View arg0) {
    }
}
