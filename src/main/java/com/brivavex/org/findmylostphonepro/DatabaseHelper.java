/*
 * Wraps one SQLite table, trackMyLocation, whose rows hold latitude, longitude, phone number, date
 * and contact name as text under an integer id. Callers insert rows, read one by id, read all rows
 * or those of one number, list the distinct numbers, and delete one row or all rows. Each method
 * gets its database from the helper, and every read closes its cursor before returning. At version
 * 1, any increase of DATABASE_VERSION runs onUpgrade, which drops the table and every stored row.
 */
package com.brivavex.org.findmylostphonepro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper{

    //Database name
    private static final String DATABASE_NAME = "TrackLocations";
    //Database Version
    private static final int DATABASE_VERSION = 1;
    //Log
    private static final String LOG = "DatabaseHelper";
    // Table Name
    private static final String TABLE_TrackLOCATION = "trackMyLocation";
    //Column Names
    private static final String KEY_ID = "id";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_PHONE_NUMBER = "PhoneNumber";
    private static final String KEY_DATE = "date";
    private static final String KEY_CONTACTNAME = "contactName";

    /**
     * id is INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so inserts that omit it get a
     * new id assigned.
     */
    private static final String CREATE_TABLE_TRACKLOCATION= "CREATE TABLE "
            + TABLE_TrackLOCATION + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_LATITUDE + " TEXT,"
            + KEY_LONGITUDE + " TEXT,"
            + KEY_PHONE_NUMBER + " TEXT,"
            + KEY_DATE + " TEXT,"
            + KEY_CONTACTNAME + " TEXT" + ")";


    public DatabaseHelper(Context context){
        // Passing a null cursor factory uses SQLite's default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating tables
        System.out.println("Creating Tables");
        // Runs only when the database file is first created, not on every open.
        db.execSQL(CREATE_TABLE_TRACKLOCATION );
    }

    /**
     * Drops and rebuilds the table, so an upgrade discards all rows rather than migrating them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TrackLOCATION);

        // create new tables
        onCreate(db);

    }
    //create track location profile. Return the newly created row id
    public long add_TrackLocation(TrackLocation_Values TrackLocation){
        // insert returns the new row id, or -1 if the insert fails.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_LATITUDE, TrackLocation.getLATITUDE());
        values.put(KEY_LONGITUDE, TrackLocation.getLONGITUDE());
        values.put(KEY_PHONE_NUMBER, TrackLocation.getPHONE_NUMBER());
        values.put(KEY_DATE, TrackLocation.getDATE());
        values.put(KEY_CONTACTNAME, TrackLocation.getCONTACTNAME() );

        //insert row
        return db.insert(TABLE_TrackLOCATION, null,values);
    }

    //get profile by column id
    public TrackLocation_Values getTrackLocation(long trackLocation_id){
        SQLiteDatabase db = this.getReadableDatabase();

        // The id is a long, so concatenating it yields only digits in the SQL.
        String selectQuery = "SELECT  * FROM " + TABLE_TrackLOCATION + " WHERE "
                + KEY_ID + " = " + trackLocation_id;

        Log.e(LOG, selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);

        // moveToFirst is called without checking its result; when no row has this id, the column
        // reads below throw instead of returning an empty object.
        if (c != null)
            c.moveToFirst();

        // Fills every field except the contact name.
        TrackLocation_Values td = new TrackLocation_Values();
        td.setId(c.getInt(c.getColumnIndex(KEY_ID)));
        td.setLATITUDE((c.getString(c.getColumnIndex(KEY_LATITUDE))));
        td.setLONGITUDE(c.getString(c.getColumnIndex(KEY_LONGITUDE)));
        td.setPHONE_NUMBER((c.getString(c.getColumnIndex(KEY_PHONE_NUMBER))));
        td.setDATE((c.getString(c.getColumnIndex(KEY_DATE))));
        c.close();

        return td;
    }


    // deletes the first stored row for this phone number, if there is one
    public void checkIfNumber_exists(String phoneNumber){

        // Column 0 of SELECT * is id, so the zero test and the deletion refer to the same value. A
        // row whose id is 0 is kept, and matches after the first are not touched.
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_TrackLOCATION + " WHERE "
                + KEY_PHONE_NUMBER + " = ?";

        // The number is bound as an argument, not spliced into the SQL.
        Cursor c = db.rawQuery(selectQuery, new String[] { phoneNumber });

        if (c != null && c.moveToFirst()) {
            int id = c.getInt(0);

            if (id != 0) {
                deleteRowOfId(c.getInt(c.getColumnIndex(KEY_ID)));
            }
        }
        c.close();


    }


    //get the distinct stored phone numbers
    public List<String> getPhoneNumbers(){

        List<String> TrackLocations= new ArrayList<String>();
        // There is no ORDER BY, so the list order is whatever SQLite returns; an empty table gives
        // an empty list.
        String selectQuery = "SELECT  DISTINCT " + KEY_PHONE_NUMBER + " FROM " + TABLE_TrackLOCATION ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);


        if (c.moveToFirst()) {
            do {

                TrackLocations.add(c.getString(c.getColumnIndex(KEY_PHONE_NUMBER)));

            } while (c.moveToNext());
        }
        c.close();
        return TrackLocations;
    }

    /**
     * Returns every row stored for the given number, contact name included, or an empty list when
     * there is none.
     */
    public List<TrackLocation_Values> getSepcificValues(String phonenumber){

        List<TrackLocation_Values> TrackLocation_Values_list= new ArrayList<TrackLocation_Values>();
        String selectQuery = "SELECT  * FROM " + TABLE_TrackLOCATION + " WHERE "
                + KEY_PHONE_NUMBER + " = ?";

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[] { phonenumber });

        if (c.moveToFirst()) {
            do {
                TrackLocation_Values td = new TrackLocation_Values();
                td.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                td.setLATITUDE((c.getString(c.getColumnIndex(KEY_LATITUDE))));
                td.setLONGITUDE(c.getString(c.getColumnIndex(KEY_LONGITUDE)));
                td.setPHONE_NUMBER((c.getString(c.getColumnIndex(KEY_PHONE_NUMBER))));
                td.setDATE((c.getString(c.getColumnIndex(KEY_DATE))));
                td.setCONTACTNAME((c.getString(c.getColumnIndex(KEY_CONTACTNAME))));

                TrackLocation_Values_list.add(td);

            } while (c.moveToNext());
        }
        c.close();
        return TrackLocation_Values_list;
    }
    //get all locations
    public List<TrackLocation_Values> getAllTRackLocations(){
        // Returns every row in the table; the contact name is not filled, unlike
        // getSepcificValues.
        List<TrackLocation_Values> TrackLocation_Values_list= new ArrayList<TrackLocation_Values>();
        String selectQuery = "SELECT  * FROM " + TABLE_TrackLOCATION ;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                TrackLocation_Values td = new TrackLocation_Values();
                td.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                td.setLATITUDE((c.getString(c.getColumnIndex(KEY_LATITUDE))));
                td.setLONGITUDE(c.getString(c.getColumnIndex(KEY_LONGITUDE)));
                td.setPHONE_NUMBER((c.getString(c.getColumnIndex(KEY_PHONE_NUMBER))));
                td.setDATE((c.getString(c.getColumnIndex(KEY_DATE))));

                TrackLocation_Values_list.add(td);

            } while (c.moveToNext());
        }
        c.close();
        return TrackLocation_Values_list;
    }


    public void deleteRowOfId(int idValue){
        SQLiteDatabase db= this.getWritableDatabase();
        // Deletes by bound id; an id with no row changes nothing.
        db.delete(TABLE_TrackLOCATION, KEY_ID+ " = ?", new String[] { String.valueOf(idValue)});

    }

    public void deleteTable(){
        SQLiteDatabase db= this.getWritableDatabase();
        // Removes every row but keeps the table, so later inserts need no onCreate.
        db.execSQL("delete from "+ TABLE_TrackLOCATION);
    }

    public void closeDB() {
        // getReadableDatabase opens the database if needed, so this call may open it only to close
        // it; the helper reopens it on the next request.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }


}
