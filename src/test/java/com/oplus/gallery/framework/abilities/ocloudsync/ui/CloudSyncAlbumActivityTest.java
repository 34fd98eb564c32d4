package com.oplus.gallery.framework.abilities.ocloudsync.ui;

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

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.framework.abilities.ocloudsync.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The page where the user picks the albums that sync to the cloud, opened as the cloud settings
 * open it: it loads the device's albums and, on a device without any, shows its title and the
 * empty state instead of an album list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class CloudSyncAlbumActivityTest {
    @Test
    public void listsTheDeviceAlbumsAndShowsTheEmptyStateWithoutAny() throws Exception {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        CloudPageHelper.gotoSyncAlbumDirPage(opener);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertEquals(CloudSyncAlbumActivity.class.getName(), intent.getComponent().getClassName());

        FragmentActivity activity = Robolectric.buildActivity(CloudSyncAlbumActivity.class, intent).setup().get();
        String empty = activity.getString(com.oplus.gallery.basebiz.R.string.base_no_album_tips);
        List<String> texts = new ArrayList<>();
        // The albums are loaded on a worker thread and handed back to the main thread.
        for (int i = 0; i < 100 && !texts.contains(empty); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collectTexts(activity.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.cloudsync_sync_select_album)));
        assertTrue("no empty state in " + texts, texts.contains(empty));
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
        PreferenceCategory albums = page.findPreference("pref_key_local_album_list");
        assertEquals(0, albums.getPreferenceCount());
        // Without albums there is nothing to choose between syncing all and a selection.
        assertFalse(page.findPreference("pref_key_sync_all_album").isShown());
        assertFalse(page.findPreference("pref_key_custom_sync_album").isShown());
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
