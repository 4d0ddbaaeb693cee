package com.brivavex.org.findmylostphonepro;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

public class broadcastua extends BroadcastReceiver {
    public static final String BROADCAST_Sms = "android.provider.Telephony.SMS_RECEIVED";
    SQLiteDatabase Lost_phone_db;
    private DevicePolicyManager mDevicePolicyManager;
    private ComponentName mComponentName;
    public IncomingSms IncomingSmss;
    String message, phone_num1, phone_num2, phone_lock, security_code, IMEI_check;
    String location_check, Sim_id, Sim_id_new;
    int check_phoneNo;
    GPSTracker gps;
    double latitude, longitude;
    boolean enabled = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        Lost_phone_db = SQLiteDatabase.openDatabase(context.getDatabasePath("Lost_phone_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        mDevicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mComponentName = new ComponentName(context, MyAdminReceiver.class);
        boolean isAdmin = mDevicePolicyManager.isAdminActive(mComponentName);

        final String checked = "checked";

        Cursor resultSet = Lost_phone_db.rawQuery("Select * from Lost_phone_table", null);
        if (resultSet != null) {
            int check = resultSet.moveToLast() ? resultSet.getInt(0) : 0;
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

        try {
            Sim_id_new = telephonyManager.getSimSerialNumber();
        } catch (SecurityException e) {
            Sim_id_new = null;
        }
        if (isAdmin && Sim_id != null && Sim_id.equals(Sim_id_new)) {
            if (location_check.equals(checked)) {
                gps = new GPSTracker(context);
                if (gps.canGetLocation()) {
                    latitude = gps.getLatitude();
                    longitude = gps.getLongitude();
                    if (longitude != 0.0 && latitude != 0.0) {
                        message = message + "\nMobile location:\n https://www.google.com/maps/@";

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
                SmsManager smsManager = SmsManager.getDefault();
                ArrayList<String> parts = smsManager.divideMessage(message);

                if (check_phoneNo == 2 || check_phoneNo == 8) {
                    smsManager.sendMultipartTextMessage(phone_num1, null, parts, null, null);

                }
                if (check_phoneNo == 6 || check_phoneNo == 8) {
                    smsManager.sendMultipartTextMessage(phone_num2, null, parts, null, null);
                }
            }

            if (phone_lock.equals(checked)) {
                mDevicePolicyManager.setPasswordQuality(mComponentName, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
                mDevicePolicyManager.setPasswordMinimumLength(mComponentName, 4);
                mDevicePolicyManager.resetPassword(security_code, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
                mDevicePolicyManager.lockNow();
            }
        }
    }
}
