package com.oplus.gallery.albumsetpage.allalbum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.business_lib.ui.fragment.AlbumFragment;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The albums tab lists the phone's folders as albums; tapping one opens its photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class AlbumSetTabFragmentTest {
    @Test
    public void albumsTabListsTheCameraAlbumAndOpensIt() throws Exception {
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg", "IMG_2.jpg");
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        Application app = ApplicationProvider.getApplicationContext();
        activity.findViewById(app.getResources().getIdentifier("all_album", "id", app.getPackageName())).performClick();
        View camera = null;
        for (int i = 0; i < 100 && camera == null; i++) {
            TimelineTabFragmentTest.idle(1);
            camera = TimelineTabFragmentTest.findText(activity.getWindow().getDecorView(), "Camera");
        }
        assertNotNull("no Camera album in the albums tab", camera);
        ViewGroup item = (ViewGroup) camera.getParent();
        TextView count = item.findViewById(app.getResources().getIdentifier("albumset_detail", "id", app.getPackageName()));
        assertEquals("2", count.getText().toString());

        item.performClick();
        TimelineTabFragmentTest.idle(40);
        Fragment album = activity.getSupportFragmentManager().findFragmentById(
                app.getResources().getIdentifier("base_fragment_container2", "id", app.getPackageName()));
        assertTrue("the album page did not open: " + album, album instanceof AlbumFragment && album.isResumed());
        assertNotNull(TimelineTabFragmentTest.findText(album.requireView(), "Camera"));
        RecyclerView photos = album.requireView().findViewById(
                app.getResources().getIdentifier("recycler_view", "id", app.getPackageName()));
        int shown = 0;
        for (int i = 0; i < photos.getChildCount(); i++) {
            View slot = photos.getChildAt(i).findViewById(
                    app.getResources().getIdentifier("base_album_item_img", "id", app.getPackageName()));
            shown += slot != null && slot.isShown() ? 1 : 0;
        }
        assertEquals(2, shown);
        TimelineTabFragmentTest.close(controller);
    }
}
