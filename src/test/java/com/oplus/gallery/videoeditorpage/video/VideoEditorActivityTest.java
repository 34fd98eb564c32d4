package com.oplus.gallery.videoeditorpage.video;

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
 * The video editor's screen (job 12). The editor draws through the video engine, whose stand-in gives no engine
 * without the engine's licence file (none is made), so its editing can't be driven here; its layouts (main view,
 * action and menu bars, trim, speed, subtitle, music and effect panels) must at least inflate in the editor's
 * activity, with the views that their classes look up while they are built.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorActivityTest {
    private static final String[] LAYOUTS = {
            "videoeditor_add_fx_panel_layout", "videoeditor_editor_filter_item_layout",
            "videoeditor_editor_menu_assets_item_layout", "videoeditor_frame_fx_layout",
            "videoeditor_frame_fx_layout_landscape", "videoeditor_frame_layout", "videoeditor_frame_layout_landscape",
            "videoeditor_frame_subtitle_layout", "videoeditor_frame_subtitle_layout_landscape",
            "videoeditor_frame_trimvideo_layout", "videoeditor_frame_trimvideo_layout_landscape",
            "videoeditor_video_editor_base_bottom_action_bar_layout", "videoeditor_video_editor_bgm_mute_view",
            "videoeditor_video_editor_fx_menu_layout", "videoeditor_video_editor_init_bottom_action_bar_layout",
            "videoeditor_video_editor_main_view", "videoeditor_video_editor_meicam_thumbnail_view",
            "videoeditor_video_editor_menu_list_layout", "videoeditor_video_editor_music_picker",
            "videoeditor_video_editor_music_picker_item", "videoeditor_video_editor_speeder_bottom_menu_layout",
            "videoeditor_video_editor_sub_bottom_action_bar_layout", "videoeditor_video_editor_subtile_input",
            "videoeditor_video_editor_subtitle_bottom_menu_layout",
            "videoeditor_video_editor_trim_bottom_menu_layout", "videoeditor_editor_menu_vfx_item_layout",
            "videoeditor_edit_dialog", "videoeditor_toolbar_common_container_layout",
            "videoeditor_toolbar_highlight_container_layout", "videoeditor_video_editor_guide_view",
            "videoeditor_video_editor_loading_page", "videoeditor_video_editor_meicam_video_view"
    };

    @Test
    public void theEditorsPanelsInflateInTheEditor() {
        Intent intent = new Intent().setPackage(ApplicationProvider.getApplicationContext().getPackageName());
        VideoEditorActivity activity = Robolectric.buildActivity(VideoEditorActivity.class, intent).create().get();

        assertEquals(new ArrayList<String>(), failingLayouts(activity, LAYOUTS));
    }
}
