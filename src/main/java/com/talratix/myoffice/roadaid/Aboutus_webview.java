/*
 * Displays an HTML page bundled in the app's assets inside a WebView. onCreate sets the about_xml
 * layout and enables the up button. onStart stores the system services and calls init, which finds
 * the WebView and loads the asset URL with JavaScript on, so the page reloads whenever the
 * activity comes back into view.
 */
package com.talratix.myoffice.roadaid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.webkit.WebView;

public class Aboutus_webview extends AppCompatActivity {
    //Declare variables
    private static final String ASSET_EULA = "file:///android_asset/eula.html";
    WindowManager mWindowManager;
    LayoutInflater mInflater;
    Activity activity;
    private WebView webView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("On create view");
        System.out.println("myrequest");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //turn on the home button of action bar
        setContentView(R.layout.about_xml);
    }
    @Override
    public void onStart() {
        super.onStart();
        System.out.println("On start");
        mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // This call works only because onCreate has already set the layout; before setContentView,
        // findViewById would return null and init would fail.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init(){
        webView = (WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(ASSET_EULA);


    }

}
