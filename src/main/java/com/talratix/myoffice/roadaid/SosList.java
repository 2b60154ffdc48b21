/*
 * Lets the user pick up to five phone contacts as emergency contacts and returns them to the
 * calling screen as a sorted list. Contacts are read from the phone-number provider into nameNo as
 * "name\nnumber" strings, which MyAdapter shows with a checkbox and any stored nickname; ticking
 * or unticking a box adds or removes that string in nameNochecked. The previous selection is
 * restored from shared preferences at start. A search box re-filters nameNo by name, and two
 * buttons switch between all contacts and only the selected ones, each rebuilding nameNo and
 * reattaching the adapter.
 */
package com.talratix.myoffice.roadaid;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talratix.myoffice.roadaid.DbClasses.DatabaseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SosList extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * name1 and phno1 collect each queried name and number in parallel; getAllContacts appends to
	 * them and the search handler clears them first.
	 */
	List<String> name1 = new ArrayList<String>();
	List<String> phno1 = new ArrayList<String>();
	EditText searchEdt;
	Button select, select2, selimv, allCont;
	StringBuilder checkedcontacts;
	MyAdapter ma;
	/**
	 * Rows currently shown, each "name\nnumber", without duplicates and sorted case-insensitively;
	 * adapter positions and checkbox tags index into it.
	 */
	ArrayList<String> nameNo = new ArrayList<String>();
	/**
	 * The current selection in the same "name\nnumber" form; the adapter caps it at five entries,
	 * and the select button returns it.
	 */
	ArrayList<String> nameNochecked = new ArrayList<String>();
	ArrayList<String> searchList = new ArrayList<String>();
	ArrayList<String> admore;
	String TAG = "CHECKED";
	String nicknameNo;
	ArrayList<String> soslist = new ArrayList<String>();
	TextView sosnoOfContacts;
	Dialog addNickdlg;
	EditText nickNameEdt;
	/**
	 * When true, contact loads keep only entries already in nameNochecked, so the list shows just
	 * the selection.
	 */
	boolean isSelectedList = false;
	DatabaseHandler db;
	ListView lv;
	ImageView searchIV, crossIV;
	List<String> soslistselected;
	LinearLayout soslistlay;
	SharedPreferences checkpref;
	String serialized;
	/**
	 * Count of saved entries from "sizeList"; it bounds how many pieces of "items" are restored,
	 * and it also makes getView bind checkbox state.
	 */
	int soslistSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_list);

		// Runs before the views are looked up; isSelectedList is still false here, so every phone
		// entry goes into nameNo.
		getAllContacts(getContentResolver());

		lv = (ListView) findViewById(R.id.soslv);
		soslistlay = (LinearLayout) findViewById(R.id.soslistLay);
		sosnoOfContacts = (TextView) findViewById(R.id.soscontacts_no);

		ma = new MyAdapter();
		lv.setAdapter(ma);
		lv.setOnItemClickListener(this);
		lv.setItemsCanFocus(false);
		lv.setTextFilterEnabled(true);
		select = (Button) findViewById(R.id.sosbutton1);
		select2 = (Button) findViewById(R.id.sosbutton2);
		selimv = (Button) findViewById(R.id.selectedlistimv);
		allCont = (Button) findViewById(R.id.allContBtn);
		searchEdt = (EditText) findViewById(R.id.soseditText1);
		searchIV = (ImageView) findViewById(R.id.searchImg);
		crossIV = (ImageView) findViewById(R.id.crossImg);
		db = DatabaseHandler.getInstance(this);

		// The loop takes the first sizeList pieces of "items" split on ':', e.g. "A\n1:B\n2" with
		// sizeList 1 restores only "A\n1" into soslist and nameNochecked.
		checkpref = getSharedPreferences("predefine3", Context.MODE_PRIVATE);
		serialized = checkpref.getString("items", null);
		soslistSize = checkpref.getInt("sizeList", 0);

		sosnoOfContacts.setText("" + soslistSize);
		if (serialized != null) {
			for (int j = 0; j < soslistSize; j++) {

				String[] splitSerial = serialized.split(":");
				soslist.add(splitSerial[j]);
				nameNochecked.add(splitSerial[j]);
			}
		}

		// Tapping the list container hides the keyboard opened by the search field.
		soslistlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdt.getApplicationWindowToken(), 0);
			}
		});

		// Switches to the selected-only view: nameNo is emptied and reloaded with isSelectedList
		// true, and the adapter is reattached so rows rebind from the top; the two buttons swap
		// enabled state and text colour.
		selimv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (nameNochecked.size() > 0) {
					nameNo.clear();
					isSelectedList = true;
					updateContacts();
					lv.setAdapter(ma);
					selimv.setEnabled(false);
					selimv.setTextColor(Color.WHITE);
					allCont.setEnabled(true);
					allCont.setTextColor(0xff7a8185);
				} else {
					Toast.makeText(SosList.this, "No selected contacts.", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Returns to the full contact list the same way, with isSelectedList false.
		allCont.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (nameNochecked.size() >= 0) {
					nameNo.clear();
					isSelectedList = false;
					updateContacts();
					lv.setAdapter(ma);
					selimv.setEnabled(true);
					selimv.setTextColor(0xff7a8185);

					allCont.setEnabled(false);
					allCont.setTextColor(Color.WHITE);
				} else {
					Toast.makeText(SosList.this, "No selected contacts.", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Finishing without setResult leaves the caller with a cancelled result.
		select2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SosList.this.finish();

			}
		});
		// The selection is sorted case-insensitively and returned under extra "soslist" with
		// result code -1 (Activity.RESULT_OK), then the screen closes; with nothing selected only
		// a toast is shown and the screen stays open.
		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkedcontacts = new StringBuilder();
				Collections.sort(nameNochecked, String.CASE_INSENSITIVE_ORDER);
				if (nameNochecked.size() > 0) {
					Bundle b = new Bundle();
					b.putSerializable("List", nameNochecked);

					String join = TextUtils.join(":", nameNochecked);
					Log.d(TAG, join);
					Intent i = new Intent(SosList.this, MainActivity.class);
					i.putExtra("soslist", nameNochecked);
					setResult(-1, i);

					SosList.this.finish();

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);

				} else {
					Toast.makeText(SosList.this, "No Contacts Selected ", Toast.LENGTH_SHORT).show();
				}

			}
		});
		crossIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				searchEdt.setText("");
				crossIV.setVisibility(View.GONE);
				searchIV.setVisibility(View.VISIBLE);

			}
		});
		// Non-empty text re-queries every phone entry and keeps those whose trimmed, lower-cased
		// name contains the trimmed, lower-cased text, e.g. "an" matches "Dana" and "ANDY"; in
		// selected-only mode a match must also be in nameNochecked. Empty text restores the
		// unfiltered load and swaps the clear icon back to the search icon.
		searchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String msg = s.toString();
				ArrayList<String> txtchangeList = new ArrayList<String>();
				if (msg.length() > 0) {

					crossIV.setVisibility(View.VISIBLE);
					searchIV.setVisibility(View.GONE);
					checkedcontacts = new StringBuilder();
					txtchangeList.clear();

					Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);

					// Cleared before the loop so each edit rebuilds the matches from scratch
					// instead of adding to the previous results.
					name1.clear();
					phno1.clear();
					nameNo.clear();

					while (cursor.moveToNext()) {
						String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
						String phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));

						if (name.toString().toLowerCase().trim().contains(msg.toLowerCase().trim())) {
							name1.add(name);
							phno1.add(phoneNumber);
							if (!isSelectedList) {
								if (!nameNo.contains(name + "\n" + phoneNumber)) {

									nameNo.add(name + "\n" + phoneNumber);

								}
							} else {

								if (nameNochecked.contains(name + "\n" + phoneNumber)) {
									if (!nameNo.contains(name + "\n" + phoneNumber)) {
										nameNo.add(name + "\n" + phoneNumber);
									}
								}

							}

						}
					}
					cursor.close();

					Collections.sort(nameNo, String.CASE_INSENSITIVE_ORDER);

					ma.notifyDataSetChanged();

					lv.setAdapter(ma);

				} else {
					name1.clear();
					phno1.clear();
					nameNo.clear();
					getAllContacts(getContentResolver());
					lv.setAdapter(ma);
					crossIV.setVisibility(View.GONE);
					searchIV.setVisibility(View.VISIBLE);

				}

			}
		});
	}

	/**
	 * Flips only the adapter's mCheckStates entry; nameNochecked changes through the checkbox
	 * listener set in getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ma.toggle(position);
	}

	/**
	 * Appends to name1, phno1 and nameNo without clearing them, so callers empty nameNo first; a
	 * repeated name and number pair is added once, and in selected-only mode only entries already
	 * in nameNochecked are kept. Sorting at the end gives the same order as search results.
	 */
	public void getAllContacts(ContentResolver cr) {

		Cursor phones = cr.query(Phone.CONTENT_URI, null, null, null, null);

		while (phones.moveToNext()) {
			String name = phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME));
			String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
			name1.add(name);
			phno1.add(phoneNumber);
			if (!isSelectedList) {

				if (!nameNo.contains(name + "\n" + phoneNumber)) {

					nameNo.add(name + "\n" + phoneNumber);

				}
			} else {

				if (nameNochecked.contains(name + "\n" + phoneNumber) && !nameNo.contains(name + "\n" + phoneNumber)) {

					nameNo.add(name + "\n" + phoneNumber);

				}

			}
		}
		phones.close();

		Collections.sort(nameNo, String.CASE_INSENSITIVE_ORDER);

	}

	public void updateContacts() {

		getAllContacts(getContentResolver());

	}

	/**
	 * Binds nameNo to rows and keeps nameNochecked in step with the checkboxes; each checkbox is
	 * tagged with its row position so onCheckedChanged can find its entry.
	 */
	public class MyAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

		private SparseBooleanArray mCheckStates;
		LayoutInflater mInflater;
		CheckBox cb;
		TextView tv, tv1;

		MyAdapter() {
			mCheckStates = new SparseBooleanArray(nameNo.size());
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {

			return nameNo.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entry string.
			return position;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (convertView == null)
				vi = mInflater.inflate(R.layout.sos_row, null);

			tv = (TextView) vi.findViewById(R.id.sostextView1);
			tv1 = (TextView) vi.findViewById(R.id.sostextView2);
			cb = (CheckBox) vi.findViewById(R.id.soscheckBox1);

			// Index 0 is the name and index 1 the number, split at the newline used to build each
			// entry.
			final String[] appSplit = nameNo.get(position).toString().split("\n");

			// show the stored nick name next to the contact name, if there is one
			String checkQuery = "SELECT NickName FROM ContactNickName WHERE ContactNo=?";
			// The nickname is looked up by number and appended only when exactly one row matches;
			// zero or several matches show the plain name.
			Cursor ccursor = db.getWritableDatabase().rawQuery(checkQuery, new String[] { appSplit[1].toString() });

			if (ccursor.getCount() == 1) {

				while (ccursor.moveToNext()) {

					String nick = ccursor.getString(0).toString().trim();

					tv.setText(appSplit[0] + " (" + nick + ")");

				}
			} else {

				tv.setText(appSplit[0]);
			}
			ccursor.close();
			tv1.setText(appSplit[1]);

			// The tag is set before setChecked, so a listener still attached to a recycled box
			// resolves the new position when the state changes.
			cb.setTag(position);

			// The box is checked exactly when its entry is in nameNochecked; if nothing is
			// selected or restored, the box keeps whatever state the view already had.
			if (nameNochecked.size() > 0 || soslistSize > 0) {

				if (nameNochecked.contains(nameNo.get(position).toString())) {
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}

			}

			cb.setOnCheckedChangeListener(this);

			// A row tap unticks a ticked box, or ticks it while nameNochecked holds at most four,
			// so with four selected the fifth tick is allowed and with five a toast appears; the
			// change then reaches onCheckedChanged, which updates the list.
			vi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d("list", "Clicked");

					cb = (CheckBox) v.findViewById(R.id.soscheckBox1);
					if (cb.isChecked()) {
						cb.setChecked(false);
					} else {
						if (nameNochecked.size() <= 4) {
							cb.setChecked(true);
						} else {
							Toast.makeText(getApplicationContext(), "Only 5 Emergency Contacts can be added.",
									Toast.LENGTH_LONG).show();
						}
					}

				}
			});

			return vi;
		}

		/**
		 * isChecked, setChecked and toggle track a per-position flag in mCheckStates, which
		 * defaults to false.
		 */
		public boolean isChecked(int position) {
			return mCheckStates.get(position, false);
		}

		public void setChecked(int position, boolean isChecked) {
			mCheckStates.put(position, isChecked);

		}

		public void toggle(int position) {
			setChecked(position, !isChecked(position));

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			mCheckStates.put((Integer) buttonView.getTag(), isChecked);
			if (isChecked) {
				if (nameNochecked.size() <= 4) {
					if (!nameNochecked.contains(nameNo.get((Integer) buttonView.getTag()).toString())) {
						nameNochecked.add(nameNo.get((Integer) buttonView.getTag()).toString());
						sosnoOfContacts.setText("" + nameNochecked.size());

					}
				} else {
					// A box ticked past the limit is unticked again, so the screen matches the list.
					buttonView.setChecked(false);
					Toast.makeText(getApplicationContext(), "Only 5 Emergency Contacts can be added.",
							Toast.LENGTH_LONG).show();
				}
			} else {
				if (isSelectedList) {
					nameNochecked.remove(nameNo.get((Integer) buttonView.getTag()));
					soslist.remove(nameNo.get((Integer) buttonView.getTag()));
					sosnoOfContacts.setText("" + nameNochecked.size());
					nameNo.remove(nameNo.get((Integer) buttonView.getTag()));
					lv.setAdapter(ma);
				} else {
					nameNochecked.remove(nameNo.get((Integer) buttonView.getTag()));
					soslist.remove(nameNo.get((Integer) buttonView.getTag()));
					sosnoOfContacts.setText("" + nameNochecked.size());
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
