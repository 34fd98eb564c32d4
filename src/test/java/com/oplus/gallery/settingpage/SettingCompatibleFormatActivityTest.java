/*
 * Opens the settings page as if from inside the gallery, clicks its compatible formats preference,
 * then launches the intent that click recorded as the compatible formats page. The page's visible
 * texts, gathered by a recursive walk from the decor view, must include the title and the photo
 * conversion option and must not include the video one.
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

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The compatible formats page, opened from the settings' "Compatible formats" entry: on this
 * device, which converts HEIF photos but has neither HDR nor Dolby video encoding, the page offers
 * only the photo conversion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class SettingCompatibleFormatActivityTest {
    @Test
    public void settingsEntryOpensThePage() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)
                .putExtra("open_setting_from_gallery", true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // settingFragment is read straight from the activity's field, so it must already be set
        // once setup() and idle() return.
        SettingsActivity.SettingFragment fragment = settings.settingFragment;
        fragment.onPreferenceTreeClick(fragment.findPreference("pref_key_compatible_formats"));
        // getNextStartedActivity returns the intent the click passed to startActivity; Robolectric
        // records it instead of launching it, which is why the page is built from it by hand
        // below.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingCompatibleFormatActivity.class.getName(), started.getComponent().getClassName());

        SettingCompatibleFormatActivity page = Robolectric.buildActivity(SettingCompatibleFormatActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.contains(page.getString(com.oplus.gallery.basebiz.R.string.base_setting_compatible_formats_title)));
        // These options are matched as literal English text, not resource ids, so they hold only
        // while the test runs in an English locale and the wording stays the same.
        assertTrue(texts.toString(), texts.contains("Convert photos to a compatible format"));
        // The video option passes this check whether it is absent or merely not VISIBLE, since
        // collectTexts skips views that are not VISIBLE.
        assertFalse(texts.toString(), texts.contains("Convert videos to a compatible format"));
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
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
