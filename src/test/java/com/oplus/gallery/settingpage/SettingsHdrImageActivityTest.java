package com.oplus.gallery.settingpage;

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
 * The HDR display page: its title and the local HDR switch; the brighten-compare switch is left
 * out on a device that can't compare the brightened photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class SettingsHdrImageActivityTest {
    @Test
    public void settingsEntryOpensTheHdrPage() {
        // As the settings' "HDR display" entry opens it (router://setting/settings_hdr_image_activity);
        // the entry itself is only listed on a device with local or Ultra HDR.
        Intent started = new Intent(ApplicationProvider.getApplicationContext(), SettingsHdrImageActivity.class);

        SettingsHdrImageActivity page = Robolectric.buildActivity(SettingsHdrImageActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.contains(page.getString(R.string.setting_pref_image_pro_xdr_title)));
        assertTrue(texts.toString(), texts.contains("Show HDR photos brighter"));
        assertFalse(texts.toString(), texts.contains("Brightness comparison"));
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
