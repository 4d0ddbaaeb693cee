/*
 * Drives the settings, security code, app lock and older main screens under Robolectric by
 * clicking their views. Each test then checks the stored row through Settings.last, the latest
 * toast or dialog, and the next activity started. Before each test the telephony shadow gets SIM
 * serial SIM-1 and country gb. Rows are read by column index in Lost_phone_table order: 4 for
 * IMEI_check, 7 for the security code, 8 for check_phoneNo and 9 for the SIM id.
 */
package com.brivavex.org.findmylostphonepro;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These five permissions are granted up front where a test starts with them already held.
     */
    private static final String[] PERMISSIONS = {READ_PHONE_STATE, ACCESS_FINE_LOCATION,
            android.Manifest.permission.SEND_SMS, android.Manifest.permission.RECEIVE_SMS, android.Manifest.permission.READ_SMS};

    @Before
    public void simCard() {
        // Runs before each test, so every screen built afterwards sees SIM-1 as the serial and gb
        // as the SIM country.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("SIM-1");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("gb");
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives the class name for an explicit intent, the action for an implicit one, and null
        // when nothing more was started; each call takes one started intent, so repeated calls
        // walk through them in order.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private static int background(android.view.View view) {
        // Returns the drawable resource the view's background was created from, so a toggle's
        // state can be compared against R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void idle() {
        // Runs tasks queued on the main looper, which the tests need after a dialog button click
        // before reading the table.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job 4: first run asks, the user grants, the default row is written and the guide opens.
    @Test
    public void antiTheftSettingsFirstRunGrantedWritesDefaultsThenSaves() {
        AntiTheftSettingsActivity settings = Robolectric.buildActivity(AntiTheftSettingsActivity.class).setup().get();
        // The screen has asked for permissions but writes nothing until they are answered.
        assertEquals(0, Settings.last().getCount());
        String[] asked = shadowOf(settings).getLastRequestedPermission().requestedPermissions;
        assertEquals(5, asked.length);
        shadowOf(app).grantPermissions(asked);
        // Five zeros report every permission as granted; after this answer the screen writes its
        // default row and opens the guide.
        settings.onRequestPermissionsResult(AntiTheftSettingsActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, asked, new int[]{0, 0, 0, 0, 0});
        Cursor row = Settings.last();
        // Expected defaults are code 12345, checked in the check columns and the SIM id from the
        // telephony shadow, all in a single row.
        assertEquals("12345", row.getString(7));
        assertEquals("checked", row.getString(4));
        assertEquals("SIM-1", row.getString(9));
        assertEquals(1, row.getCount());
        assertEquals(Guide.class.getName(), next(settings));

        // Each toggle swaps its background: one click on IMEI shows the unclick drawable, and two
        // clicks on location bring back the click drawable.
        settings.findViewById(R.id.imei_btn).performClick();
        assertEquals(R.drawable.imeinumberunclick, background(settings.findViewById(R.id.imei_btn)));
        settings.findViewById(R.id.location_btn).performClick();
        assertEquals(R.drawable.phonelocationunclick, background(settings.findViewById(R.id.location_btn)));
        settings.findViewById(R.id.location_btn).performClick();
        assertEquals(R.drawable.phonelocationclick, background(settings.findViewById(R.id.location_btn)));
        settings.findViewById(R.id.securityCode_btn).performClick();
        ((EditText) settings.findViewById(R.id.phone_num1)).setText("+441234");
        settings.findViewById(R.id.check_phone1).performClick();
        settings.findViewById(R.id.check_phone2).performClick();
        // Saving with the second box ticked but phone_num2 empty marks that field with a red hint
        // and shows no toast. The row is still updated with phone 1, the toggle states and
        // check_phoneNo 8, the value expected with both boxes ticked.
        settings.findViewById(R.id.Save_settings).performClick();

        EditText phone2 = settings.findViewById(R.id.phone_num2);
        assertEquals("Enter a phone number", phone2.getHint().toString());
        assertEquals(Color.RED, phone2.getCurrentHintTextColor());
        assertNull(ShadowToast.getTextOfLatestToast());
        row = Settings.last();
        assertEquals("+441234", row.getString(2));
        // IMEI was clicked once and location twice, so columns 4 and 5 read unchecked and checked.
        assertEquals("unchecked", row.getString(4));
        assertEquals("checked", row.getString(5));
        assertEquals("unchecked", row.getString(6));
        assertEquals(8, row.getInt(8));
        assertEquals("12345", row.getString(7));

        settings.findViewById(R.id.check_phone2).performClick();
        // With only the first box ticked the save toasts Saved and check_phoneNo becomes 2; the
        // table still holds one row, so saving rewrites the existing row.
        settings.findViewById(R.id.Save_settings).performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Settings.last().getInt(8));
        assertEquals(1, Settings.last().getCount());

        // A fresh screen reloads the stored number, the boxes from check_phoneNo 2 and the
        // location toggle's clicked state.
        AntiTheftSettingsActivity again = Robolectric.buildActivity(AntiTheftSettingsActivity.class).setup().get();
        assertEquals("+441234", ((EditText) again.findViewById(R.id.phone_num1)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.check_phone1)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.check_phone2)).isChecked());
        assertEquals(R.drawable.phonelocationclick, background(again.findViewById(R.id.location_btn)));
        // Calls the help handler directly with a null view and expects a dialog to be showing.
        again.helpme(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void permissionsAlreadyHeldWriteDefaultsAtOnce() {
        // With every permission already held, setup writes the default row and opens the guide
        // without asking.
        shadowOf(app).grantPermissions(PERMISSIONS);
        AntiTheftSettingsActivity settings = Robolectric.buildActivity(AntiTheftSettingsActivity.class).setup().get();
        assertEquals("SIM-1", Settings.last().getString(9));
        assertEquals(Guide.class.getName(), next(settings));
        settings.findViewById(R.id.imei_btn).performClick();
        assertEquals(R.drawable.imeinumberunclick, background(settings.findViewById(R.id.imei_btn)));

        settings_activity older = Robolectric.buildActivity(settings_activity.class).setup().get();
        // The older settings screen, built with the same permissions held, requests none.
        assertNull(shadowOf(older).getLastRequestedPermission());
    }

    @Test
    public void refusedPermissionsAskAgainOrStoreNothingAsSim() {
        AntiTheftSettingsActivity settings = Robolectric.buildActivity(AntiTheftSettingsActivity.class).setup().get();
        String[] asked = shadowOf(settings).getLastRequestedPermission().requestedPermissions;
        // With rationale shown for the phone state permission, the denial below brings up a
        // warning dialog and writes no row.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        settings.onRequestPermissionsResult(3, asked, new int[]{-1, -1, -1, -1, -1});
        assertEquals(0, Settings.last().getCount());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // Dismissing the warning with its negative button stores a row whose SIM id is Nothing,
        // once idle runs the queued work.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Nothing", Settings.last().getString(9));

        settings_activity older = Robolectric.buildActivity(settings_activity.class).setup().get();
        // With no rationale, a denial on the older screen directs the user to settings by toast.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, false);
        older.onRequestPermissionsResult(3, new String[]{READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithoutThePhoneStatePermissionStillSaves() {
        Settings.save("777", "", 2, "checked", "4321", "SIM-0", 0);
        // The telephony shadow now refuses phone state reads, yet both screens must still report
        // Saved for the seeded row.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Robolectric.buildActivity(AntiTheftSettingsActivity.class).setup().get().findViewById(R.id.Save_settings).performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // Clears the first toast, so the next assertion passes only if the older screen shows its
        // own.
        ShadowToast.reset();
        Robolectric.buildActivity(settings_activity.class).setup().get().findViewById(R.id.Save_settings).performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("777", Settings.last().getString(2));
    }

    // Job 5: the code is 4 to 6 characters; save writes code and app lock; mail the code.
    @Test
    public void securityCodeLengthRulesSaveAndMail() {
        // Seeds code 4321 with the app lock off, which the screen loads into its fields.
        Settings.save("111", "", 2, "checked", "4321", "SIM-1", 0);
        SecurityCode_Activity screen = Robolectric.buildActivity(SecurityCode_Activity.class).setup().get();
        EditText code = screen.findViewById(R.id.security_code);
        assertEquals("4321", code.getText().toString());
        assertFalse(((CheckBox) screen.findViewById(R.id.enable_applock)).isChecked());

        code.setText("123");
        // Three characters break the 4 to 6 rule: the field gets the error text and the table
        // still has one row.
        screen.saveData(code);
        assertEquals("Min 4 max 6 digits", code.getError().toString());
        assertEquals(1, Settings.last().getCount());

        code.setText("123456");
        // The field holds at most six characters, so the appended seventh is dropped.
        code.append("7");
        assertEquals("123456", code.getText().toString());

        code.setText("2468");
        ((CheckBox) screen.findViewById(R.id.enable_applock)).setChecked(true);
        // A valid code with the lock box ticked goes into columns 7 and 10 of the same row,
        // leaving phone_num1 as seeded.
        screen.saveData(code);
        Cursor row = Settings.last();
        assertEquals("2468", row.getString(7));
        assertEquals(1, row.getInt(10));
        assertEquals("111", row.getString(2));
        assertEquals(1, row.getCount());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.emailid)).setText("me@example.com");
        // The mail button starts a chooser wrapping an ACTION_SEND intent whose text is the saved
        // code and whose first recipient is the typed address.
        screen.findViewById(R.id.sendmail).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("2468", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("me@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    // Job 6: the stored code opens the home screen, a wrong one does not.
    @Test
    public void appLockAdmitsOnlyTheStoredCode() {
        Settings.save("", "", 0, "checked", "9876", "SIM-1", 1);
        App_lock lock = Robolectric.buildActivity(App_lock.class).setup().get();
        ((EditText) lock.findViewById(R.id.Password)).setText("1111");
        // A wrong code toasts and starts nothing; the stored code 9876 opens HomeActivity with
        // message set to entered.
        lock.findViewById(R.id.enter).performClick();
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lock).getNextStartedActivity());

        ((EditText) lock.findViewById(R.id.Password)).setText("9876");
        lock.findViewById(R.id.enter).performClick();
        Intent home = shadowOf(lock).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("entered", home.getStringExtra("message"));

        lock.onBackPressed();
        // Pressing back starts an intent in the home category.
        assertTrue(shadowOf(lock).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    // Job 12: the older main screen's boxes, save, admin toggle and menu.
    @Test
    public void olderMainScreenSavesBoxesTogglesAdminAndMenu() {
        // Seeds flags checked and phone 555; the older main screen starts with its top panel
        // hidden.
        Settings.save("555", "", 2, "checked", "4321", "SIM-1", 0);
        MainActivit main = Robolectric.buildActivity(MainActivit.class).setup().get();
        assertTrue(((CheckBox) main.findViewById(R.id.IMEI_check)).isChecked());
        assertEquals(android.view.View.GONE, main.findViewById(R.id.topPanel).getVisibility());
        main.findViewById(R.id.IMEI_check).performClick();
        // Unticking IMEI and saving changes only column 4; the other columns keep their seeded
        // values and no row is added.
        main.findViewById(R.id.save).performClick();
        Cursor row = Settings.last();
        assertEquals("unchecked", row.getString(4));
        assertEquals("checked", row.getString(5));
        assertEquals("555", row.getString(2));
        assertEquals("4321", row.getString(7));
        assertEquals(1, row.getCount());

        main.findViewById(R.id.activate).performClick();
        // The activate button asks for device admin through a request for a result.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        ComponentName admin = new ComponentName(app, MyAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The admin is made active in the policy shadow before RESULT_OK is delivered, so an
        // active admin is already in place when the screen handles the result.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.topPanel).getVisibility());
        // After activation the panel shows and an IncomingSms receiver is registered for
        // SMS_RECEIVED.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")).get(0) instanceof IncomingSms);
        // A second click while active removes the admin and toasts Deactivated.
        main.findViewById(R.id.activate).performClick();
        assertFalse(dpm.isAdminActive(admin));
        assertEquals("Deactivated", ShadowToast.getTextOfLatestToast());

        // Drops the intents started so far, so each next call below returns the intent of the menu
        // item just clicked.
        shadowOf(main).clearNextStartedActivities();
        // Each entry pairs a menu item id with the class name or, for implicit intents, the action
        // that next should report.
        Object[][] menu = {{R.id.action_settings, settings_activity.class.getName()}, {R.id.alarm, stop_alarm.class.getName()},
                {R.id.pro, Intent.ACTION_VIEW}, {R.id.action_about, Guide.class.getName()},
                {R.id.share, Intent.ACTION_CHOOSER}, {R.id.exit, Intent.ACTION_MAIN}};
        for (Object[] item : menu) {
            assertTrue(shadowOf(main).clickMenuItem((Integer) item[0]));
            assertEquals(item[1], next(main));
        }
    }

    // Job 13: the settings screen loads and saves, and gives the SIM country's calling code.
    @Test
    public void settingsScreenLoadsSavesAndFindsCallingCode() {
        // check_phoneNo 8 ticks the second box and app lock 1 ticks its box; the seeded SIM-0
        // differs from the phone's SIM-1.
        Settings.save("777", "888", 8, "checked", "4321", "SIM-0", 1);
        settings_activity settings = Robolectric.buildActivity(settings_activity.class).setup().get();
        assertEquals("4321", ((EditText) settings.findViewById(R.id.security_code)).getText().toString());
        assertTrue(((CheckBox) settings.findViewById(R.id.check_phone2)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.enable_applock)).isChecked());
        // Country gb from the setup gives calling code 44.
        assertEquals("44", settings.GetCountryZipCode());

        ((EditText) settings.findViewById(R.id.phone_num2)).setText("");
        ((EditText) settings.findViewById(R.id.security_code)).setText("5555");
        // Clicking the ticked app lock box unticks it, so the save stores 0 in column 10.
        settings.findViewById(R.id.enable_applock).performClick();
        settings.findViewById(R.id.Save_settings).performClick();
        assertEquals("Enter a phone number", ((TextView) settings.findViewById(R.id.phone_num2)).getHint().toString());
        // The empty second number only sets the hint; the code, the lock flag and the current
        // serial SIM-1 are still written into the one row.
        Cursor row = Settings.last();
        assertEquals("5555", row.getString(7));
        assertEquals(0, row.getInt(10));
        assertEquals("SIM-1", row.getString(9));
        assertEquals(1, row.getCount());

        // The about item opens the guide and finishes this screen.
        assertTrue(shadowOf(settings).clickMenuItem(R.id.action_about));
        assertEquals(Guide.class.getName(), next(settings));
        assertTrue(settings.isFinishing());
    }
}
