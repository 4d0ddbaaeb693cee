/*
 * Lets the user edit the lost-phone settings kept in a single row of Lost_phone_table in the
 * private database Lost_phone_db, and writes that row on first launch. onCreate creates the table.
 * It then either writes default values, after a runtime permission request on API 23 and later, or
 * loads the latest row into the text fields and checkboxes. Checkbox clicks adjust the in-memory
 * check_phoneNo and app_lock fields. The Save button writes every field back to the row with id
 * "1", including the flag strings loaded earlier. setInitialValues writes the first-run row and
 * then opens Guide.
 */
package com.brivavex.org.findmylostphonepro;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;

public class settings_activity extends Activity implements View.OnClickListener {
    EditText phone1, sms_message, phone2, security_code;

    String location_check, IMEI_check;
    CheckBox check_1, check_2, check_app_lock;
    String phone_lock;
    Button save;

    /**
     * Used for the SIM serial number both when writing the defaults and on every save.
     */
    TelephonyManager myTelephonyMgr;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        myTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // All writes go through the handle kept in Lost_phone_db, and the table must exist before
        // any read or write below.
        Lost_phone_db=openOrCreateDatabase("Lost_phone_db",MODE_PRIVATE,null);
        Lost_phone_db.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT,phone_num2 TEXT,IMEI_check TEXT,location_check TEXT,phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT,enable_applock int);");

        phone1 = (EditText) findViewById(R.id.phone_num1);
        phone2 = (EditText) findViewById(R.id.phone_num2);
        sms_message = (EditText) findViewById(R.id.sms_message);
        security_code = (EditText) findViewById(R.id.security_code);
        save = (Button) findViewById(R.id.Save_settings);

        check_1 = (CheckBox) findViewById(R.id.check_phone1);
        check_2 = (CheckBox) findViewById(R.id.check_phone2);

        check_app_lock = (CheckBox) findViewById(R.id.enable_applock);

        save.setOnClickListener(this);
        check_1.setOnClickListener(this);
        check_2.setOnClickListener(this);
        check_app_lock.setOnClickListener(this);

        // Reads back through a second handle, opened by absolute path, to the same database file
        // that openOrCreateDatabase just created.
        SQLiteDatabase Lost_phone_db_check = SQLiteDatabase.openDatabase(getDatabasePath("Lost_phone_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cur = Lost_phone_db_check.rawQuery("SELECT COUNT(*) FROM Lost_phone_table", null);
        if (cur != null) {
            cur.moveToLast();
            // A row count of zero means first launch, so defaults must be written. On API 23 and
            // later, while a permission request is pending, that write waits until the result
            // arrives in onRequestPermissionsResult.
            if (cur.getInt(0) == 0) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkAndRequestPermissions()) setInitialValues(true);
                } else {
                    setInitialValues(true);
                }

            } else {
                Cursor resultSet = Lost_phone_db_check.rawQuery("Select * from Lost_phone_table", null);
                // Because of moveToLast, when the table holds several rows the most recently
                // inserted one supplies the values shown.
                resultSet.moveToLast();

                String message = resultSet.getString(1);
                String phone_num_check1 = resultSet.getString(2);
                String phone_num_check2 = resultSet.getString(3);

                // These three flag strings are not shown in any view; they are kept in fields only
                // so that Save writes them back unchanged.
                IMEI_check = resultSet.getString(4);
                location_check = resultSet.getString(5);

                phone_lock = resultSet.getString(6);
                String Security_code_1 = resultSet.getString(7);
                // Columns 8 and 10 restore the checkbox state. Sim_id in column 9 is not loaded
                // here, since Save reads the SIM serial again.
                check_phoneNo = resultSet.getInt(8);
                app_lock = resultSet.getInt(10);

                resultSet.close();

                security_code.setText(Security_code_1);
                sms_message.setText(message);
                phone1.setText(phone_num_check1);
                phone2.setText(phone_num_check2);
            }
            cur.close();

        }
        Lost_phone_db_check.close();

        // check_phoneNo: 2 = first number enabled, 6 = second number enabled, 8 = both
        if (check_phoneNo == 2 || check_phoneNo == 8) {
            // setChecked does not fire the click listener, so the restored check_phoneNo is not
            // counted twice. For example, a stored 8 ticks both boxes and the field stays 8.
            check_1.setChecked(true);
        }
        if (check_phoneNo == 6 || check_phoneNo == 8) {
            check_2.setChecked(true);
        }
        if (app_lock == 1)
            check_app_lock.setChecked(true);
    }

    SQLiteDatabase Lost_phone_db;
    /**
     * Sum of the enabled-number weights described above. It starts at 0, so a first launch with no
     * ticks stores 0.
     */
    int check_phoneNo = 0;
    int addvalue = 0;
    /**
     * 1 when the app-lock box is ticked, otherwise 0; an uninitialised int field starts at 0.
     */
    int app_lock;
    private String sim_country_code, sim_country_code2;

    private String Sim_id;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.check_phone1:
                if (check_1.isChecked()) {
                    // Ticking adds the weight and unticking subtracts it. From 0, ticking box one
                    // gives 2, then ticking box two gives 8, and unticking box one leaves 6.
                    check_phoneNo = check_phoneNo + 2;
                } else {
                    check_phoneNo = check_phoneNo - 2;
                }
                break;

            case R.id.check_phone2:
                if (check_2.isChecked()) {
                    check_phoneNo = check_phoneNo + 6;
                } else {
                    check_phoneNo = check_phoneNo - 6;
                }
                break;


            case R.id.Save_settings:
                // Read again on every save, so the stored Sim_id follows the SIM present at save
                // time. Without the READ_PHONE_STATE permission Sim_id keeps its value.
                try {
                    Sim_id = myTelephonyMgr.getSimSerialNumber();
                } catch (SecurityException e) {
                }
                sim_country_code = GetCountryZipCode();
                sim_country_code2 = GetCountryZipCode();

                String sms_val = sms_message.getText().toString();
                String phone_num_val1 = phone1.getText().toString();
                String phone_num_val2 = phone2.getText().toString();
                String security_code_1 = security_code.getText().toString();

                // An empty number only counts as missing when its box is ticked. In that case the
                // hint becomes a prompt in the given colour; otherwise the hint is cleared.
                if (TextUtils.equals(phone_num_val1, "") && check_1.isChecked()) {
                    phone1.setHintTextColor(Color.RED);
                    phone1.setHint("Enter a phone number");
                } else {
                    phone1.setHint("");
                }

                if (TextUtils.equals(phone_num_val2, "") && check_2.isChecked()) {
                    phone2.setHintTextColor(Color.RED);
                    phone2.setHint("Enter a phone number");
                } else {
                    phone2.setHint("");
                }

                // The row is written even when a prompt was just shown; the prompts only decide,
                // below, whether the Saved toast appears.
                ContentValues initialValues = new ContentValues();
                initialValues.put("id", "1");

                initialValues.put("sms", sms_val);
                initialValues.put("phone_num1", phone_num_val1);
                initialValues.put("phone_num2", phone_num_val2);
                initialValues.put("IMEI_check", IMEI_check);
                initialValues.put("location_check", location_check);
                initialValues.put("phone_lock_check", phone_lock);
                initialValues.put("security_code", security_code_1);
                initialValues.put("check_phoneNo", check_phoneNo);
                initialValues.put("Sim_id", Sim_id);
                initialValues.put("enable_applock", app_lock);


                // The existing row with id 1 is overwritten with these values.
                int updated = Lost_phone_db.update("Lost_phone_table", initialValues, "id =1", null);


                // When there is no such row yet, it is inserted.
                if (updated == 0) {
                    Lost_phone_db.insert("Lost_phone_table", null, initialValues);
                }

                // Both hints are empty only when no ticked number was left blank. For example,
                // ticking box two with an empty second number suppresses the toast.
                if (TextUtils.equals(phone1.getHint(), "") && TextUtils.equals(phone2.getHint(), "")) {
                    Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.enable_applock:
                if (check_app_lock.isChecked()) {
                    app_lock = 1;
                } else {
                    app_lock = 0;
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch returns true to mark the item handled. Settings, alarm and about finish
        // this screen after starting the next one. Home, the store page, share and exit leave this
        // screen on the back stack.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent2 = new Intent(this, MainActivit.class);
                intent2.putExtra("message", "entered");
                startActivity(intent2);
                break;

            case R.id.action_settings:
                // Restarts this screen, which reloads its fields from the database.
                Intent intent = new Intent(this, settings_activity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.alarm:
                Intent intent_alarm = new Intent(this, stop_alarm.class);
                startActivity(intent_alarm);
                finish();
                break;

            case R.id.pro:
                Intent browse = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.brivavex.org.findmylostphonepro"));

                startActivity(browse);
                break;

            case R.id.action_about:

                Intent intent1 = new Intent(this, Guide.class);
                startActivity(intent1);
                finish();
                break;

            case R.id.share:
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Find Lost Phone");
                String sAux = "\nLet me recommend you this application\n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=com.brivavex.org.findmylostphonepro \n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "choose one"));
                break;

            case R.id.exit:
                // Starting the home category sends the user to the launcher without finishing this
                // activity.
                Intent intent_exit = new Intent(Intent.ACTION_MAIN);
                intent_exit.addCategory(Intent.CATEGORY_HOME);
                intent_exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_exit);
                break;


        }
        return true;
    }






    /**
     * Maps the SIM's country ISO code to a calling-code string from the CountryCodes array. Each
     * entry is split on a comma, and its second part is compared with the upper-cased ISO code.
     * The first part of the first matching entry is returned; for example, an entry "44,GB" with a
     * SIM ISO of "gb" gives "44". With no match it returns the empty string. Every entry must
     * contain a comma, or reading g[1] throws.
     */
    public String GetCountryZipCode() {
        String CountryZipCode = "";
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String CountryID = manager.getSimCountryIso().toUpperCase();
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


    /**
     * True only while an active network exists and is connected or connecting; false when there is
     * no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 3;

    /**
     * Collects only the permissions not yet granted and requests them together under
     * REQUEST_ID_MULTIPLE_PERMISSIONS. Returns false when a request was made, and true when both
     * permissions are already held.
     */
    private boolean checkAndRequestPermissions() {
        int phoneStatePermission = ContextCompat.checkSelfPermission(this, READ_PHONE_STATE);
        int locationPermission = ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(ACCESS_FINE_LOCATION);
        }
        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(READ_PHONE_STATE);
        }


        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:

                // Both permissions start as granted, so one missing from the returned arrays
                // counts as granted. The actual results then overwrite them by name.
                Map<String, Integer> perms = new HashMap<>();

                perms.put(READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);

                perms.put(ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // An empty result array, as when the request is interrupted, skips everything, so
                // no initial row is written on that call.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // With both permissions granted the real SIM serial can be read, so
                    // setInitialValues(true) is used.
                    if (perms.get(READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        setInitialValues(true);

                    } else {
                        // A rationale is available when the user denied without choosing never to
                        // be asked again. In that case OK requests the permissions again, and
                        // Cancel writes defaults with the placeholder SIM id.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_PHONE_STATE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION) ) {
                            showDialogOK("Phone State and Location Services Permission are required for this app functionality. Request Permissions again",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:

                                                    setInitialValues(false);
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            // Denied with no rationale to show, so defaults are written with the
                            // placeholder SIM id and the user is told to enable the permissions in
                            // system settings.
                            setInitialValues(false);

                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }

    }

    /**
     * Both buttons share one listener, which tells them apart through its which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }



    /**
     * Writes the default settings row and then opens Guide. With value true the SIM serial is
     * read, which needs READ_PHONE_STATE; with false the string "Nothing" is stored instead. The
     * three flags are also set in the fields, so later saves keep them as "checked".
     */
    private void setInitialValues(Boolean value) {
        if (value) {
            Sim_id = myTelephonyMgr.getSimSerialNumber();
        }
        else
        {
           Sim_id="Nothing";
        }

        IMEI_check = "checked";
        location_check = "checked";
        phone_lock = "checked";




        ContentValues initialValues = new ContentValues();
        initialValues.put("id", "1");
        initialValues.put("sms", sms_message.getText().toString());

        // This default code stays stored until the user saves a different one; the phone numbers
        // start empty and the app lock starts off.
        initialValues.put("security_code", "12345");
        initialValues.put("IMEI_check", IMEI_check);
        initialValues.put("location_check", location_check);

        initialValues.put("phone_lock_check", phone_lock);
        initialValues.put("Sim_id", Sim_id);
        initialValues.put("phone_num1", "");
        initialValues.put("phone_num2", "");
        // Stores whatever check_phoneNo holds at this point, which is 0 on first launch.
        initialValues.put("check_phoneNo", check_phoneNo);
        initialValues.put("enable_applock", "0");




        int updated = Lost_phone_db.update("Lost_phone_table", initialValues, "id =1", null);


        if (updated == 0) {
            Lost_phone_db.insert("Lost_phone_table", null, initialValues);
        }



            // Runs after every default write, whether the permissions were granted or not.
            Intent start_guide = new Intent(this, Guide.class);

            startActivity(start_guide);




    }

}
