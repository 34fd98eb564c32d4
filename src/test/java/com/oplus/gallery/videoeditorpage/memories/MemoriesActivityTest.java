package com.oplus.gallery.videoeditorpage.memories;

import static com.oplus.gallery.pictureeditorpage.PhotoEditorActivityTest.failingLayouts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The memories video screen (job 12). It plays and edits through the video engine, whose stand-in gives no
 * engine without the engine's licence file (none is made); its layouts (the memories view with its action bar,
 * time seek bar and control bar, the photo and time menus, the bottom bars) must at least inflate in its activity,
 * with the views that MemoriesView looks up when it is inflated.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoriesActivityTest {
    private static final String[] LAYOUTS = {
            "videoeditor_memories_editor_main", "videoeditor_memories_editor_photo_menu_item_layout",
            "videoeditor_memories_editor_photo_menu_layout",
            "videoeditor_memories_editor_preview_bottom_action_bar_layout",
            "videoeditor_memories_editor_sub_bottom_action_bar_layout",
            "videoeditor_memories_editor_timeset_menu_layout", "videoeditor_memories_frame_layout",
            "videoeditor_memories_frame_layout_landscape", "videoeditor_memories_frame_timeset_layout",
            "videoeditor_memories_frame_timeset_layout_landscape"
    };

    @Test
    public void theMemoryEditorsViewsInflateInIt() {
        Intent intent = new Intent().setPackage(ApplicationProvider.getApplicationContext().getPackageName());
        MemoriesActivity activity = Robolectric.buildActivity(MemoriesActivity.class, intent).create().get();

        assertEquals(new ArrayList<String>(), failingLayouts(activity, LAYOUTS));
    }
}
