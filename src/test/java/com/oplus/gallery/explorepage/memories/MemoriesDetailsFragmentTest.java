/*
 * Sets up one memory of six photos through the gallery's content providers, then launches the app,
 * waits for the explore tab to show the memory's card and opens it to check its header.
 * madeMemoryOfSixPhotos is public and static so MemoriesAlbumSetFragmentTest can use it too, and
 * both tests see the same memory, "Weekend trip". It must run before launchAndAgree so the rows
 * already exist when the explore tab loads. The memory's set row is inserted before the photos
 * because each member row needs its generated id.
 */
package com.oplus.gallery.explorepage.memories;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The phone's scan has made a memory of six photos: the explore tab shows its card, and tapping it opens the
 * memory, whose header shows the memory's name over its cover.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class MemoriesDetailsFragmentTest {
    @Test
    public void memoryCardOpensTheMemoryWithItsHeader() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        madeMemoryOfSixPhotos();
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        activity.findViewById(app.getResources().getIdentifier("explorer", "id", app.getPackageName())).performClick();
        // card stays null until the memory's title appears, and the loop stops at the first match
        // or after 300 waits.
        View card = null;
        // The card comes once the explore tab has loaded the memories in the background: a busy machine takes longer.
        for (int i = 0; i < 300 && card == null; i++) {
            TimelineTabFragmentTest.idle(1);
            View memories = activity.findViewById(app.getResources().getIdentifier("explorer_memories_container", "id",
                    app.getPackageName()));
            card = TimelineTabFragmentTest.findText(memories, "Weekend trip");
        }
        assertNotNull("no card of the memory in the explore tab", card);

        ((View) card.getParent()).performClick();
        TimelineTabFragmentTest.idle(40);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(
                app.getResources().getIdentifier("base_fragment_container2", "id", app.getPackageName()));
        // The memory opens into base_fragment_container2, and it must be resumed, not just added.
        assertTrue("the memory did not open: " + page, page instanceof MemoriesDetailsFragment && page.isResumed());
        View header = page.requireView().findViewById(app.getResources().getIdentifier("explore_memory_detail_header",
                "id", app.getPackageName()));
        assertNotNull("no header", header);
        assertTrue(header.isShown());
        assertNotNull(TimelineTabFragmentTest.findText(header, "Weekend trip"));
        // The play button must be visible inside the header. Finding "Play" also checks that its
        // label comes from the English resources.
        assertTrue(header.findViewById(app.getResources().getIdentifier("memories_play_button", "id",
                app.getPackageName())).isShown());
        assertNotNull("the play button doesn't read as English", TimelineTabFragmentTest.findText(header, "Play"));
        TimelineTabFragmentTest.close(controller);
    }

    /** The phone's photos, as the gallery has recorded them, and the memory its scan made of them. */
    public static void madeMemoryOfSixPhotos() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        String[] names = {"IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg", "IMG_4.jpg", "IMG_5.jpg", "IMG_6.jpg"};
        TimelineTabFragmentTest.MediaStoreProvider.setUp(names);
        String dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getAbsolutePath();
        // The memory's time span matches its photos. start_time is 1700000060000, the first
        // photo's datetaken (1700000000000 + 60000 × 1). end_time and taken are 1700000360000, the
        // sixth photo's (1700000000000 + 60000 × 6).
        ContentValues memory = new ContentValues();
        memory.put("name", "Weekend trip");
        memory.put("type", 1);
        memory.put("name_type", 0);
        memory.put("taken", 1700000360000L);
        memory.put("start_time", 1700000060000L);
        memory.put("end_time", 1700000360000L);
        // cover_path names the first photo, the same one whose member row below is marked
        // is_cover.
        memory.put("cover_path", dir + "/IMG_1.jpg");
        // parseId takes the new row's id from the URI that insert returns, and set_id uses it to
        // tie each member row to this memory.
        long id = ContentUris.parseId(app.getContentResolver().insert(GalleryStore.MemoriesSet.getContentUri(), memory));
        for (int i = 0; i < names.length; i++) {
            ContentValues photo = new ContentValues();
            photo.put("media_id", i + 1);
            photo.put("_data", dir + "/" + names[i]);
            photo.put("_display_name", names[i]);
            // bucket_id is the hash of the lowercased folder path, so it is the same for every
            // photo.
            photo.put("bucket_id", dir.toLowerCase().hashCode());
            photo.put("bucket_display_name", "Camera");
            photo.put("relative_path", "DCIM/Camera/");
            photo.put("media_type", 1);
            photo.put("mime_type", "image/jpeg");
            photo.put("width", 64);
            photo.put("height", 48);
            photo.put("datetaken", 1700000000000L + 60000L * (i + 1));
            app.getContentResolver().insert(GalleryStore.GalleryMedia.getContentUri(), photo);
            // Each photo also gets a member row that joins it to the memory by its path and
            // set_id. Only the first photo (i == 0) is marked as the cover.
            ContentValues member = new ContentValues();
            member.put("_data", dir + "/" + names[i]);
            member.put("set_id", id);
            member.put("is_cover", i == 0 ? 1 : 0);
            app.getContentResolver().insert(GalleryStore.MemoriesSetmap.getContentUri(), member);
        }
    }
}
