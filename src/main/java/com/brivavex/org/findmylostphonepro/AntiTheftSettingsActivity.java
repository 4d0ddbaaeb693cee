/*
 * Edits the anti-theft settings kept in one row of Lost_phone_table in the private database
 * Lost_phone_db. onCreate sizes the option buttons, makes sure the table exists and fills the form
 * and the toggle flags from the last stored row. On an empty table it writes first-run defaults
 * through setInitialValues instead, either at once or after the runtime permission round trip of
 * checkAndRequestPermissions and onRequestPermissionsResult. The toggle handlers and checkbox
 * clicks change only fields, and nothing reaches the database until the save button writes every
 * field back to the row with id 1.
 */
package com.brivavex.org.findmylostphonepro;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AntiTheftSettingsActivity extends AppCompatActivity implements View.OnClickListener{

    EditText phone1, phone2,sms_message,security_code;
    SQLiteDatabase Lost_phone_db;
    Button save,imei_btn,location_btn,securityCode_btn;
    CheckBox check_1,check_2,check_app_lock;
    private String Sim_id;
    TelephonyManager myTelephonyMgr ;
    /**
     * Security_code_1 only comes from the stored row or from setInitialValues, and no handler here
     * changes it, so save writes back whatever was loaded.
     */
    private String sim_country_code,sim_country_code2,Security_code_1;
    /**
     * Each flag is the string "checked" or "unchecked" and is stored as is in its TEXT column. The
     * button backgrounds mirror these values.
     */
    String IMEI_check,location_check=null,phone_lock = null;
    /**
     * check_phoneNo records the two checkboxes as a sum: 2 for the first number and 6 for the
     * second. So 0 means neither, 2 or 6 means one of them, and 8 means both. app_lock is loaded
     * from enable_applock and written back unchanged.
     */
    int check_phoneNo=0,app_lock;
    /**
     * This request code ties the permission request to its answer in onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_theft_settings);

        // This call must come after setContentView, because setLayout looks up the option buttons
        // by id.
        setLayout();

        // Read at save time and in setInitialValues to get the SIM serial.
        myTelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);//for checking sim card changes

        Lost_phone_db = openOrCreateDatabase("Lost_phone_db", MODE_PRIVATE, null);

        // The column order fixes the indexes read below: 1 is sms, 2 and 3 are the numbers, 4 to 6
        // are the flags, 7 is the code, 8 is check_phoneNo, 9 is Sim_id and 10 is enable_applock.
        Lost_phone_db.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT," +
                "phone_num2 TEXT,IMEI_check TEXT,location_check TEXT,phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT,enable_applock int);");

        phone1 = (EditText) findViewById(R.id.phone_num1);
        phone2 = (EditText) findViewById(R.id.phone_num2);
        sms_message = (EditText) findViewById(R.id.sms_message);
        security_code=(EditText)findViewById(R.id.security_code);


        save = (Button) findViewById(R.id.Save_settings);

        check_1 = (CheckBox) findViewById(R.id.check_phone1);
        check_2 = (CheckBox) findViewById(R.id.check_phone2);
        check_app_lock=(CheckBox) findViewById(R.id.enable_applock);


        save.setOnClickListener(this);
        check_1.setOnClickListener(this);
        check_2.setOnClickListener(this);



        final String DB_PATH = getDatabasePath("Lost_phone_db").getPath();

        // A second handle on the same file, opened by path, is used only to load the form and is
        // closed once that is done. Lost_phone_db stays open for saving.
        SQLiteDatabase Lost_phone_db_check = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cur = Lost_phone_db_check.rawQuery("SELECT COUNT(*) FROM Lost_phone_table", null);

        if (cur != null) {
            // COUNT(*) always returns exactly one row, so moveToLast lands on it and column 0
            // holds the row count.
            cur.moveToLast();
            if (cur.getInt(0) != 0) {
                Cursor resultSet = Lost_phone_db_check.rawQuery("Select * from Lost_phone_table", null);
                // If there are several rows, the last one returned is taken as the current
                // settings.
                resultSet.moveToLast();
                String  message=resultSet.getString(1),
                        phone_num_check1 = resultSet.getString(2),
                        phone_num_check2 = resultSet.getString(3);
                        // These values go into fields rather than locals because the toggle
                        // handlers and the save path read them later. Index 9 (Sim_id) is not
                        // loaded, so Sim_id is set only at save time or by setInitialValues.
                        IMEI_check=resultSet.getString(4);
                        location_check=resultSet.getString(5);
                        phone_lock=resultSet.getString(6);
                        Security_code_1=resultSet.getString(7);
                        check_phoneNo=resultSet.getInt(8);
                        app_lock=resultSet.getInt(10);
                resultSet.close();
                sms_message.setText(message);
                phone1.setText(phone_num_check1);
                phone2.setText(phone_num_check2);

            } else {
                // From API 23, permissions are granted at runtime. While a request is pending, the
                // first-run defaults are written from onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    if(checkAndRequestPermissions()){setInitialValues(true);}
                } else
                    setInitialValues(true);
            }
            cur.close();
        }
        Lost_phone_db_check.close();

        // Decodes check_phoneNo: a value of 2 or 8 ticks the first box, and 6 or 8 ticks the
        // second. For example, 8 = 2 + 6 ticks both.
        if(check_phoneNo==2||check_phoneNo==8)
            check_1.setChecked(true);
        if(check_phoneNo==6||check_phoneNo==8)
            check_2.setChecked(true);
        String checked="checked";
        // TextUtils.equals accepts the null flags left when no row was loaded, and in that case
        // the default backgrounds stay.
        if(TextUtils.equals(IMEI_check,checked))
            findViewById(R.id.imei_btn).setBackgroundResource(R.drawable.imenumberclick);
        if(TextUtils.equals(location_check,checked))
            findViewById(R.id.location_btn).setBackgroundResource(R.drawable.phonelocationclick);
        if(TextUtils.equals(phone_lock,checked)){
            findViewById(R.id.securityCode_btn).setBackgroundResource(R.drawable.securitycodeclick);
        }
    }

    //---------------------------------------------------Layout Buttons----------------------------------------------------

    public void imei_state(View view){
        // Flips IMEI_check between "checked" and "unchecked" and swaps the button image to match.
        // Any value other than "unchecked" is treated as checked and is turned off. The change
        // lives only in the field until save.
        if(IMEI_check.equals("unchecked")){
            imei_btn.setBackgroundResource(R.drawable.imenumberclick);
            IMEI_check = "checked";
        }
        else{
            imei_btn.setBackgroundResource(R.drawable.imeinumberunclick);
            IMEI_check = "unchecked";

        }
    }
    public void location_state(View view){
        // Same toggle as imei_state, applied to location_check.
        if(location_check.equals("unchecked")){
            location_btn.setBackgroundResource(R.drawable.phonelocationclick);;
            location_check = "checked";
        }
        else{
            location_btn.setBackgroundResource(R.drawable.phonelocationunclick);
            location_check = "unchecked";

        }
    }

    public void securityCode_state(View view){
        // Same toggle, applied to phone_lock. Turning it off also sets the button tag to
        // "unclicked".
        if(phone_lock.equals("unchecked")){
            securityCode_btn.setBackgroundResource(R.drawable.securitycodeclick);;
            phone_lock = "checked";
        }
        else{
            securityCode_btn.setBackgroundResource(R.drawable.securitycodeunclick);
            securityCode_btn.setTag("unclicked");
            phone_lock = "unchecked";
        }
    }

    //-------------------------------------------------layout code ---------------------------------------------------------

    public void backToParent(View view){
        // Closes the screen without saving, so unsaved toggles and edits are lost.
        finish();
    }

    public void helpme(View view){
        // Builds a new plain dialog with the help layout on every call.
        Dialog dialog=new Dialog(AntiTheftSettingsActivity.this);
        dialog.setContentView(R.layout.antitheft_settings_help);
        dialog.setTitle("Anti Theft Guide");
        dialog.show();
    }

    public void setLayout(){
        // Looks up the three option buttons, then sizes their container options_layout to the
        // width from getScreenResolution, with a third of that as the height, centred
        // horizontally.
        imei_btn=(Button)findViewById(R.id.imei_btn);
        location_btn=(Button)findViewById(R.id.location_btn);
        securityCode_btn=(Button)findViewById(R.id.securityCode_btn);

        LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);


        // On a 1080 px wide screen at density 3, getScreenResolution returns 765, so the container
        // is 765 by 255 px.
        tvLayoutParams.width = getScreenResolution();
        tvLayoutParams.height = getScreenResolution()/3;
        tvLayoutParams.gravity=Gravity.CENTER_HORIZONTAL;


        findViewById(R.id.options_layout).setLayoutParams(tvLayoutParams);

    }
    private int getScreenResolution() {
        // Returns a width in pixels: the screen width minus 10 dp on each side, then minus a
        // quarter of the result. At 1080 px and density 3 the margins are 30 px each, 1080 - 60 =
        // 1020, and 1020 - 1020/4 = 1020 - 255 = 765.
        WindowManager wm = (WindowManager) getSystemService(AntiTheftSettingsActivity.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int mWidthPixels = metrics.widthPixels;
        int margins=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        int width=mWidthPixels-(2*margins);
        width=width-width/4;

        return width;
    }

    //------------------------------------adding features like number for sending message and security code-----------------------------------------------------------

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.check_phone1:
                // The click has already toggled the box when this runs, so isChecked gives the new
                // state. Ticking and then unticking the first box moves the sum from 0 to 2 and
                // back to 0.
                if(check_1.isChecked())  check_phoneNo+=2;
                else  check_phoneNo-=2;
                break;

            case R.id.check_phone2:
                // A weight of 6 keeps every combination distinct from 2: 0, 2, 6 and 8.
                if(check_2.isChecked()) check_phoneNo+=6;
                else check_phoneNo-=6;
                break;

            case R.id.Save_settings:

                // Reading the SIM serial requires the READ_PHONE_STATE permission; without it Sim_id
                // keeps its value.
                try {
                    Sim_id = myTelephonyMgr.getSimSerialNumber();
                } catch (SecurityException e) {
                }
                String sms_val = sms_message.getText().toString(),
                        phone_num_val1 = phone1.getText().toString(),
                        phone_num_val2 = phone2.getText().toString();

                // An empty number whose box is ticked only gets a red hint. The settings are still
                // saved below, and the hint decides whether the toast appears.
                if ((TextUtils.equals(phone_num_val1, "")) && (check_1.isChecked())) {
                    phone1.setHintTextColor(Color.RED);
                    phone1.setHint("Enter a phone number");
                } else {
                    phone1.setHint("");
                }

                if ((TextUtils.equals(phone_num_val2, "")) && (check_2.isChecked())) {
                    phone2.setHintTextColor(Color.RED);
                    phone2.setHint("Enter a phone number");
                } else {
                    phone2.setHint("");
                }

                // Every column is written, so a row created by setInitialValues is fully replaced
                // by the form and field values.
                ContentValues initialValues = new ContentValues();
                initialValues.put("id", "1");
                initialValues.put("sms", sms_val);
                initialValues.put("phone_num1", phone_num_val1);
                initialValues.put("phone_num2", phone_num_val2);
                initialValues.put("IMEI_check", IMEI_check);
                initialValues.put("location_check", location_check);
                initialValues.put("phone_lock_check", phone_lock);
                initialValues.put("security_code", Security_code_1);
                initialValues.put("check_phoneNo", check_phoneNo);
                initialValues.put("Sim_id", Sim_id);
                initialValues.put("enable_applock",app_lock);

                // Every row with id 1 is overwritten with these values. Only when there is none yet
                // is the row added.
                long iRet = Lost_phone_db.update("Lost_phone_table", initialValues, "id =1", null);
                if (iRet == 0) {
                    Lost_phone_db.insert("Lost_phone_table", null, initialValues);
                }

                // The toast appears only when neither field was flagged. For example, with check_1
                // ticked and phone1 empty, the row is still saved but no toast is shown.
                if ((TextUtils.equals(phone1.getHint(), "")) && (TextUtils.equals(phone2.getHint(), ""))) {
                    Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }



    //------------------------------------------requesting runtime permissions on Marshmallow and above-----------------------------------------------------------------

    private  boolean checkAndRequestPermissions() {
        // Returns true when all five permissions are already held. Otherwise it requests only the
        // missing ones, in one request under REQUEST_ID_MULTIPLE_PERMISSIONS, and returns false,
        // so the caller must wait for onRequestPermissionsResult.
        int phoneStatePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        int locationPermission = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        int SEND_SMSPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS);
        int RECEIVE_SMSPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_SMS);
        int READ_SMSPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if(SEND_SMSPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if(RECEIVE_SMSPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if(READ_SMSPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
    //------------------------------------handling the runtime permission results-----------------------------------------------------------------

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // Every permission starts as granted, so permissions already held, and therefore
                // absent from this request, do not count as denied.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_PHONE_STATE,PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION,PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.SEND_SMS,PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECEIVE_SMS,PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_SMS,PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Only phone state and fine location decide the outcome. If the SMS
                    // permissions are denied, the defaults are still written with the real SIM
                    // serial.
                    if (   perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        setInitialValues(true);
                    } else {
                        // If the system would show a rationale for either permission, a dialog
                        // offers to ask again (OK) or to write the defaults with the placeholder
                        // SIM id (Cancel).
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_PHONE_STATE) || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            showDialogOK("You must allow \"Find Lost Phone\" to access Phone State and Location otherwise some functionality may not work.Press OK to allow ",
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
                        }

                        else {
                            // With no rationale available, the defaults are written with the
                            // placeholder SIM id and the user is pointed to settings.
                            setInitialValues(false);
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
                break;
        }
    }
    private void setInitialValues(Boolean value){
        // true reads the SIM serial, which needs READ_PHONE_STATE; false stores "Nothing" instead.
        // The flag and code defaults are also copied into fields so that a later save keeps them.
        // Guide is always opened afterwards.
        if(value) {
            Sim_id = myTelephonyMgr.getSimSerialNumber();
        }
        else {
            Sim_id = "Nothing";
        }
        IMEI_check="checked";
        location_check="checked";
        phone_lock="checked";
        Security_code_1="12345";
                    // The phone numbers start empty while check_phoneNo keeps its current field
                    // value. The SMS text is taken from whatever is in the form at that moment.
                    ContentValues initialValues=new ContentValues();
                    initialValues.put("id","1");
                    initialValues.put("sms",sms_message.getText().toString());
                    initialValues.put("security_code", "12345");
                    initialValues.put("IMEI_check",IMEI_check);
                    initialValues.put("location_check", location_check);
                    initialValues.put("phone_lock_check", phone_lock);
                    initialValues.put("Sim_id",Sim_id);
                    initialValues.put("phone_num1","");
                    initialValues.put("phone_num2","");
                    initialValues.put("check_phoneNo",check_phoneNo);
                    initialValues.put("enable_applock","0");

        long iRet=Lost_phone_db.update("Lost_phone_table", initialValues, "id =1", null);//This adds the row only if no row has id 1
        if(iRet==0){
            Lost_phone_db.insert("Lost_phone_table",null,initialValues);
        }

        Intent start_guide=new Intent(this,Guide.class);
        startActivity(start_guide);
    }
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // One listener serves both buttons and tells them apart by its which argument.
        new AlertDialog.Builder(this)
                .setTitle("Warning!")
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

}
