/*
 * Resolves the app's single launcher activity from the manifest and starts it. It then follows the
 * first activity that screen starts, which on a fresh install must be the anti-theft settings
 * screen. The visible texts of both screens are printed by a recursive walk of the view tree.
 */
package com.brivavex.org.findmylostphonepro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app as a phone's launcher would: the MAIN/LAUNCHER activity resolved from the
 * manifest. Prints what the first screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallOpensTheSettings() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one launcher entry is required. The class is loaded by its manifest name, so the
        // test follows the manifest rather than naming the home class itself.
        assertEquals(1, found.size());
        Class<? extends Activity> launched = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        Activity home = Robolectric.buildActivity(launched, launcher).setup().get();
        System.out.println("Started " + launched.getSimpleName() + ", which shows:");
        print(home.getWindow().getDecorView());

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AntiTheftSettingsActivity.class.getName(), next.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(AntiTheftSettingsActivity.class, next).setup().get();
        System.out.println("First run: it opened " + settings.getClass().getSimpleName() + ", which shows:");
        print(settings.getWindow().getDecorView());
    }

    /**
     * Depth-first walk. A view that isn't VISIBLE is skipped together with its whole subtree.
     * Non-empty TextView texts are printed, buttons included since they extend TextView. ViewGroup
     * children are visited in index order.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
