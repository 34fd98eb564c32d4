/*
 * Checks the about page as a user reaches it, with the region property forced to CN for the whole
 * class. openAbout builds the settings page, clicks its about preference and builds the activity
 * from the intent that click started, idling the main looper after each setup. In portrait the
 * activity's own filing line must be visible, clickable, long-clickable and carry an end drawable.
 * In landscape that line must be gone, and a second view with the same id must sit in the list;
 * its long press must show a pop-up offering the copy label.
 */
package com.oplus.gallery.settingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The about page of a phone sold in China, as the settings' "About" entry opens it: the filing
 * (ICP record) line with its copy pop-up is shown under the page in portrait, and as the last row
 * of the page's list when the phone is turned to landscape.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutActivityTest {
    @BeforeClass
    public static void regionChina() {
        // Runs once before any activity is built, so the region check made during setup already
        // sees CN.
        ShadowSystemProperties.override("ro.vendor.oplus.regionmark", "CN");
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-port-xhdpi")
    public void portraitShowsTheFilingLineUnderThePage() {
        SettingsAboutActivity about = openAbout();
        // Confirms the override took effect before the region-dependent checks are trusted.
        assertTrue(FeatureUtils.isRegionCN());
        assertEquals(View.VISIBLE, about.getFilingInfoView().getVisibility());
        assertTrue(about.getFilingInfoView().hasOnClickListeners());
        assertTrue(about.getFilingInfoView().isLongClickable());
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is
        // the drawable at the line's right end.
        assertNotNull(about.getFilingInfoView().getCompoundDrawables()[2]);
        List<String> texts = texts(about);
        assertTrue(texts.toString(), texts.contains("Privacy policy"));
    }

    @Test
    @Config(qualifiers = "w800dp-h360dp-land-xhdpi")
    public void landscapeShowsTheFilingRowInTheList() {
        SettingsAboutActivity about = openAbout();
        assertEquals(View.GONE, about.getFilingInfoView().getVisibility());
        // The activity's own filing view is excluded, so only a second visible view carrying
        // R.id.txt_filing_info, the list row, can match.
        View row = findFilingRow(about.getWindow().getDecorView(), about.getFilingInfoView());
        assertNotNull("no filing row in the list", row);
        assertTrue(row.hasOnClickListeners());
        // A long press offers to copy the filing number.
        assertTrue(row.performLongClick());
        // No idle runs between the long click and this read, so the pop-up must have been shown
        // during performLongClick itself.
        PopupWindow copy = shadowOf(about.getApplication()).getLatestPopupWindow();
        assertNotNull("no copy pop-up", copy);
        assertTrue(copy.isShowing());
        List<String> offered = new ArrayList<>();
        collectTexts(copy.getContentView(), offered);
        // The expected label comes from the base module's resources, not this module's R.
        assertTrue(offered.toString(), offered.contains(about.getString(com.oplus.gallery.basebiz.R.string.common_copy_to)));
    }

    private static SettingsAboutActivity openAbout() {
        // Uses the same extra as SettingsActivityTest, so the settings page starts as it does
        // there.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("open_setting_from_gallery", true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity.SettingFragment fragment = settings.settingFragment;
        // Calling onPreferenceTreeClick directly takes the path a tap on the About row takes; the
        // resulting start is recorded on the settings activity's shadow.
        fragment.onPreferenceTreeClick(fragment.findPreference("pref_key_about"));
        // getNextStartedActivity removes the intent it returns, so calling it again would not give
        // it back.
        Intent started = shadowOf(settings).getNextStartedActivity();
        SettingsAboutActivity about = Robolectric.buildActivity(SettingsAboutActivity.class, started).setup().get();
        // Runs work posted during the about page's setup, so views filled in later are in place
        // before the caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return about;
    }

    private static View findFilingRow(View view, View activityLine) {
        // The search is depth-first in child order and returns the first view that passes all
        // three tests, or null when none does.
        if (view != activityLine && view.getId() == R.id.txt_filing_info && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findFilingRow(((ViewGroup) view).getChildAt(i), activityLine);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // A hidden view is skipped together with its whole subtree, so children of a GONE row add
        // no text even if they are themselves VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the list holds only lines with readable content.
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
