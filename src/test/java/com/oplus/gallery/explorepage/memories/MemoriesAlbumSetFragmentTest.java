package com.oplus.gallery.explorepage.memories;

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

/** "Show all" on the explore tab's memories card opens the list of memories, which holds the phone's memory. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class MemoriesAlbumSetFragmentTest {
    @Test
    public void showAllListsTheMemories() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        MemoriesDetailsFragmentTest.madeMemoryOfSixPhotos();
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        activity.findViewById(app.getResources().getIdentifier("explorer", "id", app.getPackageName())).performClick();
        TimelineTabFragmentTest.idle(40);
        View memories = activity.findViewById(app.getResources().getIdentifier("explorer_memories_container", "id",
                app.getPackageName()));
        memories.findViewById(app.getResources().getIdentifier("main_right_title", "id", app.getPackageName()))
                .performClick();
        TimelineTabFragmentTest.idle(40);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(
                app.getResources().getIdentifier("base_fragment_container2", "id", app.getPackageName()));
        assertTrue("the memories list did not open: " + page, page instanceof MemoriesAlbumSetFragment && page.isResumed());
        View list = page.requireView().findViewById(app.getResources().getIdentifier("recycler_view", "id",
                app.getPackageName()));
        assertNotNull("the memory isn't listed", TimelineTabFragmentTest.findText(list, "Weekend trip"));
        TimelineTabFragmentTest.close(controller);
    }
}
