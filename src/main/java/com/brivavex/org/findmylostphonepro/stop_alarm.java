/*
 * Controls the alarm service and the choice of alarm sound. The toggle button asks ActivityManager
 * whether the service class is running, then stops or starts it and keeps the button image and
 * frame animation in step. The sound choice is a single row with id "1" in music_table of the
 * private Music_db database. That row holds either "default" or the string form of a ringtone URI
 * picked through the system picker. The default button and onActivityResult both write the row
 * with the same update-then-insert pattern.
 */
package com.brivavex.org.findmylostphonepro;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

public class stop_alarm extends Activity {
    ImageButton stop;
    /**
     * 1 while the service is believed to be running, 0 otherwise; set on create and on every
     * toggle.
     */
    int check = 0;
    Handler handler = new Handler();
    /**
     * Request code that links the picker launch in doPickAlarmRingtone to its result in
     * onActivityResult.
     */
    private static final int ALARM_RINGTONE_PICKED = 3;
    Button mp_select, Default;
    SQLiteDatabase Music_db;
    int addvalue = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stopalarm);
        Music_db = openOrCreateDatabase("Music_db", MODE_PRIVATE, null);
        Music_db.execSQL("CREATE TABLE IF NOT EXISTS music_table(id TEXT,music TEXT);");

        final ImageView myAnimation = (ImageView) findViewById(R.id.animation);
        // The image must hold an AnimationDrawable, or this cast throws.
        final AnimationDrawable myAnimationDrawable = (AnimationDrawable) myAnimation.getDrawable();

        mp_select = (Button) findViewById(R.id.mp_select);
        Default = (Button) findViewById(R.id.default_btn);
        mp_select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doPickAlarmRingtone();
            }
        });
        Default.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ContentValues initialValues = new ContentValues();
                initialValues.put("id", "1");
                initialValues.put("music", "default");
                // The id 1 row is updated to "default"; only when there is none yet is it added.
                int updated = Music_db.update("music_table", initialValues, "id =1", null);

                if (updated == 0) {
                    Music_db.insert("music_table", null, initialValues);
                }
                Toast.makeText(getApplicationContext(), "Application Default Alarm Selected", Toast.LENGTH_SHORT).show();
            }
        });


        stop = (ImageButton) findViewById(R.id.stop);
        // The initial image and animation state come from the live service state, not from the
        // check field; the off image is shown while the service runs.
        boolean serviceRunning = isMyServiceRunning(service.class);
       if (serviceRunning) {
            check = 1;
            stop.setImageResource(R.drawable.off);
            myAnimationDrawable.start();
        } else {
           check = 0;
           stop.setImageResource(R.drawable.on);
       }

        stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Checked again on each tap, because the service may have stopped or started since
                // the screen opened.
                boolean serviceRunning = isMyServiceRunning(service.class);

                if (serviceRunning) {
                    myAnimationDrawable.stop();
                    myAnimation.setVisibility(View.INVISIBLE);
                    stopService(new Intent(stop_alarm.this, service.class));
                    stop.setImageResource(R.drawable.on);
                    check = 0;


                    handler.removeCallbacks(runnable_for_ad);
                }
                else if (!serviceRunning) {

                    myAnimation.setVisibility(View.VISIBLE);
                    myAnimationDrawable.start();

                    // The "data" extra, set to "nostart", goes to the service with the start
                    // request.
                    Intent intent1 = new Intent(stop_alarm.this, service.class);
                    intent1.putExtra("data", "nostart");
                    startService(intent1);
                    stop.setImageResource(R.drawable.off);
                    check = 1;
                }


            }
        });




        final View backToParent = findViewById(R.id.backtoparent);
        backToParent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });





    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Music_db.close();
    }


    /**
     * Opens the system ringtone picker for ringtone sounds, listing the default and silent entries
     * and preselecting the default ringtone. The choice comes back to onActivityResult under
     * ALARM_RINGTONE_PICKED.
     */
    private void doPickAlarmRingtone() {
        Intent i = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, alarmUri);
        startActivityForResult(i, ALARM_RINGTONE_PICKED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit();
        String pickedURI_string;

        // Cancelled picks and other request codes leave the stored choice unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ALARM_RINGTONE_PICKED:
                    Uri pickedUri = data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    // The silent entry returns a null URI, which also leaves the stored choice
                    // unchanged.
                    if (pickedUri != null) {
                        pickedURI_string = pickedUri.toString();

                        new MediaPlayer().release();

                        ContentValues initialValues = new ContentValues();
                        initialValues.put("id", "1");
                        initialValues.put("music", pickedURI_string);
                        int updated = Music_db.update("music_table", initialValues, "id =1", null);

                        if (updated == 0) {
                            Music_db.insert("music_table", null, initialValues);
                        }

                        Toast.makeText(getApplicationContext(), "Application Alarm Selected", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }

    }

    Runnable runnable_for_ad;


    /**
     * Compares the class name of each running service reported by ActivityManager with
     * serviceClass. Returns true on the first match and false when none matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }



}
