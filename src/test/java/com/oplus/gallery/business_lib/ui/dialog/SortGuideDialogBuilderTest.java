/*
 * Checks the one-time photo sort guide that MainActivity shows on a China-region phone. The
 * ChinaRegionMark shadow makes SystemProperties report "CN" as the region mark. The test seeds one
 * photo, stores an earlier privacy agreement, launches the app from its launcher intent and agrees
 * again to the restated privacy statement. Only then does it look for the guide. It expects a new
 * dialog with newest first checked, and expects OK to dismiss the dialog and to write false to the
 * guide's "should show" preference.
 */
package com.oplus.gallery.business_lib.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemProperties;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.basebiz.widget.SortGuideView;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * A returning user of a China-region phone whose photo order was never chosen: the main screen asks once how
 * to sort the photos, newest first preselected; OK closes the guide for good.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi", shadows = SortGuideDialogBuilderTest.ChinaRegionMark.class)
public class SortGuideDialogBuilderTest {
    /** A phone of the China region: its region mark, a system property the app reads as it starts. */
    @Implements(SystemProperties.class)
    public static class ChinaRegionMark extends ShadowSystemProperties {
        /**
         * Both overloads are shadowed, so a lookup without a default sees the same region mark as
         * one with a default.
         */
        @Implementation
        protected static String native_get(String key) {
            // An empty default stands in for a key that has no value.
            return native_get(key, "");
        }

        @Implementation
        protected static String native_get(String key, String def) {
            // Only the region key is overridden; every other key falls through to Robolectric's
            // own property store with its default.
            return "ro.vendor.oplus.regionmark".equals(key) ? "CN" : ShadowSystemProperties.native_get(key, def);
        }
    }

    @Test
    public void returningUserIsAskedHowToSortThePhotos() throws Exception {
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg");
        Application app = ApplicationProvider.getApplicationContext();
        // The user agreed to the privacy statement on an earlier start.
        app.getSharedPreferences("privacy_policy_alert", 0).edit().putBoolean("privacy_policy_alert_should_show", false).commit();
        // The launch intent from the package manager starts MainActivity as the launcher would,
        // and setup() drives it through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        TimelineTabFragmentTest.idle(20);
        // The privacy statement was updated since: the user agrees to it again.
        Dialog restated = ShadowDialog.getLatestDialog();
        // If the agree option is not found, findText's result is null and the click fails the test
        // here.
        TimelineTabFragmentTest.findText(restated.getWindow().getDecorView(), app.getString(
                com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_agree_and_use)).performClick();
        TimelineTabFragmentTest.idle(20);

        // The privacy dialog may still be the latest dialog if no guide followed it, so the next
        // line also checks identity, not just visibility.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue("no sort guide", guide != restated && guide.isShowing());
        View window = guide.getWindow().getDecorView();
        assertNotNull(TimelineTabFragmentTest.findText(window, app.getString(R.string.base_photos_sort_guide_title)));
        // The "desc" view is the newest-first option and the "asc" view is the oldest-first one;
        // the next two asserts pair each with its label.
        SortGuideView newestFirst = window.findViewById(R.id.child_view_sort_guide_desc);
        SortGuideView oldestFirst = window.findViewById(R.id.child_view_sort_guide_asc);
        assertNotNull(TimelineTabFragmentTest.findText(newestFirst, app.getString(R.string.settings_photos_sort_desc)));
        assertNotNull(TimelineTabFragmentTest.findText(oldestFirst, app.getString(R.string.settings_photos_sort_asc)));
        assertTrue(newestFirst.isChecked());
        assertFalse(oldestFirst.isChecked());

        ((AlertDialog) guide).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TimelineTabFragmentTest.idle(2);
        assertFalse(guide.isShowing());
        // The preference is read with a default of true, so this passes only if dismissing with OK
        // actually stored false.
        assertFalse(app.getSharedPreferences("pref_component", 0).getBoolean("pref_photo_order_guide_should_show", true));
        TimelineTabFragmentTest.close(controller);
    }
}
