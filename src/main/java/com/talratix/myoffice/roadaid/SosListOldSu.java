/*
 * Lets the user pick emergency contacts from the device's phone book and send their numbers to a
 * web service. Each pick is written at once to the ContactSelectedName table through db, and the
 * list's checkboxes are drawn from that table, so the table is the working selection. onResume
 * copies the table into selectedList as a restore point, then UserContactsFunction fills nameNo,
 * the newline-joined row strings that MyAdapter shows, from the tblAllContacts cache or the phone
 * book. Confirming either uploads the table with AddEmergencyFunction or returns RESULT_OK.
 * Discarding, going back, or being destroyed without confirming writes selectedList back into the
 * table.
 */
package com.talratix.myoffice.roadaid;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talratix.myoffice.roadaid.DbClasses.DatabaseHandlerSu;
import com.talratix.myoffice.roadaid.Pojos.NickNameList;
import com.talratix.myoffice.roadaid.utils.AreaComparator;
import com.talratix.myoffice.roadaid.utils.RoadAidPreference;
import com.talratix.myoffice.roadaid.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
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

public class SosListOldSu extends AppCompatActivity implements OnItemClickListener {
	ListView lv;
	TextView sosnoOfContacts, addp2;
	Button select, select2, selimv, allCont, saveContacts;
	EditText searchEdt;
	SharedPreferences checkpref;
	Cursor dbCursor;
	LinearLayout soslistlay;
	/**
	 * Display names of the rows matched in the last phone-book pass; it is filled but the shown
	 * code does not read it back.
	 */
	List<String> name1 = new ArrayList<String>();
	/**
	 * Phone numbers seen so far in the current pass. getAllContacts and the search use it to skip
	 * a number that an earlier contact already listed.
	 */
	List<String> phno1 = new ArrayList<String>();
	/**
	 * Contact ids gathered in the same pass as phno1.
	 */
	List<String> contactId = new ArrayList<String>();
	/**
	 * Distinct numbers of the contact shown in the detail dialog; MyPhoneAdapter lists these.
	 */
	List<String> contactphno1 = new ArrayList<String>();
	/**
	 * Distinct email addresses of the contact shown in the detail dialog; MyEmailAdapter lists
	 * these.
	 */
	List<String> contactemail = new ArrayList<String>();
	String Str_response;
	String Str_response_sosid;
	/**
	 * Rows of the main list, each one string with its parts joined by newlines. MyAdapter reads
	 * part 0 as the name and part 1 as the number it checks against ContactNo.
	 */
	ArrayList<String> nameNo = new ArrayList<String>();
	/**
	 * Restore point copied from ContactSelectedName in LoaAlreadySelectedList; select2,
	 * onBackPressed and onDestroy write it back into the table.
	 */
	ArrayList<NickNameList> selectedList = new ArrayList<NickNameList>();
	/**
	 * Current contents of ContactSelectedName. It is reloaded after each insert or delete, and its
	 * size gives the shown count and decides whether a confirm is accepted.
	 */
	ArrayList<NickNameList> nameNochecked = new ArrayList<NickNameList>();
	ArrayList<String> searchList = new ArrayList<String>();
	ArrayList<String> admore;
	List<String> soslistselected;
	boolean viewClicked;
	String TAG = "CHECKED";
	ArrayList<String> soslist = new ArrayList<String>();
	StringBuilder checkedcontacts;
	String serialized;
	Dialog addNickdlg;
	EditText nickNameEdt;
	DatabaseHandlerSu db;
	String nicknameNo;
	/**
	 * True while the list shows only saved contacts (selimv), false for the whole phone book
	 * (allCont); search and the uncheck path branch on it.
	 */
	boolean isSelectedList =false;
	int soslistSize;
	/**
	 * Set once the user confirms, so that onDestroy keeps the table as it is instead of restoring
	 * selectedList.
	 */
	boolean isClickedDone =false;
	MyPhoneAdapter myPhoneAdapter;
	ListView phoneLv;
	/**
	 * Email address picked in the detail dialog; "" means none picked, and the dialog resets it to
	 * "" when it closes.
	 */
	String emailSelected="";
	String phoneSelected="";
	ListView emailLv;
	MyEmailAdapter myEmailAdapter;
	RoadAidPreference preference, sosPrefs;
	boolean isShowingDialog=false;
	/**
	 * Request code used for the contacts permission request and matched in
	 * onRequestPermissionsResult.
	 */
	static final int MY_PERMISSIONS_REQUEST_CONTACTS = 245;
	ActionBar actionBar;
	MyAdapter ma;


