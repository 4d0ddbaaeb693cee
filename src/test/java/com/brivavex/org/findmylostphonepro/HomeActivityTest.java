/*
 * Robolectric tests of the home screen. They cover where a launch is redirected on first run or
 * under the app lock, how panels are sized from the screen width, and device-admin activation and
 * deactivation. They also cover the buttons, dialog and menu that open the other screens. Saved
 * settings rows and the shadow DevicePolicyManager set up each case.
 */
package com.brivavex.org.findmylostphonepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(app, MyAdminReceiver.class);

    /**
     * Runs the activity through create, start, resume and visible with the given intent; null
     * gives a plain launch.
     */
    private HomeActivity start(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /**
     * Names the next started activity: its class when the intent is explicit, its action when it
     * is implicit, and null when nothing was started. Each call consumes one entry.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private DevicePolicyManager dpm() {
        return (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    @Test
    public void launchOpensSettingsOnFirstRunAppLockWithSavedRowAndSizesPanels() {
        HomeActivity first = start(null);
        assertEquals(AntiTheftSettingsActivity.class.getName(), next(first));
        // Expected panel1 width is the screen width less 3dp in pixels, and panel3's height is a
        // third of that, truncated. For example, at density 1 a 480-pixel screen gives 477 and
        // 159.
        int width = first.getResources().getDisplayMetrics().widthPixels
                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, first.getResources().getDisplayMetrics());
        assertEquals(width, first.findViewById(R.id.panel1).getLayoutParams().width);
        assertEquals(width / 3, first.findViewById(R.id.panel3).getLayoutParams().height);

        // With a saved row whose last argument is 1, a plain launch goes to App_lock but an intent
        // carrying "message" = "entered" is not redirected. With 0, a plain launch is not
        // redirected either.
        Settings.save("", "", 0, "checked", "1234", "sim", 1);
        assertEquals(App_lock.class.getName(), next(start(null)));
        assertNull(next(start(new Intent().putExtra("message", "entered"))));

        Settings.save("", "", 0, "checked", "1234", "sim", 0);
        assertNull(next(start(null)));
    }

    @Test
    public void exitButtonAndBackGoToTheHomeScreen() {
        HomeActivity home = start(new Intent().putExtra("message", "entered"));
        // Drops activities started during setup so the next read reflects only the click.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.btnexit).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        home.onBackPressed();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void activateGrantsAdminRegistersReceiverAndShowsNote() {
        HomeActivity home = start(null);
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.activate_btn).performClick();

        // After the tap exactly one settings row exists, and the admin request names
        // MyAdminReceiver.
        assertEquals(1, Settings.last().getCount());
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // Admin is marked active before the OK result arrives. After it, the receiver registered
        // for SMS_RECEIVED must be an IncomingSms.
        shadowOf(dpm()).setActiveAdmin(admin);
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")).isEmpty());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")).get(0) instanceof IncomingSms);

        // Advancing the main looper five seconds lets the progress animation reach 100 before the
        // activated texts and the note dialog are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(100, ((ProgressBar) home.findViewById(R.id.progress_anim)).getProgress());
        assertEquals("Application Activated", ((TextView) home.findViewById(R.id.security_state)).getText().toString());
        assertEquals(home.getString(R.string.Tap_Deactivate), ((Button) home.findViewById(R.id.activate_btn)).getText().toString());

        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.Dialog_alert), shadowOf(note).getMessage().toString());
        shadowOf(home).clearNextStartedActivities();
        note.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the click's posted work run before the started activity is read; the negative
        // button leads to the security code screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SecurityCode_Activity.class.getName(), next(home));
    }

    @Test
    public void refusedActivationShowsFailure() {
        HomeActivity home = start(null);
        home.findViewById(R.id.activate_btn).performClick();
        // A cancelled admin request toasts failure and registers no SMS receiver. A second tap
        // still leaves one settings row, so repeated taps don't add rows.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(home.getString(R.string.Activation_Failed), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")).isEmpty());
        home.findViewById(R.id.activate_btn).performClick();
        assertEquals(1, Settings.last().getCount());
    }

    @Test
    public void deactivateAfterConfirmRemovesAdmin() {
        // With admin already active the screen opens in the activated state. The tap asks for
        // confirmation, and the positive button removes the admin and resets both texts.
        shadowOf(dpm()).setActiveAdmin(admin);
        HomeActivity home = start(null);
        assertEquals(home.getString(R.string.App_activation), ((TextView) home.findViewById(R.id.security_state)).getText().toString());
        home.findViewById(R.id.activate_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dpm().isAdminActive(admin));
        assertEquals(home.getString(R.string.tap_to_active), ((Button) home.findViewById(R.id.activate_btn)).getText().toString());
        assertEquals(home.getString(R.string.Application_Deactived), ((TextView) home.findViewById(R.id.security_state)).getText().toString());
    }

    @Test
    public void navigationOpensEachScreen() {
        HomeActivity home = start(new Intent().putExtra("message", "entered"));
        shadowOf(home).clearNextStartedActivities();
        // Each pair is a button id and the activity class it must open; the loop clicks them in
        // order and consumes one started intent per click.
        Object[][] buttons = {
                {R.id.lostSettings, LostphoneFeatures_Activity.class}, {R.id.antitheftSettings, AntiTheftSettingsActivity.class},
                {R.id.securityCode, SecurityCode_Activity.class}, {R.id.alertAlarm, stop_alarm.class},
                {R.id.help, Guide.class}, {R.id.moreApps, MoreApps_Activity.class}};
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            assertEquals(((Class<?>) button[1]).getName(), next(home));
        }
        // Remove-ads opens an implicit VIEW intent whose data carries the app's own package id.
        home.findViewById(R.id.removeAds).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.brivavex.org.findmylostphonepro"));

        // The features screen links to the security code and alarm screens; its back button, like
        // the guide's, finishes the activity.
        LostphoneFeatures_Activity features = Robolectric.buildActivity(LostphoneFeatures_Activity.class).setup().get();
        features.findViewById(R.id.gotoSecurityCode).performClick();
        assertEquals(SecurityCode_Activity.class.getName(), next(features));
        features.findViewById(R.id.gotoChangeAlarm).performClick();
        assertEquals(stop_alarm.class.getName(), next(features));
        features.findViewById(R.id.backtoparent).performClick();
        assertTrue(features.isFinishing());

        Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
        guide.findViewById(R.id.backtoparent).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void locationDialogAndMenuOpenSendAndMap() {
        HomeActivity home = start(new Intent().putExtra("message", "entered"));
        shadowOf(home).clearNextStartedActivities();
        // The rateUs button opens the location dialog. sendlocation and mapLocation open the SMS
        // and map screens, and sendlocation also dismisses the dialog; closePopUp only dismisses
        // it and opens nothing.
        home.findViewById(R.id.rateUs).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sendlocation).performClick();
        assertEquals(AutoSendSMS_Activity.class.getName(), next(home));
        assertFalse(dialog.isShowing());

        home.findViewById(R.id.rateUs).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mapLocation).performClick();
        assertEquals(LocationMap_Activity.class.getName(), next(home));

        home.findViewById(R.id.rateUs).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.closePopUp).performClick();
        assertFalse(dialog.isShowing());
        assertNull(next(home));

        // The standalone location menu offers the same two buttons with the same targets.
        AutoLocatoin_Activity menu = Robolectric.buildActivity(AutoLocatoin_Activity.class).setup().get();
        menu.findViewById(R.id.sendlocation).performClick();
        assertEquals(AutoSendSMS_Activity.class.getName(), next(menu));
        menu.findViewById(R.id.mapLocation).performClick();
        assertEquals(LocationMap_Activity.class.getName(), next(menu));
    }
}
