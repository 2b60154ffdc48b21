/*
 * Shows the camera layout under a support action bar titled "Take Picture", with the up arrow
 * enabled so the bar offers navigation back to the parent screen.
 */
package com.talratix.myoffice.roadaid;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class TakePictureActivity extends AppCompatActivity{
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.camera_activity);

      ActionBar actionBar = getSupportActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle("Take Picture");
   }
}
