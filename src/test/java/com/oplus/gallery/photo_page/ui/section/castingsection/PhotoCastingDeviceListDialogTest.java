/*
 * Opens the split photo page on a two-item local gallery, sends the menu's cast action, and checks
 * that the device-list dialog shows with its toolbar and a visible search view. `openPhotoPage`
 * writes two JPEG files, inserts a gallery-store row for each, launches the page on the newer one,
 * and waits until the pager holds both. `openPhotoPage`, `idle` and `id` are public static so the
 * other cast tests reuse the same page and waits. Each `idle` advances the main looper 50 ms and
 * sleeps 50 ms.
 */
package com.oplus.gallery.photo_page.ui.section.castingsection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.photo_page.ui.PhotoFragment;
import com.oplus.gallery.photo_page.ui.PhotoSelfSplitActivity;
import com.oplus.gallery.photopager.PhotoPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * On the photo page the user picks "Cast" in the menu: the list of devices to cast to opens and
 * searches for devices.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class PhotoCastingDeviceListDialogTest {
    @Test
    public void castFromThePhotoPageOpensTheDeviceList() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        FragmentActivity activity = openPhotoPage(app, false);
        PhotoFragment photoPage = (PhotoFragment) activity.getSupportFragmentManager().findFragmentById(
                id(app, "base_fragment_container"));

        // The cast action goes straight to the page's menu control, by the id its menu item uses,
        // without tapping any view.
        photoPage.getPageViewModel().getMenuControl$gallery().notifyMenuItemClicked(id(app, "action_projection"), false, null);
        Dialog dialog = null;
        // `getLatestDialog` may be null or another dialog at first, so the loop polls for up to 40
        // rounds until the device list is the latest.
        for (int i = 0; i < 40 && !(dialog instanceof PhotoCastingDeviceListDialog); i++) {
            idle();
            dialog = ShadowDialog.getLatestDialog();
        }

        assertTrue("no device list: " + dialog, dialog instanceof PhotoCastingDeviceListDialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(id(app, "cast_list_dialog_toolbar")));
        assertTrue(dialog.findViewById(id(app, "cast_list_dialog_search_device")).isShown());
    }

    /** The photo page (in its own window) on the newest of two items of the gallery: a photo, or a video. */
    public static FragmentActivity openPhotoPage(Application app, boolean video) throws Exception {
        // The media and storage permissions are granted before the page reads the gallery.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // Ends as the id of the last insert, which is item 2.
        long newest = 0;
        for (int i = 1; i <= 2; i++) {
            // Item 1 is always a red photo. Item 2 is blue, and is named and described as a video
            // only when `video` is true.
            boolean isVideo = video && i == 2;
            File file = new File(dir, (isVideo ? "VID_" : "IMG_") + i + (isVideo ? ".mp4" : ".jpg"));
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(i == 1 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues photo = new ContentValues();
            photo.put("media_id", i);
            photo.put("_data", file.getAbsolutePath());
            photo.put("_display_name", file.getName());
            photo.put("title", file.getName().substring(0, 5));
            // Both rows get the hash of the same lowercased directory path, so they share one
            // bucket.
            photo.put("bucket_id", dir.getAbsolutePath().toLowerCase().hashCode());
            photo.put("bucket_display_name", "Camera");
            photo.put("relative_path", "DCIM/Camera/");
            // 1 and 3 are the media-store codes for image and video. The duration of 3000 ms is
            // set only for the video.
            photo.put("media_type", isVideo ? 3 : 1);
            photo.put("mime_type", isVideo ? "video/mp4" : "image/jpeg");
            photo.put("duration", isVideo ? 3000 : 0);
            photo.put("_size", file.length());
            photo.put("width", 64);
            photo.put("height", 48);
            // Item 1 is taken 60000 ms and item 2 120000 ms after the same base, so item 2 is the
            // later one.
            photo.put("datetaken", 1700000000000L + i * 60000L);
            photo.put("date_added", 1700000000L);
            photo.put("date_modified", 1700000000L);
            // `parseId` reads the id from the last segment of the uri that `insert` returns.
            newest = ContentUris.parseId(app.getContentResolver().insert(GalleryStore.GalleryMedia.getContentUri(), photo));
        }
        // The item path is the image or video root with the newest id as its child, and the page
        // opens at index 0.
        Intent intent = new Intent(app, PhotoSelfSplitActivity.class)
                .putExtra("media-set-path", SourceConstants.Local.PATH_ALBUM_ANY_ALL.toString())
                .putExtra("media_model_type", "/Local/AllPicture")
                .putExtra("media-item-path", (video ? SourceConstants.Local.PATH_ITEM_VIDEO
                        : SourceConstants.Local.PATH_ITEM_IMAGE).getChild(newest).toString())
                .putExtra("index-hint", 0);
        FragmentActivity activity = Robolectric.buildActivity(PhotoSelfSplitActivity.class, intent).setup().get();
        PhotoPager pager = activity.findViewById(id(app, "photo_view"));
        // Checking `getAdapter()` for null first keeps `getSlotCount` from being called before the
        // adapter exists. The wait lasts at most 100 rounds.
        for (int i = 0; i < 100 && (pager.getAdapter() == null || pager.getAdapter().getSlotCount() < 2); i++) {
            idle();
        }
        assertEquals(2, pager.getAdapter().getSlotCount());
        return activity;
    }

    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(50);
    }

    /**
     * Resolves an id resource by name at runtime. `getIdentifier` returns 0 when no id of that
     * name exists.
     */
    public static int id(Application app, String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
