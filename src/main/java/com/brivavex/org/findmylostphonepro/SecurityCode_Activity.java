/*
 * Screen for the security code and the app-lock toggle, stored in the same single-table database
 * as the main screen. onCreate restores both from the newest row. On an empty table it writes a
 * seed row with a default code and opens the guide. A text watcher caps the code field at six
 * characters and keeps securityCodeValue current, and that value is what the email button sends.
 * Saving checks that the trimmed length is 4 to 6, then re-reads the other columns and writes a
 * row with the new code and app-lock flag.
 */
package com.brivavex.org.findmylostphonepro;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SecurityCode_Activity extends AppCompatActivity {


    EditText emailid;
    Button sendmail;
    /**
     * Fallback code shown and seeded when the table is empty; it is replaced by column 7 when a
     * row exists.
     */
    private String Security_code_1 = "12345";
    String message;
    String phone_num_check1;
    String phone_num_check2;
    /**
     * Latest accepted code text. It starts as the stored code and is updated by the watcher, so it
     * can differ from what was saved.
     */
    String securityCodeValue;
    String IMEI_check;
    String location_check;
    String phone_lock;
    /**
     * Stays 0 unless read from column 8, and is seeded as 0 on first run.
     */
    int check_phoneNo = 0;
    private String Sim_id;
    SQLiteDatabase Lost_phone_db;
    int app_lock;
    TelephonyManager myTelephonyMgr;
    TextWatcher mTextEditorWatcher;
    EditText textSubject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_code_);

        Lost_phone_db = openOrCreateDatabase("Lost_phone_db", MODE_PRIVATE,
                null);
        // Same schema as the main screen; columns are read by position, so the order must match
        // there too.
        Lost_phone_db
                .execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT,phone_num2 TEXT,IMEI_check TEXT,location_check TEXT,phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT,enable_applock int);");

        myTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String DB_PATH = getDatabasePath("Lost_phone_db").getPath();
        SQLiteDatabase Lost_phone_db_check = SQLiteDatabase.openDatabase(
                DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cur = Lost_phone_db_check.rawQuery(
                "SELECT COUNT(*) FROM Lost_phone_table", null);

        if (cur != null) {
            cur.moveToLast();

            // Newest row wins, as on the main screen. Every column except id and Sim_id is
            // restored.
            if (cur.getInt(0) != 0) {
                String selectQuery = "Select * from Lost_phone_table";
                Cursor resultSet = Lost_phone_db_check.rawQuery(selectQuery,
                        null);
                resultSet.moveToLast();
                message = resultSet.getString(1);
                phone_num_check1 = resultSet.getString(2);
                phone_num_check2 = resultSet.getString(3);
                IMEI_check = resultSet.getString(4);
                location_check = resultSet.getString(5);
                phone_lock = resultSet.getString(6);
                Security_code_1 = resultSet.getString(7);
                check_phoneNo = resultSet.getInt(8);
                app_lock = resultSet.getInt(10);
                resultSet.close();

            } else {
                // The SIM serial is read here only for the seed row.
                try {
                    Sim_id = myTelephonyMgr.getSimSerialNumber();
                } catch (SecurityException e) {
                }
                IMEI_check = "checked";
                location_check = "checked";
                phone_lock = "checked";
                // The seed row matches the main screen's first-run defaults: all flags checked,
                // empty phone numbers, app lock off.
                ContentValues initialValues = new ContentValues();
                initialValues.put("id", "1");
                initialValues.put("sms", "This is a message");
                initialValues.put("security_code", Security_code_1);
                initialValues.put("IMEI_check", IMEI_check);
                initialValues.put("location_check", location_check);
                initialValues.put("phone_lock_check", phone_lock);
                initialValues.put("Sim_id", Sim_id);
                initialValues.put("phone_num1", "");
                initialValues.put("phone_num2", "");
                initialValues.put("check_phoneNo", check_phoneNo);
                // Passed as the text "0". The column's int type makes SQLite store it as integer
                // 0, which getInt reads back as 0.
                initialValues.put("enable_applock", "0");
                long result = Lost_phone_db.update("Lost_phone_table", initialValues,
                        "id =1", null);
                if (result == 0) {
                    Lost_phone_db.insert("Lost_phone_table", null, initialValues);
                }
                // First run also opens the guide on top of this screen.
                Intent start_guide = new Intent(this, Guide.class);
                startActivity(start_guide);
            }
            cur.close();

        }
        Lost_phone_db_check.close();

        sendmail=(Button)findViewById(R.id.sendmail);
        emailid=(EditText)findViewById(R.id.emailid);
        sendmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailid.getText().toString();
                String subject = "MY \"Find Lost Phone\" App Security Code (Sample Studio):";
                // Sends securityCodeValue, which tracks unsaved edits, so the mailed code may not
                // be the stored one.
                String message= securityCodeValue;

                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                i.putExtra(Intent.EXTRA_SUBJECT, subject);
                i.putExtra(Intent.EXTRA_TEXT, message);

                // message/rfc822 limits the chooser to apps that accept email.
                i.setType("message/rfc822");
                startActivity(Intent.createChooser(i, "Choose an Email client :"));
            }
        });

        // app_lock is still 0 when the table was empty, so the box starts cleared.
        if (app_lock == 1) {
            ((CheckBox) findViewById(R.id.enable_applock)).setChecked(true);
        } else {
            ((CheckBox) findViewById(R.id.enable_applock)).setChecked(false);
        }

        ((TextView) findViewById(R.id.security_code))
                .setText(Security_code_1);
        // The field is filled before the watcher is attached, so that setText never reaches
        // onTextChanged. securityCodeValue is therefore set by hand here.
        securityCodeValue=Security_code_1;
        TextWathcer();
    }
    /**
     * Writes a row in which only security_code and enable_applock come from this screen. Every
     * other column is copied from the newest row. The SIM serial read first is used only if the
     * table is empty.
     */
    public void saveData() {
        try {
            Sim_id = myTelephonyMgr.getSimSerialNumber();
        } catch (SecurityException e) {
        }
        String DB_PATH = getDatabasePath("Lost_phone_db").getPath();
        SQLiteDatabase Lost_phone_db_check = SQLiteDatabase.openDatabase(
                DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cur = Lost_phone_db_check.rawQuery(
                "SELECT COUNT(*) FROM Lost_phone_table", null);

        if (cur != null) {
            cur.moveToLast();
            if (cur.getInt(0) != 0) {
                String selectQuery = "Select * from Lost_phone_table";
                Cursor resultSet = Lost_phone_db_check.rawQuery(selectQuery,
                        null);
                resultSet.moveToLast();
                message = resultSet.getString(1);
                phone_num_check1 = resultSet.getString(2);
                phone_num_check2 = resultSet.getString(3);
                IMEI_check = resultSet.getString(4);
                location_check = resultSet.getString(5);
                phone_lock = resultSet.getString(6);
                check_phoneNo = resultSet.getInt(8);
                Sim_id = resultSet.getString(9);
                app_lock = resultSet.getInt(10);
                resultSet.close();

            }

            cur.close();

        }
        Lost_phone_db_check.close();

        ContentValues initialValues = new ContentValues();
        initialValues.put("id", "1");
        initialValues.put("sms", message);

        initialValues.put("phone_num1", phone_num_check1);
        initialValues.put("phone_num2", phone_num_check2);
        initialValues.put("IMEI_check", IMEI_check);
        initialValues.put("location_check", location_check);
        initialValues.put("phone_lock_check", phone_lock);
        // Reads the field rather than securityCodeValue, so the saved code is exactly the shown
        // text, untrimmed.
        initialValues.put("security_code", ((TextView) findViewById(R.id.security_code))
                .getText().toString());
        initialValues.put("check_phoneNo", check_phoneNo);
        initialValues.put("Sim_id", Sim_id);
        if (((CheckBox) findViewById(R.id.enable_applock)).isChecked()) {
            app_lock = 1;
        } else {
            app_lock = 0;
        }
        initialValues.put("enable_applock", app_lock);

        // The row with id 1 is updated; only when there is none yet is it inserted.
        long result = Lost_phone_db.update("Lost_phone_table", initialValues, "id =1",
                null);
        if (result == 0) {
            Lost_phone_db.insert("Lost_phone_table", null, initialValues);
        }
        Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT)
                .show();

    }

    /**
     * Closes the screen without saving. The View parameter fits an XML onClick handler.
     */
    public void backToParent(View v) {
        finish();
    }

    /**
     * Save entry point: an invalid length leaves an error on the field and writes nothing.
     */
    public void saveData(View v) {

        // The same view is cast to EditText here and to TextView elsewhere; both casts work
        // because EditText extends TextView.
        EditText passwd = (EditText) findViewById(R.id.security_code);
        if (isValidPasswrd(passwd)) {
            saveData();
        }
    }

    /*
     *
     * Text Watcher
     */
    public void TextWathcer() {
        mTextEditorWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A length up to 6 is recorded as the last good value; at 7 or more the field is
                // reset to it. Example: typing a seventh digit after "123456" resets the text to
                // "123456", which re-enters this method with length 6 before the error is shown.
                // The minimum of 4 is enforced only on save.
                int x = s.length();
                if (x < 7) {
                    securityCodeValue = s.toString();
                } else if (x > 5) {
                    ((TextView) findViewById(R.id.security_code))
                            .setText(securityCodeValue);
                    ((TextView) findViewById(R.id.security_code))
                            .setError("Min 4 Max 6 digits");
                }
            }

            public void afterTextChanged(Editable s) {}
        };
        ((TextView) findViewById(R.id.security_code))
                .addTextChangedListener(mTextEditorWatcher);
    }

    /**
     * Trims before measuring and clears any old error first; only the length is checked. Example:
     * " 12 " trims to length 2 and fails, and "1234567" fails at length 7.
     */
    public static boolean isValidPasswrd(EditText editText) {
        String passwd = editText.getText().toString().trim();
        editText.setError(null);
        boolean valid = true;
        if (!(passwd.length() >= 4 && passwd.length() <= 6)) {
            editText.setError("Min 4 max 6 digits");
            valid = false;
        }
        return valid;
    }
}
