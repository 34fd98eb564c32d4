package com.oplus.gallery.concisephotopage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityOptions;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.photo_page.ui.PhotoFragment;
import com.oplus.gallery.photopager.PhotoPager;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;
import com.oppo.gallery3d.app.ViewGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * On a flip phone the camera on the outer screen shows its photo in the gallery: the photo page opens on
 * the outer screen in its concise form, with the outer screen's delete button and playback controls.
 * The phone is one whose outer screen is a display of its own (the fold features are set before the app starts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConcisePhotoPageTest {
    @Test
    @SuppressWarnings("unchecked")
    public void cameraPhotoOnTheOuterScreenOpensTheConcisePage() throws Exception {
        Field field = ShadowPackageManager.class.getDeclaredField("systemFeatureList");
        field.setAccessible(true);
        Map<String, Boolean> features = (Map<String, Boolean>) field.get(null);
        features.put("Sys feature is fold", true);
        features.put("Sys feature is fold remap display disabled", true);
        Application app = ApplicationProvider.getApplicationContext();
        // The user has agreed to the privacy statement on the inner screen.
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg");
        TimelineTabFragmentTest.close(TimelineTabFragmentTest.launchAndAgree());
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg");
        int outer = ShadowDisplayManager.addDisplay("w360dp-h400dp");
        Intent review = new Intent("com.android.camera.action.REVIEW").setDataAndType(Uri.fromFile(file), "image/jpeg")
                .setClass(app, ViewGallery.class);
        FragmentActivity activity = Robolectric.buildActivity(ViewGallery.class, review,
                ActivityOptions.makeBasic().setLaunchDisplayId(outer).toBundle()).setup().get();
        PhotoPager pager = activity.findViewById(id(app, "photo_view"));
        for (int i = 0; i < 600 && (pager.getAdapter() == null || pager.getAdapter().getSlotCount() != 1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        assertEquals(outer, activity.getDisplay().getDisplayId());
        Fragment page = activity.getSupportFragmentManager().findFragmentById(id(app, "base_fragment_container"));
        assertTrue("photo page not shown: " + page, page instanceof PhotoFragment);
        assertEquals(1, pager.getAdapter().getSlotCount());
        // The outer screen's page: its own delete button and playback controls, not the inner screen's menu bar.
        assertTrue(activity.findViewById(id(app, "iv_section_menu_concise_recycle")).isShown());
        assertNotNull(activity.findViewById(id(app, "sb_section_playback_concise_progress")));
        assertFalse(activity.findViewById(id(app, "bottom_bar")).isShown());
    }

    private static int id(Application app, String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
