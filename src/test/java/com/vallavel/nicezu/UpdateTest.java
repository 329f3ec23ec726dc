/*
 * Drives the check-for-update button on the mine tab of MainActivity and checks both outcomes. In
 * one, a dialog offers version 1.1 and its positive button opens the apk link. In the other, the
 * installed versionCode is raised, and the check gives a toast and no dialog.
 */
package com.vallavel.nicezu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.vallavel.nicezu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    static MainActivity checkUpdate() {
        Net.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tab_mine).performClick();
        // Idling the main looper lets the tab switch finish before the checkUpdate view is looked
        // up and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.checkUpdate).performClick();
        return activity;
    }

    @Test
    public void aNewerVersionIsOfferedForDownload() {
        MainActivity activity = checkUpdate();
        Net.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        // The positive button must start an ACTION_VIEW intent for the apk link. The looper is
        // idled so the posted click runs before the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.service.example/download/nicezu-1.1.apk", download.getDataString());
    }

    @Test
    public void theNewestVersionSaysSo() {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // Raising the installed versionCode to 2 makes the same check report the app as current
        // instead of offering 1.1.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name).versionCode = 2;
        checkUpdate();
        Net.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // In this case no alert dialog may appear at all.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
