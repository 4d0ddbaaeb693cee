/*
 * Robolectric tests of the alarm feature. The stop_alarm screen switches the alarm service on and
 * off and chooses between a picked ringtone and the bundled sound. The service plays in a loop,
 * and with the "start" extra it also opens the alarm screen.
 */
package com.brivavex.org.findmylostphonepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Uri ringtone = Uri.parse("content://media/internal/audio/media/7");

    @Before
    public void everySoundPlays() {
        // Gives every data source a 1000 ms duration and no preparation delay, so players built on
        // a resource or on a URI can prepare and report isPlaying.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Builds the service with the given "data" extra and runs one start command, so callers can
     * inspect the player it created.
     */
    private service startService(String data) {
        return Robolectric.buildService(service.class, new Intent(app, service.class).putExtra("data", data)).create().startCommand(0, 1).get();
    }

    /**
     * Reads the drawable resource an ImageView was set from, which is how the toggle's on/off
     * image is checked.
     */
    private static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void toggleStartsAndStopsTheLoopingAlarm() {
        stop_alarm screen = Robolectric.buildActivity(stop_alarm.class).setup().get();
        assertEquals(R.drawable.on, image(screen.findViewById(R.id.stop)));
        screen.findViewById(R.id.stop).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.class.getName(), started.getComponent().getClassName());
        assertEquals("nostart", started.getStringExtra("data"));
        assertEquals(R.drawable.off, image(screen.findViewById(R.id.stop)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.animation).getVisibility());

        // Built from the exact intent the screen started, so the service gets "nostart" and plays
        // the bundled sound1.
        service alarm = Robolectric.buildService(service.class, started).create().startCommand(0, 1).get();
        assertEquals(R.raw.sound1, shadowOf(alarm.mp).getSourceResId());
        assertTrue(alarm.mp.isPlaying());
        // Firing the completion callback must leave the player running, which is what makes the
        // alarm repeat instead of stopping after one play.
        shadowOf(alarm.mp).invokeCompletionListener();
        assertTrue(alarm.mp.isPlaying());

        // Reports the service as running through the shadow ActivityManager, so a freshly opened
        // screen starts in the off state and the click stops the service.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, service.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        stop_alarm reopened = Robolectric.buildActivity(stop_alarm.class).setup().get();
        assertEquals(R.drawable.off, image(reopened.findViewById(R.id.stop)));
        reopened.findViewById(R.id.stop).performClick();
        assertEquals(service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.on, image(reopened.findViewById(R.id.stop)));
        assertEquals(View.INVISIBLE, reopened.findViewById(R.id.animation).getVisibility());

        reopened.findViewById(R.id.backtoparent).performClick();
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void pickedRingtoneIsPlayedUntilDefaultIsChosen() {
        stop_alarm screen = Robolectric.buildActivity(stop_alarm.class).setup().get();
        screen.findViewById(R.id.mp_select).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());

        // A cancelled pick and an OK result with no picked URI both change nothing: no toast
        // appears and the service still plays sound1.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_CANCELED, null);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(R.raw.sound1, shadowOf(startService("nostart").mp).getSourceResId());

        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtone));
        assertEquals("Application Alarm Selected", ShadowToast.getTextOfLatestToast());
        assertEquals(ringtone, shadowOf(startService("nostart").mp).getSourceUri());

        screen.findViewById(R.id.default_btn).performClick();
        assertEquals("Application Default Alarm Selected", ShadowToast.getTextOfLatestToast());
        assertEquals(R.raw.sound1, shadowOf(startService("nostart").mp).getSourceResId());
        // After a pick and then default, music_table holds exactly one row, so the stored choice
        // is replaced rather than appended.
        android.database.Cursor rows = app.openOrCreateDatabase("Music_db", 0, null).rawQuery("SELECT COUNT(*) FROM music_table", null);
        rows.moveToFirst();
        assertEquals(1, rows.getInt(0));
    }

    @Test
    public void startDataAlsoOpensTheAlarmScreen() {
        service alarm = startService("start");
        assertTrue(alarm.mp.isPlaying());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(stop_alarm.class.getName(), opened.getComponent().getClassName());

        // With "nostart" the sound still plays, but no activity is started.
        service quiet = startService("nostart");
        assertTrue(quiet.mp.isPlaying());
        assertNull(shadowOf(app).getNextStartedActivity());

        android.media.MediaPlayer first = quiet.mp;
        // A second onStart on a running service must release the previous player, whose state
        // reaches END, and start a new one, so two sounds never play at once.
        quiet.onStart(new Intent(app, service.class).putExtra("data", "nostart"), 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(quiet.mp.isPlaying());
    }
}
