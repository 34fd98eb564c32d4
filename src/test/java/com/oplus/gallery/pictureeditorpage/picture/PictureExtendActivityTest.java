/*
 * Builds a main activity with two media-store photos through the timeline test's helpers, then
 * opens the extend page on a camera album using the album's path, model type and title extras. It
 * checks that the hosted fragment is a resumed album page showing the album's title and both
 * photos as visible thumbnails. The main activity is launched first and closed last, so the extend
 * page starts and is destroyed while the main activity is alive.
 */
package com.oplus.gallery.pictureeditorpage.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.business_lib.ui.fragment.AlbumFragment;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The extend page opened on an album (its path, model type and title): the album page shows its photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class PictureExtendActivityTest {
    @Test
    public void showsTheGivenAlbumWithItsPhotos() throws Exception {
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg", "IMG_2.jpg");
        // The controller returned here is kept so that close can run at the very end, after the
        // extend page has already gone through pause, stop and destroy.
        ActivityController<MainActivity> main = TimelineTabFragmentTest.launchAndAgree();
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, PictureExtendActivity.class)
                .putExtra("key_id", "/local/album/camera/any")
                .putExtra("key_model_type", "/Local/CameraAlbum")
                .putExtra("key_title", "Camera");
        ActivityController<PictureExtendActivity> controller = Robolectric.buildActivity(PictureExtendActivity.class, intent).setup();
        // Forty idle rounds give the album's loading time to fill the list before any view is
        // read.
        TimelineTabFragmentTest.idle(40);

        Fragment album = controller.get().getSupportFragmentManager().findFragmentById(
                com.oplus.gallery.photoeditor.R.id.base_fragment_container);
        assertTrue("the album page did not open: " + album, album instanceof AlbumFragment && album.isResumed());
        assertNotNull(TimelineTabFragmentTest.findText(album.requireView(), "Camera"));
        // These ids are resolved by name at run time against the app's own package.
        RecyclerView photos = album.requireView().findViewById(
                app.getResources().getIdentifier("recycler_view", "id", app.getPackageName()));
        int shown = 0;
        for (int i = 0; i < photos.getChildCount(); i++) {
            View slot = photos.getChildAt(i).findViewById(
                    app.getResources().getIdentifier("base_album_item_img", "id", app.getPackageName()));
            // A row adds one only if it holds the thumbnail view and that view is shown. A row
            // without the image, or with a hidden image, adds nothing, so the expected 2 matches
            // the two files set up above.
            shown += slot != null && slot.isShown() ? 1 : 0;
        }
        assertEquals(2, shown);
        controller.pause().stop().destroy();
        TimelineTabFragmentTest.close(main);
    }
}
