/*
 * Stores the app's SMS-related data in one SQLite file, smsManager.db, through a single shared
 * helper: prefixes, inbox and sent messages, contact groups and contact nicknames. getInstance
 * builds the helper once and opens a writable connection straight away, so onCreate creates all
 * five tables on first use. The add and delete methods each get a writable handle, run one insert
 * or delete, then close it. The list and count methods run SELECT * and read columns by position,
 * so they depend on the column order set in onCreate. Each group keeps its contacts as one text
 * value, replaced by UpdateGroupContacts and read back by getGroupContacts.
 */
package com.talratix.myoffice.roadaid.DbClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talratix.myoffice.roadaid.Pojos.ListofContactgroups;
import com.talratix.myoffice.roadaid.Pojos.NickNameList;
import com.talratix.myoffice.roadaid.Pojos.PrefixList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
	 public static final String      TAG2                  = "inbox";
 
 	
	/**
	 * Connection opened by the constructor; the methods below fetch their own handle from
	 * getWritableDatabase or getReadableDatabase instead of using this field.
	 */
	private SQLiteDatabase db=null;
	// If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 1;
    /**
     * File name the helper opens or creates in the app's databases directory.
     */
    private static final String DATABASE_NAME = "smsManager.db";
    
	private static final String TABLE_NAME               = "prefix";
	private static final String KEY_ID               	= "id";
	private static final String KEY_PREFIX               = "prefixText";

	private static final String TABLE_INBOX              = "inbox";
	private static final String INBOXKEY_ID              = "idInbox";
	private static final String KEY_INBOX               	= "inboxText";
	private static final String KEY_INBOXFROM            = "inboxFromText";
	/**
	 * Public so other classes can name this column. With DEFAULT CURRENT_TIMESTAMP, SQLite fills
	 * in the UTC time as text "YYYY-MM-DD HH:MM:SS" when an insert leaves the column out.
	 */
	public static final String COLUMN_TIME_STAMP        = "timeStamp";
	
	private static final String TABLE_SENT              	= "sent";
	private static final String SENTKEY_ID               = "idSent";
	private static final String KEY_SENT               	= "sentText";
	private static final String KEY_SENTTO            	= "sentToText";

	/**
	 * A group row holds a name, a prefix and all of its contacts packed into the single groupCont
	 * text column.
	 */
	private static final String TABLE_CONTGROUPS         = "contactgroups";
	private static final String CONTGROUP_ID             = "idContgroup";
	private static final String KEY_GROUPNAME            = "groupName";
	private static final String CONTGROUP_PREFIX         = "contprefixText";
	private static final String KEY_GROUPCONT            = "groupCont";
	
	private static final String TABLE_CONTNICKNAME       = "ContactNickName";
	private static final String KEY_CONTNICKID           = "NickNameId";
	private static final String KEY_NICKCONTNO           = "ContactNo";
	private static final String KEY_NICKNAME             = "NickName";
	
	
    /**
     * Shared instance, created lazily by getInstance and returned to every caller after that.
     */
    private static DatabaseHandler mInstance = null;

    Date date;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    
    // constructor calls the parent constructor
    private DatabaseHandler(Context context, String name, int version) {
        super(context, name, null, version);

        // Opening here makes onCreate (for a new file) or onUpgrade run during the first
        // getInstance call rather than on the first query.
        if(db==null)
            db=this.getWritableDatabase();
    }

    public static DatabaseHandler getInstance(Context context) {
        if (mInstance == null) {
            // The application context is used so the long-lived singleton does not hold on to
            // whichever Activity or Service first asked for it.
            mInstance = new DatabaseHandler(context.getApplicationContext(), DATABASE_NAME, DATABASE_VERSION);                      
        }
        return mInstance;
    }
    
    @Override
    public synchronized void close() {
        // Closes the helper's open connection through SQLiteOpenHelper.close.
        if(mInstance != null) {
            super.close();
        }
    }

    /**
     * Called when there is no existing database.
     * Creates the tables by calling db.execSQL
     **/
    @Override
    public void onCreate(SQLiteDatabase db) {
		 // INTEGER PRIMARY KEY makes id an alias of the rowid, so inserts that leave it out get
		 // the next free id. getPrefixList relies on the text sitting at column index 1.
		 String CREATE_PRFIX_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
	                + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_PREFIX
	                + " TEXT)";
	        db.execSQL(CREATE_PRFIX_TABLE);
	                
	        // The inbox and sent tables share this layout: id, message text, other party, and a
	        // timestamp set by SQLite.
	        String CREATE_INBOX_TABLE = "CREATE TABLE " + TABLE_INBOX + " ("
	                + INBOXKEY_ID + " INTEGER PRIMARY KEY, " + KEY_INBOX
	                + " TEXT, " + KEY_INBOXFROM + " TEXT, "+ COLUMN_TIME_STAMP +" TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";
	        db.execSQL(CREATE_INBOX_TABLE);

	        String CREATE_SENTITEM_TABLE = "CREATE TABLE " + TABLE_SENT + " ("
	                + SENTKEY_ID + " INTEGER PRIMARY KEY, " + KEY_SENT
	                + " TEXT, " + KEY_SENTTO + " TEXT, "+ COLUMN_TIME_STAMP +" TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";
	        db.execSQL(CREATE_SENTITEM_TABLE);	        
	        
	        
	        // Column positions are 0 id, 1 groupName, 2 contprefixText and 3 groupCont, and the
	        // group readers below use these indexes.
	        String CREATE_CONTGROUP_TABLE = "CREATE TABLE " + TABLE_CONTGROUPS + " ("
	                + CONTGROUP_ID + " INTEGER PRIMARY KEY, " + KEY_GROUPNAME
	                + " TEXT, " + CONTGROUP_PREFIX + " TEXT, " + KEY_GROUPCONT + " TEXT )";
	        db.execSQL(CREATE_CONTGROUP_TABLE);
	        
	        String CREATE_CONTNICK_TABLE = "CREATE TABLE " + TABLE_CONTNICKNAME + " ("
	                + KEY_CONTNICKID + " INTEGER PRIMARY KEY, " + KEY_NICKCONTNO
	                + " TEXT, " + KEY_NICKNAME + " TEXT )";
	        db.execSQL(CREATE_CONTNICK_TABLE);	     
    }

    /**
     * Upgrade database when version is changed.
     **/
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop table if exists, means deleting the whole table and recreating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // IF EXISTS keeps a drop from failing when a table is absent. The onCreate call below then
        // rebuilds every table empty, so all stored rows are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INBOX);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTGROUPS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTNICKNAME);
        //Create tables again
        onCreate(db);
    }
    
    /**
     * Adds one prefix row. The id is left out so SQLite assigns it, and the result of insert (the
     * new row id, or -1 on failure) is discarded.
     */
    public void addPrefix(PrefixList prefix) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PREFIX, prefix.getPrefix());        
        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Adds one row pairing a contact number with a nickname, with the id assigned by SQLite.
     */
    public void addToNickname(NickNameList nickname) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        date = new Date();
        values.put(KEY_NICKCONTNO, nickname.getNickNameNo());
        values.put(KEY_NICKNAME, nickname.getNickname());     
        // Inserting Row
        db.insert(TABLE_CONTNICKNAME, null, values);
        db.close(); // Closing database connection
    }

    
    /**
     * Adds one group row. The contacts text is stored exactly as the caller packed it.
     */
    public void addToContGroups(ListofContactgroups grouplist) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        date = new Date();
        values.put(KEY_GROUPNAME, grouplist.getgroupname());
        values.put(CONTGROUP_PREFIX, grouplist.getgroupprefix());
        values.put(KEY_GROUPCONT, grouplist.getcontgroup());
        // Inserting Row
        db.insert(TABLE_CONTGROUPS, null, values);
        db.close(); // Closing database connection
    }

   /**
    * Returns one PrefixList per row, in the order SQLite returns them, with only the prefix text
    * (column 1) filled in. On an empty table moveToFirst is false and the list is empty.
    */
   public List<PrefixList> getPrefixList() {
        List<PrefixList> prefixList = new ArrayList<PrefixList>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PrefixList pre = new PrefixList();
                pre.setPrefix(cursor.getString(1));
                // Adding prefix to list
                prefixList.add(pre);
            } while (cursor.moveToNext());
        }        
        cursor.close();
        // return prefix list
        return prefixList;
    }

   
   
    /**
     * Sets the contact text on every group row whose name equals groupName. If no row matches,
     * nothing changes. The values are bound as ? arguments, so quotes in them cannot break the
     * SQL.
     */
    public void UpdateGroupContacts(String contactString,String groupName) {
    	SQLiteDatabase updatedb = this.getWritableDatabase();
    	String query = "UPDATE "+TABLE_CONTGROUPS + " SET "+KEY_GROUPCONT+" = ?" +
	    			" WHERE "+KEY_GROUPNAME+" = ?";
    	// String.valueOf of a null argument yields the text "null", so a null groupName matches
    	// only a group literally named "null".
    	Cursor cu=updatedb.rawQuery(query,new String[] { String.valueOf(contactString), String.valueOf(groupName) });
    	// rawQuery only compiles the statement. The UPDATE actually runs when the cursor is first
    	// moved, so this call is what applies the change.
    	cu.moveToFirst();
    	cu.close();
    }
    
    


    /**
     * Each group becomes one item whose contgroup field packs name, prefix and contacts. For
     * example, a row ("Team", "91", "a,b") becomes "Team&~91~a,b".
     */
    public List<ListofContactgroups> getGroupList() {
        List<ListofContactgroups> groupList = new ArrayList<ListofContactgroups>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTGROUPS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ListofContactgroups groupitems = new ListofContactgroups();
                groupitems.setcontgroup(cursor.getString(1)+"&~"+cursor.getString(2)+"~"+cursor.getString(3));               
                // Adding group to list
                groupList.add(groupitems);
            } while (cursor.moveToNext());
        }        
        cursor.close();
        // return group list
        return groupList;
    }
    
    
    
    
