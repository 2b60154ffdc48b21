/*
 * Drives the app's main screen. One of four emergency tiles sends the latest fused-location fix to
 * a web service as an incident, and after that succeeds the user is offered a photo of the scene,
 * which is time-stamped and uploaded with the incident. onResume rebuilds the location client and
 * starts periodic updates, and onLocationChanged keeps sosLatitude and sosLongitude current for
 * onClick to read. The incident id returned by LocationUploadAsync is stored in preferences, so it
 * must finish before BackImageUploadAsync reads it back; the id is cleared after a successful
 * image upload or a declined photo. The dlg3 and dlg4 dialogs, the register_dialog progress dialog
 * and the isLoading flag are shared state that every flow replaces, dismisses or checks.
 */
package com.talratix.myoffice.roadaid;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.talratix.myoffice.roadaid.DbClasses.DatabaseHandlerSu;
import com.talratix.myoffice.roadaid.utils.GPSEnableSetting;
import com.talratix.myoffice.roadaid.utils.RoadAidPreference;
import com.talratix.myoffice.roadaid.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity serves as the click listener for the four tiles, the connection callbacks for both
 * API clients, the fused-location listener and a settings-result callback, so all of those events
 * end up in the methods below.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult> {
	/**
	 * CAMERA_REQUEST is the only request code onActivityResult treats as a photo; the browse code
	 * shares the value 1 with the settings-resolution request in checkLocationSettings.
	 */
	static final int INTENT_REQUEST_CODE_BROWSE_PICTURE = 1;
	static final int CAMERA_REQUEST = 1000;
	LinearLayout captrueButton;
	Button cancelButton;
	Button uploadButton;
	String takePicture;
	/**
	 * Raw values from the most recent fix; onLocationChanged copies them into the sos fields right
	 * away.
	 */
	private double locationServiceLatitude = 0;
	private double locationServiceLongitude = 0;
	private float locationServiceAccuracy = 0;
	
	private float sosAccuracy = 0;
	private String sosAddress = null;
	/**
	 * Set to the current time on every fix in onLocationChanged.
	 */
	private GregorianCalendar lastUpdatedCalendar = null;
	/**
	 * Fixed once in onCreate, so every photo taken while this activity instance lives goes to the
	 * same file: the camera writes it, the stamped copy overwrites it, and the upload reads it.
	 */
	File destination;
	Context contextImage;
	List<Address> addresses;
	Geocoder geocoder;
	String address = "";
	/**
	 * A latitude and longitude of exactly 0 together are treated by onClick as "no fix received
	 * yet".
	 */
	private double sosLatitude = 0;
	private double sosLongitude = 0;

	private static final int AVL_UPDATE_PENDING_INTENT_ID = 1001;
	private PopupWindow pw;

	/**
	 * dlg4 holds error, permission and incident-confirmation dialogs, and dlg3 holds the
	 * photo-result and disable-location dialogs; each show method dismisses the other one first so
	 * only one is on screen.
	 */
	Dialog dlg3, dlg4;
	RoadAidPreference roadAidPreference;
	/**
	 * Replaced in onResume (5 s / 1 s) and in checkLocationSettings (30 s / 5 s);
	 * startPeriodicUpdates uses whichever object was assigned last.
	 */
	protected LocationRequest mLocationRequest;

	/**
	 * Shared by both upload tasks: each creates a new one in onPreExecute and nulls it after
	 * dismissal, and onResume reads it as a sign that an upload is still running.
	 */
	ProgressDialog register_dialog;
	ProgressDialog register_dialog_Location;
	protected LocationSettingsRequest mLocationSettingsRequest;

	/**
	 * Request codes passed to requestPermissions; onRequestPermissionsResult switches on these
	 * same values to continue or show the settings dialog.
	 */
	static final int MY_PERMISSIONS_REQUEST_ENABLE_CAMERA = 235;
	static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 239;
	static final int MY_PERMISSIONS_REQUEST_LOCATION = 241;
	static final int MY_PERMISSIONS_REQUEST_PHONE_STATE = 247;
	static final int MY_PERMISSIONS_REQUEST_CONTACTS = 245;
	static final int ACTION_REQUEST_CAMERA = 2;

	private GPSEnableSetting gpsEnableSettings;
	/**
	 * Set true when a tile starts an incident upload and reset in
	 * LocationUploadAsync.onPostExecute or when a connectivity dialog is shown; while true, tile
	 * taps and menu actions do nothing.
	 */
	boolean isLoading=false;

	DatabaseHandlerSu db;
	LinearLayout splashLL;

	LinearLayout personalEmergencyLL;
	LinearLayout othersEmergencyLL;
	LinearLayout obstructionLL;
	LinearLayout breakdownLL;
	CoordinatorLayout coordinatorLayout;

	DrawerLayout drawer;
	LinearLayout incidentButton;
	ImageView imageview;
	/**
	 * The two messages are overwritten per tile in onClick just before the task starts;
	 * onPreExecute shows the first and showDialogLocation the second.
	 */
	String alertString="Sending Alert...Please wait...";
	String alertStringDialog="Your location has been sent. RoadAid will contact you.";
	String selectedPath, selectedImagePath;

	/**
	 * Client for fused updates, rebuilt in every onResume and disconnected in onPause; it must
	 * exist before onPause runs.
	 */
	private GoogleApiClient mLocationClient;
	/**
	 * Set by startUpdates and cleared by stopUpdates; onConnected checks it before starting
	 * periodic updates.
	 */
	boolean mUpdatesRequested;
	long mActivateMillis;
	/**
	 * Separate client used only by the location-settings check, disconnected before each new
	 * check.
	 */
	protected GoogleApiClient mGoogleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		// The layout must contain the toolbar, fab, drawer_layout and the four tile ids looked up
		// below, or the casts and listener calls fail.
		setContentView(R.layout.activity_main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		 roadAidPreference=RoadAidPreference.getInstance(MainActivity.this);

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			}
		});
		// The floating button keeps its placeholder snackbar handler but is hidden, so
		// invisible-view rules keep it from receiving taps.
		fab.setVisibility(View.INVISIBLE);

		db=DatabaseHandlerSu.getInstance(MainActivity.this);

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Locking the drawer closed stops it from being swiped open; the drawer view is still used
		// as the anchor for every Snackbar in this class.
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		// Photos go in a folder on external storage; the result of mkdirs is not checked, so a
		// failure only shows up later when the camera or the stamp step writes the file.
		File file = new File(Environment.getExternalStorageDirectory() + "/RoadAid");
		if (!file.exists()) {
			file.mkdirs();
		}
		String destinationPath = file.toString();
		// The name is the incident prefix plus the current time in the given pattern, so it is
		// computed once here and not per photo.
		String fileName = "RoadAid_Incident" + dateToString(new Date(), "yyyy-MM-dd-hh-mm-ss");
		destination = new File(destinationPath, fileName + ".jpg");

		personalEmergencyLL=(LinearLayout)findViewById(R.id.personalEmergency);
		othersEmergencyLL=(LinearLayout)findViewById(R.id.othersEmergency);
		obstructionLL=(LinearLayout)findViewById(R.id.obstructionEmergency);
		breakdownLL=(LinearLayout)findViewById(R.id.breackdownEmergency);

		// All four tiles share this activity's onClick, which tells them apart by view id.
		personalEmergencyLL.setOnClickListener(this);
		othersEmergencyLL.setOnClickListener(this);
		obstructionLL.setOnClickListener(this);
		breakdownLL.setOnClickListener(this);
		roadAidPreference=RoadAidPreference.getInstance(MainActivity.this);
	}
	
	/**
	 * The head string selects the behaviour: "Location" retitles the dialog and Yes opens location
	 * settings or the settings-API prompt, "Internet" makes Yes open system settings, "Network
	 * Error" leaves a single OK button, and any other head, such as "Server Error", shows Yes and
	 * No that both just close.
	 */
	public void showErrorDialog(String msg, final String head) {
		
		// Only one custom dialog is kept on screen: an open dlg3 is closed and the dlg4 reference
		// is replaced by the new dialog.
		if (dlg3 != null && dlg3.isShowing())
			dlg3.dismiss();

		if (dlg4 != null && dlg4.isShowing()) {
			dlg4.dismiss();
			dlg4 = null;
		}
		
		dlg4 = new Dialog(this, R.style.customDialog);
		dlg4.setCanceledOnTouchOutside(false);
		Context context = getApplicationContext();
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi1 = vi.inflate(R.layout.error_dialog, null, false);
		dlg4.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg4.setContentView(vi1);
		Drawable drawable1 = context.getResources().getDrawable(android.R.color.transparent);
		dlg4.getWindow().setBackgroundDrawable(drawable1);

		WindowManager.LayoutParams WMLP = dlg4.getWindow().getAttributes();
		// Clearing FLAG_DIM_BEHIND keeps the screen behind the transparent dialog undimmed.
		WMLP.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		dlg4.getWindow().setAttributes(WMLP);
		
		dlg4.show();
		final Button deleteNoty = (Button) dlg4.findViewById(R.id.notydeleteBtn);
		final Button cancelNoty = (Button) dlg4.findViewById(R.id.notycancelbtn);
		cancelNoty.setVisibility(View.VISIBLE);
		cancelNoty.setText("No");
		deleteNoty.setText("Yes");
		TextView errorHead = (TextView) dlg4.findViewById(R.id.tvHead);
		TextView errorTxt = (TextView) dlg4.findViewById(R.id.tvMessage1);
		TextView errorTxt2 = (TextView) dlg4.findViewById(R.id.tvMessage2);
		errorHead.setText(head);
		// The head text is set first and then overridden for "Location", so callers pass the short
		// key and the user sees the longer title.
		if (head.equals("Location")) {
			errorHead.setText("Please Enable Location");
		}
		errorTxt.setText(msg);
		errorTxt2.setText("Do you want to enable?");
		errorTxt2.setVisibility(View.VISIBLE);
		// For network errors the follow-up question and Yes button are hidden and No is relabelled
		// OK, which leaves a plain acknowledgement.
		if (head.equals("Network Error")) {
			errorTxt2.setText("Do you want to retry again?");
			errorTxt2.setVisibility(View.GONE);
			deleteNoty.setVisibility(View.GONE);
			cancelNoty.setText("OK");
		}

		deleteNoty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg4.dismiss();

				if (head.equals("Location")) {
					// Before Lollipop the user is sent to the location settings screen; from
					// Lollipop on, the settings API can show an in-place enable prompt.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					} else {
						checkLocationSettings();
					}
				}
				if (head.equals("Internet")) {

					Intent myIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					startActivity(myIntent);

				}
				if(head.equals("Network Error"))
				{
				}
			}
		});
		cancelNoty.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dlg4.dismiss();
				
			}
		});

	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	/**
	 * Pairs with onResume: updates are removed and the client is disconnected here, and a fresh
	 * client is built and connected on return.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopUpdates();
		mLocationClient.disconnect();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new client is built on every resume, so onConnected for it will request updates again.
		buildGoogleApiClient();

		if (mLocationClient != null && !mLocationClient.isConnected()) {
			// connect is asynchronous and its callback arrives after this method returns, so the
			// request built below is already in place when onConnected starts updates.
			mLocationClient.connect();
		}


		mLocationRequest = LocationRequest.create();
		mLocationRequest.setInterval(5 * 1000); // 5 seconds, in milliseconds
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setFastestInterval(1 * 1000); // 1 second, in
															// milliseconds
		gpsEnableSettings=new GPSEnableSetting(MainActivity.this);
		// This early start may run before the client is connected; startPeriodicUpdates catches
		// the IllegalStateException that case raises, and onConnected starts updates again later.
		if (gpsEnableSettings.isGPSEnabled()) {
			startPeriodicUpdates();
		}

		// The number of rows in the selected-contacts table decides the flow: with rows, setup
		// checks run; with none, the contact picker is opened instead.
		String	countQuery = "SELECT * FROM ContactSelectedName ";
		SQLiteDatabase databasecount = db.getReadableDatabase();
		Cursor cursorcount = databasecount.rawQuery(countQuery, null);

		if(cursorcount.getCount()>0) {

			int googleServiceStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			// getErrorDialog returns null when the status is SUCCESS, so a dialog only appears
			// when Google Play services needs attention; 10 is its request code.
			Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, googleServiceStatus, 10);
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}

			// Check permissions for first launch
			checkPermissions();

			// Runs after checkPermissions, so a permission dialog in dlg4 can be replaced by the
			// internet or location dialog.
			checkLocationInternet();


		}

		if(cursorcount.getCount()==0) {
			// No contacts selected yet: open the contact list
			Intent new_intent = new Intent(MainActivity.this, SosListOldSu.class);
			// This line is the magic line to clear all the above activities.
			new_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(new_intent);

		}
		cursorcount.close();

		// When an upload's progress dialog is still up, any dlg4 just opened by the checks above
		// is closed so it does not cover the upload.
		if(register_dialog!=null && register_dialog.isShowing())
		{
			if(dlg4!=null && dlg4.isShowing())
			{
				dlg4.dismiss();
			}

		}

	}

	/**
	 * Internet is checked before GPS, so at most one dialog appears; both failure paths reset
	 * isLoading so the user can retry after changing settings.
	 */
	public void checkLocationInternet()
	{
		Utils chkInternet = new Utils(MainActivity.this);
		gpsEnableSettings=new GPSEnableSetting(MainActivity.this);

		if (!chkInternet.checkNetworkConnection()) {
			isLoading=false;
			showErrorDialog("Please Enable Internet to Report Event.", "Internet");
		} else if (!gpsEnableSettings.isGPSEnabled()) {
			isLoading=false;
			showErrorDialog("Enabling location helps in more accurate reporting and thus in fast help rendering.", "Location");
		}
	}

	/**
	 * A new formatter is built per call with the default locale, so the output follows the
	 * device's locale digits.
	 */
	public String dateToString(Date date, String format) {
		final SimpleDateFormat df = new SimpleDateFormat(format);
		return df.format(date);
	}

	/**
	 * Asks for one permission per call in the fixed order location, camera, storage, phone state,
	 * contacts. A grant comes back through onRequestPermissionsResult, which calls this method
	 * again, so the chain moves on one permission at a time until all are granted.
	 */
	public void checkPermissions() {

		if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			// When the system says a rationale should be shown, the app shows its own settings
			// dialog instead of asking again, since repeated requests may be denied without a
			// prompt.
			if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				isLoading=false;
				showPermissionDialog("LOCATION");
			} else {

				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
			}
		}

		else if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.CAMERA)) {

				showPermissionDialog("CAMERA");
			} else {

				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_ENABLE_CAMERA);
			}
		}

		else if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				showPermissionDialog("STORAGE");
			} else {

				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL);
			}
		}

		else if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_PHONE_STATE)) {

				showPermissionDialog("PHONE STATE");
			} else {

				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_PHONE_STATE);
			}
		}
		else if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_CONTACTS)) {

				showPermissionDialog("READING CONTACTS");
			} else {

				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_CONTACTS);
			}
		}

	}

	/**
	 * Yes opens this app's settings page so the user can grant by hand; No calls checkPermissions
	 * again, which shows a dialog or request for the first permission still missing.
	 */
	public void showPermissionDialog(String msg) {

		if (dlg3 != null && dlg3.isShowing())
			dlg3.dismiss();

		if (dlg4 != null && dlg4.isShowing()) {
			dlg4.dismiss();
			dlg4 = null;
		}

		dlg4 = new Dialog(MainActivity.this, R.style.customDialog);
		dlg4.setCanceledOnTouchOutside(false);
		Context context = getApplicationContext();
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi1 = vi.inflate(R.layout.error_dialog, null, false);
		dlg4.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg4.setContentView(vi1);
		Drawable drawable1 = context.getResources().getDrawable(android.R.color.transparent);
		dlg4.getWindow().setBackgroundDrawable(drawable1);

		WindowManager.LayoutParams WMLP = dlg4.getWindow().getAttributes();
		WMLP.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		dlg4.getWindow().setAttributes(WMLP);

		dlg4.show();
		final Button deleteNoty = (Button) dlg4.findViewById(R.id.notydeleteBtn);
		final Button cancelNoty = (Button) dlg4.findViewById(R.id.notycancelbtn);
		TextView errorHead = (TextView) dlg4.findViewById(R.id.tvHead);
		TextView errorTxt = (TextView) dlg4.findViewById(R.id.tvMessage1);
		errorHead.setText("Permissions");
		errorTxt.setText("Please enable permissions in application settings for " + msg + ".");

		deleteNoty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg4.dismiss();

				Intent i = new Intent();
				i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				i.addCategory(Intent.CATEGORY_DEFAULT);
				// The package: URI scheme points ACTION_APPLICATION_DETAILS_SETTINGS at this app's
				// own details page.
				i.setData(Uri.parse("package:" + MainActivity.this.getPackageName()));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back
				// stack and the recents list after the user leaves it.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				MainActivity.this.startActivity(i);

			}
		});
		cancelNoty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg4.dismiss();
				checkPermissions();

			}
		});
	}

	/**
	 * Every grant re-enters checkPermissions to reach the next missing permission, and every
	 * denial shows the settings dialog. A cancelled request arrives with empty arrays and counts
	 * as a denial.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_ENABLE_CAMERA: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					checkPermissions();
				} else {
					showPermissionDialog("CAMERA");
				}
				break;
			}
			case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					checkPermissions();
				} else {
					showPermissionDialog("STORAGE");

				}
				break;
			}
			case MY_PERMISSIONS_REQUEST_CONTACTS: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					checkPermissions();
				} else {
					showPermissionDialog("CONTACTS");

				}
				break;
			}
			case MY_PERMISSIONS_REQUEST_PHONE_STATE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					checkPermissions();
				} else {
					showPermissionDialog("PHONE STATE");

				}
				break;
			}

			case MY_PERMISSIONS_REQUEST_LOCATION : {

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					checkPermissions();
				} else {
					showPermissionDialog("LOCATION");

				}

				break;
			}
		}

	}

	/**
	 * Asks the settings API whether a high-accuracy request can be met; when it cannot but the
	 * user can resolve it, the system prompt is started with request code 1 and its outcome
	 * arrives in onActivityResult, where a cancel leads to showLocationDisbleDialog if GPS reports
	 * enabled.
	 */
	protected void checkLocationSettings() {
		// The client of an earlier check is released before a new one is built.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		// This client also registers this activity's connection callbacks, so its onConnected
		// starts periodic updates on mLocationClient as well.
		mGoogleApiClient = new GoogleApiClient.Builder(MainActivity.this).addConnectionCallbacks(MainActivity.this).addOnConnectionFailedListener(MainActivity.this).addApi(LocationServices.API).build();
		mGoogleApiClient.connect();

		mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setInterval(30000); // 30 seconds, in milliseconds
		mLocationRequest.setFastestInterval(5000); // 5 seconds, in milliseconds

		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

		// setAlwaysShow makes the system prompt appear even if the user declined it earlier.
		builder.setAlwaysShow(true);
		Log.d("Location", " in check loction settings **************");
		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult result) {
				final com.google.android.gms.common.api.Status status = result.getStatus();
				switch (status.getStatusCode()) {
					case LocationSettingsStatusCodes.SUCCESS:
						// All location settings are satisfied.
						Log.d("Location", " Success **************");
						break;
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						// Location settings are not satisfied. But could be
						// fixed by showing the user
						// a dialog.
						try {
							Log.d("Location", " Not successs **************");
							// Show the dialog by calling
							// startResolutionForResult(),
							// and check the result in onActivityResult().
							status.startResolutionForResult(MainActivity.this, 1);
						} catch (IntentSender.SendIntentException e) {
							// Ignore the error.
							Log.d("Location", " eXCEPTION **************");
						}
						break;
					case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						// Location settings are not satisfied. However, we have
						// no way to fix the
						// settings so we won't show the dialog.

						Log.d("Location", " CANNOT BE FIXED **************");
						break;
				}
			}
		});
	}

	/**
	 * Builds a new client without disconnecting the previous one; the disconnect in onPause keeps
	 * resumed clients from piling up connections.
	 */
	protected synchronized void buildGoogleApiClient() {
		// Create an instance of GoogleAPIClient.
		mLocationClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}


	@Override
	public void onBackPressed() {

			// Yes sends a HOME intent rather than finishing, so the activity stays in its task and
			// comes back through onResume.
			new AlertDialog.Builder(this)
					.setTitle("Exit App")
					.setMessage("Are you sure you want to exit RoadAid?")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
						}
					})
					.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Each menu action is ignored while an incident upload is in flight, but still returns true so
	 * the item counts as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_contacts) {
			if(!isLoading) {

				// The contact list needs READ_CONTACTS; without it the same rationale-or-request
				// choice used elsewhere is made, and the picker opens on the next tap after a
				// grant.
				if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

					if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_CONTACTS)) {

						showPermissionDialog("CONTACTS");
					} else {

						// No explanation needed, we can request the permission.

						ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_CONTACTS);
					}
				}
				else
				{
					Intent new_intent = new Intent(MainActivity.this, SosListOldSu.class);
					// This line is the magic line to clear all the above activities.
					new_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(new_intent);
				}

			}
			return true;
		}

		else if (id == R.id.action_share) {
			if(!isLoading) {

				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi,\n\n" + "I am using \u201cRoadAid\u201d App which is very useful in an emergency situation on highways. You can download this App from the following link - https://play.google.com/store/apps/details?id=com.talratix.myoffice.roadaid");
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "Share RoadAid App"));

			}
			return true;
		}


		else if (id == R.id.action_about) {

			if(!isLoading) {
				Intent new_intent = new Intent(MainActivity.this, AboutUs.class);
				// This line is the magic line to clear all the above activities.
				new_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(new_intent);
			}
			return true;
		}

		else if (id == R.id.action_terms) {

			if(!isLoading) {
				Intent new_intent = new Intent(MainActivity.this, Aboutus_webview.class);
				// This line is the magic line to clear all the above activities.
				new_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(new_intent);
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The four tiles run the same chain and differ only in their messages and the category
	 * resource sent: not loading, network up, fine-location granted, GPS enabled, a fix received,
	 * and then isLoading is set and the upload starts. Each failed step either asks for the
	 * permission or calls checkLocationInternet to show the relevant dialog.
	 */
	@Override
	public void onClick(View v) {

		final Utils chkInternet = new Utils(MainActivity.this);
		gpsEnableSettings=new GPSEnableSetting(MainActivity.this);
		switch (v.getId()) {
			case R.id.personalEmergency:

				if(!isLoading) {
					if (chkInternet.checkNetworkConnection()) {

						if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

							if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

								showPermissionDialog("LOCATION");
							} else {

								// No explanation needed, we can request the permission.

								ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
							}
						} else {
							if (gpsEnableSettings.isGPSEnabled()) {

								// 0,0 is how the fields start and means no fix has arrived since
								// onCreate, so the user is told instead of sending an empty
								// location.
								if( sosLatitude==0 && sosLongitude==0)
								{
									Snackbar.make(drawer,"Location is not updated",Snackbar.LENGTH_LONG).show();
								}else {
									// isLoading is set before the task starts so a second tap
									// during the send is ignored until onPostExecute clears it.
									isLoading = true;
									alertString = "Sending Personal Emergency Alert..Please Wait..";
									alertStringDialog = "Personal Emergency Alert has been sent.";
									// Coordinates are sent as their Double.toString text, e.g.
									// 12.5 becomes "12.5"; the thread-pool executor keeps this
									// task from queuing behind other AsyncTasks.
									new LocationUploadAsync(String.valueOf(sosLatitude), String.valueOf(sosLongitude), roadAidPreference.getUSERMOBILENO(), getResources().getString(R.string.personal_emergency_server), getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}
							} else {

								checkLocationInternet();


							}
						}
					}else
					{
						checkLocationInternet();
					}
				}

				break;

			case R.id.othersEmergency:

				if(!isLoading) {
					if (chkInternet.checkNetworkConnection()) {

						if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

							if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

								showPermissionDialog("LOCATION");
							} else {

								// No explanation needed, we can request the permission.

								ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
							}
						} else {
							if (gpsEnableSettings.isGPSEnabled()) {

								if( sosLatitude==0 && sosLongitude==0)
								{
									Snackbar.make(drawer,"Location is not updated",Snackbar.LENGTH_LONG).show();
								}else {
									isLoading = true;
									alertString = "Sending Emergency Alert for Others..Please Wait..";
									alertStringDialog = "Emergency Alert for Others has been sent.";

									new LocationUploadAsync(String.valueOf(sosLatitude), String.valueOf(sosLongitude), roadAidPreference.getUSERMOBILENO(), getResources().getString(R.string.others_Incident_server), getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}

							} else {

								checkLocationInternet();


							}
						}
					}else
					{
						checkLocationInternet();
					}
				}


				break;

			case R.id.obstructionEmergency:
				if(!isLoading) {

					if (chkInternet.checkNetworkConnection()) {

						if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

							if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

								showPermissionDialog("LOCATION");
							} else {

								// No explanation needed, we can request the permission.

								ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
							}
						} else {
							if (gpsEnableSettings.isGPSEnabled()) {

								if( sosLatitude==0 && sosLongitude==0)
								{
									Snackbar.make(drawer,"Location is not updated",Snackbar.LENGTH_LONG).show();
								}else {
									isLoading = true;
									alertString = "Sending Obstruction Alert..Please Wait..";
									alertStringDialog = "Obstruction Alert has been sent.";

									new LocationUploadAsync(String.valueOf(sosLatitude), String.valueOf(sosLongitude), roadAidPreference.getUSERMOBILENO(), getResources().getString(R.string.obstruction), getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

								}

							} else {

								checkLocationInternet();


							}
						}
					}else
					{
						checkLocationInternet();
					}
				}

				break;

			case R.id.breackdownEmergency:
				if(!isLoading) {

					if (chkInternet.checkNetworkConnection()) {

						if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

							if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

								showPermissionDialog("LOCATION");
							} else {

								// No explanation needed, we can request the permission.

								ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
							}
						} else {
							if (gpsEnableSettings.isGPSEnabled()) {
								if( sosLatitude==0 && sosLongitude==0)
								{
									Snackbar.make(drawer,"Location is not updated",Snackbar.LENGTH_LONG).show();
								}else {
									isLoading = true;
									alertString = "Sending Breakdown Alert..Please Wait..";
									alertStringDialog = "Breakdown Alert has been sent.";

									new LocationUploadAsync(String.valueOf(sosLatitude), String.valueOf(sosLongitude), roadAidPreference.getUSERMOBILENO(), getResources().getString(R.string.breakdown), getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}
							} else {

								checkLocationInternet();


							}
						}
					}else
					{
						checkLocationInternet();
					}
				}

				break;

			default:
				break;
		}

	}

	/**
	 * Reports whether Google Play services is available on the device, not whether a client is
	 * connected.
	 */
	private boolean servicesConnected() {
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		boolean isConnected=false;
		// If Google Play services is available
		if (ConnectionResult.SUCCESS == resultCode) {
			Log.d("LocationSample", getString(R.string.play_services_available));
			isConnected = true;
		} else {
			isConnected = false;
		}
		return isConnected;
	}

	/**
	 * Sends a request to start location updates.
	 */
	public void startUpdates() {

		// The flag is set before the availability check, so a later onConnected will still start
		// updates even if services were unavailable at this moment.
		mUpdatesRequested = true;

		if (servicesConnected()) {
			startPeriodicUpdates();
		}
	}

	/**
	 * Sends a request to remove location updates.
	 */
	public void stopUpdates() {
		mUpdatesRequested = false;

		if (servicesConnected()) {
			stopPeriodicUpdates();
		}
	}


	/**
	 * Both API clients report here. When mUpdatesRequested is already true, startPeriodicUpdates
	 * runs once directly and again through startUpdates; a repeated requestLocationUpdates with
	 * the same listener replaces the earlier request instead of adding one.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		System.out.println("Connected 2131099711");
		if (mUpdatesRequested) {
			startPeriodicUpdates();
		}
		startUpdates();

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		System.out.println("On Connection Failed");

	}


	/**
	 * Without fine-location permission this asks for it and returns without requesting updates;
	 * with it, updates for mLocationRequest go to onLocationChanged. The IllegalStateException
	 * raised when the client is not yet connected is caught, and onConnected retries later.
	 */
	private void startPeriodicUpdates() {

		try
		{
			if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

				if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

					showPermissionDialog("LOCATION");
				} else {

					// No explanation needed, we can request the permission.

					ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
				}
			}else {


				LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
				System.out.println("Location requested 2131099716");
			}

		}catch(IllegalStateException ex)
		{
			ex.printStackTrace();
		}


	}

	/**
	 * Removing updates from a client that is not connected throws IllegalStateException, which is
	 * caught and ignored so onPause can call this at any time.
	 */
	private void stopPeriodicUpdates() {
		try
		{
			LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
			System.out.println("Location Update stopped 2131099719");
		}catch(IllegalStateException se){

		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnecting lets onConnected request updates again once the service is back.
		mLocationClient.connect();
	}

	@Override
	public void onLocationChanged(Location location) {

		// Each fix overwrites the raw fields and the sos fields that onClick sends, so a tile
		// always sends the newest fix since onCreate.
		locationServiceLatitude = location.getLatitude();
		locationServiceLongitude = location.getLongitude();
		locationServiceAccuracy = location.getAccuracy();
		sosLatitude = this.locationServiceLatitude;
		sosLongitude = this.locationServiceLongitude;
		sosAccuracy = this.locationServiceAccuracy;
		lastUpdatedCalendar = new GregorianCalendar();

		// The fix is also stored in preferences as text, so it outlives this activity instance.
		roadAidPreference.putLATITUDE(String.valueOf(sosLatitude));
		roadAidPreference.putLONGITUDE(String.valueOf(sosLongitude));
	}


	/**
	 * Starts periodic updates whenever a settings-check result is delivered to the activity
	 * itself.
	 */
	@Override
	public void onResult(LocationSettingsResult locationSettingsResult) {
		startPeriodicUpdates();
	}

	/**
	 * Only an OK result for CAMERA_REQUEST processes the photo; the cancel branch at the end
	 * applies to any request code, covering both a cancelled camera and a cancelled
	 * location-settings prompt.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

		if(resultCode == Activity.RESULT_OK && requestCode == CAMERA_REQUEST)
		{
			Utils chkInternet = new Utils(MainActivity.this);
			if (!chkInternet.checkNetworkConnection()) {

				Snackbar.make(drawer,"Please Enable Internet",Snackbar.LENGTH_LONG).show();

			} else
			{

				try {


					if(dlg4!=null)
					{
						dlg4.dismiss();
					}
					// Opening the file first makes a photo the camera never wrote fail fast with
					// FileNotFoundException, which is only logged.
					FileInputStream fileInputStream = new FileInputStream(destination);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 10;
					String selectedPath1 = destination.getAbsolutePath();

					Log.d("LocationSample", destination.getAbsolutePath());

					Uri uriFromPath = Uri.fromFile(new File(selectedPath1));
					BitmapFactory.Options btmapOptions = new BitmapFactory.Options();

					// down sizing image as it throws OutOfMemory Exception for larger images
					btmapOptions.inSampleSize = 2;

					// The stamp uses a 24-hour pattern of 16 characters, which the x position
					// below relies on.
					SimpleDateFormat sdf  = new SimpleDateFormat("dd-MM-yyyy HH:mm");
					String currentDateandTime = sdf.format(Calendar.getInstance().getTime());


					InputStream photoStream = getContentResolver().openInputStream(uriFromPath);
					Bitmap bitmap = BitmapFactory.decodeStream(photoStream, null, btmapOptions);
					photoStream.close();
					fileInputStream.close();

					// Decoded bitmaps are immutable and a Canvas needs a mutable one. The time
					// stamp is therefore drawn on this ARGB_8888 copy, turned by 270 degrees, and the
					// copy is what gets saved.
					Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
					// Turning by 270 degrees swaps the sides, so the 2000x1500 example becomes
					// 1500x2000 before the stamp is drawn.
					mutableBitmap = RotateBitmap(mutableBitmap, 270);

					// Stamp the capture time in the lower right corner
					Canvas cs = new Canvas(mutableBitmap);
					Paint tPaint = new Paint();
					tPaint.setTextSize(25);
					tPaint.setColor(Color.YELLOW);
					tPaint.setStyle(Paint.Style.FILL);
					float height = tPaint.measureText("yY");
					// Each character is estimated at 12 px plus a 20 px margin: 16*12+20 = 212, so
					// on a 1500 px wide image the text starts at x = 1288, with its baseline 20 px
					// above the bottom edge.
					float x_coord = mutableBitmap.getWidth() - currentDateandTime.length()*12-20;
					cs.drawText(currentDateandTime, x_coord, mutableBitmap.getHeight()-20, tPaint);

					FileOutputStream out = new FileOutputStream(destination);
					// The stamped image overwrites the camera file as a quality-60 JPEG, and that
					// file is what the upload task streams.
					mutableBitmap.compress(Bitmap.CompressFormat.JPEG,60, out);

					out.flush();
					out.close();
					// Takes the text after the last slash of the absolute path, i.e. just the file
					// name with its .jpg extension.
					String fileNamewithExt = destination.getAbsolutePath().substring(destination.getAbsolutePath().lastIndexOf("/") + 1, destination.getAbsolutePath().length());
				
					// The path and name are passed in; the incident id is read from preferences
					// inside the task, so it must still hold the id saved by LocationUploadAsync.
					BackImageUploadAsync updateStatus = new BackImageUploadAsync(destination.getAbsolutePath(), fileNamewithExt, false, MainActivity.this);
					updateStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					// An IOException from decoding, writing or closing ends the flow with a
					// message, and no upload is started.
					Snackbar.make(drawer, "Unable to save image. Please try again.", Snackbar.LENGTH_SHORT).show();
				} catch (OutOfMemoryError oom) {

					Log.w("ImageView", "OOM with sampleSize 2", oom);

					// After an OutOfMemoryError a collection is requested and the user is told;
					// the photo is not uploaded.
					System.gc();

					Snackbar.make(drawer, "Memory error!", Snackbar.LENGTH_SHORT).show();
				}
			}
		}

		// gpsEnableSettings is created in onResume, so it exists whenever a result comes back
		// here.
		if (resultCode == Activity.RESULT_CANCELED && gpsEnableSettings.isGPSEnabled() )  {
			showLocationDisbleDialog();
		}


	}
	/**
	 * Returns a new bitmap drawn through a rotation matrix with filtering on, sized to fit the
	 * turned image; the source bitmap is left unchanged.
	 */
	public static Bitmap RotateBitmap(Bitmap source, float angle)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	private void takePicture() {
		// Launching the camera needs both camera and storage permission; when either is missing,
		// only the camera rationale or request is made here.
		if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED&& ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
		{
			if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

				if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				
					showPermissionDialog("STORAGE");
				} else {

					// No explanation needed, we can request the permission.

					ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL);
				}
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full-size image into destination, which
				// is why onActivityResult reads the file and ignores the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination));
				startActivityForResult(intent, CAMERA_REQUEST);
			}

		}else
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.CAMERA)) {
			
				showPermissionDialog("CAMERA");
			} else {

				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_ENABLE_CAMERA);
			}

		}
	}

	/**
	 * Posts the incident to the web service and handles the reply on the UI thread: "Success" in
	 * any letter case stores roadAid_id as the incident id and opens the photo prompt, and
	 * anything else shows the network error dialog. Every outcome closes the progress dialog and
	 * clears isLoading.
	 */
	public class LocationUploadAsync extends AsyncTask<String, Void, String> {
		private static final String NETWORK_ERROR = "Please check your Mobile data/WiFi Connection";
		private static final String SERVICE_ERROR = "Unable to update.Please try again later";
		private static final String PARSER_ERROR = "Unable to update.Please try again later";
		InputStream inputStream;
		String str_response;
		String Str_response;
		String sosId;
		String the_string_response;
		String sosLatitude,sosLongitude;
		String mobileNo;
		Context context;
		String category;
		RoadAidPreference buzzPreference;
		public LocationUploadAsync(String  sosLatitude, String sosLongitude, String mobileNo, String category,Context context) {

			this.sosLatitude=sosLatitude;
			this.sosLongitude=sosLongitude;
			this.category=category;
			this.mobileNo=mobileNo;
			this.context=context;
			buzzPreference = RoadAidPreference.getInstance(context);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// The progress dialog cannot be cancelled or touched away, so the screen stays blocked
			// until onPostExecute dismisses it.
			register_dialog = new ProgressDialog(MainActivity.this);

			register_dialog.setMessage(alertString);
			register_dialog.setCanceledOnTouchOutside(false);
			register_dialog.setCancelable(false);

			register_dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObj = new JSONObject();
			JSONObject mainJson = new JSONObject();
			try {

				jsonObj.put("userMobileNo", mobileNo);
				jsonObj.put("latitude", sosLatitude);
				jsonObj.put("longitude", sosLongitude);
				jsonObj.put("categoryName", category);
				mainJson.put("functionName", "IncidentActivation");
				mainJson.put("Parameter", jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("Request", mainJson.toString()));

			System.out.println("mainJ " + mainJson);

			try {
				System.out.println("exec ");
				HttpClient httpclient = new DefaultHttpClient();
				// The endpoint URL comes from the path_ws string resource, the same one the image
				// upload posts to.
				HttpPost httppost = new HttpPost(context.getResources().getString(R.string.path_ws));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				HttpResponse response = httpclient.execute(httppost);

				this.the_string_response = convertResponseToString(response);
				System.out.println("UserLocationresult:"+the_string_response);


			} catch (NullPointerException e) {
				System.out.println("Error in http connection " + e.toString());
			} catch (Exception e) {
				e.printStackTrace();
				// onPostExecute reads the_string_response and not this return value; after a
				// failure that field is still null, so the error dialog is shown.
				return NETWORK_ERROR;
			}


			return the_string_response;
		}

		@Override
		public void onPostExecute(String result) {

			Log.d("JSON", " Response--- " + the_string_response);




			if (the_string_response != null) {


				try
				{
					JSONObject jsonResponse = new JSONObject(the_string_response);


					Str_response = jsonResponse.getString("ResponseMsg");
					sosId=jsonResponse.getString("roadAid_id");


				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				if(Str_response!=null){
					if (Str_response.equalsIgnoreCase("Success")) {
						Log.d("JSON", " Response--- " + the_string_response);
						Log.d("JSON", " Road Aid ID--- " + sosId);
						buzzPreference.putSOSID(sosId);
						showDialogLocation(context);
					} else {
						showErrorDialog("Sorry, failed to send location. Please try again.", "Network Error");
					}
				}
				else {
					showErrorDialog("Sorry, failed to send location. Please try again.", "Network Error");
				}

			} else {
				showErrorDialog("Sorry, failed to send location. Please try again.", "Network Error");
			}

			// The progress dialog is closed after the result dialog is shown and set to null,
			// which is what onResume checks for a running upload.
			if(register_dialog!=null && register_dialog.isShowing())
			{
				register_dialog.dismiss();
				register_dialog=null;
			}
			isLoading=false;
		}


		/**
		 * Reads the whole entity body in 512-byte chunks into memory; the stream is also kept in
		 * the inputStream field.
		 */
		private String convertResponseToString(HttpResponse response)
				throws IllegalStateException, IOException {

			String res;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			inputStream = response.getEntity().getContent();
			byte[] data = new byte[512];
			int len = 0;
			try {
				// The 512-byte chunks are collected and decoded once with the platform default
				// charset. A read error ends the loop and returns whatever text was collected so far.
				while (-1 != (len = inputStream.read(data))) {
					buffer.write(data, 0, len);
				}
			} catch (IOException e) {
			}
			try {
				inputStream.close();
			} catch (IOException e) {
			}

			res = buffer.toString(); // Returns the result
			return res;

		}

	}
	/**
	 * Two-stage image upload: this task builds the imageUpload JSON from the stored incident id
	 * and mobile number, then starts ImagePostingService to stream the photo with it. The progress
	 * dialog opened here is updated and closed by the inner task.
	 */
	public class BackImageUploadAsync extends AsyncTask<String, Void, String> {
		int imagesent = 0;
		ArrayList<NameValuePair> nameValuePair;
		String filePath;
		String fileName;
		String[] participantId;
		boolean isGroup;
		Context context;
		String json = "";
		RoadAidPreference buzzPreference;
		String sizeOfThefile;
		int sosid;
		public double latitude,longitude;
		public BackImageUploadAsync(String filePath, String fileName, boolean isGroup, Context context)
		{
			this.filePath = filePath;
			this.fileName = fileName;
			this.isGroup = isGroup;
			this.context = context;

			buzzPreference = RoadAidPreference.getInstance(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A horizontal bar with max 100 is used because ImagePostingService sets discrete
			// progress steps on this same register_dialog.
			register_dialog = new ProgressDialog(MainActivity.this);
			register_dialog.setMessage("Uploading Image.. Please wait..");
			register_dialog.setIndeterminate(false);
			register_dialog.setMax(100);
			register_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			register_dialog.setCanceledOnTouchOutside(false);
			register_dialog.setCancelable(false);
			register_dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject jsonObj = new JSONObject();
			JSONObject mainJson = new JSONObject();
			try {
				jsonObj.put("roadAidId", buzzPreference.getSOSID());

				jsonObj.put("userMobileNo", buzzPreference.getUSERMOBILENO());
				mainJson.put("Parameter", jsonObj);
				mainJson.put("functionName", "imageUpload");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("Request",	mainJson.toString()));
			System.out.println("mainJ " + mainJson);
			json = mainJson.toString();

			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			// doInBackground only builds the JSON and does no network work. The upload itself
			// happens in ImagePostingService, and the progress dialog opened in onPreExecute stays
			// up until that task finishes.
			System.out.println("--Video in Async--" + result);
			ImagePostingService imagePostingService = new ImagePostingService(result);
			imagePostingService.execute();
		}

		/**
		 * Sends a multipart POST whose first part, "Request", holds the JSON text and whose second
		 * part, "Path", holds the file bytes, then reads the reply and keeps its last line in
		 * responseString. Progress is published as a rough 0-100 value plus a final 120 marker.
		 */
		public class ImagePostingService extends AsyncTask<String, Integer, String>
		{
			JSONObject jsonObj = new JSONObject();
			JSONObject mainJson = new JSONObject();
			HttpURLConnection connection = null;
			DataOutputStream outputStream = null;
			DataInputStream inputStream = null;
			String value = "hi";
			String reponse = "";
			String requestBody;
			String pathToFrontFile = filePath;
			String lineEnd = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";
			int bytesRead, bytesAvailable, bufferSize,bytesRead2;
			String Str_response;
			byte[] buffer,buffer2;
			String urlServer;
			/**
			 * 1 MiB caps the remaining-bytes figure used for progress, which keeps bufferSize *
			 * 100 within int range (at most 104857600).
			 */
			int maxBufferSize = 1 * 1024 * 1024;
			String responseLine = null;
			String responseString = "";

			public ImagePostingService(String result)
			{
				requestBody = result;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			/**
			 * Maps the raw value to fixed steps: below 20 shows 0, below 40 shows 10, below 60
			 * shows 30, below 80 shows 50, below 100 shows 60, exactly 100 shows 80 and 120 shows
			 * 100. Values from 101 to 119 change nothing.
			 */
			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate();
				if (values[0] < 20) {

					register_dialog.setProgress(0);
					register_dialog.setMessage("Uploading Image.. Please wait.."+ String.valueOf(0) + "% Completed");
				} else if (values[0] < 40) {
					register_dialog.setProgress(10);
					register_dialog.setMessage("Uploading Image.. Please wait.."+ String.valueOf(10) + "% Completed");
				} else if (values[0] < 60) {
					register_dialog.setProgress(30);
					register_dialog.setMessage("Uploading Image.. Please wait.."+ String.valueOf(30) + "% Completed");
				} else if (values[0] < 80) {
					register_dialog.setProgress(50);
					register_dialog.setMessage("Uploading Image.. Please wait.."+ String.valueOf(50) + "% Completed");

				} else if (values[0] < 100) {
					register_dialog.setProgress(60);
					register_dialog.setMessage("Uploading Image.. Please wait.."+ String.valueOf(60) + "% Completed");
				} else if (values[0] == 100) {
					register_dialog.setProgress(80);
					register_dialog.setMessage("Uploading Image.. Please wait.."+ String.valueOf(80) + "% Completed");
				}
				else if (values[0] == 120) {
					register_dialog.setProgress(100);
					register_dialog.setMessage("Uploading Image.. Please wait.."+ String.valueOf(100) + "% Completed");
				}

			}

			@Override
			protected String doInBackground(String... params) {
				FileInputStream frontfileInputStream=null;
				int serverResponseCode, sentBytes=0;


				try {
					File file = new File(pathToFrontFile);
					long fileSize = file.length();
					Log.v("Available File Size", fileSize + "");

					frontfileInputStream = new FileInputStream(new File(pathToFrontFile));

					urlServer = context.getResources().getString(R.string.path_ws);
					URL url = new URL(urlServer);
					connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					connection.setRequestMethod("POST");

					connection.setRequestProperty("Connection", "Keep-Alive");
					connection.setRequestProperty("Content-Type","image/jpeg");

					// setRequestProperty replaces an earlier value for the same key, so the
					// request goes out with the multipart type and the "*****" boundary.
					connection.setRequestProperty("Content-Type",
							"multipart/form-data;boundary=" + boundary);


					outputStream = new DataOutputStream(	connection.getOutputStream());
					outputStream.writeBytes(twoHyphens + boundary + lineEnd);
					outputStream.writeBytes("Content-Disposition: form-data; name=\"Request\"" + lineEnd);
					outputStream.writeBytes("Content-Type: text/plain;charset=UTF-8"+ lineEnd);
					// writeBytes emits one byte per char, taking the low eight bits, so the JSON's
					// char count equals the bytes written for this part.
					outputStream.writeBytes("Content-Length: "+ requestBody.length() + lineEnd);

					outputStream.writeBytes(lineEnd);
					outputStream.writeBytes(requestBody + lineEnd);
					outputStream.writeBytes(twoHyphens + boundary + lineEnd);
					connection.getOutputStream().flush();

					// Each new DataOutputStream wraps the same connection stream, so the headers,
					// blank line and file bytes still go out in the order written.
					outputStream = new DataOutputStream(connection.getOutputStream());
					outputStream.writeBytes("Content-Disposition: form-data; name=\"Path\";filename=\""+ pathToFrontFile + "\"" + lineEnd);
					outputStream = new DataOutputStream(connection.getOutputStream());
					outputStream.writeBytes(lineEnd);
					connection.getOutputStream().flush();


					// available on a file stream gives the bytes not yet read by the buffer, and
					// that figure drives the progress value.
					bytesAvailable =frontfileInputStream.available();

					Log.v("Available", bytesAvailable+"");

					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					buffer2 = new byte[1024];

					// read file and write it into form...
					BufferedInputStream bufInput=new BufferedInputStream(frontfileInputStream);

					// The file goes straight to the connection stream in 1 KiB chunks, while
					// BufferedInputStream pulls larger blocks from the file, so available falls in
					// buffer-sized steps.
					while ((bytesRead2 = bufInput.read(buffer2)) != -1) {

						connection.getOutputStream().write(buffer2, 0, bytesRead2);
						connection.getOutputStream().flush();

						Log.v("Available", bufferSize+"++++++++++++++++++++++");

						sentBytes += bytesRead2;
						// percent is remaining bytes (capped at 1 MiB) over file size, and 100
						// minus it is published. For a 300000-byte file the first value is 0 and
						// the last is 100; for a 4 MiB file the value stays at 75 until less than
						// 1 MiB remains.
						int percent=(int) (bufferSize * 100 / fileSize);

						publishProgress(100-percent);
						Log.v("Available", (100-percent)+"++++++++++++++++++++++");

						bytesAvailable = frontfileInputStream.available();

						Log.v("Available", bytesAvailable+"");

						bufferSize = Math.min(bytesAvailable, maxBufferSize);


					}

					// send multipart form data necesssary after file data
					outputStream.writeBytes(lineEnd);
					outputStream.writeBytes(twoHyphens + boundary + twoHyphens	+ lineEnd);

					// getResponseCode completes the request body and waits for the server, so the
					// closing boundary has to be written before it.
					serverResponseCode = connection.getResponseCode();
					String serverResponseMessage = connection.getResponseMessage();
					System.out.println("serverResponseMessage"	+ serverResponseMessage);
					System.out.println("serverResponseCode" + serverResponseCode);
					// 120 is the marker that makes onProgressUpdate show 100 percent once the
					// server has answered.
					publishProgress(120);
					frontfileInputStream.close();
					outputStream.flush();
					outputStream.close();


				} catch (FileNotFoundException ioex) {
					Log.e("Debug", "error: " + ioex.getMessage(), ioex);
					responseString = "Error";
				} catch (MalformedURLException ex) {
					Log.e("Debug", "error: " + ex.getMessage(), ex);
					responseString = "Error";
				} catch (SocketException se) {
					Log.e("Debug", "error: " + se.getMessage(), se);
					responseString = "Error";
				} catch (IOException ioe) {
					Log.e("Debug", "error: " + ioe.getMessage(), ioe);
					responseString = "Error";
				} catch (OutOfMemoryError e) {
					Log.e("Debug", "error: " + e.getMessage(), e);
					responseString = "Error";
				} catch (NullPointerException e) {
					Log.e("Debug", "error: " + e.getMessage(), e);
					responseString = "Error";
				} catch (Exception e) {
					Log.e("Debug", "error: " + e.getMessage(), e);
					responseString = "Error";
				}

				try {					
					inputStream = new DataInputStream(	connection.getInputStream());
					// Each line replaces the previous one, so only the last line of the reply is
					// parsed; a readable reply also overwrites an "Error" set by the write stage.
					while ((responseLine = inputStream.readLine()) != null) {
						Log.i("Debug", "Server Response " + responseLine);
						responseString = responseLine;
					}
					inputStream.close();

				} catch (FileNotFoundException ioex) {
					Log.e("Debug", "error: " + ioex.getMessage(), ioex);
					responseString = "Error";
				} catch (IOException ioex) {
					Log.e("Debug", "error: " + ioex.getMessage(), ioex);
					responseString = "Error";
				} catch (OutOfMemoryError e) {
					Log.e("Debug", "error: " + e.getMessage(), e);
					responseString = "Error";
				} catch (NullPointerException e) {
					Log.e("Debug", "error: " + e.getMessage(), e);
					responseString = "Error";
				}
				// The file stream and the connection are released on every outcome.
				try {
					if (frontfileInputStream != null) frontfileInputStream.close();
				} catch (IOException e) {
				}
				// Disconnecting after the read releases the socket on every path that got as far
				// as opening the connection.
				if (connection != null) connection.disconnect();

				return responseString;
			}

			@Override
			protected void onPostExecute(String response) {
				// Response.
				Log.d("JSON", " Response--- " + responseString);

				if (responseString != null) {
					try {
						JSONObject jsonResponse = new JSONObject(responseString);

						Str_response = jsonResponse.getString("ResponseMsg");
						if (Str_response.equals("Success")) {

							System.gc();
							showPictureDialog();
							buzzPreference.putSOSID("");


						} else {

							showErrorDialog("Unable to upload image. Please try again.", "Server Error");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (responseString.equals("Error"))
				{
					showErrorDialog("Cant upload image. Please check network connection.", "Network Error");

				}

				if(register_dialog!=null && register_dialog.isShowing())
				{
					register_dialog.dismiss();
					register_dialog=null;
				}

			}
		}
	}

	/**
	 * Shown after an incident is accepted. Yes checks internet, then camera and storage
	 * permission, then takes the photo; No clears the incident id and, if GPS is on, offers to
	 * turn location off. The message is the tile's alertStringDialog followed by a fixed sentence.
	 */
	public void showDialogLocation(final Context context_act) {

		if (dlg3 != null && dlg3.isShowing())
			dlg3.dismiss();

		if (dlg4 != null && dlg4.isShowing()) {
			dlg4.dismiss();
			dlg4 = null;
		}

		dlg4 = new Dialog(MainActivity.this, R.style.customDialog);
		dlg4.setCanceledOnTouchOutside(false);
		Context context = getApplicationContext();
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi1 = vi.inflate(R.layout.delete_dialog, null, false);
		dlg4.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg4.setContentView(vi1);
		Drawable drawable1 = context.getResources().getDrawable(android.R.color.transparent);
		dlg4.getWindow().setBackgroundDrawable(drawable1);
		WindowManager.LayoutParams WMLP = dlg4.getWindow().getAttributes();
		WMLP.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		dlg4.getWindow().setAttributes(WMLP);
		dlg4.show();
		final Button deleteNoty = (Button) dlg4.findViewById(R.id.notydeleteBtn);
		final Button cancelNoty = (Button) dlg4.findViewById(R.id.notycancelbtn);
		final TextView tvMsg=(TextView)dlg4.findViewById(R.id.textView1);
		tvMsg.setText(alertStringDialog+" RoadAid will contact you.");
		deleteNoty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils chkInternet = new Utils(MainActivity.this);
				if(!chkInternet.checkNetworkConnection())
				{
					Snackbar.make(drawer,"Please Enable Internet",Snackbar.LENGTH_LONG).show();


				} else {

					if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

						// With a rationale the dialog is closed and the settings dialog is shown;
						// with a plain request it stays open so the user can press Yes again once
						// the grant returns.
						if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.CAMERA)) {
							dlg4.dismiss();
							showPermissionDialog("CAMERA");
						} else {

							// No explanation needed, we can request the permission.

							ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_ENABLE_CAMERA);
						}
					} else if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

						if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							dlg4.dismiss();
							showPermissionDialog("STORAGE");

						} else {

							// No explanation needed, we can request the permission.

							ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL);
						}
					}

					else {
						// The dialog is closed before the camera starts, and onActivityResult
						// closes dlg4 again before processing.
						dlg4.dismiss();

						takePicture();
					}
				}

			}
		});
		cancelNoty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg4.dismiss();
				if (gpsEnableSettings.isGPSEnabled())  {
					showLocationDisbleDialog();
				}
				// Clearing the id means a later image upload will not attach to this incident.
				roadAidPreference.putSOSID("");

			}
		});

	}

	/**
	 * Shown after a successful image upload. With GPS on it offers to open location settings so
	 * the user can turn location off; with GPS off it shows a single OK that reruns
	 * checkLocationInternet.
	 */
	public void showPictureDialog() {

	
		
		if (dlg4 != null && dlg4.isShowing())
		{
			dlg4.dismiss();
		}

		if (dlg3 != null && dlg3.isShowing()) {
			dlg3.dismiss();
			dlg3 = null;
		}

		dlg3 = new Dialog(MainActivity.this, R.style.customDialog);
		dlg3.setCanceledOnTouchOutside(false);
		Context context = getApplicationContext();
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi1 = vi.inflate(R.layout.image_dialog, null, false);
		dlg3.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg3.setContentView(vi1);
		Drawable drawable1 = context.getResources().getDrawable(android.R.color.transparent);
		dlg3.getWindow().setBackgroundDrawable(drawable1);
		WindowManager.LayoutParams WMLP = dlg3.getWindow().getAttributes();
		WMLP.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		dlg3.getWindow().setAttributes(WMLP);
		dlg3.show();
		final Button deleteNoty = (Button) dlg3.findViewById(R.id.notydeleteBtn);
		final Button cancelNoty = (Button) dlg3.findViewById(R.id.notycancelbtn);
		TextView tvHead=(TextView)dlg3.findViewById(R.id.tvDeleteNotiHead);
		final TextView msg1=(TextView)dlg3.findViewById(R.id.textView1);
		final TextView msg2=(TextView)dlg3.findViewById(R.id.textView2);

		// Both branches set the label of the cancel button, and its click handler below chooses
		// its behaviour by comparing that label.
		if(!gpsEnableSettings.isGPSEnabled()) {
			tvHead.setText("RoadAid");
			msg1.setText("Image uploaded successfully!");
			msg2.setText("");
			msg2.setVisibility(View.GONE);
			cancelNoty.setText("OK");
			deleteNoty.setVisibility(View.GONE);
		}
		else
		{
			tvHead.setText("Disable Location");
			msg1.setText("Image uploaded successfully!");
			msg2.setText("Do you want to disable location?");
			msg2.setVisibility(View.VISIBLE);
			cancelNoty.setText("NO");
			deleteNoty.setVisibility(View.VISIBLE);


		}

		deleteNoty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent myIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS );
				startActivity(myIntent);
				dlg3.dismiss();


			}
		});
		cancelNoty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the OK label reruns the connectivity checks; NO just closes the dialog.
				if(cancelNoty.getText().equals("OK"))
				{
					dlg3.dismiss();
					checkLocationInternet();

				}
				if(cancelNoty.getText().equals("NO"))
				{
					dlg3.dismiss();

				}



			}
		});


	}


	/**
	 * Reuses the error-dialog layout with the first message hidden and relabelled YES/NO buttons;
	 * YES opens location source settings so the user can turn location off there.
	 */
	public void showLocationDisbleDialog() {

			if (dlg4 != null && dlg4.isShowing()) {
				dlg4.dismiss();
			}

			if (dlg3 != null && dlg3.isShowing()) {
				dlg3.dismiss();
				dlg3 = null;
			}

			dlg3 = new Dialog(MainActivity.this, R.style.customDialog);
			dlg3.setCanceledOnTouchOutside(false);
			Context context = getApplicationContext();
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vi1 = vi.inflate(R.layout.error_dialog, null, false);
			dlg3.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg3.setContentView(vi1);
			Drawable drawable1 = context.getResources().getDrawable(android.R.color.transparent);
			dlg3.getWindow().setBackgroundDrawable(drawable1);
			WindowManager.LayoutParams WMLP = dlg3.getWindow().getAttributes();
			WMLP.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			dlg3.getWindow().setAttributes(WMLP);
			dlg3.show();
			final Button deleteNoty = (Button) dlg3.findViewById(R.id.notydeleteBtn);
			final Button cancelNoty = (Button) dlg3.findViewById(R.id.notycancelbtn);
			TextView tvHead = (TextView) dlg3.findViewById(R.id.tvHead);
			final TextView msg1 = (TextView) dlg3.findViewById(R.id.tvMessage1);
			final TextView msg2 = (TextView) dlg3.findViewById(R.id.tvMessage2);


			// The layout's first message line is not needed for this question, so it is hidden and
			// only the second line is shown.
			msg1.setVisibility(View.GONE);
			tvHead.setText("Location");
			msg2.setText("Do you want to disable location?");
			msg2.setVisibility(View.VISIBLE);
			cancelNoty.setVisibility(View.VISIBLE);
			cancelNoty.setText("NO");
			deleteNoty.setVisibility(View.VISIBLE);
			deleteNoty.setText("YES");

			deleteNoty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(myIntent);

					dlg3.dismiss();


				}
			});
			cancelNoty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg3.dismiss();

				}
			});
		}




}
