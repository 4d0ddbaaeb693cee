/*
 * Feeds location texts to IncomingSms and checks both what DatabaseHelper stores per number and
 * what LocationMap_Activity draws from it. Texts arrive either as a real broadcast, which needs a
 * registered receiver, or by calling onReceive directly. The map screen draws from a timer, so
 * openMap and waitFor sleep and idle the main looper until markers or a dialog appear. The @After
 * hook then pauses the last map screen. A content provider under the contacts authority supplies a
 * name for one number.
 */
package com.brivavex.org.findmylostphonepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TrackLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's contacts: one friend. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers any lookup with the requested columns and adds the single value Alice only when
         * the last path segment is +15550001, so the query must ask for exactly one column; other
         * numbers get an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("+15550001")) cursor.addRow(new Object[]{"Alice"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private void receive(String from, String text) throws Exception {
        // Calls the receiver directly, so no registration or broadcast is involved.
        new IncomingSms().onReceive(app, Sms.received(from, text));
    }

    private ActivityController<LocationMap_Activity> mapScreen;

    @After
    public void stopRedrawing() {
        if (mapScreen != null) mapScreen.pause();
    }

    private LocationMap_Activity openMap() throws InterruptedException {
        mapScreen = Robolectric.buildActivity(LocationMap_Activity.class);
        LocationMap_Activity map = mapScreen.setup().get();
        // Returns once the map has markers or, when nothing is stored, a dialog has appeared.
        waitFor(() -> !map.googleMap.getMarkers().isEmpty() || ShadowDialog.getLatestDialog() != null);
        return map;
    }

    /** Lets the map's timer run and its posts reach the main looper, for up to two seconds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each sleep lets the timer thread post and each idle runs what it posted; 40 rounds of 50
        // ms set the limit. A timeout returns quietly, so the assertions that follow report the
        // failure.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<TrackLocation_Values> stored(String number) {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getSepcificValues(number);
    }

    @Test
    public void friendsLocationTextIsStoredAndDrawnOnTheMap() throws Exception {
        // Registers the contacts provider, so the name stored for +15550001 is Alice.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Activation from the home screen, answered with RESULT_OK, comes before sendBroadcast,
        // which reaches only receivers registered with the application.
        home.findViewById(R.id.activate_btn).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        app.sendBroadcast(Sms.received("+15550001", "Mobile location:\n https://www.google.com/maps/place/51.5,-0.12"));
        app.sendBroadcast(Sms.received("+15550001", "Mobile location:\n https://www.google.com/maps/place/51.6,-0.13"));
        // Runs the delivered broadcasts before the table is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<TrackLocation_Values> points = stored("+15550001");
        assertEquals(2, points.size());
        assertEquals("Alice", points.get(0).getCONTACTNAME());

        GoogleMap map = openMap().googleMap;
        List<MarkerOptions> markers = map.getMarkers();
        // Two points give three markers: the first is titled with name and number and marked as
        // the start, and the third has a 70 pixel wide icon. One red line joins them, and the
        // camera sits on the latest point at zoom 20.
        assertEquals(3, markers.size());
        assertEquals("Alice +15550001", markers.get(0).getTitle());
        assertTrue(markers.get(0).getSnippet().startsWith("Starting Location at "));
        assertEquals(51.5, markers.get(0).getPosition().latitude, 0);
        assertEquals(70, markers.get(2).getIcon().getBitmap().getWidth());
        assertEquals(1, map.getPolylines().size());
        assertEquals(Color.RED, map.getPolylines().get(0).getColor());
        assertEquals(51.6, map.getCameraTarget().latitude, 0);
        assertEquals(-0.13, map.getCameraTarget().longitude, 0);
        assertEquals(20, map.getZoom(), 0);
    }

    @Test
    public void bothLinkFormsAreStoredAndOtherTextsAreNot() throws Exception {
        // A settings row exists, but no contacts provider is built here, so the stored names are
        // empty.
        Settings.save("+111", "", 2, "unchecked", "4321", "SIM-1", 0);
        // Both the maps/@ and the maps/place/ link forms yield a point, even after a Lost phone
        // first line; a text that only mentions maps/place without a link stores nothing.
        receive("+15550002", "Lost phone\nMobile location:\n https://www.google.com/maps/@-33.86,151.2");
        receive("+15550002", "Mobile location:\n https://www.google.com/maps/place/-33.87,151.21");
        receive("+15550002", "see you at maps/place tomorrow");
        List<TrackLocation_Values> points = stored("+15550002");
        assertEquals(2, points.size());
        assertEquals("-33.86", points.get(0).getLATITUDE());
        assertEquals("151.2", points.get(0).getLONGITUDE());
        assertEquals("", points.get(0).getCONTACTNAME());
        assertEquals("-33.87", points.get(1).getLATITUDE());
    }

    @Test
    public void otherTextsGetTheReportAndLock() throws Exception {
        ComponentName admin = new ComponentName(app, MyAdminReceiver.class);
        // An active admin and a SIM serial matching the stored SIM-1 are set before the text
        // arrives.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("SIM-1");
        Settings.save("+111", "", 2, "unchecked", "4321", "SIM-1", 0);
        receive("+15550003", "where is my phone?");
        // A text without a location link sends a multipart reply to phone_num1 and stores no
        // point.
        assertEquals("+111", shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertTrue(stored("+15550003").isEmpty());
    }

    @Test
    public void twoNumbersGetRedAndGreenPathsAndResetEmptiesTheMap() throws Exception {
        // Two numbers with two and three points give three lines, the first number's red and the
        // second's green; the camera follows the last text received, at 3.8.
        receive("+15550001", "https://www.google.com/maps/place/1.0,2.0");
        receive("+15550001", "https://www.google.com/maps/place/1.5,2.5");
        receive("+15550002", "https://www.google.com/maps/place/3.0,4.0");
        receive("+15550002", "https://www.google.com/maps/place/3.5,4.5");
        receive("+15550002", "https://www.google.com/maps/place/3.8,4.8");
        LocationMap_Activity screen = openMap();
        assertEquals(3, screen.googleMap.getPolylines().size());
        assertEquals(Color.RED, screen.googleMap.getPolylines().get(0).getColor());
        assertEquals(Color.GREEN, screen.googleMap.getPolylines().get(1).getColor());
        assertEquals(3.8, screen.googleMap.getCameraTarget().latitude, 0);

        receive("+15550001", "https://www.google.com/maps/place/1.8,2.8");
        // Pause and resume make the screen redraw; the wait ends when the fourth line is drawn.
        mapScreen.pause().resume();
        waitFor(() -> screen.googleMap.getPolylines().size() >= 4);
        assertEquals(4, screen.googleMap.getPolylines().size());

        screen.findViewById(R.id.resettableValues).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new DatabaseHelper(app).getPhoneNumbers().isEmpty());
        assertEquals(LocationMap_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        receive("+15550001", "https://www.google.com/maps/place/1.0,2.0");
        DatabaseHelper upgraded = new DatabaseHelper(app);
        // onUpgrade from 1 to 2 also leaves no stored numbers, even with a point just received.
        upgraded.onUpgrade(upgraded.getWritableDatabase(), 1, 2);
        assertTrue(upgraded.getPhoneNumbers().isEmpty());
    }

    @Test
    public void noPointsOffersToShareTheApp() throws Exception {
        // With nothing stored, the map shows a dialog whose positive button shares the app through
        // an ACTION_SEND chooser.
        LocationMap_Activity screen = openMap();
        AlertDialog oops = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(oops.isShowing());
        oops.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
