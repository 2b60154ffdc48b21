/*
 * Runs the registration screen: it collects a mobile number, a name and an optional email, checks
 * them, then shows a terms dialog whose accept button posts a JSON registration request to a web
 * service on a background task. On a "Success" ResponseMsg the user details and a login flag go
 * into preferences and MainActivity opens; every other outcome clears the login and EULA flags and
 * shows a Snackbar. onCreate wires the fields and builds the terms dialog into the builder field
 * that onClick later shows. onResume either jumps straight to MainActivity when the stored login
 * flag is set, or runs the permission chain and a connectivity check. The no-internet and
 * permission dialogs share the single dlg4 field, so each new one dismisses a predecessor that is
 * still showing.
 */
package com.talratix.myoffice.roadaid;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.talratix.myoffice.roadaid.GCM.GCMRegistrar;
import com.talratix.myoffice.roadaid.utils.RoadAidPreference;
import com.talratix.myoffice.roadaid.utils.Utils;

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

/**
 * Only btn_submit is routed through this class's onClick; the text fields and dialog buttons use
 * anonymous listeners.
 */
public class RoadAidLogin extends Activity implements View.OnClickListener {
    Button btnActivate, btn_submit;
    EditText edit_username, edit_mobileno, edit_lastname, edtEmail, etPincode, activationCode, activationCodeConfirm;
    TextView etCountryCode;
    RoadAidPreference preference, prefs;
    /**
     * the_string_response holds the raw server reply and Str_response its ResponseMsg value from
     * the latest UserLoginFunction run; onPreExecute resets both to null.
     */
    String the_string_response, Str_response, Str_response_sosid, email;
    String number = "+91";
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; they
     * must stay distinct so each result maps to one case.
     */
    static final int MY_PERMISSIONS_REQUEST_LOCATION = 241;
    static final int MY_PERMISSIONS_REQUEST_CONTACTS = 245;
    static final int MY_PERMISSIONS_REQUEST_PHONE_STATE = 247;
    static final int MY_PERMISSIONS_REQUEST_ENABLE_CAMERA = 235;
    static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 239;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    /**
     * Refreshed in onClick just before the terms dialog is shown, so the value from onCreate is
     * not what gates submission.
     */
    Boolean havenetworkconnection;
    InputStream inputStream;
    TelephonyManager tm;
    /**
     * Set once by showAlertdialog during onCreate; onClick calls builder.show(), which creates and
     * shows a fresh dialog from it on every valid submit.
     */
    AlertDialog.Builder builder;
    LinearLayout linearRegistration, linearActivation, mainLL, splashLL;
    private static final String ASSET_EULA = "file:///android_asset/eula.html";
    /**
     * Holds whichever custom dialog is current, either no-internet or permissions, and the button
     * handlers dismiss it through this field.
     */
    Dialog dlg4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // onResume reads this preference, and it is safe there only because onCreate always runs
        // first.
        preference = RoadAidPreference.getInstance(this);
        havenetworkconnection = checkNetworkConnection();
        setContentView(R.layout.login_sos);

        edit_username = (EditText) findViewById(R.id.edtFirstName);
        edit_mobileno = (EditText) findViewById(R.id.edtmobileno);
        etCountryCode = (TextView) findViewById(R.id.edtcountrycode);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        btn_submit = (Button) findViewById(R.id.btnSubmit);
        linearRegistration = (LinearLayout) findViewById(R.id.linearRegistration);
        mainLL = (LinearLayout) findViewById(R.id.layoutFont);

