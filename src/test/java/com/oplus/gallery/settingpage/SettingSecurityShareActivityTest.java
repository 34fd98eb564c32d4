/*
 * Goes from the settings page, opened as if from inside the gallery, through its privacy-safe
 * sharing preference to the page that click starts, then builds that page from the recorded
 * intent. It looks for the page's title and the two switch labels among the visible texts gathered
 * from the decor view, and reads the switch preference for erasing the location to confirm it
 * starts unchecked.
 */
package com.oplus.gallery.settingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy-safe sharing page, opened from the settings' "Privacy-safe sharing" entry: its
 * title and its two switches (erase the location, erase the shooting details), off until the
 * user turns them on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class SettingSecurityShareActivityTest {
    @Test
    public void settingsEntryOpensThePage() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("open_setting_from_gallery", true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity.SettingFragment fragment = settings.settingFragment;
        // Calling onPreferenceTreeClick directly runs the click handling without laying out or
        // tapping the preference's row.
        fragment.onPreferenceTreeClick(fragment.findPreference("pref_key_security_share_send"));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingSecurityShareActivity.class.getName(), started.getComponent().getClassName());

        SettingSecurityShareActivity page = Robolectric.buildActivity(SettingSecurityShareActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.contains(page.getString(R.string.setting_privacy_info_erasure)));
        // The switch labels are matched as literal English text, so they depend on the test locale
        // and the exact wording.
        assertTrue(texts.toString(), texts.contains("Remove location"));
        assertTrue(texts.toString(), texts.contains("Remove shooting details"));
        // The switches live in the page's first fragment, cast to a preference page; the cast to
        // TwoStatePreference below fails if the key holds another preference type.
        PreferenceFragmentCompat switches = (PreferenceFragmentCompat) page.getSupportFragmentManager().getFragments().get(0);
        // No user action comes between building the page and this read, so it checks the location
        // switch's state as the page first shows it.
        assertFalse(((TwoStatePreference) switches.findPreference("pref_key_security_share_send_erase_location")).isChecked());
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // Visibility is checked before the text, so a hidden TextView contributes nothing even
        // when it has text.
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
