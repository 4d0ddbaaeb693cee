package com.brivavex.org.findmylostphonepro;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

public class autostart extends BroadcastReceiver {
    String message, phone_num1, phone_num2, phone_lock, security_code, IMEI_check;
    String location_check, Sim_id, Sim_id_new;
    int check_phoneNo;
    GPSTracker gps;
    double latitude, longitude;
    SQLiteDatabase Lost_phone_db;
    private DevicePolicyManager mDevicePolicyManager;
    private ComponentName mComponentName;
    boolean enabled = true;

    @Override
    public void onReceive(Context context, Intent arg1) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Lost_phone_db = context.openOrCreateDatabase("Lost_phone_db", Context.MODE_PRIVATE, null);
            Lost_phone_db.execSQL("CREATE TABLE IF NOT EXISTS Lost_phone_table(id TEXT,sms TEXT,phone_num1 TEXT,phone_num2 TEXT,IMEI_check TEXT,location_check TEXT,phone_lock_check TEXT,security_code TEXT,check_phoneNo int,Sim_id TEXT,enable_applock int);");

            SQLiteDatabase Lost_phone_db = SQLiteDatabase.openDatabase(context.getDatabasePath("Lost_phone_db").getPath(),
                    null,
                    SQLiteDatabase.OPEN_READWRITE);


            mDevicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            mComponentName = new ComponentName(context, MyAdminReceiver.class);
            boolean isAdmin = mDevicePolicyManager.isAdminActive(mComponentName);

            final String checked = "checked";

            Cursor resultSet = Lost_phone_db.rawQuery("Select * from Lost_phone_table", null);
            if (resultSet != null) {
                resultSet.moveToLast();
                int check = resultSet.getInt(0);
                if (check != 0) {
                    message = resultSet.getString(1);
                    phone_num1 = resultSet.getString(2);
                    phone_num2 = resultSet.getString(3);
                    IMEI_check = resultSet.getString(4);
                    location_check = resultSet.getString(5);
                    phone_lock = resultSet.getString(6);
                    security_code = resultSet.getString(7);
                    check_phoneNo = resultSet.getInt(8);
                    Sim_id = resultSet.getString(9);
                }
                resultSet.close();
            }
            Lost_phone_db.close();
            this.Lost_phone_db.close();

            Sim_id_new = telephonyManager.getSimSerialNumber();
            // A different SIM card than the stored one was inserted
            if (isAdmin && !Sim_id.equals(Sim_id_new)) {
                if (location_check.equals(checked)) {
                    gps = new GPSTracker(context);
                    if (gps.canGetLocation()) {
                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();

                        if (longitude != 0.0 && latitude != 0.0) {

                            message = message + "\nMobile location:\n https://www.google.com/maps/place/";

                            message = message + String.valueOf(latitude);
                            message = message + ",";
                            message = message + String.valueOf(longitude);
                        } else {
                            message = message + "\nMobile Location not available now";
                        }

                    } else {
                        message = message + "\nMobile GPS switched Off";
                    }
                }

                if (phone_lock.equals(checked)) {
                    message = message + "\nPhone is Locked with Security Code:\n'" + security_code + "'";
                }

                if (IMEI_check.equals(checked)) {
                    String IMEI = telephonyManager.getDeviceId();
                    message = message + "\nDevice-IMEI: '" + IMEI + "' ";
                }

                try {
                    SmsManager smsManager = SmsManager.getDefault();
                    ArrayList<String> parts = smsManager.divideMessage(message);

                    if (check_phoneNo == 2 || check_phoneNo == 8) {
                        smsManager.sendMultipartTextMessage(phone_num1, null, parts, null, null);

                    }
                    if (check_phoneNo == 6 || check_phoneNo == 8) {
                        smsManager.sendMultipartTextMessage(phone_num2, null, parts, null, null);
                    }
                } catch (Exception e) {

                }

                if (phone_lock.equals(checked)) {
                    mDevicePolicyManager.setPasswordQuality(mComponentName, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
                    mDevicePolicyManager.setPasswordMinimumLength(mComponentName, 4);
                    mDevicePolicyManager.resetPassword(security_code, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
                    mDevicePolicyManager.lockNow();
                }


                setPhoneNumbers(context);
                setPhoneValues(context);
                setCustomTime(context);

                Intent intent = new Intent(context, AutoSendSMS_Service.class);
                context.startService(intent);
                context.startService(new Intent(context, AutoSendSMS2.class));

            }

        } catch (Exception e) {

        }


    }

    public void setCustomTime(Context context) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences("PhoneNumbers", 0);
        SharedPreferences.Editor editor = settings.edit();
        String delay = "1";
        editor.putString("delay", delay);
        editor.apply();
    }

    public void setPhoneNumbers(Context context) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences("PhoneNumbers", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("phn1", phone_num1);
        editor.putString("phn2", phone_num2);
        editor.apply();

    }

    public void setPhoneValues(Context context) {
        String phoneval;
        if (!phone_num1.equals("")) {
            phoneval = "1";
            if (!phone_num2.equals("")) {
                phoneval = "3";
            }
        } else if (!phone_num2.equals("")) {
            phoneval = "2";
        } else {
            phoneval = "0";
        }
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences("PhoneNumbers", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("phn", phoneval);
        editor.apply();
    }
}
