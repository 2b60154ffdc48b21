/*
 * Keeps contact records (id, number, name, email) in a separate SQLite file, mysosManager.db,
 * through a single shared helper. tblAllContacts holds the full list and ContactSelectedName holds
 * chosen entries with nickname and email. Each table is filled one row at a time by an add method
 * and emptied whole by a delete method. The getters return open cursors over every row rather than
 * lists, so iterating and closing them is left to the caller.
 */
package com.talratix.myoffice.roadaid.DbClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talratix.myoffice.roadaid.Pojos.AllContactList;
import com.talratix.myoffice.roadaid.Pojos.NickNameList;

public class DatabaseHandlerSu extends SQLiteOpenHelper {
	/**
	 * Connection opened by the constructor. close() closes this handle.
	 */
	private SQLiteDatabase db=null;
	// By changing the database schema, number must be incremented 
    private static final int DATABASE_VERSION = 2;
    /**
     * A file still stored at version 1 goes through onUpgrade when first opened at version 2,
     * which empties it.
     */
    private static final String DATABASE_NAME = "mysosManager.db";
	private static final String TABLE_CONTNICKNAME = "ContactSelectedName";
	/**
	 * Both tables name their key "_id", the column Android's CursorAdapter requires, so the
	 * cursors from the getters can feed such adapters.
	 */
	private static final String KEY_ID  = "_id";
	private static final String KEY_CONTACTID = "allContactId";
	private static final String KEY_CONTACTNO = "allContactNo";
	private static final String KEY_CONTACTNAME = "allContactName";
	private static final String KEY_CONTACTMAIL ="allContactEmail";
	private static final String KEY_CONTACT_ID ="NickContact";
	private static final String TABLE_ALLCONTACTS = "tblAllContacts";
	private static final String KEY_NICKCONTNO = "ContactNo";
	private static final String KEY_NICKNAME = "NickName";
	private static final String KEY_NICKEMAIL ="NickEmail";
	
    private static DatabaseHandlerSu mInstance = null;
    
    // constructor calls the parent constructor
    private DatabaseHandlerSu(Context context, String name, int version) {
        super(context, name, null, version);

        // Opening here runs onCreate or onUpgrade during the first getInstance call.
        if(db==null)
            db=this.getWritableDatabase();
    }

    public static DatabaseHandlerSu getInstance(Context context) {
        if (mInstance == null) {
            // The application context keeps the singleton from holding an Activity.
            mInstance = new DatabaseHandlerSu(context.getApplicationContext(), DATABASE_NAME, DATABASE_VERSION);                      
        }
        return mInstance;
    }
    
    @Override
    public synchronized void close() {
        if(mInstance != null) {
            db.close();
        }
    }
    /**
     * Called when there is no existing database.
     * Creates the tables by calling db.execSQL
     **/
    @Override
    public void onCreate(SQLiteDatabase db) {
	    // Columns in order: _id, allContactId, allContactNo, allContactName, allContactEmail.
	    String CREATE_ALL_CONTACTS = "CREATE TABLE " + TABLE_ALLCONTACTS + " ("
                + KEY_ID + " INTEGER PRIMARY KEY, " 
	    		+ KEY_CONTACTID + " TEXT, "
                + KEY_CONTACTNO + " TEXT, "
	    		+ KEY_CONTACTNAME + " TEXT, "
	            + KEY_CONTACTMAIL +" TEXT )";	      
	        db.execSQL(CREATE_ALL_CONTACTS);       
	        
	        // The NickContact column is declared INTEGER, unlike the TEXT contact id in
	        // tblAllContacts.
	        String CREATE_CONTNICK_TABLE = "CREATE TABLE " + TABLE_CONTNICKNAME + " ("
	                + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_NICKCONTNO
	                + " TEXT, " + KEY_NICKNAME + " TEXT, "+KEY_CONTACT_ID+ " INTEGER, "+ KEY_NICKEMAIL+ " TEXT )";
	        db.execSQL(CREATE_CONTNICK_TABLE);
    }

    /**
     * Upgrade database when version is changed.
     **/
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop table if exists, means deleting the whole table and recreating it.
        db.execSQL("DROP TABLE IF EXISTS ContactSelectedName");  
        // Two of the dropped names are never created by onCreate. IF EXISTS makes those drops
        // no-ops when the tables are absent.
        db.execSQL("DROP TABLE IF EXISTS tblAllContacts");
        db.execSQL("DROP TABLE IF EXISTS ContactNickName");
        db.execSQL("DROP TABLE IF EXISTS tableAllContacts");
        //Create tables again
        onCreate(db);
    }

    /**
     * Adds one selected contact with its number, nickname, contact id and email. The _id is
     * assigned by SQLite, and the connection is left open.
     */
    public void addToNickname(NickNameList nickname) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NICKCONTNO, nickname.getNickNameNo());
        values.put(KEY_NICKNAME, nickname.getNickname());
        values.put(KEY_CONTACT_ID, nickname.getContactId());
        values.put(KEY_NICKEMAIL, nickname.getNickEmailId());
        // Inserting Row
        db.insert(TABLE_CONTNICKNAME, null, values);
    }

    /**
     * Adds one contact row. The _id is assigned by SQLite.
     */
    public void addToAllContacts(AllContactList allContacts) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CONTACTID, allContacts.getContactId());
        values.put(KEY_CONTACTNO, allContacts.getContactNo());
        values.put(KEY_CONTACTNAME, allContacts.getContactName());
        values.put(KEY_CONTACTMAIL, allContacts.getContactEmail());
        // Inserting Row
        db.insert(TABLE_ALLCONTACTS, null, values);
    }


    /**
     * Returns an unread cursor over all contact rows. The caller must close it.
     */
    public Cursor getAllDBContacts(){
        String selectQuery = "SELECT * FROM " + TABLE_ALLCONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    /**
     * Returns an unread cursor over all selected-contact rows. The caller must close it.
     */
    public Cursor getSelectedDBContacts(){
        String selectQuery = "SELECT * FROM " + TABLE_CONTNICKNAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    }

    public void deleteAllDBContacts(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row but keeps the table. Because _id has no AUTOINCREMENT, new ids start
        // again at 1 afterwards.
        db.execSQL("DELETE FROM " + TABLE_ALLCONTACTS);
    }

    public void deleteSelectedDBContacts(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every selected-contact row and keeps the table.
        db.execSQL("DELETE FROM " + TABLE_CONTNICKNAME);
    }
}