/**
 * Returns the contacts text for groupName, or "" when no row has that name.
 */
public String getGroupContacts(String groupName) {
        String groupList = "";
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTGROUPS +" WHERE " +
        				KEY_GROUPNAME + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();        
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(groupName) });
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                
                // Each pass overwrites the result, so when several rows share the name, the last
                // one read wins.
                groupList = cursor.getString(3).toString();
                // Logs the same packed form that getGroupList builds, for debugging.
                Log.d("Cursor", groupName+ " --"+cursor.getString(1)+"&~"+cursor.getString(2)+"~"+cursor.getString(3));               
            } while (cursor.moveToNext());
        }        
        cursor.close();
        return groupList;
    }
    
    /**
     * Returns one item per group row with only the group name set, including repeats when names
     * are duplicated.
     */
    public List<ListofContactgroups> getGroupnames() {
        List<ListofContactgroups> groupNames = new ArrayList<ListofContactgroups>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTGROUPS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ListofContactgroups groupitems = new ListofContactgroups();
                groupitems.setgroupname(cursor.getString(1));               
                // Adding group name to list
                groupNames.add(groupitems);
            } while (cursor.moveToNext());
        }        
        cursor.close();
        // return group name list
        return groupNames;
    }
    
    
    // Deleting single prefix
    public void deletePrefix(PrefixList pref) {
        // Removes the row whose id equals pref.getId(). If no stored id matches, no row is
        // deleted.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, KEY_ID + " = ?",
                new String[] { String.valueOf(pref.getId()) });
        db.close();
    }

    // Deleting single nickname
    public void deleteNickname(NickNameList nick) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the nickname row by its NickNameId. If no stored id matches, no row is deleted.
        db.delete(TABLE_CONTNICKNAME, KEY_CONTNICKID + " = ?",
                new String[] { String.valueOf(nick.getId()) });
        db.close();
    }

    
    
    

    // Getting prefix Count
    public int getPrefixCount() {
        // Counts rows by running a full SELECT and taking the cursor's row count, without reading
        // the rows one by one.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }

    
 // Getting nicknames Count
    public int getNickNameCount() {
        // Same counting approach as getPrefixCount, applied to the nickname table.
        String countQuery = "SELECT  * FROM " + TABLE_CONTNICKNAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }
    

    // Getting Groups Count
    public int getGroupCount() {
        // Same counting approach, applied to the contact group table.
        String countQuery = "SELECT  * FROM " + TABLE_CONTGROUPS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }
    
    
}
