package com.oplus.gallery.pictureeditorpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo editor's screen (job 9): another app sends ACTION_EDIT with a photo and the editor's activity opens. Its
 * editing panels draw with OpenGL ES, which Robolectric lacks, so they can't be driven here; their layouts (tool
 * bars, menus, panels, dialogs, the doodle toolkit) must at least inflate in the editor's activity, with the views
 * and drawables that their classes read while they are built.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {
    private static final String[] EDITOR_LAYOUTS = {
            "base_editor_image_item_layout", "base_editor_menu_adjust_item_layout",
            "base_editor_menu_adjust_item_layout_vertical", "base_editor_menu_item_layout",
            "de_movable_toolkit_window", "de_toolkit_color_picker_portrait", "de_toolkit_color_picker_small",
            "de_toolkit_color_picker_stable_colors_item", "de_toolkit_color_picker_stable_colors_page",
            "de_toolkit_eraser_seeker", "de_toolkit_geometry_stroke_seeker", "de_toolkit_lasso_menu_copy",
            "de_toolkit_lasso_menu_paste", "de_toolkit_lasso_menu_rotate", "de_toolkit_lasso_menu_scale",
            "de_toolkit_layout_pop_stylus", "de_toolkit_palette_horizontal", "de_toolkit_palette_vertical",
            "de_toolkit_popup_window_content", "de_toolkit_stroke_seeker", "de_toolkit_window_h",
            "de_toolkit_window_v", "dialog_check_box_item", "editor_save_dialog_check_box_item",
            "image_quality_enhance_capsule_view", "lose_effect_remind_dialog_check_box_item",
            "olive_edit_recommend_layout", "olive_edit_thumbnail_item_view_layout", "olive_edit_tips_view",
            "photo_editor_ai_assistant_toolbar", "photo_editor_ai_assistant_toolbar_landscape",
            "photo_editor_ai_repair_toolbar", "photo_editor_ai_repair_toolbar_landscape", "photo_editor_frame_layout",
            "photo_editor_frame_layout_landscape", "photo_editor_mosaic", "photo_editor_mosaic_landscape",
            "photo_editor_mosaic_mode_layout", "photo_editor_mosaic_seekbar", "photo_editor_navigation_view",
            "photo_editor_personalise_layout", "photo_editor_personalise_layout_land",
            "photo_editor_personalise_layout_medium", "photo_editor_preview_with_partition_toolbar",
            "photo_editor_preview_with_partition_toolbar_landscape", "picture3d_activity_photo_editor",
            "picture3d_ai_id_photo_loading_layout", "picture3d_ai_repair_loading", "picture3d_ai_repair_refresh",
            "picture3d_aiidphoto_size_fragment_layout", "picture3d_editor_adjust_toolbar",
            "picture3d_editor_adjust_toolbar_landscape", "picture3d_editor_ai_filter_menu_item_layout",
            "picture3d_editor_ai_filter_toolbar", "picture3d_editor_ai_filter_toolbar_landscape",
            "picture3d_editor_ai_graffiti_guide_layout", "picture3d_editor_ai_graffiti_interactive_view",
            "picture3d_editor_ai_graffiti_interactive_view_landscape", "picture3d_editor_ai_graffiti_toolbar",
            "picture3d_editor_ai_graffiti_toolbar_landscape", "picture3d_editor_ai_repair_introduction",
            "picture3d_editor_ai_repair_introduction_item", "picture3d_editor_ai_repair_menu_layout",
            "picture3d_editor_ai_repair_watermark_view", "picture3d_editor_aigraffiti_guide_content_vertical",
            "picture3d_editor_aihd_guide_content_vertical", "picture3d_editor_aihd_guide_layout",
            "picture3d_editor_aihd_interactive_view", "picture3d_editor_aihd_toolbar",
            "picture3d_editor_auto_mosaic_button", "picture3d_editor_auto_mosaic_toolbar",
            "picture3d_editor_auto_mosaic_toolbar_landscape", "picture3d_editor_background_toolbar",
            "picture3d_editor_background_toolbar_landscape", "picture3d_editor_border_toolbar",
            "picture3d_editor_category_item", "picture3d_editor_compare_button_layout",
            "picture3d_editor_doodle_text_toolbar", "picture3d_editor_doodle_text_toolbar_landscape",
            "picture3d_editor_doodle_toolbar", "picture3d_editor_doodle_toolbar_landscape",
            "picture3d_editor_eliminate_interactive_view", "picture3d_editor_eliminate_introduction",
            "picture3d_editor_eliminate_introduction_content_vertical", "picture3d_editor_eliminate_pen_toolbar",
            "picture3d_editor_eliminate_pen_toolbar_landscape", "picture3d_editor_eliminate_watermark_view",
            "picture3d_editor_filter_menu_item_layout", "picture3d_editor_filter_toolbar",
            "picture3d_editor_filter_toolbar_landscape", "picture3d_editor_frame_layout",
            "picture3d_editor_frame_layout_landscape", "picture3d_editor_group_photo_guide_content_vertical",
            "picture3d_editor_group_photo_guide_content_vertical_version_1",
            "picture3d_editor_group_photo_guide_layout", "picture3d_editor_group_photo_hint_view",
            "picture3d_editor_group_photo_interactive_view", "picture3d_editor_group_photo_state_layout",
            "picture3d_editor_group_photo_toolbar", "picture3d_editor_group_photo_toolbar_landscape",
            "picture3d_editor_hasselblad_watermark_toolbar", "picture3d_editor_image_quality_enhance_hint_view",
            "picture3d_editor_image_quality_enhance_introduction",
            "picture3d_editor_image_quality_enhance_watermark_view", "picture3d_editor_menu_bottom_action_bar_layout",
            "picture3d_editor_menu_item_preview_layout", "picture3d_editor_mosaic_toolbar",
            "picture3d_editor_mosaic_toolbar_landscape", "picture3d_editor_no_face_tip_layout",
            "picture3d_editor_olive_toolbar", "picture3d_editor_personalise_picture_list_item",
            "picture3d_editor_personalise_text_list_item", "picture3d_editor_personalise_text_list_loading_item",
            "picture3d_editor_personalise_text_list_normal_item",
            "picture3d_editor_personalise_wartermark_position_list_item",
            "picture3d_editor_personalise_wartermark_position_list_land_medium_item",
            "picture3d_editor_pm_sticker_bottom_action_bar_layout", "picture3d_editor_pm_sticker_item_layout",
            "picture3d_editor_pm_sticker_menu_layout", "picture3d_editor_pm_sticker_menu_layout_landscape",
            "picture3d_editor_portrait_blur_toolbar", "picture3d_editor_portrait_blur_toolbar_landscape",
            "picture3d_editor_preview_bottom_action_bar_layout", "picture3d_editor_preview_toolbar",
            "picture3d_editor_preview_toolbar_landscape", "picture3d_editor_privacy_mosaic_layout",
            "picture3d_editor_privacy_mosaic_layout_landscape", "picture3d_editor_privacy_watermark_item_layout",
            "picture3d_editor_privacy_watermark_toolbar", "picture3d_editor_privacy_watermark_toolbar_landscape",
            "picture3d_editor_progress_capsule_state_layout", "picture3d_editor_progress_capsule_text_layout",
            "picture3d_editor_rotate_clip_ratio_menu_item_layout", "picture3d_editor_rotate_clip_ratio_menu_layout",
            "picture3d_editor_rotate_clip_toolbar", "picture3d_editor_rotate_clip_toolbar_landscape",
            "picture3d_editor_size_item_layout", "picture3d_editor_size_toolbar",
            "picture3d_editor_size_toolbar_landscape", "picture3d_editor_spring_watermark_item_layout",
            "picture3d_editor_sticker_bottom_action_bar_layout", "picture3d_editor_sticker_grid_view",
            "picture3d_editor_sticker_recycle_bin_item_layout", "picture3d_editor_sticker_recycle_bin_layout",
            "picture3d_editor_sticker_view_pager_container_layout", "picture3d_editor_sub_bottom_action_bar_layout",
            "picture3d_editor_super_text_title_bar_layout", "picture3d_editor_text_edit_control_bar",
            "picture3d_editor_tips_interactive_view", "picture3d_editor_type_watermark_item_layout",
            "picture3d_editor_type_watermark_master_header_or_footer_layout",
            "picture3d_editor_type_watermark_master_item_layout", "picture3d_editor_watermark_camera",
            "picture3d_editor_watermark_camera_style_list_item_layout", "picture3d_editor_watermark_item_layout",
            "picture3d_editor_watermark_master_series_title_item",
            "picture3d_editor_watermark_master_style_item_land_layout",
            "picture3d_editor_watermark_master_style_item_layout", "picture3d_editor_watermark_master_toolbar",
            "picture3d_editor_watermark_master_toolbar_landscape", "picture3d_editor_watermark_menu_item_font_size",
            "picture3d_editor_watermark_menu_item_layout", "picture3d_editor_watermark_menu_item_normal_text",
            "picture3d_editor_watermark_type_item_layout", "picture3d_enhance_menu_item_layout",
            "picture3d_enhance_text_efffect_toolbar", "picture3d_enhance_text_efffect_toolbar_landscape",
            "picture3d_fragment_photo_editor", "picture3d_gif_synthesis_preview_toolbar",
            "picture3d_gif_synthesis_preview_toolbar_landscape", "picture3d_gif_synthesis_ratio_toolbar",
            "picture3d_gif_synthesis_ratio_toolbar_landscape", "picture3d_olive_preview_area",
            "picture3d_panel_size_tab_dialog", "picture3d_super_text_selection", "picture_3d_editor_mosaic_seekbar",
            "picture_cropimage_realme", "picture_fragment_photo_editor", "picture_gif_add_editor_menu_layout",
            "picture_gif_add_editor_menu_layout_landscape", "picture_gif_editor_thumbnail_list_item",
            "picture_gif_synthesis_speed_toolbar_layout", "primary_and_sub_title_layout",
            "watermark_personalized_edit_dialog_loading", "de_toolkit_color_picker_delete_pop"
    };

    @Test
    public void theEditorsPanelsInflateInTheEditor() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        File photo = new File(app.getExternalFilesDir(null), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(photo), "image/jpeg");
        edit.setComponent(app.getPackageManager().resolveActivity(edit, 0).getComponentInfo().getComponentName());
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class, edit).setup().get();

        assertEquals(new ArrayList<String>(), failingLayouts(activity, EDITOR_LAYOUTS));
    }

    /** Inflates each layout into a frame of the activity (so that merge roots work); returns those that fail. */
    public static List<String> failingLayouts(Activity activity, String... names) {
        List<String> failing = new ArrayList<>();
        for (String name : names) {
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            try {
                LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), true);
            } catch (RuntimeException e) {
                failing.add(name + ": " + e);
            }
        }
        return failing;
    }
}
