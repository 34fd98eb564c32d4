/*
 * Walks from the settings page to the about page in one test. The settings activity is built with
 * the gallery extra, and its visible texts must include the title and several section and item
 * labels. A direct click on the about preference must then start SettingsAboutActivity. That
 * page's visible texts must include its title and the privacy policy and user agreement entries.
 */
package com.oplus.gallery.settingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings page as the gallery opens it: the screen shows its title and setting items, and a
 * tap on "About" opens the about page with its privacy policy and user agreement entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class SettingsActivityTest {
    @Test
    public void showsTheSettingsAndOpensTheAboutPage() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("open_setting_from_gallery", true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // setup takes the activity through create, start and resume; idling the main looper then
        // runs work posted meanwhile, so views filled in later are present when texts are
        // collected.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        // Each label must match a whole collected text exactly, so a change in wording fails the
        // test and names the missing label.
        for (String shown : new String[] {"Settings", "Sending", "Browsing", "Auto-play videos", "Save edited photos"}) {
            assertTrue(shown + " not shown in " + texts, texts.contains(shown));
        }

        SettingsActivity.SettingFragment fragment = activity.settingFragment;
        fragment.onPreferenceTreeClick(fragment.findPreference("pref_key_about"));
        // Returns null when the click started nothing, which the next assertion reports with its
        // message.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("About opened nothing", started);
        assertEquals(SettingsAboutActivity.class.getName(), started.getComponent().getClassName());
        SettingsAboutActivity about = Robolectric.buildActivity(SettingsAboutActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is reused, so it is cleared to hold only the about page's texts.
        texts.clear();
        collectTexts(about.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(about.getString(R.string.setting_pref_about_gallery_title)));
        assertTrue(texts.toString(), texts.contains("Privacy policy"));
        assertTrue(texts.toString(), texts.contains("User agreement"));
    }

    private static void collectTexts(View view, List<String> out) {
        // A view that is not VISIBLE cuts off its whole subtree, so labels under a hidden parent
        // don't count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