        edit_mobileno.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's Next key moves focus from mobile number to name, then to email,
                // then to the submit button.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    edit_username.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
        edit_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    edtEmail.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
        edtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    btn_submit.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });

        // Must run before any click reaches onClick, which calls builder.show() on the builder
        // this call stores; the returned dialog itself is not kept.
        showAlertdialog();
        btn_submit.setOnClickListener(this);
        gcmRegistration();
        // Holds the field's text only as of creation; UserLoginFunction reads edtEmail again when
        // it starts.
        email = edtEmail.getText().toString().trim();

        // If the permission is missing and the system does not ask for a rationale, it is
        // requested once here; if a rationale is due, nothing happens here and checkPermissions
        // handles it from onResume.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_PHONE_STATE);
            }
        } else {
            tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            tm.getDeviceId();
            String phonenumber = tm.getLine1Number();
            tm.getDeviceSoftwareVersion();
            String operatorname = tm.getNetworkOperatorName();
            String simcountrycode = tm.getSimCountryIso();
            tm.getSimOperatorName();
            tm.getSimSerialNumber();
            tm.getSubscriberId();
            Log.d("PHONEINFO", "*&*&*&**  " + phonenumber + "  ****&*&*&&*");
            Log.d("PHONEINFO", "*&*&*&**  " + operatorname + "  ****&*&*&&*");
            Log.d("PHONEINFO", "*&*&*&**  " + simcountrycode + "  ****&*&*&&*");

        }
        // Example: getCountryCode returns "44", so the field shows "+44"; when it returns an empty
        // string the field keeps the text from the layout.
        if (getCountryCode() != null && !(getCountryCode().isEmpty())) {
            etCountryCode.setText("+" + getCountryCode());
        }
    }

    /**
     * The positive button records EULA acceptance and starts the registration task; cancelling,
     * for example with back since the dialog is cancelable, finishes the whole activity.
     */
    private AlertDialog showAlertdialog() {
        prefs = RoadAidPreference.getInstance(this);
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View loadingView = layoutInflaterAndroid.inflate(R.layout.loading_dialog, null);

        builder = new AlertDialog.Builder(this);
        builder.setTitle("Terms & Conditions");
        builder.setView(loadingView);
        builder.setCancelable(true);
        WebView wv = (WebView) loadingView.findViewById(R.id.wvDialog);
        // The terms text comes from a bundled HTML asset loaded into the dialog's WebView, so it
        // needs no network.
        wv.loadUrl(ASSET_EULA);
        builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                prefs.setEulaAccepted(true);
                new UserLoginFunction().execute();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        return builder.create();
    }

    /**
     * Clears a showing dlg4 first; one that exists but is not showing is simply replaced by the
     * new dialog.
     */
    public void showErrorDialog() {
        if (dlg4 != null) {
            if (dlg4.isShowing()) {
                dlg4.dismiss();
                dlg4 = null;
            }
        }
        dlg4 = new Dialog(this, R.style.customDialog);
        dlg4.setCanceledOnTouchOutside(false);
        Context context = getApplicationContext();
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = li.inflate(R.layout.error_dialog, null, false);
        dlg4.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg4.setContentView(vi);

        // set transparent background
        Drawable d = context.getResources().getDrawable(android.R.color.transparent);
        dlg4.getWindow().setBackgroundDrawable(d);
        WindowManager.LayoutParams WMLP = dlg4.getWindow().getAttributes();
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the transparent dialog undimmed.
        WMLP.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dlg4.getWindow().setAttributes(WMLP);

        dlg4.show();
        // The views are looked up only after show(); the content view was set above, so the
        // lookups find the inflated error_dialog views.
        Button deleteNoty = (Button) dlg4.findViewById(R.id.notydeleteBtn);
        Button cancelNoty = (Button) dlg4.findViewById(R.id.notycancelbtn);
        TextView errorHead = (TextView) dlg4.findViewById(R.id.tvHead);
        TextView errorTxt = (TextView) dlg4.findViewById(R.id.tvMessage1);
        TextView errorTxt2 = (TextView) dlg4.findViewById(R.id.tvMessage2);
        errorHead.setText("No Internet");
        errorTxt.setText("Please Enable Internet for registering to RoadAid.");
        errorTxt2.setText("Do you want to enable?");
        errorTxt2.setVisibility(View.VISIBLE);
        // Confirm opens the general system settings; cancel falls through to the permission chain
        // instead.
        deleteNoty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg4.dismiss();
                Intent myIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(myIntent);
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
     * Checks location, camera, storage, phone state and contacts in that order and acts only on
     * the first one missing, so each call makes at most one request or shows at most one dialog.
     * The next missing permission is reached on a later call from onResume or from a dialog's
     * cancel button.
     */
    public void checkPermissions() {

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPermissionDialog("LOCATION");
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                showPermissionDialog("CAMERA");
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_ENABLE_CAMERA);
            }
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog("STORAGE");
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL);
            }
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
                showPermissionDialog("PHONE STATE");
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_PHONE_STATE);
            }
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)) {
                showPermissionDialog("READING CONTACTS");
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_CONTACTS);
            }
        }

    }

    /**
     * Reuses the error_dialog layout; tvMessage2 is left as the layout defines it, while
     * showErrorDialog makes it visible.
     */
    public void showPermissionDialog(String msg) {
        if (dlg4 != null) {
            if (dlg4.isShowing()) {
                dlg4.dismiss();
                dlg4 = null;
            }
        }
        dlg4 = new Dialog(this, R.style.customDialog);
        dlg4.setCanceledOnTouchOutside(false);
        Context context = getApplicationContext();
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = li.inflate(R.layout.error_dialog, null, false);
        dlg4.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg4.setContentView(vi);

        // set transparent background
        Drawable d = context.getResources().getDrawable(android.R.color.transparent);
        dlg4.getWindow().setBackgroundDrawable(d);
        WindowManager.LayoutParams WMLP = dlg4.getWindow().getAttributes();
        WMLP.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dlg4.getWindow().setAttributes(WMLP);

        dlg4.show();
        Button deleteNoty = (Button) dlg4.findViewById(R.id.notydeleteBtn);
        Button cancelNoty = (Button) dlg4.findViewById(R.id.notycancelbtn);
        TextView errorHead = (TextView) dlg4.findViewById(R.id.tvHead);
        TextView errorTxt = (TextView) dlg4.findViewById(R.id.tvMessage1);
        errorHead.setText("Permissions");
        errorTxt.setText("Please enable permissions in application settings for " + msg + ".");
        // Confirm opens this app's details page in settings; NO_HISTORY and EXCLUDE_FROM_RECENTS
        // keep that screen out of the back stack and recents, and returning fires onResume, which
        // re-runs checkPermissions.
        deleteNoty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg4.dismiss();
                Intent i = new Intent();
                i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setData(Uri.parse("package:" + getPackageName()));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(i);

            }
        });

        // Cancel re-runs the chain at once, so if the same permission still needs a rationale this
        // dialog appears again.
        cancelNoty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg4.dismiss();
                checkPermissions();
            }
        });
    }

    /**
     * No case changes any state. Once the system permission prompt closes, the activity resumes,
     * and onResume's checkPermissions moves on to the next missing permission, or shows the
     * rationale dialog if this one was denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_ENABLE_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
        }
    }

    /**
     * Only network connectivity is checked here; the no-internet dialog appears only when Utils
     * reports no connection.
     */
    public void checkLocatonInternet() {
        Utils chkInternet = new Utils(this);
        if (!chkInternet.checkNetworkConnection()) {
            showErrorDialog();
        }
    }

    /**
     * Each CountryCodes entry is split on its first comma as "dialCode,ISO", so every entry must
     * contain a comma or g[1] throws. Example: SIM ISO "gb" is upper-cased to "GB", matches an
     * entry "44,GB" and yields "44". The first match wins, and an empty string is returned when
     * nothing matches.
     */
    public String getCountryCode() {
        TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String CountryID = "";
        String CountryZipCode = "";
        CountryID = manager.getSimCountryIso().toUpperCase();
        String[] rl = this.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(",");
            if (g[1].trim().equals(CountryID.trim())) {
                CountryZipCode = g[0];
                break;
            }
        }
        return CountryZipCode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (preference.getLoginsuccess() == true) {
            Intent new_intent = new Intent(RoadAidLogin.this, MainActivity.class);
            // CLEAR_TOP removes activities above an existing MainActivity instance. This activity
            // itself is finished, so back from MainActivity does not return here.
            new_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(new_intent);
            finish();
        }else {
            // Request code 10 is the code the Play Services error dialog uses if it starts a
            // resolution activity; the dialog is shown only when getErrorDialog returns one.
            int googleServiceStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, googleServiceStatus, 10);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            // Both calls run on every resume, so a permission prompt and the no-internet dialog
            // can appear together.
            checkPermissions();
            checkLocatonInternet();
        }
    }

    /**
     * Runs from onCreate, unregistering and then registering again each time the activity is
     * created; any exception from these calls is swallowed, so the screen still loads without
     * registration.
     */
    public void gcmRegistration() {
        try {
            // gcm registration begins
            System.out.println("gcm Registration");
            GCMRegistrar.unregister(getApplicationContext());
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        } catch (Exception e) {
        }
    }

    /**
     * Checks run in order and only the first failure is shown. The first test uses untrimmed
     * lengths, so a name of "  " with an empty number skips it and reports "Please Enter Name".
     * The number check counts trimmed characters, so any 10 or more pass. Email is optional: an
     * empty field skips its check. Only valid input with a live connection opens the terms dialog,
     * whose accept button starts the request.
     */
    public void onClick(View v) {
        if (v == btn_submit) {
            if (edit_username.getText().toString().length() == 0 && edit_mobileno.getText().toString().length() == 0) {
                Snackbar.make(mainLL, "Please Enter Required Fields", Snackbar.LENGTH_SHORT).show();
            } else if (edit_username.getText().toString().trim().length() == 0) {
                Snackbar.make(mainLL, "Please Enter Name", Snackbar.LENGTH_SHORT).show();
            } else if (edit_mobileno.getText().toString().trim().length() == 0) {
                Snackbar.make(mainLL, "Please Enter Mobile Number", Snackbar.LENGTH_SHORT).show();
            } else if (edit_mobileno.getText().toString().trim().length() < 10) {
                Snackbar.make(mainLL, "Please enter 10 digit Mobile Number", Snackbar.LENGTH_SHORT).show();
            } else if (edtEmail.getText().toString().trim().length() > 0 && !isValidEmail(edtEmail.getText().toString().trim())) {
                Snackbar.make(mainLL, "Please enter a valid Email ID", Snackbar.LENGTH_SHORT).show();
            } else {
                havenetworkconnection = checkNetworkConnection();
                if (havenetworkconnection) {
                    builder.show();
                } else {
                    Snackbar.make(mainLL, "No Internet. Please check network connection", Snackbar.LENGTH_SHORT).show();
                }

            }
        }
    }

    private boolean checkNetworkConnection() {
        return new Utils(this).checkNetworkConnection();
    }

    /**
     * Null gives false; otherwise the whole sequence must match Android's EMAIL_ADDRESS pattern,
     * not just a part of it.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Copies the entity in 512-byte chunks. A read error stops the loop but keeps the bytes
     * already read, a close error is ignored, and the bytes are decoded with the platform default
     * charset.
     */
    private String convertResponseToString(HttpResponse response) throws IllegalStateException, IOException {

        String res = "";
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        inputStream = response.getEntity().getContent();
        byte[] byte_contents = new byte[512];
        int len = 0;
        try {
            while (-1 != (len = inputStream.read(byte_contents))) {
                buffer.write(byte_contents, 0, len);
            }
        } catch (IOException e) {
            // keep whatever was read so far
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            // ignore close failure
        }
        res = buffer.toString();
        return res;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread; doInBackground runs off it and uses
     * only the snapshot fields and preferences, not the views.
     */
    public class UserLoginFunction extends AsyncTask<String, Void, String> {

        String mobNo, userName, emailId;
        ProgressDialog register_dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            // Example: country code text "+44" and number "1234567890" give "+441234567890" as
            // userMobileNo.
            mobNo = etCountryCode.getText().toString() + edit_mobileno.getText().toString();
            userName = edit_username.getText().toString();
            emailId = edtEmail.getText().toString();
            // Replies from an earlier attempt are cleared, so only this attempt's reply decides.
            the_string_response = null;
            Str_response = null;
            register_dialog = new ProgressDialog(RoadAidLogin.this);
            register_dialog.setMessage("Loading ... Please wait...");
            register_dialog.setCancelable(false);
            register_dialog.setCanceledOnTouchOutside(false);
            register_dialog.show();

        }

        /**
         * Sends {"functionName":"Registration","Parameter":{...}} as the form field "Request" to
         * the URL in R.string.path_ws. On any exception the EULA flag is cleared and
         * the_string_response stays null, which onPostExecute treats as a connection failure.
         */
        protected String doInBackground(String... params) {
            JSONObject m1json = new JSONObject();
            JSONObject m2json = new JSONObject();
            try {

                m1json.put("userMobileNo", mobNo);
                m1json.put("userName", userName);
                m1json.put("emailId", emailId);
                m1json.put("deviceToken", preference.getDeviceToken());
                m1json.put("deviceModel", "Android");
                m2json.put("functionName", "Registration");
                m2json.put("Parameter", m1json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("Request", m2json.toString()));
            System.out.println("mainJ " + m2json);
            try {
                System.out.println("exec ");
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(getResources().getString(R.string.path_ws));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response1 = httpclient.execute(httppost);
                // The reply is written to the outer field as well as returned; onPostExecute reads
                // the field.
                the_string_response = convertResponseToString(response1);
                System.out.println("loginresult:" + the_string_response);
            } catch (NullPointerException e) {
                prefs.setEulaAccepted(false);
                System.out.println("Error in http connection " + e.toString());
            } catch (Exception e) {
                prefs.setEulaAccepted(false);
                e.printStackTrace();
            }
            return the_string_response;
        }

        /**
         * A ResponseMsg equal to "Success", in any case, stores the details and opens
         * MainActivity. Any other message reports a failed login. Unparsable JSON or a missing
         * ResponseMsg leaves Str_response null, as does a null reply, and both report a connection
         * failure. Every failure path clears the login and EULA flags.
         */
        public void onPostExecute(String result1) {
            if (the_string_response != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(the_string_response);
                    Str_response = jsonResponse.getString("ResponseMsg");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (Str_response != null) {
                    if (Str_response.equalsIgnoreCase("Success")) {
                        // The saved details are read from the views again here, not from the
                        // snapshot taken in onPreExecute.
                        preference.putUSERNAME(edit_username.getText().toString());
                        preference.putEmailID(edtEmail.getText().toString());
                        preference.putUSERMOBILENO(etCountryCode.getText().toString() + edit_mobileno.getText().toString());
                        preference.putLoginsuccess(true);
                        preference.putFirstBoolean(true);
                        Intent new_intent = new Intent(RoadAidLogin.this, MainActivity.class);
                        startActivity(new_intent);
                        finish();
                    } else {
                        preference.putLoginsuccess(false);
                        prefs.setEulaAccepted(false);
                        Snackbar.make(mainLL, "Sorry, failed to login. Please try again.", Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    preference.putLoginsuccess(false);
                    prefs.setEulaAccepted(false);
                    Snackbar.make(mainLL, "Unable to connect server. Please try again.", Snackbar.LENGTH_SHORT).show();
                }
            } else {
                preference.putLoginsuccess(false);
                prefs.setEulaAccepted(false);
                Snackbar.make(mainLL, "Unable to connect server. Please try again.", Snackbar.LENGTH_SHORT).show();
            }
            // The progress dialog is dismissed last, even on the success path after finish() has
            // been requested.
            if(register_dialog.isShowing()) {
                register_dialog.dismiss();
                register_dialog = null;
            }
        }

    }
}