	/**
	 * Binds the views and wires every button. The contact data itself is loaded in onResume, which
	 * runs after this each time the screen comes to the front.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_list);
		db = DatabaseHandlerSu.getInstance(this);
		preference=RoadAidPreference.getInstance(SosListOldSu.this);
		lv = (ListView) findViewById(R.id.soslv);
		soslistlay=(LinearLayout) findViewById(R.id.soslistLay);
		sosnoOfContacts = (TextView) findViewById(R.id.soscontacts_no);
		sosnoOfContacts.setVisibility(View.GONE);
		lv.setOnItemClickListener(SosListOldSu.this);
		lv.setItemsCanFocus(false);
		lv.setTextFilterEnabled(true);
		select = (Button) findViewById(R.id.sosbutton1);
		select2 = (Button) findViewById(R.id.sosbutton2);
		selimv = (Button) findViewById(R.id.selectedlistimv);
		allCont = (Button) findViewById(R.id.allContBtn);
		searchEdt = (EditText) findViewById(R.id.soseditText1);
		searchIV=(ImageView) findViewById(R.id.searchImg);
		crossIV = (ImageView) findViewById(R.id.crossImg);
		addp2=(TextView) findViewById(R.id.addp2);
		saveContacts = (Button)findViewById(R.id.saveContacts);
		// The count stored under "sizeList" only seeds the headings until onResume's
		// LoaAlreadySelectedList overwrites them with the table's real size.
		checkpref = getSharedPreferences("predefine3", Context.MODE_PRIVATE);
		serialized = checkpref.getString("items", null);
		soslistSize = checkpref.getInt("sizeList", 0);
		sosnoOfContacts.setText(""+soslistSize);

		actionBar = getSupportActionBar();
		actionBar.setTitle("Emergency Contacts");
		actionBar.setTitle("Emergency Contacts ("+soslistSize+")");
		actionBar.hide();
		addp2.setText("Emergency Contacts ("+soslistSize+")");




		// Upload path. It needs at most five rows in the table, at least one entry in
		// nameNochecked, and a network connection; then it starts AddEmergencyFunction.
		saveContacts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String countQuery = "SELECT * FROM ContactSelectedName ";
				SQLiteDatabase countdb=db.getReadableDatabase();
				Cursor countCursor = countdb.rawQuery(countQuery, null);
				int count = countCursor.getCount();
				countCursor.close();
				// The limit is checked against the table's own row count, so 5 saved rows pass and
				// 6 are refused. The row click in MyAdapter keeps the table at five or fewer.
				if(count<=5){
					checkedcontacts = new StringBuilder();

					Collections.sort(nameNochecked, new AreaComparator());
					if(nameNochecked.size()>0){

						Utils chkInternet=new Utils(SosListOldSu.this);
						if(chkInternet.checkNetworkConnection()){
							new AddEmergencyFunction().execute();
						}else{
							Snackbar.make(soslistlay, "Please Check your Internet Connection.", Snackbar.LENGTH_SHORT).show();
						}

					}else{
						Snackbar.make(soslistlay, "Please Select Emergency Contact.", Snackbar.LENGTH_SHORT).show();
					}

				}else{
					Snackbar.make(soslistlay, "Only 5 emergency contacts are allowed.", Snackbar.LENGTH_SHORT).show();
				}
			}

		});

		// A tap on the empty layout hides the keyboard opened by the search field.
		soslistlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdt.getApplicationWindowToken(), 0);
			}
		});




		// Switches the list to saved contacts only. It rebuilds nameNo from the table and reuses
		// the existing adapter, then disables this button and enables allCont to mark the active
		// view.
		selimv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEdt.setText("");
				if (nameNochecked.size() > 0) {
					nameNo.clear();
					isSelectedList = true;

					// The table is queried again here rather than using nameNochecked, because the
					// row strings need the raw column values.
					String checkQuery = "SELECT * FROM ContactSelectedName ";
					SQLiteDatabase sqldb2 = db.getReadableDatabase();
					Cursor ccursor = sqldb2.rawQuery(checkQuery, null);
					int cin = ccursor.getCount();

					if (cin > 0) {
						while (ccursor.moveToNext()) {
							// Columns are joined as 2, 1, 3, 4, so part 1 of the string is column
							// 1, the number, which matches what MyAdapter looks up and deletes by.
							nameNo.add(ccursor.getString(2).toString() + "\n" + ccursor.getString(1).toString() + "\n" + ccursor.getString(3).toString()+ "\n" + ccursor.getString(4).toString());

						}
						ccursor.close();

						// Setting the adapter again makes the list redraw from the rebuilt nameNo.
						lv.setAdapter(ma);
                        selimv.setEnabled(false);
                        selimv.setTextColor(Color.WHITE);
                        allCont.setEnabled(true);
                        allCont.setTextColor(0xff7a8185);
					}else {

						Snackbar.make(soslistlay, "Please Select Emergency Contact.", Snackbar.LENGTH_SHORT).show();
					}
				} else {

					Snackbar.make(soslistlay, "Please Select Emergency Contact.", Snackbar.LENGTH_SHORT).show();
				}
			}
		});

		// Returns to the full phone-book view. nameNo is emptied first so that
		// UserContactsFunction rebuilds it from scratch.
		allCont.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEdt.setText("");
				nameNo.clear();
				isSelectedList=false;
				new UserContactsFunction().execute();
				selimv.setEnabled(true);
                selimv.setTextColor(0xff7a8185);
                allCont.setEnabled(false);
                allCont.setTextColor(Color.WHITE);

			}

		});
		// Discard button: puts the table back to the snapshot taken on resume, then closes without
		// setting a result.
		select2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SQLiteDatabase db2 = db.getWritableDatabase();
				String checkQuery="DELETE FROM ContactSelectedName";
				db2.execSQL(checkQuery);
				// db.close is followed by a new getWritableDatabase call, so the inserts below run
				// on a freshly opened handle.
				db.close();
				db2 = db.getWritableDatabase();
				for(int i=0;i<selectedList.size();i++){

					db.addToNickname(new NickNameList(selectedList.get(i).getNickNameNo(),selectedList.get(i).getNickname(),selectedList.get(i).getContactId(),selectedList.get(i).getNickEmailId()));
				}
				finish();
			}
		});




		// Confirm without upload. It runs the same count and non-empty checks as the upload path,
		// then returns RESULT_OK and sets isClickedDone, so onDestroy leaves the table as edited.
		select.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String countQuery = "SELECT * FROM ContactSelectedName ";
				SQLiteDatabase countdb=db.getReadableDatabase();
				Cursor countCursor = countdb.rawQuery(countQuery, null);
				int count = countCursor.getCount();
				countCursor.close();
				if(count<=5){
					checkedcontacts = new StringBuilder();
					Collections.sort(nameNochecked, new AreaComparator());
					if(nameNochecked.size()>0){


						Intent i = new Intent(SosListOldSu.this,MainActivity.class);
						isClickedDone =true;
						setResult(RESULT_OK,i);
						finish();

					}else{
						Snackbar.make(soslistlay, "Please Select Emergency Contact.", Snackbar.LENGTH_SHORT).show();
					}
				}else{
					Snackbar.make(soslistlay, "Only 5 emergency contacts are allowed.", Snackbar.LENGTH_SHORT).show();
				}

			}
		});
		// Clearing the text also fires afterTextChanged with an empty string, and that reloads the
		// full list.
		crossIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEdt.setText("");
				crossIV.setVisibility(View.GONE);
				searchIV.setVisibility(View.VISIBLE);
			}
		});


		searchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			// Runs on every edit. It re-queries the whole phone book each time, so the cost grows
			// with the number of contacts.
			@Override
			public void afterTextChanged(Editable s) {
				String msg = s.toString();
				final ArrayList<String> txtchangeList = new ArrayList<String>();
				// A non-empty query filters. An empty one clears the lists and reloads through
				// UserContactsFunction, the same as opening the screen.
				if(msg.length()>0){
					crossIV.setVisibility(View.VISIBLE);
					searchIV.setVisibility(View.GONE);
					checkedcontacts = new StringBuilder();
					txtchangeList.clear();
					ContentResolver cr = getContentResolver();
					Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null, null, null, null);
					name1.clear();
					phno1.clear();
					nameNo.clear();
					contactId.clear();
					if (cur.getCount() > 0) {
						while (cur.moveToNext()) {

							String name = cur.getString(cur
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
							String phoneNumber = cur.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							String cotactId = cur.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));



							// Case-insensitive substring match on the trimmed display name. For
							// example, "an" matches "Anna" and "Nathan", but a match on the number
							// alone is not found.
							if (name.toString().toLowerCase().trim().contains(msg.toLowerCase().trim())){

								name1.add(name);
								if(!isSelectedList){

									// A number already added under an earlier name is skipped. If
									// two contacts share a number, only the first one in cursor
									// order shows.
									if (!nameNo.contains(name + "\n" + phoneNumber + "\n"+cotactId+"\n") && !phno1.contains(phoneNumber)) {

										nameNo.add(name + "\n" + phoneNumber + "\n"+cotactId+"\n");
									}

								}else{
									// In the selected list only contacts already saved as emergency contacts are shown
									String checkQuery = "SELECT * FROM ContactSelectedName WHERE ContactNo=?";
									SQLiteDatabase sqldb2 = db.getReadableDatabase();
									// In saved-only mode a matching contact is kept only if its
									// number is already a row in ContactSelectedName.
									Cursor ccursor = sqldb2.rawQuery(checkQuery, new String[]{String.valueOf(phoneNumber)});
									int cin = ccursor.getCount();
									ccursor.close();

									if (cin > 0) {

										nameNo.add(name + "\n" + phoneNumber + "\n"+cotactId+"\n");
									}

								}




								// The number is recorded after the check, so the check sees only
								// earlier rows of this pass.
								phno1.add(phoneNumber);
								contactId.add(cotactId);
							}
						}
						cur.close();
						// Sorting ignores case, so "alice" sorts before "Bob".
						Collections.sort(nameNo, String.CASE_INSENSITIVE_ORDER);
						ma.notifyDataSetChanged();
						lv.setAdapter(ma);

					}
				}else{
					// The lists are cleared before the reload so that UserContactsFunction does
					// not append to rows left over from the search.
					name1.clear();
					phno1.clear();
					nameNo.clear();
					contactId.clear();
					new UserContactsFunction().execute();
					crossIV.setVisibility(View.GONE);
					searchIV.setVisibility(View.VISIBLE);
				}
			}
		});


		hideSoftKeyBoard();

	}

	/**
	 * Result of the contacts permission request started from onResume or getAllContacts.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
		switch (requestCode){
			case MY_PERMISSIONS_REQUEST_CONTACTS:
				// An empty grantResults (a cancelled request) counts as a denial and opens the
				// settings dialog.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

					new UserContactsFunction().execute();
				}else{
					showPermissionDialog("CONTACTS");
				}
				return;
		}

	}

	/**
	 * Back is allowed only when at least one contact is saved; otherwise the user stays on the
	 * screen with a snackbar.
	 */
	@Override
	public void onBackPressed(){
		checkedcontacts = new StringBuilder();
		Collections.sort(nameNochecked, new AreaComparator());
		if(nameNochecked.size()>0){

			// Before leaving, the table is reset to the snapshot from the last resume, so checks
			// made since then are dropped even though RESULT_OK is returned.
			SQLiteDatabase db2 = db.getWritableDatabase();
			String checkQuery="DELETE FROM ContactSelectedName";
			db2.execSQL(checkQuery);
			db.close();
			db2 = db.getWritableDatabase();
			for(int i=0;i<selectedList.size();i++){

				db.addToNickname(new NickNameList(selectedList.get(i).getNickNameNo(),selectedList.get(i).getNickname(),selectedList.get(i).getContactId(),selectedList.get(i).getNickEmailId()));
			}


			// isClickedDone is set so that onDestroy does not restore the snapshot a second time.
			Intent i = new Intent(SosListOldSu.this,MainActivity.class);
			isClickedDone =true;
			setResult(RESULT_OK,i);
			finish();

		}else{
			Snackbar.make(soslistlay, "Please Select Emergency Contact.", Snackbar.LENGTH_SHORT).show();
		}
	}


