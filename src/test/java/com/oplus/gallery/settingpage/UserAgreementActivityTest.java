/*
 * Opens the about page directly, without passing through settings, and takes its first fragment as
 * the preference screen. It clicks the user agreement key, checks that UserAgreementActivity was
 * started, builds that activity and checks its visible texts. The cast assumes the about page's
 * first fragment is a PreferenceFragmentCompat; any other type fails the test with a
 * ClassCastException.
 */
package com.oplus.gallery.settingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The user agreement, opened from the about page's "User agreement" entry: its title and
 * sections are shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class UserAgreementActivityTest {
    @Test
    public void aboutPageOpensTheUserAgreement() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsAboutActivity.class);
        SettingsAboutActivity about = Robolectric.buildActivity(SettingsAboutActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // get(0) throws if the about page has added no fragment by the time setup and idle finish.
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) about.getSupportFragmentManager().getFragments().get(0);
        page.onPreferenceTreeClick(page.findPreference("pref_key_user_agreement"));
        // If nothing was started this is null, and the next line fails with a NullPointerException
        // rather than an assertion message.
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), started.getComponent().getClassName());

        UserAgreementActivity policy = Robolectric.buildActivity(UserAgreementActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = texts(policy);
        // The title is looked up through this module's R, so the check follows that string
        // resource.
        assertTrue(texts.toString(), texts.contains(policy.getString(R.string.export_settings_user_agreement_title_gallery)));
        // The title is followed by the sections' headings and paragraphs.
        assertTrue(texts.toString(), texts.size() > 10);
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // Hidden views and their subtrees are skipped, so only visible headings and paragraphs
        // count toward the size check.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are not counted toward the size check.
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
