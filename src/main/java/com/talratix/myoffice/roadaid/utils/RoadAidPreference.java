/*
 * Keeps the app's settings and SOS state in one private SharedPreferences file named
 * "Preferences". getInstance creates a single instance on the first call and returns that same
 * instance on every later call. Each put method opens an editor, writes one key and calls
 * commit(), which writes synchronously, so the value is readable at once but the disk write
 * happens on the caller's thread. Each getter reads one key with a fixed default, mostly "" or
 * false, which cannot be told apart from a stored empty value.
 */
package com.talratix.myoffice.roadaid.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class RoadAidPreference {

	/**
	 * Lazily created instance shared by all callers; it keeps the context passed in the first
	 * getInstance call for as long as the process runs.
	 */
	private static RoadAidPreference SOSPreference = null;
	private SharedPreferences mPreference;
	private Context mContext;
	/**
	 * These strings are the names stored on disk; renaming one makes values saved under the old
	 * name unreadable.
	 */
	private static final String USER_NAME = "username";
	private static final String USER_MOBILENO = "user_mobileno";
	private static final String EMAIL_ID = "emailid";
	private static final String LAST_NAME = "lastname";
	private static final String PINCODE = "pincode";

	private static final String SOS_DEVICETOKEN = "sos_devicetoken";
	private static final String SOS_ID = "sos_id";
	private static final String SOS_SAVED_CONTACT_NAME = "sos_saved_contact_name";
	private static final String SOS_SAVED_CONTACT_NUMBER = "sos_saved_contact_number";

	private static final String SOS_SAVED_EMAIL = "sos_saved_email";
	private static final String ACTIVATION_CODE = "activation_code";


	private static final String IS_POWERSERVICE_ON = "power_is_on";
	private static final String IS_SOS_ACTIVE_ON = "is_sos_active_on";
	private static final String IS_SERVICE_ACTIVE_ON = "is_service_active_on";
	private static final String POWER_CLICK_COUNT = "power_click_count";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	private static final String SOS_DEACTIVATE_CODE = "sos_deactivate_code";
	private static final String LOGIN_SUCCESS = "login_success";
	private static final String SOS_FINISHED = "sos_finisged";
	private static final String ACTIVATION_SUCCESS = "activation_success";

	private static final String WIDGET_CLICK = "widget_click";

	private static final String IM_EMERGENCY_POLICE = "im_emergency_police";
	private static final String IM_EMERGENCY_FIRE = "im_emergency_fire";
	private static final String IM_EMERGENCY_AMBULANCE = "im_emergency_ambulance";

	private static final String IM_FIRST_LOGIN = "im_first_login";

	private static final String SELECTED_CONTACTS = "selected_contacts";

	private static final String IM_MOBILE_COUNTRY_CODE = "im_mobile_country_code";

	private static final String SOS_FRONT_CAM_FILE = "sos_front_cam_file";
	private static final String SOS_BACK_CAM_FILE = "sos_back_cam_file";
	private static final String SOS_AUDIO_FILE = "sos_audio_file";
	private static final String SOS_ADDRESS = "sosAddress";
	private static final String EULA_ACCEPTED = "eula_accepted";

	/**
	 * Once an instance exists it is returned as is, so the context argument matters only on the
	 * first call.
	 */
	public static RoadAidPreference getInstance(Context context) {

		if (SOSPreference == null) {
			SOSPreference = new RoadAidPreference(context);
		}
		return SOSPreference;

	}

	private RoadAidPreference(Context context) {
		mContext = context;
		// MODE_PRIVATE keeps the file readable only by this app.
		mPreference = mContext.getSharedPreferences("Preferences",Context.MODE_PRIVATE);
	}
	
	/**
	 * Coordinates are stored as strings exactly as given, with no parsing or range check.
	 */
	public void putLATITUDE(String latitude) {
		mPreference.edit().putString(LATITUDE, latitude).commit();
	}
	
	public String getLATITUDE() {
		return mPreference.getString(LATITUDE, "");
	}
	
	
	public void putPowerButtonBoolean(boolean isOn) {
		mPreference.edit().putBoolean(IS_POWERSERVICE_ON, isOn).commit();
	}
	
	public void putIsSOSActiveBoolean(boolean isOn) {
		mPreference.edit().putBoolean(IS_SOS_ACTIVE_ON, isOn).commit();
	}
	
	public void putIsServiceActiveBoolean(boolean isOn) {
		mPreference.edit().putBoolean(IS_SERVICE_ACTIVE_ON, isOn).commit();
	}
	
	/**
	 * Boolean flags default to false, so an unset flag reads the same as one stored as false.
	 */
	public boolean getIsServiceActiveBoolean() {
		return mPreference.getBoolean(IS_SERVICE_ACTIVE_ON, false);
	}
	
	public boolean getIsSOSActiveBoolean() {
		return mPreference.getBoolean(IS_SOS_ACTIVE_ON, false);
	}
	
	public boolean getPowerButtonBoolean() {
		return mPreference.getBoolean(IS_POWERSERVICE_ON, false);
	}
	
	/**
	 * The count is kept as a String. getPowerButtonCount returns "" before the first put, so a
	 * caller parsing it as a number must handle the empty case.
	 */
	public void putPowerButtonCount(String count) {
		mPreference.edit().putString(POWER_CLICK_COUNT, count).commit();
	}
	
	public String getPowerButtonCount() {
		return mPreference.getString(POWER_CLICK_COUNT, "");
	}
	
	public void putSOSADDRESS(String address) {
		mPreference.edit().putString(SOS_ADDRESS, address).commit();
	}
	
	public String getSOSADDRESS() {
		return mPreference.getString(SOS_ADDRESS, "");
	}
	
	public void putLONGITUDE(String longitude) {
		mPreference.edit().putString(LONGITUDE, longitude).commit();
	}
	
	public String getLONGITUDE() {
		return mPreference.getString(LONGITUDE, "");
	}
	
	/**
	 * LocationUploadAsync writes this after a Success reply. A null argument removes the key, so
	 * getSOSID then returns "".
	 */
	public void putSOSID(String sosID) {
		mPreference.edit().putString(SOS_ID, sosID).commit();
	}
	
	public String getSOSID() {
		return mPreference.getString(SOS_ID, "");
	}
	
	public String getSelectedContacts() {
		// Unlike most getters, the default here is "0", so an unset selection reads as the string
		// "0".
		return mPreference.getString(SELECTED_CONTACTS, "0");
	}
	
	public void putSelectedContacts(String contact) {
		mPreference.edit().putString(SELECTED_CONTACTS, contact).commit();
	}

	public void putUSERNAME(String username) {
		mPreference.edit().putString(USER_NAME, username).commit();
	}

	public void putEmailID(String emailid) {
		mPreference.edit().putString(EMAIL_ID, emailid).commit();
	}

	public void putPincode(String pincode) {
		mPreference.edit().putString(PINCODE, pincode).commit();
	}
	
	public String getUSERNAME() {
		return mPreference.getString(USER_NAME, "");
	}

	public String getPINCODE() {
		return mPreference.getString(PINCODE, "");
	}

	public String getEmailID() {
		return mPreference.getString(EMAIL_ID, "");
	}

	public void putLASTNAME(String lastname) {
		mPreference.edit().putString(LAST_NAME, lastname).commit();
	}
	
	public String getLASTNAME() {
		return mPreference.getString(LAST_NAME, "");
	}
	
	public void putUSERMOBILENO(String usermobileno) {
		mPreference.edit().putString(USER_MOBILENO, usermobileno).commit();
	}
	
	public String getUSERMOBILENO() {
		return mPreference.getString(USER_MOBILENO, "");
	}
	
	public void putSOSDeactiveCode(String sosDeactiveCode) {
		mPreference.edit().putString(SOS_DEACTIVATE_CODE, sosDeactiveCode).commit();
	}

	public void putFrontImageFilePath(String sosFrontCamFile) {
		mPreference.edit().putString(SOS_FRONT_CAM_FILE, sosFrontCamFile).commit();
	}

	/**
	 * File path getters return "" when no path has been stored.
	 */
	public String getFrontImageFilePath() {
		return mPreference.getString(SOS_FRONT_CAM_FILE, "");
	}

	public void putBackImageFilePath(String sosBackCamFile) {
		mPreference.edit().putString(SOS_BACK_CAM_FILE, sosBackCamFile).commit();
	}

	public String getBackImageFilePath() {
		return mPreference.getString(SOS_BACK_CAM_FILE, "");
	}

	public void putAudioFilePath(String sosAudioFile) {
		mPreference.edit().putString(SOS_AUDIO_FILE, sosAudioFile).commit();
	}

	public String getAudioFilePath() {
		return mPreference.getString(SOS_AUDIO_FILE, "");
	}
	
	public String getSOSDeactiveCode() {
		return mPreference.getString(SOS_DEACTIVATE_CODE, "");
	}
	
	/**
	 * Name and number are written in two separate edits, each committed on its own, one after the
	 * other.
	 */
	public void putSosSetting(String name, String number) {
		mPreference.edit().putString(SOS_SAVED_CONTACT_NAME, name).commit();
		mPreference.edit().putString(SOS_SAVED_CONTACT_NUMBER, number).commit();
	}

	public String getIMRegCountryCode() {
		// The default is null rather than "", so callers must null-check the result before using
		// it.
		return mPreference.getString(IM_MOBILE_COUNTRY_CODE, null);
	}

	public void putIMRegCountryCode(String imRegCountryCode) {
		mPreference.edit().putString(IM_MOBILE_COUNTRY_CODE, imRegCountryCode).commit();
	}

	public String getSosSettingName() {
		return mPreference.getString(SOS_SAVED_CONTACT_NAME, "");
	}
	
	public String getSosSettingNumber() {
		return mPreference.getString(SOS_SAVED_CONTACT_NUMBER, "");
	}
	
	public void putDeviceToken(String registrationId) {
		mPreference.edit().putString(SOS_DEVICETOKEN, registrationId).commit();
	}
	
	public void putActivationCode(String activationCode) {
		mPreference.edit().putString(ACTIVATION_CODE, activationCode).commit();
	}
	
	public String getDeviceToken() {
		return mPreference.getString(SOS_DEVICETOKEN, "");
	}
	
	public void putLoginsuccess(boolean loginSuccess) {
		mPreference.edit().putBoolean(LOGIN_SUCCESS, loginSuccess).commit();
	}
	
	public void putActivationSuccess(boolean activateSuccess) {
		mPreference.edit().putBoolean(ACTIVATION_SUCCESS, activateSuccess).commit();
	}
	
	public String getActivationCode() {
		return mPreference.getString(ACTIVATION_CODE, "");
	}
	
	public void putSOSFinished(boolean sosfinish) {
		mPreference.edit().putBoolean(SOS_FINISHED, sosfinish).commit();
	}
		
	/**
	 * Boxes the primitive from getBoolean, so the result is never null.
	 */
	public Boolean getLoginsuccess() {
		return mPreference.getBoolean(LOGIN_SUCCESS, false);
	}
	
	public Boolean getSOSFinished() {
		return mPreference.getBoolean(SOS_FINISHED, false);
	}
	
	public Boolean getActivationSuccess() {
		return mPreference.getBoolean(ACTIVATION_SUCCESS, false);
	}
	
	public void putWidgetBoolean(boolean widgetClick) {
		mPreference.edit().putBoolean(WIDGET_CLICK, widgetClick).commit();
	}
	
	public Boolean getWidgetBoolean() {
		return mPreference.getBoolean(WIDGET_CLICK, false);
	}
	
	/**
	 * Emergency numbers read as "" until their put method stores one.
	 */
	public String getPoliceNumber() {
		return mPreference.getString(IM_EMERGENCY_POLICE, "");
	}

	public void putPoliceNumber(String imRegCountryCode) {
		mPreference.edit().putString(IM_EMERGENCY_POLICE, imRegCountryCode).commit();
	}

	public String getFireNumber() {
		return mPreference.getString(IM_EMERGENCY_FIRE, "");
	}

	public void putFireNumber(String imRegCountryCode) {
		mPreference.edit().putString(IM_EMERGENCY_FIRE, imRegCountryCode).commit();
	}

	public String getAmbulanceNumber() {
		return mPreference.getString(IM_EMERGENCY_AMBULANCE, "");
	}

	public void putAmbulanceNumber(String imRegCountryCode) {
		mPreference.edit().putString(IM_EMERGENCY_AMBULANCE, imRegCountryCode).commit();
	}

	
	public void putFirstBoolean(boolean widgetClick) {
		mPreference.edit().putBoolean(IM_FIRST_LOGIN, widgetClick).commit();
	}
	
	public Boolean getFirstBoolean() {
		return mPreference.getBoolean(IM_FIRST_LOGIN, false);
	}

	/**
	 * The key is written inline rather than as a constant. getActivationTime returns 0 when
	 * nothing was stored, so 0 means no saved time.
	 */
	public void putActivationTime(long activateSuccess) {
		mPreference.edit().putLong("activation_time", activateSuccess).commit();
	}

	public long  getActivationTime() {
		return mPreference.getLong("activation_time", 0);
	}

	/**
	 * The parameter is a boxed Boolean, so passing null throws NullPointerException on unboxing
	 * before anything is written.
	 */
	public void setEulaAccepted(Boolean eulaAccepted) {
		mPreference.edit().putBoolean(EULA_ACCEPTED, eulaAccepted).commit();
	}

	public boolean getEulaAccepted() {
		return mPreference.getBoolean(EULA_ACCEPTED, false);
	}
}
