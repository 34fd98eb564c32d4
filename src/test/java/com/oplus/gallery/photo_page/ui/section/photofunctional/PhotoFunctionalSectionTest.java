/*
 * Checks that the photo page makes a loading tip for a photo whose gallery row has a zero size,
 * width and height, and that the tip ends hidden and out of the view tree. The test writes a real
 * JPEG into the camera folder and inserts a matching row into the gallery's own store. It then
 * opens the photo page on that row's item path and polls the page's functional section, first
 * until it has made the tip, then until the tip is gone. Resource ids and idling come from the
 * casting dialog test's helpers.
 */
package com.oplus.gallery.photo_page.ui.section.photofunctional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.photo_page.ui.PhotoFragment;
import com.oplus.gallery.photo_page.ui.PhotoSelfSplitActivity;
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingDeviceListDialogTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The photo page opened on a photo the camera has only quick-captured (its full picture not yet processed, so its
 * row has no size yet): the page makes its loading tip, shown while the page's "loading" state is on. (The view
 * model sets that state on and off back to back, so only the tip's hidden end state can be seen.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class PhotoFunctionalSectionTest {
    @Test
    public void quickCapturedPhotoGetsALoadingTipHiddenOnceLoaded() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The page reads the media store and the file, so the permissions must be granted before
        // the activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1_quick.jpg");
        // Creates DCIM/Camera when it is absent; without it FileOutputStream throws
        // FileNotFoundException.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds a decodable 64×48 JPEG, while the row below claims no size or
            // dimensions.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues photo = new ContentValues();
        photo.put("media_id", 1);
        photo.put("_data", file.getAbsolutePath());
        photo.put("_display_name", file.getName());
        photo.put("title", "IMG_1_quick");
        // Follows MediaStore's bucket id scheme: the hash of the lower-cased parent path.
        photo.put("bucket_id", file.getParent().toLowerCase().hashCode());
        photo.put("bucket_display_name", "Camera");
        photo.put("relative_path", "DCIM/Camera/");
        photo.put("media_type", 1);
        photo.put("mime_type", "image/jpeg");
        // A zero size, width and height are what mark the row as not yet processed.
        photo.put("_size", 0);
        photo.put("width", 0);
        photo.put("height", 0);
        photo.put("datetaken", 1700000000000L);
        photo.put("date_added", 1700000000L);
        photo.put("date_modified", 1700000000L);
        // The row id taken from the returned URI becomes the item path's child below.
        long id = ContentUris.parseId(app.getContentResolver().insert(GalleryStore.GalleryMedia.getContentUri(), photo));
        // The set path is the all-pictures album; index 0 fits because this row is the only item.
        Intent intent = new Intent(app, PhotoSelfSplitActivity.class)
                .putExtra("media-set-path", SourceConstants.Local.PATH_ALBUM_ANY_ALL.toString())
                .putExtra("media_model_type", "/Local/AllPicture")
                .putExtra("media-item-path", SourceConstants.Local.PATH_ITEM_IMAGE.getChild(id).toString())
                .putExtra("index-hint", 0);
        // setup() drives the activity through create, start, resume and visible, so the fragment
        // exists once it returns.
        FragmentActivity activity = Robolectric.buildActivity(PhotoSelfSplitActivity.class, intent).setup().get();

        // The page fragment sits in base_fragment_container, and its sections are looked up by
        // class.
        PhotoFunctionalSection section = ((PhotoFragment) activity.getSupportFragmentManager().findFragmentById(
                PhotoCastingDeviceListDialogTest.id(app, "base_fragment_container"))).getSections()
                .get(PhotoFunctionalSection.class);
        // The tip is made lazily, so it stays null until the page reacts to the loading state;
        // this allows up to 160 idles.
        for (int i = 0; i < 160 && section.getLoadingView$gallery() == null; i++) {
            PhotoCastingDeviceListDialogTest.idle();
        }
        View tip = section.getLoadingView$gallery();
        assertNotNull("no loading tip for the quick-captured photo", tip);
        // The loading state is over: the tip is hidden and not put in the page.
        for (int i = 0; i < 300 && tip.getVisibility() != View.GONE; i++) {
            PhotoCastingDeviceListDialogTest.idle();
        }
        assertEquals(View.GONE, tip.getVisibility());
        // A null here means no view with the tip's id is attached under the activity's window.
        assertNull(activity.findViewById(PhotoCastingDeviceListDialogTest.id(app, "func_photo_loading")));
    }
}
