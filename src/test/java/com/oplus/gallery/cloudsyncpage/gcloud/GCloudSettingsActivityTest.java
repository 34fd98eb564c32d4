/*
 * Checks the Google cloud settings page as the Google sync entry point opens it, with no account
 * signed in. GCloudSyncDM is asked to go to the settings from a bare Activity, and Robolectric
 * records the resulting intent instead of starting it. The page is then built from that very
 * intent. Its visible texts are collected depth-first from the decor view, and the preference
 * states are read from the first fragment.
 */
package com.oplus.gallery.cloudsyncpage.gcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.oplus.gallery.framework.abilities.gcloudsync.GCloudSyncDM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The Google cloud settings page, opened as the Google channel opens its settings: with no
 * Google account connected, the page shows its items with the sync switch off and the items that
 * depend on it disabled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class GCloudSettingsActivityTest {
    @Test
    public void signedOutShowsTheSyncSwitchOff() {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        new GCloudSyncDM().gotoCloudSyncSettings(opener, null, false);
        // Robolectric does not launch the target; the shadow only hands back the intent the
        // activity tried to start.
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(GCloudSettingsActivity.class.getName(), intent.getComponent().getClassName());

        GCloudSettingsActivity page = Robolectric.buildActivity(GCloudSettingsActivity.class, intent).setup().get();
        // Idling lets the preference fragment's posted work bind its list rows, so their titles
        // exist when the texts are collected.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = texts(page);
        // Passing the collected list as the message shows every visible text when the expected one
        // is missing.
        assertTrue(texts.toString(), texts.contains(
                page.getString(com.oplus.gallery.framework.datatmp.R.string.google_cloud_setting_title)));
        assertTrue(texts.toString(), texts.contains("Back up to Google Photos"));
        assertTrue(texts.toString(), texts.contains("Manage storage"));
        // This relies on the preference fragment being the page's first fragment; another fragment
        // there would make the cast throw.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) page.getSupportFragmentManager().getFragments().get(0);
        assertFalse(((TwoStatePreference) fragment.findPreference("pref_key_cloud_setting_auto_sync")).isChecked());
        // A dependent item being disabled while the sync switch is off is what this second check
        // expects.
        assertFalse(fragment.findPreference("perf_key_cloud_setting_album_check").isEnabled());
    }

    /**
     * Returns texts in pre-order, so a title comes before the texts of the rows below it in the
     * tree.
     */
    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // Skipping a non-visible view also skips all its children. For example, a TextView inside
        // a GONE group is never collected, even if the TextView itself is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with empty text are left out, so the list holds only labels a user could read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
