/*
 * Robolectric tests of the location texts and the lost-phone reports. The send screen stores the
 * chosen numbers and interval in the PhoneNumbers preferences and starts a sender service and a
 * tracker service. The tracker publishes its position through static latitude and longitude
 * fields, and the sender reads them. Boot and incoming texts compare the stored SIM serial, send a
 * multipart report and lock with the stored code.
 */
package com.brivavex.org.findmylostphonepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class LocationTextsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(app, MyAdminReceiver.class);
    private final DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private ServiceController<AutoSendSMS_Service> sender;
    private ServiceController<AutoSendSMS2> tracker;

    /**
     * Each test starts with a fixed SIM serial and IMEI, granted phone and location permissions,
     * GPS enabled and an empty SMS log.
     */
    @Before
    public void phone() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimSerialNumber("SIM-NEW");
        shadowOf(telephony).setDeviceId("356938035643809");
        sms().clearLastSentTextMessageParams();
        sms().clearLastSentMultipartTextMessageParams();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The static position fields outlive a test, so they are cleared; otherwise an earlier
        // test's position would satisfy later waits.
        AutoSendSMS2.latitude = null;
        AutoSendSMS2.longitude = null;
    }

    @After
    public void stopServices() {
        // Destroys whichever services a test built so none carries over into the next test.
        if (sender != null) sender.destroy();
        if (tracker != null) tracker.destroy();
    }

    /**
     * Builds a location with the given provider, time in milliseconds and accuracy in metres, the
     * inputs isBetterLocation compares.
     */
    private static Location at(String provider, double lat, double lng, long time, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    /**
     * The sender texts from a java.util.Timer thread, so this polls up to 50 times at 100 ms,
     * about five seconds, and returns null if nothing was sent.
     */
    private static ShadowSmsManager.TextSmsParams awaitText() throws InterruptedException {
        for (int i = 0; i < 50 && sms().getLastSentTextMessageParams() == null; i++) Thread.sleep(100);
        return sms().getLastSentTextMessageParams();
    }

    /**
     * Renders the last multipart text as "address:" plus its joined parts, or null when none was
     * sent, so one assertion checks both recipient and body.
     */
    private static String multipart() {
        ShadowSmsManager.TextMultipartParams sent = sms().getLastSentMultipartTextMessageParams();
        return sent == null ? null : sent.getDestinationAddress() + ":" + String.join("", sent.getParts());
    }

    private SharedPreferences numbers() {
        return app.getSharedPreferences("PhoneNumbers", 0);
    }

    // Job 8: the switch starts both services, which text the tracked position to the chosen number.
    @Test
    public void sendMyLocationTextsThePositionAtEachInterval() throws Exception {
        AutoSendSMS_Activity screen = Robolectric.buildActivity(AutoSendSMS_Activity.class).setup().get();
        ((EditText) screen.findViewById(R.id.phone_num1)).setText("+15550001");
        screen.findViewById(R.id.check_phone1).performClick();
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Spinner position 0 is stored as a delay of "0.5" once the looper runs the selection
        // callback.
        assertEquals("0.5", numbers().getString("delay", null));
        screen.findViewById(R.id.activate).performClick();

        assertEquals("on", screen.findViewById(R.id.activate).getTag());
        assertEquals(R.drawable.onn, shadowOf(screen.findViewById(R.id.activate).getBackground()).getCreatedFromResId());
        // phn codes the ticked numbers: "1" for phone 1, "2" for phone 2, "3" for both and "0" for
        // none, as the other tests here confirm. The sender starts first and the tracker second.
        assertEquals("1", numbers().getString("phn", null));
        Intent first = shadowOf(app).getNextStartedService();
        Intent second = shadowOf(app).getNextStartedService();
        assertEquals(AutoSendSMS_Service.class.getName(), first.getComponent().getClassName());
        assertEquals(AutoSendSMS2.class.getName(), second.getComponent().getClassName());

        // The tracker is fed a simulated position, and the loop waits up to three seconds for its
        // static latitude, so the sender started next has a position to text.
        tracker = Robolectric.buildService(AutoSendSMS2.class, second).create().startCommand(0, 1);
        shadowOf(locationManager).simulateLocation(at("gps", 51.5, -0.12, 1000, 10));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 30 && AutoSendSMS2.latitude == null; i++) Thread.sleep(100);
        sender = Robolectric.buildService(AutoSendSMS_Service.class, first).create().startCommand(0, 1);

        ShadowSmsManager.TextSmsParams sent = awaitText();
        assertEquals("+15550001", sent.getDestinationAddress());
        assertEquals("Mobile location:\n https://www.google.com/maps/place/51.5,-0.12", sent.getText());

        // A second tap turns the switch off and stops both services in the order they were
        // started.
        screen.findViewById(R.id.activate).performClick();
        assertEquals("off", screen.findViewById(R.id.activate).getTag());
        assertEquals(AutoSendSMS_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(AutoSendSMS2.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void intervalChangeWhileOnRestartsOrWarnsOnTheScreen() {
        // With phone 1 saved and selected and these AutoSms values stored, opening the screen
        // starts the sender within two seconds.
        numbers().edit().putString("phn1", "+111").putString("phn", "1").commit();
        app.getSharedPreferences("AutoSms", 0).edit().putString("log", "12").commit();
        AutoSendSMS_Activity screen = Robolectric.buildActivity(AutoSendSMS_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(AutoSendSMS_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ((EditText) screen.findViewById(R.id.phone_num1)).setText("");
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(3);
        // Spinner position 3 stores "10.0". With the number field emptied, phn drops to "0" and
        // the warning toast appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("10.0", numbers().getString("delay", null));
        assertEquals("0", numbers().getString("phn", null));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("First add and select at least one phone number below", toast.getText().toString());
    }

    @Test
    public void trackerKeepsTheLastKnownFixUntilAnUpdateArrives() throws Exception {
        // With no update simulated, the tracker must publish the last known GPS position, 48.85,
        // soon after it starts.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at("gps", 48.85, 2.35, 1000, 10));
        tracker = Robolectric.buildService(AutoSendSMS2.class).create().startCommand(0, 1);
        for (int i = 0; i < 30 && AutoSendSMS2.latitude == null; i++) Thread.sleep(100);
        assertEquals(48.85, AutoSendSMS2.latitude, 0);
    }

    @Test
    public void noTickedNumberStartsNothing() {
        AutoSendSMS_Activity screen = Robolectric.buildActivity(AutoSendSMS_Activity.class).setup().get();
        // Ticking box 2 with an empty number is refused: the box stays unticked and the field's
        // hint asks for a number.
        screen.findViewById(R.id.check_phone2).performClick();
        assertFalse(((CheckBox) screen.findViewById(R.id.check_phone2)).isChecked());
        assertEquals("Add a phone number first", ((EditText) screen.findViewById(R.id.phone_num2)).getHint().toString());
        // Switching on with nothing ticked keeps the tag "off", starts no service and shows the
        // warning. A sender started directly toasts that no number is selected.
        screen.findViewById(R.id.activate).performClick();
        assertEquals("off", screen.findViewById(R.id.activate).getTag());
        assertNull(shadowOf(app).getNextStartedService());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("First add and select at least one phone number below", toast.getText().toString());

        sender = Robolectric.buildService(AutoSendSMS_Service.class).create().startCommand(0, 1);
        assertEquals("No phone number selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsOffAsksToEnableIt() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off the screen shows a dialog at once. Its negative button opens location
        // settings; its positive button returns to HomeActivity and finishes the screen.
        AutoSendSMS_Activity screen = Robolectric.buildActivity(AutoSendSMS_Activity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneChoiceIsRestoredAndPicksTheNumbersTexted() throws Exception {
        numbers().edit().putString("phn1", "+111").putString("phn2", "+222").putString("phn", "3").putString("delay", "60").commit();
        AutoSendSMS_Activity screen = Robolectric.buildActivity(AutoSendSMS_Activity.class).setup().get();
        // Stored phn "3" ticks both boxes, and delay "60" selects spinner position 7.
        assertTrue(((CheckBox) screen.findViewById(R.id.check_phone1)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.check_phone2)).isChecked());
        assertEquals(7, ((Spinner) screen.findViewById(R.id.spinner)).getSelectedItemPosition());

        AutoSendSMS2.latitude = 10.0;
        AutoSendSMS2.longitude = 20.0;
        // The static position is set directly so the sender has one without a tracker; phn "2"
        // then makes it text only +222.
        numbers().edit().putString("phn", "2").commit();
        sender = Robolectric.buildService(AutoSendSMS_Service.class).create().startCommand(0, 1);
        assertEquals("+222", awaitText().getDestinationAddress());

        // Restarting the sender must cancel the first Timer. Scheduling on a cancelled Timer
        // throws IllegalStateException, so a successful schedule means the old repeating task was
        // still alive.
        Timer first = sender.get().timer;
        sender.startCommand(0, 2);
        try {
            first.schedule(new TimerTask() { public void run() { } }, 60000);
            fail("a second start left the first repeating task running");
        } catch (IllegalStateException replaced) {
        }
    }

    @Test
    public void isBetterLocationPrefersNewerThenMoreAccurateFixes() {
        // Any position beats none. Against a gps reading at 10000 ms and 50 m: 2 s newer wins even
        // at 500 m; 2 s older loses even at 5 m; 0.5 s older but more accurate wins. 0.5 s newer
        // and 100 m worse wins from gps but loses from network; 0.5 s newer and 250 m worse loses.
        AutoSendSMS2 service = new AutoSendSMS2();
        Location best = at("gps", 0, 0, 10000, 50);
        assertTrue(service.isBetterLocation(best, null));
        assertTrue(service.isBetterLocation(at("gps", 0, 0, 12000, 500), best));
        assertFalse(service.isBetterLocation(at("gps", 0, 0, 8000, 5), best));
        assertTrue(service.isBetterLocation(at("network", 0, 0, 9500, 20), best));
        assertTrue(service.isBetterLocation(at("gps", 0, 0, 10500, 150), best));
        assertFalse(service.isBetterLocation(at("network", 0, 0, 10500, 150), best));
        assertFalse(service.isBetterLocation(at("gps", 0, 0, 10500, 300), best));
    }

    // Job 10: at boot with another SIM the phone texts the alert, locks itself and starts the location texts.
    @Test
    public void bootWithAnotherSimTextsLocksAndStartsTracking() {
        // A stored serial of SIM-OLD differs from the phone's SIM-NEW; with admin active, that
        // difference triggers the boot report.
        Settings.save("+111", "+222", 2, "checked", "1234", "SIM-OLD", 0);
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at("gps", 48.85, 2.35, 1000, 10));

        new autostart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals("+111:Lost phone\nMobile location:\n https://www.google.com/maps/place/48.85,2.35"
                + "\nPhone is Locked with Security Code:\n'1234'\nDevice-IMEI: '356938035643809' ", multipart());
        assertEquals("1234", shadowOf(dpm).getLastSetPassword());
        // The two service starts are collected in either order, since only their presence is
        // asserted.
        List<String> started = java.util.Arrays.asList(shadowOf(app).getNextStartedService().getComponent().getClassName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(started.contains(AutoSendSMS_Service.class.getName()));
        assertTrue(started.contains(AutoSendSMS2.class.getName()));
        // Boot tracking stores phn "3", both numbers, and delay "1".
        assertEquals("3", numbers().getString("phn", null));
        assertEquals("1", numbers().getString("delay", null));
    }

    @Test
    public void bootWithTheSameSimOrWithoutAdminDoesNothing() {
        // Two cases that must stay silent: the same serial with admin active, then a different
        // serial without admin. Neither sends a text nor starts a service.
        Settings.save("+111", "", 2, "checked", "1234", "SIM-NEW", 0);
        shadowOf(dpm).setActiveAdmin(admin);
        new autostart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Settings.save("+111", "", 2, "checked", "1234", "SIM-OLD", 0);
        dpm.removeActiveAdmin(admin);
        new autostart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(multipart());
        assertNull(shadowOf(app).getNextStartedService());
    }

    // Job 11: a text with the stored SIM in sends the report to the ticked numbers and locks the phone.
    @Test
    public void smsReportTextsAndLocksWithTheStoredSim() throws Exception {
        Settings.save("+111", "+222", 6, "checked", "4321", "SIM-NEW", 0);
        shadowOf(dpm).setActiveAdmin(admin);
        // A text without a map link falls through to the report. With no last known position the
        // body says so, it goes to +222, and the stored code 4321 becomes the lock password.
        new IncomingSms().onReceive(app, Sms.received("+15550009", "where are you"));
        assertEquals("+222:Lost phone\nMobile Location not available now"
                + "\nPhone is Locked with Security Code:\n'4321'\nDevice-IMEI: '356938035643809' ", multipart());
        assertEquals("4321", shadowOf(dpm).getLastSetPassword());
        // The minimum password length must allow a four-digit code.
        assertTrue(dpm.getPasswordMinimumLength(admin) <= 4);
    }

    @Test
    public void smsReportNeedsSavedSettingsAndTheSimSerial() throws Exception {
        Settings.save("+111", "+222", 6, "checked", "4321", "SIM-NEW", 0);
        // With the settings rows deleted, the first text does nothing. After re-saving, removing
        // the phone-state permission makes the second text do nothing too.
        app.openOrCreateDatabase("Lost_phone_db", 0, null).execSQL("DELETE FROM Lost_phone_table");
        shadowOf(dpm).setActiveAdmin(admin);
        new IncomingSms().onReceive(app, Sms.received("+15550009", "hello"));
        Settings.save("+111", "+222", 6, "checked", "4321", "SIM-NEW", 0);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        new IncomingSms().onReceive(app, Sms.received("+15550009", "hello"));
        assertNull(multipart());
        assertNull(shadowOf(dpm).getLastSetPassword());
    }

    // The older SMS receiver texts the first number and locks with the stored code once settings are saved.
    @Test
    public void olderSmsReceiverTextsAndLocksWithTheStoredCode() throws Exception {
        Settings.save("+111", "", 2, "checked", "4321", "SIM-NEW", 0);
        app.openOrCreateDatabase("Lost_phone_db", 0, null).execSQL("DELETE FROM Lost_phone_table");
        shadowOf(dpm).setActiveAdmin(admin);
        // With no settings row, the older receiver sends nothing. After re-saving, the same text
        // sends a single-part message to +111 and locks with 4321.
        new broadcast().onReceive(app, Sms.received("+15550009", "hello"));
        assertNull(sms().getLastSentTextMessageParams());

        Settings.save("+111", "", 2, "checked", "4321", "SIM-NEW", 0);
        new broadcast().onReceive(app, Sms.received("+15550009", "hello"));
        assertEquals("+111", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("4321", shadowOf(dpm).getLastSetPassword());
    }

    @Test
    public void smsReportLeavesOutWhatIsUntickedAndTellsGpsOff() throws Exception {
        Settings.save("+111", "+222", 8, "unchecked", "4321", "SIM-NEW", 0);
        shadowOf(dpm).setActiveAdmin(admin);
        // With this row the report is the bare header, and no password is set.
        new IncomingSms().onReceive(app, Sms.received("+15550009", "hello"));
        assertEquals("+222:Lost phone", multipart());
        assertNull(shadowOf(dpm).getLastSetPassword());

        // Ticking location in the table while GPS is off adds a line saying GPS is off instead of
        // a maps link.
        app.openOrCreateDatabase("Lost_phone_db", 0, null).execSQL("UPDATE Lost_phone_table SET location_check = 'checked'");
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        new IncomingSms().onReceive(app, Sms.received("+15550009", "hello"));
        assertEquals("+222:Lost phone\nMobile GPS switched Off", multipart());

        // A stored serial that differs from the phone's stops the report. The log is cleared first
        // so the null check can only pass if nothing new was sent.
        Settings.save("+111", "+222", 8, "checked", "4321", "SIM-OTHER", 0);
        sms().clearLastSentMultipartTextMessageParams();
        new IncomingSms().onReceive(app, Sms.received("+15550009", "hello"));
        assertNull(multipart());
    }
}
