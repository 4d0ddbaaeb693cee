/*
 * Texts the phone's location on a repeating timer. Each start command reads the numbers, selection
 * code and interval from "PhoneNumbers". If any number is selected, it replaces the timer with a
 * new one that calls sendSMS 100 ms later and then every delay ms. sendSMS takes its coordinates
 * from AutoSendSMS2's static latitude and longitude and skips a round while either is zero.
 * Otherwise it texts a maps link to the selected numbers. The one timer field is shared by all
 * starts and cancelled in onDestroy.
 */
package com.brivavex.org.findmylostphonepro;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

import java.util.Timer;
import java.util.TimerTask;

public class AutoSendSMS_Service extends Service {
    GPSTracker gps;
    SQLiteDatabase Lost_phone_db;
    double latitude,longitude;
    // location service
    private GoogleApiClient mLocationClient;
    private Location mCurrentLocation;
    String phone_num1,phone_num2,message;
    LocationRequest mLocationRequest;
    /**
     * delay is the timer period in milliseconds; values is the selection code, 1, 2 or 3 when
     * sending.
     */
    int delay,values;



    Context context; // application context
    /**
     * Created with the service, so sendSmsThread can always cancel it before making a new one.
     */
    Timer timer = new Timer();
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand (Intent intent,int flags, int startId) {

        context = getApplicationContext();

        getPhoneNumbers();

        // START_NOT_STICKY: if the system kills the process, the service is not recreated until
        // something starts it again.
        return Service.START_NOT_STICKY;
    }

    /**
     * Reads the settings once per start. Every start replaces the repeating task of the one before.
     */
    public void getPhoneNumbers(){
        SharedPreferences prefs = getSharedPreferences("PhoneNumbers", 0);
        String ph1 = prefs.getString("phn1" ,"");
        String ph2 = prefs.getString("phn2" ,"");
        String selection = prefs.getString("phn" ,"0");
        // stored delay is in minutes; below one minute means 30 seconds
        delay = Double.parseDouble(prefs.getString("delay","5")) < 1 ? 30000: (int)Double.parseDouble(prefs.getString("delay","5"))*1000*60;

        values = Integer.parseInt(selection);
        phone_num1 = ph1;
        phone_num2 = ph2;

        if(values> 0){

            gps = new GPSTracker(context);
            sendSmsThread();

        }else{

            // With code 0 this start schedules nothing, and the service stays running without a
            // task.
            Toast.makeText(getApplicationContext(), "No phone number selected", Toast.LENGTH_LONG).show();

        }

    }

    private void sendSmsThread() {
        // A cancelled Timer cannot take new tasks, hence the fresh instance. Cancelling first
        // means repeated starts never leave two repeating tasks.
        timer.cancel();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                // An exception thrown out of a TimerTask ends the Timer's thread and every later
                // run, so each failure is caught to keep the schedule going.
                try {
                    sendSMS();
                } catch (Exception e) {

                }
            }
        }, 100, delay);
    }

    private void sendSMS(){

        latitude =  AutoSendSMS2.latitude;
        longitude =  AutoSendSMS2.longitude;

        // A zero latitude or longitude is taken as no position yet. That round sends nothing, and
        // the next tick tries again.
        if (longitude!=0.0000 && latitude!=0.0000){

            message = "Mobile location:\n https://www.google.com/maps/place/";
            message += (String.valueOf(latitude));
            message += (",");
            message += (String.valueOf(longitude));

            SmsManager smsManager = SmsManager.getDefault();

            // Code 1 texts the first number and 2 the second; any other code, in practice 3, texts
            // both.
            if(values == 1){
                smsManager.sendTextMessage(phone_num1, null, message, null, null);
            }else if(values == 2){
                smsManager.sendTextMessage(phone_num2, null, message, null, null);
            }else{
                smsManager.sendTextMessage(phone_num1, null, message, null, null);
                smsManager.sendTextMessage(phone_num2, null, message, null, null);
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timer!=null)
            timer.cancel();
    }
}
