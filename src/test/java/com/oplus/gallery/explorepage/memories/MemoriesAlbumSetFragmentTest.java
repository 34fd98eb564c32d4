package com.oplus.gallery.explorepage.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;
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

/** "Show all" on the explore tab's memories card opens the list of memories, which holds the phone's memory;
 * its menu's edit item shows a check box on each memory and tapping one selects it. */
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
        View title = TimelineTabFragmentTest.findText(list, "Weekend trip");
        assertNotNull("the memory isn't listed", title);

        // The user picks "Edit" in the toolbar's menu: each memory shows a check box; tapping one selects it.
        Toolbar toolbar = page.requireView().findViewById(id(app, "toolbar"));
        toolbar.getMenu().performIdentifierAction(id(app, "memories_album_fragment_edit"), 0);
        TimelineTabFragmentTest.idle(20);
        ViewGroup item = (ViewGroup) title.getParent();
        View last = item.getChildAt(item.getChildCount() - 1); // the item's check box stub, once inflated
        assertTrue("no check box in select mode", last instanceof CheckBox && last.isShown());
        CheckBox box = (CheckBox) last;
        assertFalse(box.isChecked());
        item.performClick();
        // The selection is handed on in the background before the box shows it.
        for (int i = 0; i < 300 && !box.isChecked(); i++) {
            TimelineTabFragmentTest.idle(1);
        }
        assertTrue("the memory isn't checked", box.isChecked());
        assertEquals(app.getResources().getQuantityString(app.getResources().getIdentifier("base_title_has_select",
                "plurals", app.getPackageName()), 1, 1), toolbar.getTitle().toString());
        TimelineTabFragmentTest.close(controller);
    }

    private static int id(Application app, String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
