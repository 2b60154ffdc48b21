/*
 * Sends an incident activation to the web service and handles the reply on the UI thread.
 * doInBackground wraps the mobile number, coordinates and category in a JSON request. It posts
 * that request as the form field "Request" to the URL in R.string.path_ws and keeps the body in
 * the_string_response. onPostExecute parses that field rather than its own argument. On a
 * "Success" ResponseMsg it stores roadAid_id through RoadAidPreference, shows a dialog and opens
 * TakePictureActivity; otherwise it shows a toast.
 */
package com.talratix.myoffice.roadaid.asyncClasses;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.talratix.myoffice.roadaid.R;
import com.talratix.myoffice.roadaid.TakePictureActivity;
import com.talratix.myoffice.roadaid.utils.RoadAidPreference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUploadAsync extends AsyncTask<String, Void, String> {

	/**
	 * Used for the service URL, the toasts, the dialog and starting TakePictureActivity, so it
	 * must still be valid when onPostExecute runs.
	 */
	Context context;
	/**
	 * the_string_response carries the raw body from doInBackground to onPostExecute, and
	 * Str_response holds the parsed ResponseMsg.
	 */
	String sosLatitude,sosLongitude,mobileNo,category,the_string_response,Str_response,str_response;
	private static final String SERVICE_ERROR = "Unable to update.Please try again later";
	private static final String PARSER_ERROR = "Unable to update.Please try again later";
	/**
	 * doInBackground returns this when the request throws. onPostExecute never reads its argument,
	 * so such a failure reaches it only as a null the_string_response.
	 */
	private static final String NETWORK_ERROR = "Please check your Mobile data/WiFi Connection";
	InputStream inputStream;
	ProgressDialog register_dialog;
	Dialog dlg4;
	String sosId;
	RoadAidPreference buzzPreference;

	public LocationUploadAsync(String latitude,String longitude,String mobileno,String category,Context context)
	{
		this.sosLatitude=latitude;
		this.sosLongitude=longitude;
		this.category=category;
		this.mobileNo=mobileno;
		this.context = context;
		// The shared preference store is fetched on the constructing thread, so onPostExecute can
		// save the SOS id without looking it up again.
		buzzPreference=RoadAidPreference.getInstance(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}
	@Override
	protected String doInBackground(String... params) {
		JSONObject json = new JSONObject();
		JSONObject mainJ = new JSONObject();

		try {
			json.put("userMobileNo", mobileNo);
			json.put("latitude", sosLatitude);
			json.put("longitude", sosLongitude);
			json.put("categoryName", category);

			// The request has the shape
			// {"functionName":"IncidentActivation","Parameter":{userMobileNo, latitude, longitude,
			// categoryName}}. A JSONException is only printed, and whatever object was built so
			// far is still sent.
			mainJ.put("functionName", "IncidentActivation");
			mainJ.put("Parameter", json);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
		// The whole JSON text travels as a single url-encoded form field named Request.
		nameValuePair.add(new BasicNameValuePair("Request", mainJ.toString()));
		System.out.println("mainJ "+mainJ);
		try {

			System.out.println("exec ");
			// Default HttpClient
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(context.getResources().getString(R.string.path_ws));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			// Making HTTP Request
			HttpResponse response = httpclient.execute(httppost);

			the_string_response = convertResponseToString(response);
			System.out.println("UserLocationresult:"+the_string_response);
		} catch (NullPointerException e) {
			// A NullPointerException is only logged and falls through to return
			// the_string_response, which is still null at that point. Any other exception returns
			// NETWORK_ERROR instead.
			System.out.println("Error in http connection "+e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return NETWORK_ERROR;
		}
		// Null when no body was read; onPostExecute ignores this value and reads the field
		// instead.
		return the_string_response;
	}

	@Override
	public void onPostExecute(String result) {
		Log.d("JSON", " Response--- "+the_string_response);
		// Only the field is tested, so a request that returned NETWORK_ERROR also ends in the else
		// branch, because the field stays null.
		if(the_string_response!=null)
		{

			try {
				// If parsing fails, Str_response stays null and the inner else shows the connect
				// error. If ResponseMsg parses but roadAid_id is missing, getString throws after
				// Str_response is already set. A Success reply then still proceeds, with sosId
				// null.
				JSONObject json_rec = new JSONObject(the_string_response);
				Str_response=json_rec.getString("ResponseMsg");
				sosId=json_rec.getString("roadAid_id");

			} catch (JSONException e) {
				e.printStackTrace();
			}


			if(Str_response!=null)
			{
				// The match ignores case, so "SUCCESS" also counts.
				if (Str_response.equalsIgnoreCase("Success")) {

					Toast.makeText(context,"Location sent successfully.", Toast.LENGTH_SHORT).show();
					Log.d("JSON", " Response--- "+the_string_response);
					Log.d("JSON", " Road Aid ID--- "+sosId);
					// If sosId is null, SharedPreferences treats putString with a null value as a
					// removal, so getSOSID then returns "".
					buzzPreference.putSOSID(sosId);

					showDialogLocation(context);

					Intent new_intent=new Intent(context,TakePictureActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
					// Activity. FLAG_ACTIVITY_CLEAR_TOP reuses an existing TakePictureActivity in
					// the task and clears the activities above it.
					new_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(new_intent);

				}

				else
				{
					Toast.makeText(context,"Sorry, failed to login.Please try again.", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(context,"Unable to connect server.Please try again.", Toast.LENGTH_SHORT).show();

			}

		}
		else
		{
			Toast.makeText(context,"Unable to connect server.Please try again.", Toast.LENGTH_SHORT).show();

		}
	}

	// convert response to string
	private String convertResponseToString(HttpResponse response) throws IllegalStateException, IOException{

		String databack = "";
		ByteArrayOutputStream s = new ByteArrayOutputStream();

		// Reads the whole body in 512-byte chunks and decodes it once with the platform default
		// charset. Read and close errors are swallowed, so a partial body can be
		// returned.
		inputStream = response.getEntity().getContent();
		byte[] b1 = new byte[512];
		try{
			int len;
			while (-1 != (len = inputStream.read(b1))) {
				s.write(b1, 0, len);
			}
		}
		catch(IOException e)
		{}
		try{
			inputStream.close();
		}
		catch(IOException e){}
		databack = s.toString();
		return databack;

	}


	//Show Dialog with button click
	public void showDialogLocation(Context context_act) {

		// The Dialog is built on context_act, which needs an Activity window token for show() to
		// succeed; only inflation and resource lookups use the application context.
		dlg4 = new Dialog(context_act);

		Context context = context_act.getApplicationContext();

		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.delete_dialog, null, false);
		dlg4.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dlg4.setContentView(v);
		Drawable d = context.getResources().getDrawable(android.R.color.transparent);
		dlg4.getWindow().setBackgroundDrawable(d);
		WindowManager.LayoutParams WMLP = dlg4.getWindow().getAttributes();
		// Clearing FLAG_DIM_BEHIND leaves the screen behind undimmed, and the transparent
		// background leaves only the inflated layout visible.
		WMLP.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		dlg4.getWindow().setAttributes(WMLP);
		dlg4.show();
		Button delete_noty = (Button) dlg4.findViewById(R.id.notydeleteBtn);
		Button cancel_noty = (Button) dlg4.findViewById(R.id.notycancelbtn);

		delete_noty.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {
			}
		});

		// dlg4 is a field, so this listener dismisses the dialog created by the most recent
		// showDialogLocation call.
		cancel_noty.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {
				dlg4.dismiss();
			}
		});
	}

}
