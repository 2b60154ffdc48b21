/*
 * Shows the splash layout and, 600 ms later, opens the main screen if the stored login flag is
 * set, or the login screen otherwise, then closes itself. The same flag-based routing appears in
 * the click handler and in both animation-end listeners, but only the delayed runnable calls
 * finish(). The handler is emptied in onDestroy, so no route fires after the activity is gone.
 */
package com.talratix.myoffice.roadaid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratix.myoffice.roadaid.utils.RoadAidPreference;

public class SplashScreen extends Activity implements View.OnClickListener, Animation.AnimationListener{

	Button btn_start;
	ImageView imv1;
	TextView tvName, tvAmbulance;
	RoadAidPreference preference, preferences;
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The preference instance is taken before super.onCreate; only the route handlers read it
		// later.
		preference = RoadAidPreference.getInstance(this);
		super.onCreate(savedInstanceState);		 
        setContentView(R.layout.splashscreen);
        
        
        handler = new Handler();
        // 600 ms after creation, the user is routed by the stored login flag and the splash
        // finishes, so back does not return to it.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
          	if (preference.getLoginsuccess()) {
          		
          		Intent new_class = new Intent(SplashScreen.this,MainActivity.class);
		  		 startActivity(new_class);
		  		 Log.d("checkSplash","inSOncreate");
          	} else{
          		
          	Intent new_class = new Intent(SplashScreen.this,RoadAidLogin.class);
	  		 startActivity(new_class);
          	}
          	finish();
          }
        }, 600);
        
        // When this zoom animation ends, its listener opens the same target screen as the delayed
        // route but leaves the splash open.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
        	@Override public void onAnimationStart(Animation animation) {
        		
        	}
        	@Override public void onAnimationRepeat(Animation animation) {
        	}
        	@Override public void onAnimationEnd(Animation animation) {
        		if (preference.getLoginsuccess()) {
              		
              		Intent new_class = new Intent(SplashScreen.this,MainActivity.class);
    		  		 startActivity(new_class);
    		  		 Log.d("checkSplash","inSOncreate");
              	} else{
              		
              	Intent new_class = new Intent(SplashScreen.this,RoadAidLogin.class);
    	  		 startActivity(new_class);
              	}
        		 
        	}
        });
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A splash destroyed before the delay (a rotation, say) drops its pending route.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * A tap routes by the login flag just as the delayed runnable does, but without finish(), so
	 * the splash stays in the back stack.
	 */
	@Override
	public void onClick(View v) {
		if (preference.getLoginsuccess()) {
      		
  		Intent new_class = new Intent(SplashScreen.this,MainActivity.class);
		 startActivity(new_class);
		 Log.d("checkSplash","inSOncreate");
      	} else{
      		
      	Intent new_class = new Intent(SplashScreen.this,RoadAidLogin.class);
 		 startActivity(new_class);
      	}
		
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	/**
	 * Same routing as the anonymous animation listener; the activity itself implements
	 * AnimationListener, and this end callback also leaves the splash open.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (preference.getLoginsuccess()) {
      		
      		Intent new_class = new Intent(SplashScreen.this,MainActivity.class);
		  		 startActivity(new_class);
		  		 Log.d("checkSplash","inSOncreate");
      	} else{
      		
      	Intent new_class = new Intent(SplashScreen.this,RoadAidLogin.class);
	  		 startActivity(new_class);
      	}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
}
