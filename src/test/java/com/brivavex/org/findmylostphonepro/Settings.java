/*
 * Gives tests direct access to the app's settings table in Lost_phone_db. save creates the table
 * if it is missing and inserts one row, and last opens a cursor on the table moved to its final
 * row. Each save adds a row rather than replacing one, so a test seeds with one call. The declared
 * column order fixes the indexes tests read: 2 for phone_num1 up to 10 for enable_applock.
 */
package com.brivavex.org.findmylostphonepro;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/** Writes a settings row of Lost_phone_table as the settings screens do, for tests that start from one. */
final class Settings {
    static void save(String phone1, String phone2, int checkPhoneNo, String flags, String code, String simId, int appLock) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("Lost_phone_db", 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT,phone_num2 TEXT,IMEI_check TEXT,location_check TEXT,phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT,enable_applock int);");
        ContentValues row = new ContentValues();
        row.put("id", "1");
        row.put("sms", "Lost phone");
        row.put("phone_num1", phone1);
        row.put("phone_num2", phone2);
        // One flags value fills all three check columns.
        row.put("IMEI_check", flags);
        row.put("location_check", flags);
        row.put("phone_lock_check", flags);
        row.put("security_code", code);
        row.put("check_phoneNo", checkPhoneNo);
        row.put("Sim_id", simId);
        row.put("enable_applock", appLock);
        db.insert("Lost_phone_table", null, row);
        db.close();
    }

    static android.database.Cursor last() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("Lost_phone_db", 0, null);
        android.database.Cursor c = db.rawQuery("Select * from Lost_phone_table", null);
        c.moveToLast();
        return c;
    }
}
