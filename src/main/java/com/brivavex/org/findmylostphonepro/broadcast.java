package com.brivavex.org.findmylostphonepro;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsManager;
import android.widget.Toast;

public class broadcast extends BroadcastReceiver {
    public static final String BROADCAST = "android.provider.Telephony.SMS_RECEIVED";
    SQLiteDatabase Lost_phone_db;
    private DevicePolicyManager mDevicePolicyManager;
    private ComponentName mComponentName;
    public broadcast IncomingSms;
    GPSTracker gps;
    double latitude, longitude;


    @Override
    public void onReceive(Context context, Intent intent) {
        Lost_phone_db = SQLiteDatabase.openDatabase(context.getDatabasePath("Lost_phone_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);

        mDevicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mComponentName = new ComponentName(context, MyAdminReceiver.class);


        Cursor resultSet = Lost_phone_db.rawQuery("Select * from Lost_phone_table", null);
        if (!resultSet.moveToLast()) {
            resultSet.close();
            Lost_phone_db.close();
            return;
        }

        String message = resultSet.getString(1);
        String phone_num = resultSet.getString(2);
        // Column 0 is the id, "1" once the settings have been saved.
        String check = resultSet.getString(0);
        String security_code = resultSet.getString(7);
        resultSet.close();
        Lost_phone_db.close();
        int check_it = (int) Double.parseDouble(check);


        //IntentFilter to filter sms broadcast receiver
        IntentFilter intentFilter = new IntentFilter(BROADCAST);
        context.registerReceiver(IncomingSms, intentFilter);

        gps = new GPSTracker(context);
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            message = message + " \n Mobile location \n https://www.google.com/maps/@";

            message = message + String.valueOf(latitude);
            message = message + ",";
            message = message + String.valueOf(longitude);
        } else {
            message = message + "\n location not available";
            Toast.makeText(context.getApplicationContext(), " can't get location ", Toast.LENGTH_LONG).show();

        }

        if (check_it == 1) {
            mDevicePolicyManager.setPasswordQuality(mComponentName, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
            mDevicePolicyManager.setPasswordMinimumLength(mComponentName, 4);
            mDevicePolicyManager.resetPassword(security_code, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phone_num, null, message, null, null);
        } else {
            Toast.makeText(context.getApplicationContext(), "you are not allowed to " + check, Toast.LENGTH_LONG).show();
        }
    }
}
