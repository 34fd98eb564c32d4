/*
 * Follows the system settings search into the privacy watermark introduction: the action string is
 * first resolved within this package to check that it leads to this activity, then an explicit
 * intent with the same action builds the page. After the main looper drains, the visible texts
 * gathered from the decor view must include the title and description, and the title image must
 * hold a drawable.
 */
package com.oplus.gallery.settingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * The introduction of the privacy watermark as the system settings' search result opens it: its
 * title, description, picture and how to use it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class SettingPrivacyWatermarkInfoActivityTest {
    @Test
    public void settingsSearchResultOpensTheIntroduction() {
        Application app = ApplicationProvider.getApplicationContext();
        // The intent of the search result that GallerySearchIndexablesProvider describes.
        Intent intent = new Intent("com.oplus.gallery.settingpage.privacywatermark").setPackage(app.getPackageName())
                .setClassName(app.getPackageName(), SettingPrivacyWatermarkInfoActivity.class.getName());
        // resolveActivity returns null when no activity in the package answers the action, which
        // the next assertion reports as a search result that opens nothing.
        ResolveInfo target = app.getPackageManager().resolveActivity(new Intent("com.oplus.gallery.settingpage.privacywatermark").setPackage(app.getPackageName()), 0);
        assertNotNull("the search result opens nothing", target);
        assertEquals(SettingPrivacyWatermarkInfoActivity.class.getName(), target.activityInfo.name);

        // The page is built from the explicit intent, not from target, so this launch does not
        // depend on the lookup above; the lookup is checked on its own.
        SettingPrivacyWatermarkInfoActivity page = Robolectric.buildActivity(SettingPrivacyWatermarkInfoActivity.class, intent).setup().get();
        // idle() runs the tasks already queued on the main looper, such as posts made during
        // creation, before the view tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.contains(page.getString(R.string.setting_privacy_watermark)));
        assertTrue(texts.toString(), texts.contains(page.getString(R.string.setting_introduce_privacy_watermark_detail)));
        assertNotNull(((ImageView) page.findViewById(R.id.image_title)).getDrawable());
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // Returning here drops the view and all its children; for example, a GONE container
        // holding the description would leave the description out of the list.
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
