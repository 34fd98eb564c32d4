/*
 * Walks the gallery's main activity from the albums tab into the recycle bin and checks what the
 * bin shows. The test seeds one photo through the timeline test's helpers and launches. It clicks
 * the albums tab and polls for the "Recently deleted" row, then clicks that row's parent. Finally
 * it reads the fragment in the second fragment container and asserts that it is a resumed recycle
 * album page showing both its title and the empty-bin tip.
 */
package com.oplus.gallery.albumsetpage.allalbum.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The albums tab ends with a "Recently deleted" row; tapping it opens the recycle bin, which, with nothing
 * deleted yet, says it holds no photos or videos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class RecycleAlbumFragmentTest {
    @Test
    public void recentlyDeletedRowOpensTheEmptyRecycleBin() throws Exception {
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg");
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        Application app = ApplicationProvider.getApplicationContext();
        // Resource ids and strings are looked up by name with getIdentifier, which returns 0 when
        // no resource has that name, so renaming one in the app breaks these lookups.
        activity.findViewById(app.getResources().getIdentifier("all_album", "id", app.getPackageName())).performClick();
        String recentlyDeleted = app.getString(app.getResources().getIdentifier("main_title_recycle", "string",
                app.getPackageName()));
        View row = null;
        // The row comes once the recycle bin's count is read in the background: a busy machine takes longer.
        for (int i = 0; i < 300 && row == null; i++) {
            TimelineTabFragmentTest.idle(1);
            row = TimelineTabFragmentTest.findText(activity.getWindow().getDecorView(), recentlyDeleted);
        }
        assertNotNull("no recycle bin row in the albums tab", row);

        ((View) row.getParent()).performClick();
        // A fixed idle of 40 gives the page time to open before the container is read, and unlike
        // the row search this step is not retried.
        TimelineTabFragmentTest.idle(40);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(
                app.getResources().getIdentifier("base_fragment_container2", "id", app.getPackageName()));
        assertTrue("the recycle bin did not open: " + page, page instanceof RecycleAlbumFragment && page.isResumed());
        assertNotNull(TimelineTabFragmentTest.findText(page.requireView(), recentlyDeleted));
        assertNotNull("no empty-bin text", TimelineTabFragmentTest.findText(page.requireView(),
                app.getString(app.getResources().getIdentifier("base_no_photo_or_video_tips", "string", app.getPackageName()))));
        TimelineTabFragmentTest.close(controller);
    }
}
