package com.brivavex.org.findmylostphonepro;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

public class service extends Service{
    private static final String TAG ="MyService";
    MediaPlayer mp;
    SQLiteDatabase Music_db;
    String music_check;
    Uri picked;
    @Override
     public IBinder onBind(Intent arg0) {
        return null;
    }
    @Override
    public void onDestroy() {
        try {
            mp.stop();
            mp.release();
            mp=null;
        }catch (Exception e){

        }
    }
    @Override
    public void onStart(Intent intent,int startid){

        try {
            Music_db = openOrCreateDatabase("Music_db", Context.MODE_PRIVATE, null);
            Music_db.execSQL("CREATE TABLE IF NOT EXISTS music_table(id TEXT,music TEXT);");
            SQLiteDatabase Music_db = SQLiteDatabase.openDatabase(getDatabasePath("Music_db").getPath(),
                    null,
                    SQLiteDatabase.OPEN_READWRITE);

            Cursor cur = Music_db.rawQuery("Select count(*) from music_table", null);
            if (cur != null) {
                cur.moveToLast();
                int check = cur.getInt(0);
                if (check != 0) {
                    Cursor resultSet = Music_db.rawQuery("Select * from music_table", null);
                    resultSet.moveToLast();
                    music_check = resultSet.getString(1);
                    picked = Uri.parse(music_check);
                    resultSet.close();
                } else {
                    music_check = "default";
                }
                cur.close();
            } else {
                music_check = "default";
            }
            Music_db.close();
            this.Music_db.close();

            // A second start replaces the playing alarm, so the previous player is released first.
            if (mp != null) {
                mp.release();
            }

            String data = intent.getStringExtra("data");

            if (TextUtils.equals(data, "start")) {


                if (music_check.equals("default")) {
                    mp = MediaPlayer.create(this, R.raw.sound1);
                } else {
                    mp = MediaPlayer.create(this, picked);
                }
                AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                amanager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                mp.start();

                Intent i = new Intent(this, stop_alarm.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            } else if (TextUtils.equals(data, "nostart")) {
                if (music_check.equals("default")) {
                    mp = MediaPlayer.create(this, R.raw.sound1);
                } else {
                    mp = MediaPlayer.create(this, picked);
                }
                AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                amanager.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
                mp.start();

            }

            // Restart playback whenever the track ends
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("* music eneded*", "nothing");
                    mp.start();
                }
            });
        } catch (Exception e) {
            stopService(new Intent(this,service.class));
        }
    }
}