	/**
	 * dlg4 is shared by both info dialogs, so opening one closes any that is still showing.
	 */
	Dialog dlg4;
	View vi;
	ImageView crossIV;
	ImageView searchIV;
	/**
	 * Explains what the saved contacts are for, with a single OK button. LoaAlreadySelectedList
	 * opens it when the table is empty.
	 */
	public void showAddContactsDialog() {

		if (dlg4 != null && dlg4.isShowing()) {
			dlg4.dismiss();
			dlg4 = null;
		}
		// The dialog uses the customDialog style with a transparent window and no dimming behind
		// it.
		dlg4 = new Dialog(SosListOldSu.this, R.style.customDialog);
		dlg4.setCanceledOnTouchOutside(false);
		// Get the layout inflater
		final Context context = getApplicationContext();
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = li.inflate(R.layout.error_dialog, null, false);

		dlg4.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dlg4.setContentView(vi);

		Drawable drawable1 = context.getResources().getDrawable(
				android.R.color.transparent);
		dlg4.getWindow().setBackgroundDrawable(drawable1);
		android.view.WindowManager.LayoutParams WMLP = dlg4.getWindow()
				.getAttributes();
		WMLP.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		dlg4.getWindow().setAttributes(WMLP);

		dlg4.setCancelable(true);
		dlg4.setCanceledOnTouchOutside(true);
		dlg4.show();
		// Clears the show-once flag. LoaAlreadySelectedList sets it again whenever the table is
		// empty, so the note returns on each resume until a contact is saved.
		preference.putFirstBoolean(false);
		Button deleteNoty = (Button) dlg4.findViewById(R.id.notydeleteBtn);
		Button cancelNoty = (Button) dlg4.findViewById(R.id.notycancelbtn);
		deleteNoty.setVisibility(View.GONE);
		cancelNoty.setVisibility(View.VISIBLE);
		cancelNoty.setText("OK");
		TextView errorHead=(TextView) dlg4.findViewById(R.id.tvHead);
		TextView errorTxt=(TextView) dlg4.findViewById(R.id.tvMessage1);
		errorHead.setText("Contacts");
		errorHead.setVisibility(View.GONE);
		errorTxt.setText("Please save upto 5 people close to you. If you have a personal highway emergency, RoadAid will inform your saved contacts of the same.");
		errorTxt.setTextSize(18f);

		deleteNoty.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				dlg4.dismiss();

			}
		});
		cancelNoty.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				dlg4.dismiss();
			}
		});

	}

	/**
	 * Wraps the whole title of the save item in a colour span before the menu is drawn.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem settingsMenuItem = menu.findItem(R.id.action_save);
		SpannableString s = new SpannableString(settingsMenuItem.getTitle());
		s.setSpan(new ForegroundColorSpan(0xffff00), 0, s.length(), 0);
		settingsMenuItem.setTitle(s);

		// call through to the super class so it can do something too
		return super.onPrepareOptionsMenu(menu);
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.contacts, menu);
		return true;
	}

	/**
	 * The save menu item runs the same checks and upload as the saveContacts button.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();



		if (id == R.id.action_save) {
			String countQuery = "SELECT * FROM ContactSelectedName ";
			SQLiteDatabase countdb=db.getReadableDatabase();
			Cursor countCursor = countdb.rawQuery(countQuery, null);
			int count = countCursor.getCount();
			countCursor.close();
			if(count<=5){
				checkedcontacts = new StringBuilder();

				Collections.sort(nameNochecked, new AreaComparator());
				if(nameNochecked.size()>0){

					Utils chkInternet=new Utils(SosListOldSu.this);
					if(chkInternet.checkNetworkConnection()){
						new AddEmergencyFunction().execute();
					}else{
						Snackbar.make(soslistlay, "Please Check your Internet Connection.", Snackbar.LENGTH_SHORT).show();
					}

				}else{

					Snackbar.make(soslistlay, "Please Select Emergency Contact.", Snackbar.LENGTH_SHORT).show();
				}
			}else{
				Snackbar.make(soslistlay, "Only 5 emergency contacts are allowed.", Snackbar.LENGTH_SHORT).show();
			}

			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * Reloads the working selection and the restore point from ContactSelectedName and refreshes
	 * the three count displays. It runs on every resume, so edits made before a pause become part
	 * of the new restore point.
	 */
	private void LoaAlreadySelectedList(){
		// deleteAllDBContacts is called before anything is read; the table queried next is
		// ContactSelectedName.
		db.deleteAllDBContacts();
		nameNochecked.clear();
		selectedList.clear();
		String checkQuery = "SELECT * FROM ContactSelectedName ";
		SQLiteDatabase sqldb2 = db.getReadableDatabase();
		Cursor ccursor = sqldb2.rawQuery(checkQuery, null);
		int cin = ccursor.getCount();

		// Columns are read as 1 = number, 2 = name, 3 = contact id, 4 = email, in the order the
		// NickNameList constructor takes them. Column 3 must parse as an int, or Integer.parseInt
		// throws.
		if (cin > 0) {
			while (ccursor.moveToNext()) {

				nameNochecked.add(new NickNameList(ccursor.getString(1).toString(),ccursor.getString(2).toString(),Integer.parseInt(ccursor.getString(3).toString()),ccursor.getString(4).toString()));
				// A second, separate NickNameList per row, so later edits to nameNochecked leave
				// this snapshot untouched.
				selectedList.add(new NickNameList(ccursor.getString(1).toString(),ccursor.getString(2).toString(),Integer.parseInt(ccursor.getString(3).toString()),ccursor.getString(4).toString()));

			}
		}
		ccursor.close();

		sosnoOfContacts.setText(""+nameNochecked.size());
		actionBar.setTitle("Emergency Contacts ("+nameNochecked.size()+")");
		addp2.setText("Emergency Contacts ("+nameNochecked.size()+")");
		// The flag is true only for an empty table. It is read back just below to decide whether
		// to show the info dialog.
		if (nameNochecked.size() == 0) {
			preference.putFirstBoolean(true);
		} else {
			preference.putFirstBoolean(false);
		}
		sosPrefs = RoadAidPreference.getInstance(SosListOldSu.this);
		// Stores "0" as the selected-contacts value in the shared preference each time the list is
		// loaded.
		sosPrefs.putSelectedContacts("0");
		boolean isPopUp = preference.getFirstBoolean();
		if(isPopUp){
			showAddContactsDialog();
		}
	}

	/**
	 * Flips only MyAdapter's in-memory state for the row; nothing is written to the table here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ma.toggle(position);

	}

	/**
	 * Without READ_CONTACTS it asks for the permission, or shows the settings dialog if a
	 * rationale is due, and returns with nameNo unchanged. With it, every phone row is appended to
	 * nameNo as "name\nnumber\ncontactId\n".
	 */
	public void getAllContacts(ContentResolver cr) {
		if (ContextCompat.checkSelfPermission(SosListOldSu.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(SosListOldSu.this, Manifest.permission.READ_CONTACTS)) {

				showPermissionDialog("READING CONTACTS");
			} else {

				ActivityCompat.requestPermissions(SosListOldSu.this, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_CONTACTS);

			}
		}else{

			// Every number of every contact comes back as its own row, so a contact with two
			// numbers can add two rows.
			Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null, null, null, null);
			while (phones.moveToNext())
			{

				String name=phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				String cotactId = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

				name1.add(name);

				// In full-list mode a row is added unless the same string or the same number is
				// already present.
				if(!isSelectedList){
					if (!nameNo.contains(name + "\n" + phoneNumber + "\n"+cotactId+"\n") && !phno1.contains(phoneNumber)) {

						nameNo.add(name + "\n" + phoneNumber + "\n"+cotactId+"\n");
					}
				}else{
					if ((nameNochecked.contains(name + "\n" + phoneNumber + "\n"+cotactId+"\n") && !contactId.contains(cotactId)) && !phno1.contains(phoneNumber)) {

						nameNo.add(name + "\n" + phoneNumber + "\n"+cotactId+"\n");
					}
				}
				// Numbers and ids are recorded for every row, whether added or not, so later rows
				// with the same number are skipped.
				phno1.add(phoneNumber);
				contactId.add(cotactId);

			}

			phones.close();

			// Sorting the joined strings orders the list by display name, since the name is the
			// leading part.
			Collections.sort(nameNo, String.CASE_INSENSITIVE_ORDER);


		}

	}

	/**
	 * Convenience wrapper that loads with the activity's own ContentResolver.
	 */
	public void updateContacts(){
		getAllContacts(getContentResolver());
	}



	@Override
	protected void onPause() {
		super.onPause();


	}

	/**
	 * Each resume takes a new snapshot, then loads the list once READ_CONTACTS is held; otherwise
	 * it requests the permission and the load happens in onRequestPermissionsResult.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Opens the database handle before LoaAlreadySelectedList reads from it.
		db.getWritableDatabase();
		LoaAlreadySelectedList();

        if (ContextCompat.checkSelfPermission(SosListOldSu.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(SosListOldSu.this, Manifest.permission.READ_CONTACTS)) {

                showPermissionDialog("READING CONTACTS");
            } else {

                ActivityCompat.requestPermissions(SosListOldSu.this, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_CONTACTS);

            }
        }else{
            new UserContactsFunction().execute();
        }



		hideSoftKeyBoard();
	}
	/**
	 * Builds nameNo from the tblAllContacts cache, joining columns 3, 2, 1, 4. Column 2 becomes
	 * part 1, the value MyAdapter matches against ContactNo.
	 */
	private void LoadContactsFromDB(){
		String checkQuery2 = "SELECT * FROM tblAllContacts ";
		SQLiteDatabase countdb=db.getReadableDatabase();
		Cursor contactCursor = countdb.rawQuery(checkQuery2, null);
		nameNo.clear();
		while (contactCursor.moveToNext()){
			// Exact-string duplicates are dropped, so each cached row appears once.
			if (!nameNo.contains((contactCursor.getString(3)+ "\n" + contactCursor.getString(2) + "\n"+contactCursor.getString(1)+"\n"+contactCursor.getString(4)))) {

				nameNo.add(contactCursor.getString(3)+ "\n" + contactCursor.getString(2) + "\n"+contactCursor.getString(1)+"\n"+contactCursor.getString(4));
			}

		}
		contactCursor.close();

		// Sorted the same way as the phone-book path, so both sources look alike.
		Collections.sort(nameNo, String.CASE_INSENSITIVE_ORDER);
	}


	/**
	 * Does nothing when no view holds focus, since there is no window token to hide the keyboard
	 * from.
	 */
	private void hideSoftKeyBoard() {
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Blocking dialog shown when contacts access is missing. msg fills in the sentence, e.g.
	 * "READING CONTACTS" gives "...application settings for READING CONTACTS.".
	 */
	public void showPermissionDialog(String msg) {

		if (dlg4 != null && dlg4.isShowing()) {
			dlg4.dismiss();
			dlg4 = null;
		}
		dlg4 = new Dialog(SosListOldSu.this, R.style.customDialog);
		dlg4.setCanceledOnTouchOutside(false);
		// Get the layout inflater
		final Context context = getApplicationContext();
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = li.inflate(R.layout.error_dialog, null, false);

		dlg4.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dlg4.setContentView(vi);

		Drawable drawable1 = context.getResources().getDrawable(
				android.R.color.transparent);
		dlg4.getWindow().setBackgroundDrawable(drawable1);
		android.view.WindowManager.LayoutParams WMLP = dlg4.getWindow()
				.getAttributes();
		WMLP.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		dlg4.getWindow().setAttributes(WMLP);

		// Unlike the info dialog, this one cannot be dismissed by back or by an outside touch;
		// only its buttons close it.
		dlg4.setCancelable(false);
		dlg4.setCanceledOnTouchOutside(false);
		dlg4.show();
		Button deleteNoty = (Button) dlg4.findViewById(R.id.notydeleteBtn);
		Button cancelNoty = (Button) dlg4.findViewById(R.id.notycancelbtn);
		TextView errorHead=(TextView) dlg4.findViewById(R.id.tvHead);
		TextView errorTxt=(TextView) dlg4.findViewById(R.id.tvMessage1);
		errorHead.setText("Permissions");
		// The first button opens this app's system settings page, where the permission can be
		// granted.
		errorTxt.setText("Please enable permissions in application settings for " + msg + ".");

		// Opens this app's settings page so the permission can be granted there
		deleteNoty.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				dlg4.dismiss();
				// NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out of the back stack
				// and the recents list once the user leaves it.
				Intent i = new Intent();
				i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.setData(Uri.parse("package:" + getPackageName()));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(i);
			}
		});
		cancelNoty.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				dlg4.dismiss();
			}
		});

	}

	/**
	 * Raw server reply. It is written by doInBackground and read by onPostExecute through this
	 * field rather than through the result argument.
	 */
	String the_string_response;
	/**
	 * Sends every number in ContactSelectedName to the web service. A "Success" reply opens
	 * MainActivity; any other outcome leaves the user here with a snackbar.
	 */
	public class AddEmergencyFunction extends AsyncTask<String, Void, String> {

		ProgressDialog register_dialog;
		String userName,mobNo,emailId;
		String[] contacts;

		/**
		 * Shows a progress dialog that cannot be cancelled, so the user cannot start a second save
		 * while one is running.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			register_dialog = new ProgressDialog(SosListOldSu.this);

			register_dialog.setMessage("Saving Contacts...Please wait...");
			register_dialog.setCancelable(false);
			register_dialog.setCanceledOnTouchOutside(false);
			register_dialog.show();
			// Replies from an earlier save are cleared, so only this save's reply decides.
			the_string_response = null;
			Str_response = null;
		}

		/**
		 * Runs off the main thread: it reads the table, builds the request, posts it, and keeps
		 * the reply text.
		 */
		protected String doInBackground(String... params) {


			// The request body has the form
			// {"functionName":"addEmergencyContacts","Parameter":{"userMobileNo":...,"mobileNoz":{"contact1":...,"contact2":...}}}.
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonObj1 = new JSONObject();
			JSONObject jsonObj2 = new JSONObject();

			String checkQuery2 = "SELECT * FROM ContactSelectedName ";
			SQLiteDatabase sqldb2 = db.getReadableDatabase();
			Cursor ccursor = sqldb2.rawQuery(checkQuery2, null);
			int cin = ccursor.getCount();
			try{

				jsonObj.put("userMobileNo",preference.getUSERMOBILENO());


				if(cin>0){
					// Keys are numbered from 1 in table order, so three rows give contact1,
					// contact2 and contact3.
					int inc=1;
					while (ccursor.moveToNext()) {

						Log.i("emailselected","**************** "+ccursor.getString(1).toString().trim());
						// Removes parentheses, whitespace and hyphens, so "(022) 555-0100" is sent
						// as "0225550100".
						String phNo = ccursor.getString(1).toString().trim().replaceAll("[()\\s-]+", "");
						Log.i("Phone No","**************** "+phNo);

						jsonObj1.put("contact"+inc,phNo);
						inc++;
					}

				}
				ccursor.close();
				jsonObj.put("mobileNoz", jsonObj1);



				jsonObj2.put("functionName","addEmergencyContacts");
				jsonObj2.put("Parameter",jsonObj);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// The JSON travels as the form field "Request" in a URL-encoded POST to the address in
			// R.string.path_ws.
			nameValuePair.add(new BasicNameValuePair("Request", jsonObj2.toString()));
			System.out.println("mainJ "+jsonObj2);
			// Any failure is logged and swallowed. the_string_response then stays null from
			// onPreExecute, and onPostExecute reports that the server could not be reached.
			try {
				System.out.println("exec ");
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(getResources().getString(R.string.path_ws));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				HttpResponse response = httpclient.execute(httppost);
				the_string_response = convertResponseToString(response);
				System.out.println("loginresult:" + the_string_response);
			} catch (NullPointerException e) {
				System.out.println("Error in http connection " + e.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return the_string_response;
		}

		/**
		 * Runs on the main thread. It decides the outcome from the reply's "ResponseMsg" value and
		 * always closes the progress dialog last.
		 */
		public void onPostExecute(String result) {


			if(the_string_response!=null){

				try {
					JSONObject jsonResponse = new JSONObject(the_string_response);

					// A reply that is not JSON, or has no "ResponseMsg", throws here. Str_response
					// then stays null, which leads to the connection-failure message.
					Str_response=jsonResponse.getString("ResponseMsg");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if(Str_response!=null) {
					// The match ignores case, so "success" and "SUCCESS" both count.
					if(Str_response.equalsIgnoreCase("Success")){

						isClickedDone =true;
						Intent new_intent = new Intent(SosListOldSu.this,MainActivity.class);
						// Starts MainActivity without finishing this screen; isClickedDone keeps
						// the saved table when this activity is later destroyed.
						startActivity(new_intent);
					}else{
						Snackbar.make(soslistlay, "Sorry, failed to update emergency contacts. Please try again.", Snackbar.LENGTH_SHORT).show();
					}
				}else{
					Snackbar.make(soslistlay, "Unable to connect to server. Please try again.", Snackbar.LENGTH_SHORT).show();
				}
			}else{
				Snackbar.make(soslistlay, "Unable to connect to server. Please try again.", Snackbar.LENGTH_SHORT).show();
			}

			if (register_dialog.isShowing()) {
				register_dialog.dismiss();
				register_dialog = null;
			}
		}
	}

	/**
	 * Kept as a field so that convertResponseToString can close it after reading.
	 */
	InputStream inputStream;
	/**
	 * Reads the whole response body into memory and returns it as text. A read error ends the loop
	 * early, and the bytes read so far are still returned.
	 */
	private String convertResponseToString(HttpResponse response) throws IllegalStateException, IOException {


		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		inputStream = response.getEntity().getContent();
		// The body is copied 512 bytes at a time; a 1300-byte reply takes three reads, 512 + 512 +
		// 276, before read returns -1.
		byte[] data = new byte[512];
		int len = 0;
		try {
			while (-1 != (len = inputStream.read(data))) {
				buffer.write(data, 0, len); // collecting the bytes, decoded once below
			}
		} catch (IOException e) {
		}
		try {
			inputStream.close(); // closing the stream
		} catch (IOException e) {
		}

		// Decoding happens once over all the bytes with the platform default charset, so a
		// multi-byte character split between two reads stays whole.
		return buffer.toString();
	}
	/**
	 * Returns false for null and otherwise requires the whole text to match Android's
	 * EMAIL_ADDRESS pattern; a partial match is not enough.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (target == null)
			return false;

		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * Email choices for the detail dialog. Rows are checked from emailSelected rather than from
	 * mEmailCheckStates, so at most one address shows as picked after each refresh.
	 */
	private class MyEmailAdapter extends BaseAdapter implements OnCheckedChangeListener
	{



		TextView tv,tv1,emailtv;
		CheckBox cbEmail;
		private SparseBooleanArray mEmailCheckStates;

		LayoutInflater mInflater;

		MyEmailAdapter()
		{
			// The capacity is only a sizing hint; the array starts empty.
			mEmailCheckStates = new SparseBooleanArray(contactemail.size());
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return contactemail.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Rows are recycled. The tag and listener are set on every bind, so a reused checkbox
		 * reports its current position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View vi = convertView;
			if (convertView == null)
				vi = mInflater.inflate(R.layout.sos_email_row, null);

			emailtv = (TextView) vi.findViewById(R.id.emailTv);
			cbEmail = (CheckBox) vi.findViewById(R.id.emailcheckBox1);
			cbEmail.setTag(position);
			cbEmail.setOnCheckedChangeListener(this);


			// The checked state comes from emailSelected, compared without regard to case.
			if(emailSelected.equalsIgnoreCase(contactemail.get(position).toString())){
				cbEmail.setChecked(true);
			}else{
				cbEmail.setChecked(false);
			}

			// A contact with a single address always shows that address as picked.
			if(contactemail.size()==1){
				cbEmail.setChecked(true);
			}
			emailtv.setText(contactemail.get(position).toString());


			return vi;
		}

		private boolean isChecked(int position) {
			return mEmailCheckStates.get(position, false);
		}

		private void setChecked(int position, boolean isChecked) {
			mEmailCheckStates.put(position, isChecked);
		}

		private void toggle(int position) {
			setChecked(position, !isChecked(position));
		}





		/**
		 * Records the change, and when checked makes that row's address the pick. The refresh
		 * afterwards redraws all rows from emailSelected, which unchecks the others.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {

			mEmailCheckStates.put((Integer) buttonView.getTag(), isChecked);

			// cbEmail points at the checkbox bound last in getView, which is the only row when
			// there is one address.
			if(contactemail.size()==1){
				cbEmail.setChecked(true);
			}
			// Unchecking does not clear emailSelected; the address stays picked until another one
			// is checked or the dialog closes.
			if(isChecked){
				int position =Integer.parseInt(buttonView.getTag().toString());
				emailSelected=contactemail.get(position).toString();
			}
			myEmailAdapter.notifyDataSetChanged();
			Log.i("emailselected","**************** "+emailSelected);



		}

	}

	/**
	 * Phone-number choices for the detail dialog. It works like MyEmailAdapter but uses
	 * contactphno1 and phoneSelected.
	 */
	private class MyPhoneAdapter extends BaseAdapter implements OnCheckedChangeListener
	{



		TextView tv,tv1,phonetv;
		CheckBox cbPhone;
		private SparseBooleanArray mPhoneCheckStates;

		LayoutInflater mInflater;

		MyPhoneAdapter()
		{
			mPhoneCheckStates = new SparseBooleanArray(contactphno1.size());
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return contactphno1.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View vi = convertView;
			if (convertView == null)
				vi = mInflater.inflate(R.layout.sos_phone_row, null);


			phonetv = (TextView) vi.findViewById(R.id.phoneTv);
			cbPhone = (CheckBox) vi.findViewById(R.id.phoneCheckBox1);
			cbPhone.setTag(position);
			cbPhone.setOnCheckedChangeListener(this);


			// A row shows as checked when its number equals phoneSelected, ignoring case.
			if(phoneSelected.equalsIgnoreCase(contactphno1.get(position).toString())){
				cbPhone.setChecked(true);
			}else{
				cbPhone.setChecked(false);
			}

			if(contactphno1.size()==1){
				cbPhone.setChecked(true);
			}
			phonetv.setText(contactphno1.get(position).toString());


			return vi;
		}

		private boolean isChecked(int position) {
			return mPhoneCheckStates.get(position, false);
		}

		private void setChecked(int position, boolean isChecked) {
			mPhoneCheckStates.put(position, isChecked);
		}

		private void toggle(int position) {
			setChecked(position, !isChecked(position));
		}





		/**
		 * Checking a row makes its number phoneSelected. The refresh then redraws every row from
		 * phoneSelected, so only one number stays checked.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {

			mPhoneCheckStates.put((Integer) buttonView.getTag(), isChecked);

			if(contactphno1.size()==1){
				cbPhone.setChecked(true);
			}
			if(isChecked){
				int position =Integer.parseInt(buttonView.getTag().toString());
				phoneSelected=contactphno1.get(position).toString();
			}
			myPhoneAdapter.notifyDataSetChanged();

			Log.i("phoneselected","**************** "+phoneSelected);



		}

	}

	/**
	 * Adapter for the main list over nameNo. A row's checkbox mirrors whether the row's number is
	 * in ContactSelectedName, and checking or unchecking it inserts or deletes that table row at
	 * once.
	 */
	public class MyAdapter extends BaseAdapter implements OnCheckedChangeListener
	{



		TextView tv,tv1,emailtv;
		CheckBox cb;
		/**
		 * Per-position state that onItemClick toggles; the checkboxes themselves are drawn from
		 * the table, not from this array.
		 */
		private SparseBooleanArray mCheckStates;
		LayoutInflater mInflater;
		String contactName;
		/**
		 * Index into nameNo of the row being added; set before a table insert and read by
		 * showDialogForContacts.
		 */
		int contactIdDialog;

		/**
		 * Sized from nameNo when built, which is why UserContactsFunction builds a new adapter
		 * after each load.
		 */
		MyAdapter()
		{
			mCheckStates = new SparseBooleanArray(nameNo.size());
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return nameNo.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Each bind splits the row string, fills the three text views, then sets the checkbox from
		 * a table lookup on the row's number; this costs one query per visible row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View vi = convertView;
			if (convertView == null)
				vi = mInflater.inflate(R.layout.sos_row, null);

			tv = (TextView) vi.findViewById(R.id.sostextView1);
			tv1 = (TextView) vi.findViewById(R.id.sostextView2);
			emailtv = (TextView) vi.findViewById(R.id.sostextView3);
			cb = (CheckBox) vi.findViewById(R.id.soscheckBox1);
			// The checkbox ignores direct taps; the row's own click listener below decides whether
			// it changes.
			cb.setClickable(false);

			// For "Ann\n555\n12\n", split drops the trailing empty string and yields
			// ["Ann","555","12"]: name, number, and a third line shown in the email view.
			String[] appSplit = nameNo.get(position).toString().split("\n");

			if (appSplit.length > 0) {
				tv.setText(appSplit[0]);
				tv1.setText(appSplit[1]);
				// The third view stays blank for two-part rows or an empty third part.
				if(appSplit.length>2){
					if(appSplit[2].isEmpty() || appSplit[2].equalsIgnoreCase("")){
						emailtv.setText("");

					}else{
						emailtv.setText(appSplit[2].toString());
					}

				}else{
					emailtv.setText("");
				}
				// The listener of an earlier binding of a recycled row is taken off before the
				// checked state is restored, so restoring it writes nothing.
				cb.setOnCheckedChangeListener(null);
				cb.setTag(position);

				String[] splitNameno = nameNo.get(position).toString().split("\n");

				// A row is checked when its number is already saved as an emergency contact
				String checkQuery = "SELECT * FROM ContactSelectedName WHERE ContactNo=?";
				SQLiteDatabase sqldb2 = db.getReadableDatabase();
				// Part 1 is the number. The table stores numbers as they were saved, so a
				// different spelling of the same number reads as not saved.
				Cursor ccursor = sqldb2.rawQuery(checkQuery, new String[]{splitNameno[1].toString()});
				int cin = ccursor.getCount();
				if (cin > 0) {
					cb.setChecked(true);
				}else{

					cb.setChecked(false);
				}
				if (cin > 0) {
					while (ccursor.moveToNext()) {

						Log.e("error", splitNameno[1] + " and " + ccursor.getString(1).toString());

					}
				}
				ccursor.close();

			}
			// Re-attached only after the checked state is restored, so a later change by the user
			// writes to the table.
			cb.setOnCheckedChangeListener(MyAdapter.this);
			// Tapping a checked row unchecks it, which deletes it in onCheckedChanged. Tapping an
			// unchecked row checks it only while the table has room.
			vi.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.d("list", "Clicked");
					contactIdDialog=0;
					cb=(CheckBox)v.findViewById(R.id.soscheckBox1);

					if(cb.isChecked()){
						cb.setChecked(false);

					}else{
						// Counted again from the table on each tap, so the limit holds across both
						// list views and the search.
						String countQuery = "SELECT * FROM ContactSelectedName ";
						SQLiteDatabase countdb=db.getReadableDatabase();
						Cursor countCursor = countdb.rawQuery(countQuery, null);
						int count = countCursor.getCount();
						countCursor.close();
						// count <= 4 means at most four are saved, so adding one gives at most
						// five. With 4 saved the tap is accepted; with 5 it shows the snackbar.
						if(count<=4){

							cb.setChecked(true);

						}else{
							Snackbar.make(soslistlay, "Please select only 5 emergency contacts", Snackbar.LENGTH_SHORT).show();
						}



					}


				}
			});
			return vi;
		}

		/**
		 * Opens a dialog for the contact at contactIdDialog that lists each distinct number and
		 * email so one of each can be picked, then saves the pick into ContactSelectedName.
		 */
		public void showDialogForContacts(){
			Context context = getApplicationContext();

			addNickdlg = new Dialog(SosListOldSu.this);
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vi = li.inflate(R.layout.sos_select_contact, null, false);

			addNickdlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

			addNickdlg.setContentView(vi);

			getResources();

			android.view.WindowManager.LayoutParams WMLP = addNickdlg.getWindow().getAttributes();
			WMLP.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			addNickdlg.getWindow().setAttributes(WMLP);

			// The lists are emptied because the adapters built below read them directly.
			contactphno1.clear();
			contactemail.clear();

			contactName="";
			Log.i("CheckBox tag "," **************** "+cb.getTag());

			// Part 2 of the row string is used as the contact id for both the number query and the
			// email query.
			String id=nameNo.get(contactIdDialog).toString().split("\n")[2].toString();
			Cursor c=getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID+"=?",new String[]{id},null);
			Log.i("Phone No COUNT"," **************** "+c.getCount());
			Cursor emailCur = getContentResolver().query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id},
					null);


			Log.i("EMAILCOUNT"," **************** "+emailCur.getCount());

			int phoneIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			int contactIdIdx = emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
			int phoneType = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
			int emailType = emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
			int nameIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);



			// Collects the contact's distinct numbers; contactName ends up holding the display
			// name from the last row read.
			if(c.getCount()>0){
				Log.w("TAG", "IN multiple contact");
				CharSequence[] numbers = new CharSequence[c.getCount()];
				int numberIndex = 0;
				if(c.moveToFirst()){
					while(!c.isAfterLast()){
						String typeLabel = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), c.getInt(phoneType), "");
						String number = c.getString(phoneIdx);
						String contName= c.getString(nameIdx);
						contactName=contName;

						numbers[numberIndex++] = number;
						if(!contactphno1.contains(number)){

							contactphno1.add(number);
							Log.i("Name", " Loop**************** " + contactName+" "+number);

						}

						c.moveToNext();
					}
				}
			}
			if(emailCur.getCount()>0){
				CharSequence[] emails = new CharSequence[emailCur.getCount()];
				int emailIndex = 0;
				while (emailCur.moveToNext()) {
					String typeLabel = (String) ContactsContract.CommonDataKinds.Email.getTypeLabel(getResources(), emailCur.getInt(emailType), "");
					String email = emailCur.getString(
							emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

					// Each address is kept once, even if the contact stores it more than once.
					if(!contactemail.contains(email)){
						contactemail.add(email);
						Log.i("Name", " Loop****************  " + email);
					}

					emails[emailIndex++] = email;
					Log.i("Email", " Loop**************** " + email);

				}
			}

			emailCur.close();
			addNickdlg.setCancelable(false);
			addNickdlg.setCanceledOnTouchOutside(false);


			// The dialog cannot be dismissed by back or an outside touch, so it closes only
			// through its two buttons.
			addNickdlg.show();
			Button cancelNickname = (Button) addNickdlg.findViewById(R.id.soscancelNickName);
			Button addNickname = (Button) addNickdlg.findViewById(R.id.sosaddNicknameBtn);
			nickNameEdt = (EditText) addNickdlg.findViewById(R.id.sosdlgnickEdt);
			nickNameEdt.setVisibility(View.GONE);
			nickNameEdt.setText("");
			phoneLv = (ListView) addNickdlg.findViewById(R.id.phoneLv);
			emailLv = (ListView) addNickdlg.findViewById(R.id.emailLv);
			TextView nameTv = (TextView) addNickdlg.findViewById(R.id.nameTv);
			nameTv.setText(contactName);

			// New adapters are built each time so that they match the lists just filled.
			myPhoneAdapter=new MyPhoneAdapter();
			myPhoneAdapter.notifyDataSetChanged();
			phoneLv.setAdapter(myPhoneAdapter);

			myEmailAdapter=new MyEmailAdapter();
			myEmailAdapter.notifyDataSetChanged();
			emailLv.setAdapter(myEmailAdapter);

			phoneLv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// toggle updates only the adapter's internal array; the pick itself changes
					// through the checkbox listener.
					myPhoneAdapter.toggle(position);
					myPhoneAdapter.notifyDataSetChanged();
					phoneLv.setAdapter(myPhoneAdapter);

				}
			});

			emailLv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					myEmailAdapter.toggle(position);
					myEmailAdapter.notifyDataSetChanged();
					emailLv.setAdapter(myEmailAdapter);

				}
			});

			// Without a stored email the user can type one in
			if(contactemail.size()>0){

				nickNameEdt.setVisibility(View.GONE);
				nickNameEdt.setText("");
			}else{

				nickNameEdt.setVisibility(View.VISIBLE);
			}
			// Adds the contact using the number picked in the dialog. Nothing happens until a
			// number is chosen.
			addNickname.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					final String nickNameStr=nickNameEdt.getText().toString();
					boolean validMail=isValidEmail(nickNameStr);
					if(!phoneSelected.equals("")){

						if(validMail || nickNameEdt.getVisibility()==View.GONE || nickNameStr.isEmpty() || !phoneSelected.equals("")){

							// The row is looked up again by contactIdDialog, so that field must
							// still point at the same row when Add is pressed.
							String[] splitNameno = nameNo.get(contactIdDialog).toString().split("\n");



							String checkQuery = "SELECT * FROM ContactSelectedName WHERE ContactNo=?";
							SQLiteDatabase sqldb2 = db.getReadableDatabase();
							Cursor ccursor = sqldb2.rawQuery(checkQuery, new String[]{splitNameno[1].toString()});
							int cin = ccursor.getCount();
							// A row is inserted only if the row's number is not in the table yet;
							// the value stored is phoneSelected, which may be a different number
							// of the same contact.
							if (cin == 0) {

								db.getWritableDatabase();
								// The picked address is used when the contact has addresses, one
								// is chosen, and the text field is hidden; otherwise the typed
								// text is used.
								if(contactemail.size()>0 && !emailSelected.equals("") && nickNameEdt.getVisibility()==View.GONE && !phoneSelected.equals("")){
									// Three-part rows, such as phone-book rows, store an email;
									// rows with four parts store "".
									if(splitNameno.length==3){
										db.addToNickname(new NickNameList(phoneSelected,splitNameno[0].toString(), Integer.parseInt(splitNameno[2].toString()),emailSelected));
									}else{

										db.addToNickname(new NickNameList(phoneSelected,splitNameno[0].toString(), Integer.parseInt(splitNameno[2].toString()),""));

									}


								}
								else{
									if(splitNameno.length==3){
										db.addToNickname(new NickNameList(phoneSelected,splitNameno[0].toString(), Integer.parseInt(splitNameno[2].toString()),nickNameStr));
									}else{

										db.addToNickname(new NickNameList(phoneSelected,splitNameno[0].toString(), Integer.parseInt(splitNameno[2].toString()),""));

									}

								}

								// nameNochecked is reloaded from the table so that counts and
								// confirm checks include the new row.
								String addcheckQuery = "SELECT * FROM ContactSelectedName ";
								SQLiteDatabase adddb2 = db.getReadableDatabase();
								Cursor addcursor = adddb2.rawQuery(addcheckQuery, null);
								int addcin = addcursor.getCount();

								if (addcin > 0) {
									nameNochecked.clear();
									while (addcursor.moveToNext()) {
										nameNochecked.add(new NickNameList(addcursor.getString(1).toString(),addcursor.getString(2).toString(),Integer.parseInt(addcursor.getString(3).toString()),addcursor.getString(4).toString()));


									}
									addcursor.close();
								}




								sosnoOfContacts.setText(""+nameNochecked.size());
								actionBar.setTitle("Emergency Contacts ("+nameNochecked.size()+")");
								addp2.setText("Emergency Contacts ("+nameNochecked.size()+")");
								// Redraws the list so that the added row's checkbox reads as
								// saved.
								ma.notifyDataSetChanged();
								phoneSelected="";
								emailSelected="";
								addNickdlg.cancel();
								isShowingDialog =false;
							}
						}else{
							Toast.makeText(getApplicationContext(), "Please enter valid email Id", Toast.LENGTH_SHORT).show();

						}

					}else{
						Toast.makeText(getApplicationContext(), "Please select phone number", Toast.LENGTH_SHORT).show();
					}



				}
			});
			// Cancel clears both picks and unchecks the row whose dialog this was.
			cancelNickname.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cb.setChecked(false);
					phoneSelected="";
					emailSelected="";
					addNickdlg.cancel();
					isShowingDialog =false;
				}
			});
		}






		/**
		 * In-memory per-position state, separate from whether the contact is saved.
		 */
		public boolean isChecked(int position) {
			return mCheckStates.get(position, false);
		}

		public void setChecked(int position, boolean isChecked) {
			mCheckStates.put(position, isChecked);
		}

		/**
		 * Used by onItemClick; it flips only mCheckStates.
		 */
		public void toggle(int position) {
			setChecked(position, !isChecked(position));
		}


		/**
		 * Keeps the table in step with a checkbox: checking inserts the row's contact and
		 * unchecking deletes by number. Both paths reload nameNochecked and the count displays.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			mCheckStates.put((Integer) buttonView.getTag(), isChecked);

			if(isChecked){

				String countQuery = "SELECT * FROM ContactSelectedName ";
				SQLiteDatabase countdb=db.getReadableDatabase();
				Cursor countCursor = countdb.rawQuery(countQuery, null);
				int count = countCursor.getCount();
				countCursor.close();
				// Same limit as the row click: at most four saved before this insert.
				if(count<=4){
					// The position comes from the cb field, which the row click listener has just
					// set to the clicked row's checkbox.
					contactIdDialog = Integer.parseInt(cb.getTag().toString());
					// Stored as the email value of every contact added from a checkbox.
					final String nickNameStr="info@sample.example";


					String[] splitNameno = nameNo.get(contactIdDialog).toString().split("\n");



					String checkQuery = "SELECT * FROM ContactSelectedName WHERE ContactNo=?";
					SQLiteDatabase sqldb2 = db.getReadableDatabase();
					Cursor ccursor = sqldb2.rawQuery(checkQuery, new String[]{splitNameno[1].toString()});
					int cin = ccursor.getCount();
					ccursor.close();
					// A number that is already saved is not inserted again, so re-checking cannot
					// create a duplicate row.
					if (cin == 0) {

						db.getWritableDatabase();
						// Part 2 of the row must be a numeric contact id, or Integer.parseInt
						// throws.
						db.addToNickname(new NickNameList(splitNameno[1].toString(),splitNameno[0].toString(), Integer.parseInt(splitNameno[2].toString()),nickNameStr));

						// The whole table is re-read so that nameNochecked matches it exactly
						// after the insert.
						String addcheckQuery = "SELECT * FROM ContactSelectedName ";
						SQLiteDatabase adddb2 = db.getReadableDatabase();
						Cursor addcursor = adddb2.rawQuery(addcheckQuery, null);
						int addcin = addcursor.getCount();

						if (addcin > 0) {
							nameNochecked.clear();
							while (addcursor.moveToNext()) {
								nameNochecked.add(new NickNameList(addcursor.getString(1).toString(),addcursor.getString(2).toString(),Integer.parseInt(addcursor.getString(3).toString()),addcursor.getString(4).toString()));


							}
							addcursor.close();
						}




						sosnoOfContacts.setText(""+nameNochecked.size());
						actionBar.setTitle("Emergency Contacts ("+nameNochecked.size()+")");
						addp2.setText("Emergency Contacts ("+nameNochecked.size()+")");
						// Redraws so that every row's checkbox reflects the new table contents.
						ma.notifyDataSetChanged();

					}


				}else{
					Snackbar.make(soslistlay, "Please select only 5 emergency contacts", Snackbar.LENGTH_SHORT).show();

				}




			}else{
				// Unchecking deletes every table row with this row's number, whichever view is
				// active.
				if(isSelectedList){
					String delName[] = nameNo.get((Integer) buttonView.getTag()).toString().split("\n");
					SQLiteDatabase db2 = db.getWritableDatabase();

					String checkQuery="DELETE FROM ContactSelectedName WHERE ContactNo=?";
					db2.execSQL(checkQuery, new Object[]{delName[1]});
					db.close();



					// nameNochecked is cleared before the re-read, so it ends up empty when the
					// last contact is removed.
					String checkQuery2 = "SELECT * FROM ContactSelectedName ";
					SQLiteDatabase sqldb2 = db.getReadableDatabase();
					Cursor ccursor = sqldb2.rawQuery(checkQuery2, null);
					int cin = ccursor.getCount();
					nameNochecked.clear();
					if(cin>0){
						while (ccursor.moveToNext()) {

							nameNochecked.add(new NickNameList(ccursor.getString(1).toString(),ccursor.getString(2).toString(),Integer.parseInt(ccursor.getString(3).toString()),ccursor.getString(4).toString()));

						}

					}
					ccursor.close();

					soslist.remove(nameNo.get(((Integer) buttonView.getTag())));
					sosnoOfContacts.setText(""+nameNochecked.size());
					actionBar.setTitle("Emergency Contacts ("+nameNochecked.size()+")");
					addp2.setText("Emergency Contacts ("+nameNochecked.size()+")");
					// In the selected list an unchecked contact also leaves the list
					nameNo.remove(nameNo.get(((Integer) buttonView.getTag())));
					ma.notifyDataSetChanged();
					// The adapter is set again so that the list redraws without the removed row.
					lv.setAdapter(ma);


				}else{

					// In the full view the row stays, and getView shows it unchecked because its
					// number is gone from the table.
					String delName[] = nameNo.get((Integer) buttonView.getTag()).toString().split("\n");
					SQLiteDatabase db2 = db.getWritableDatabase();

					String checkQuery="DELETE FROM ContactSelectedName WHERE ContactNo=?";
					db2.execSQL(checkQuery, new Object[]{delName[1]});
					db.close();


					String checkQuery2 = "SELECT * FROM ContactSelectedName ";
					SQLiteDatabase sqldb2 = db.getReadableDatabase();
					Cursor ccursor = sqldb2.rawQuery(checkQuery2, null);
					int cin = ccursor.getCount();
					nameNochecked.clear();
					if(cin>0){
						while (ccursor.moveToNext()) {

							nameNochecked.add(new NickNameList(ccursor.getString(1).toString(),ccursor.getString(2).toString(),Integer.parseInt(ccursor.getString(3).toString()),ccursor.getString(4).toString()));

						}

					}
					ccursor.close();

					// Removes the matching entry from soslist, if present.
					soslist.remove(nameNo.get(((Integer) buttonView.getTag())));
					sosnoOfContacts.setText(""+nameNochecked.size());
					actionBar.setTitle("Emergency Contacts ("+nameNochecked.size()+")");
					addp2.setText("Emergency Contacts ("+nameNochecked.size()+")");

				}


			}



		}

	}

	@Override
	protected void onDestroy() {
		// Leaving without confirming restores the selection that was loaded on resume; a
		// recreation (a rotation, say) keeps the edits.
		if(!isClickedDone && !isChangingConfigurations()){
			SQLiteDatabase db2 = db.getWritableDatabase();
			String checkQuery="DELETE FROM ContactSelectedName";
			db2.execSQL(checkQuery);
			db.close();
			db2 = db.getWritableDatabase();
			// Rebuilds the table from the snapshot after the delete and reopen above.
			for(int i=0;i<selectedList.size();i++){

				db.addToNickname(new NickNameList(selectedList.get(i).getNickNameNo(),selectedList.get(i).getNickname(),selectedList.get(i).getContactId(),selectedList.get(i).getNickEmailId()));
			}
		}

		super.onDestroy();
	}


	/**
	 * Loads the contact list behind a progress dialog, then installs a new MyAdapter sized to the
	 * filled nameNo.
	 */
	public class UserContactsFunction extends AsyncTask<String, Void, String> {

		ProgressDialog register_dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			register_dialog = new ProgressDialog(SosListOldSu.this);

			register_dialog.setMessage("Saving Contacts...Please wait...");
			register_dialog.setCancelable(false);
			register_dialog.setCanceledOnTouchOutside(false);
			register_dialog.show();
		}

		protected String doInBackground(String... params) {

			try {
				// The load is queued on the main thread before doInBackground returns, so it runs
				// before onPostExecute. It touches the views, and MyAdapter is then built over the
				// finished list.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// Cached contacts are used when present, otherwise the phone book is read
						dbCursor = db.getAllDBContacts();

						if(dbCursor.getCount()>0){
							LoadContactsFromDB();
						}else{
							getAllContacts(getContentResolver());
						}
						// The cursor is used only for its row count, so it is closed right after
						// the choice is made.
						dbCursor.close();

					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}

			// The returned value is not used; onPostExecute always rebuilds the adapter.
			return "done";
		}

		public void onPostExecute(String result) {
			Log.e("ONPOSTCOUNT"," ******* "+nameNo.size()+" ******* ");
			// A new adapter is built so that its check-state array is sized to the new nameNo, and
			// ma is replaced for every other path that uses it.
			ma = new MyAdapter();
			lv.setAdapter(ma);
			if (register_dialog.isShowing()) {
				register_dialog.dismiss();
				register_dialog = null;
			}
		}
	}
}
