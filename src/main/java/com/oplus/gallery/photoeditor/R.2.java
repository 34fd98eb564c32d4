package com.oplus.gallery.photoeditor;

public final class R {

    public static final class color {

        public static final int olive_trim_editor_background_default_color = 0x7f060d2d;

        public static final int olive_trim_editor_select_shadow_color = 0x7f060d2e;

        public static final int photo_editor_title_bar_save_btn_text_selector = 0x7f060d51;

        public static final int picture3d_actionbar_bg_black_color = 0x7f060d6f;

        public static final int picture3d_actionbar_bg_gray_color = 0x7f060d70;

        public static final int picture3d_actionbar_sub_title_color = 0x7f060d74;

        public static final int picture3d_actionbar_text_color_reverse_selector = 0x7f060d76;

        public static final int picture3d_actionbar_text_color_selector = 0x7f060d77;

        public static final int picture3d_actionbar_title_color = 0x7f060d78;

        public static final int picture3d_background_color_white = 0x7f060d8b;

        public static final int picture3d_bottom_action_bar_background_color = 0x7f060d96;

        public static final int picture3d_brush_color_black = 0x7f060d97;

        public static final int picture3d_brush_color_blue = 0x7f060d98;

        public static final int picture3d_brush_color_dark_blue = 0x7f060d99;

        public static final int picture3d_brush_color_dark_green = 0x7f060d9a;

        public static final int picture3d_brush_color_gray = 0x7f060d9b;

        public static final int picture3d_brush_color_green = 0x7f060d9c;

        public static final int picture3d_brush_color_orange = 0x7f060d9d;

        public static final int picture3d_brush_color_purple = 0x7f060d9e;

        public static final int picture3d_brush_color_purple_gray = 0x7f060d9f;

        public static final int picture3d_brush_color_red = 0x7f060da0;

        public static final int picture3d_brush_color_ultramarine_purple = 0x7f060da1;

        public static final int picture3d_brush_color_white = 0x7f060da2;

        public static final int picture3d_brush_color_yellow = 0x7f060da3;

        public static final int picture3d_crop_image_background_color = 0x7f060da9;

        public static final int picture3d_cropview_outline_blue = 0x7f060dac;

        public static final int picture3d_delete_view_end_color = 0x7f060daf;

        public static final int picture3d_delete_view_start_color = 0x7f060db0;

        public static final int picture3d_dlna_player_cover_gray_color = 0x7f060db4;

        public static final int picture3d_doodle_drawable_press_color = 0x7f060db6;

        public static final int picture3d_editor_ai_text_selector = 0x7f060dc5;

        public static final int picture3d_editor_background_editable = 0x7f060dc6;

        public static final int picture3d_editor_background_gray = 0x7f060dc7;

        public static final int picture3d_editor_border_caption_shadow_color = 0x7f060dcb;

        public static final int picture3d_editor_border_title_bar_bg_color = 0x7f060dcc;

        public static final int picture3d_editor_chip_checked_bg_color = 0x7f060dd5;

        public static final int picture3d_editor_chip_checked_text_color = 0x7f060dd6;

        public static final int picture3d_editor_chip_disabled_text_color = 0x7f060dd7;

        public static final int picture3d_editor_chip_unchecked_bg_color = 0x7f060dd8;

        public static final int picture3d_editor_chip_unchecked_text_color = 0x7f060dd9;

        public static final int picture3d_editor_menu_bounder_color = 0x7f060df3;

        public static final int picture3d_editor_personalise_bg_color = 0x7f060dfb;

        public static final int picture3d_editor_personalise_drawable_checked = 0x7f060e02;

        public static final int picture3d_editor_personalise_drawable_unchecked = 0x7f060e03;

        public static final int picture3d_editor_personalise_logo_item_background_dark = 0x7f060e06;

        public static final int picture3d_editor_personalise_logo_item_background_light = 0x7f060e07;

        public static final int picture3d_editor_personalise_text_checked = 0x7f060e0b;

        public static final int picture3d_editor_personalise_text_unchecked = 0x7f060e11;

        public static final int picture3d_editor_privacy_watermark_item_disable_color = 0x7f060e14;

        public static final int picture3d_editor_privacy_watermark_item_enable_color = 0x7f060e15;

        public static final int picture3d_editor_recover_text = 0x7f060e19;

        public static final int picture3d_editor_recover_text_selector = 0x7f060e1c;

        public static final int picture3d_editor_text_selector = 0x7f060e2d;

        public static final int picture3d_editor_title_bar_background = 0x7f060e2f;

        public static final int picture3d_editor_watermark_master_type_item_select_back_color = 0x7f060e3f;

        public static final int picture3d_editor_watermark_master_type_item_select_text_color = 0x7f060e40;

        public static final int picture3d_editor_watermark_master_type_item_unselect_text_color = 0x7f060e42;

        public static final int picture3d_editor_watermark_series_title_text_color = 0x7f060e45;

        public static final int picture3d_editor_watermark_series_title_text_high_light_color = 0x7f060e46;

        public static final int picture3d_editor_watermark_title_bar_bg_color = 0x7f060e49;

        public static final int picture3d_eliminate_disable_color = 0x7f060e4b;

        public static final int picture3d_eliminate_enable_color = 0x7f060e4c;

        public static final int picture3d_eliminate_interactive_view_bg_color = 0x7f060e4d;

        public static final int picture3d_eliminate_paint_color = 0x7f060e4e;

        public static final int picture3d_eliminate_seekbar_color_selector = 0x7f060e4f;

        public static final int picture3d_eliminate_state_layout_background = 0x7f060e50;

        public static final int picture3d_eliminate_tips_content_desc_color = 0x7f060e51;

        public static final int picture3d_eliminate_tips_title_color = 0x7f060e52;

        public static final int picture3d_enhance_text_anchor_warning_color = 0x7f060e53;

        public static final int picture3d_enhance_text_img_bg_color = 0x7f060e54;

        public static final int picture3d_enhance_text_line_color = 0x7f060e55;

        public static final int picture3d_enhance_text_line_outer_color = 0x7f060e56;

        public static final int picture3d_enhance_text_line_warning_color = 0x7f060e57;

        public static final int picture3d_fail_to_load_vedio_transparent = 0x7f060e58;

        public static final int picture3d_filter_menu_item_selected_filter_background_color = 0x7f060e59;

        public static final int picture3d_filter_menu_item_selected_filter_color = 0x7f060e5a;

        public static final int picture3d_filter_menu_item_void_background_color = 0x7f060e5b;

        public static final int picture3d_float_seek_bar_background = 0x7f060e5c;

        public static final int picture3d_forty_percent_black = 0x7f060e5d;

        public static final int picture3d_gif_synthesis_save_choose_size_item_title_select = 0x7f060e5e;

        public static final int picture3d_gif_synthesis_save_choose_size_item_title_sub_select = 0x7f060e5f;

        public static final int picture3d_gif_synthesis_speed_text_color = 0x7f060e60;

        public static final int picture3d_gl_actionbar_background_color = 0x7f060e61;

        public static final int picture3d_gl_tab_layout_select_color = 0x7f060e62;

        public static final int picture3d_gl_tab_layout_tab_text_color = 0x7f060e63;

        public static final int picture3d_group_photo_disable_color = 0x7f060e64;

        public static final int picture3d_group_photo_enable_color = 0x7f060e65;

        public static final int picture3d_group_photo_generic_ai_generation = 0x7f060e66;

        public static final int picture3d_group_photo_guide_background_color = 0x7f060e67;

        public static final int picture3d_group_photo_guide_desc_color = 0x7f060e68;

        public static final int picture3d_group_photo_guide_icon_color = 0x7f060e69;

        public static final int picture3d_group_photo_guide_title_color = 0x7f060e6a;

        public static final int picture3d_group_photo_item_background_color_cannot_select = 0x7f060e6b;

        public static final int picture3d_group_photo_state_background_color = 0x7f060e6c;

        public static final int picture3d_group_photo_state_cancel_text_color = 0x7f060e6d;

        public static final int picture3d_input_text_btn_disable_color = 0x7f060e6e;

        public static final int picture3d_load_temp_file_text_color = 0x7f060e6f;

        public static final int picture3d_loading_dialog_text_color = 0x7f060e70;

        public static final int picture3d_loading_view_bg_collor = 0x7f060e71;

        public static final int picture3d_menu_disable_color = 0x7f060e72;

        public static final int picture3d_menu_enable_color = 0x7f060e73;

        public static final int picture3d_mosaic_auto_mosaic_highlight_color = 0x7f060e74;

        public static final int picture3d_mosaic_auto_mosaic_normal_background_color = 0x7f060e75;

        public static final int picture3d_mosaic_auto_mosaic_selected_background_color = 0x7f060e76;

        public static final int picture3d_mosaic_button_border_stroke_color = 0x7f060e77;

        public static final int picture3d_mosaic_button_finish_background_color = 0x7f060e78;

        public static final int picture3d_mosaic_button_progress_background_color = 0x7f060e79;

        public static final int picture3d_mosaic_button_selected_color = 0x7f060e7a;

        public static final int picture3d_mosaic_button_unselected_color = 0x7f060e7b;

        public static final int picture3d_mosaic_selected_icon_background_color = 0x7f060e7c;

        public static final int picture3d_navbar_bg_color = 0x7f060e7d;

        public static final int picture3d_navigation_delete_tip_background = 0x7f060e7e;

        public static final int picture3d_navigation_item_normal_color = 0x7f060e7f;

        public static final int picture3d_navigation_tool_bar_gradient_end_background = 0x7f060e80;

        public static final int picture3d_navigation_tool_bar_gradient_start_background = 0x7f060e81;

        public static final int picture3d_ocr_result_menu_disable_color = 0x7f060e82;

        public static final int picture3d_ocr_result_menu_pressed_color = 0x7f060e83;

        public static final int picture3d_ocr_result_menu_tint_color = 0x7f060e84;

        public static final int picture3d_online_gallery_text_color_40464b = 0x7f060e85;

        public static final int picture3d_oplus_os_theme_red = 0x7f060e86;

        public static final int picture3d_oshare_status_text_color_cancelling = 0x7f060e87;

        public static final int picture3d_oshare_status_text_color_normal = 0x7f060e88;

        public static final int picture3d_oshare_status_text_color_success = 0x7f060e89;

        public static final int picture3d_page_indicator_dot_color_in_light_bg = 0x7f060e8a;

        public static final int picture3d_page_indicator_dot_trace_color = 0x7f060e8b;

        public static final int picture3d_panel_toolbar_color = 0x7f060e8c;

        public static final int picture3d_photoPage_background_gray = 0x7f060e8d;

        public static final int picture3d_photoPage_background_normal = 0x7f060e8e;

        public static final int picture3d_photo_editor_ai_repair_loading_bg_color = 0x7f060e8f;

        public static final int picture3d_photo_editor_ai_repair_page_tips_color = 0x7f060e90;

        public static final int picture3d_photo_split_background_black_color = 0x7f060e91;

        public static final int picture3d_photo_split_background_gray_color = 0x7f060e92;

        public static final int picture3d_picture3d_editor_filter_selectable_menu_text_second_color_normal = 0x7f060e93;

        public static final int picture3d_picture3d_editor_filter_selectable_menu_text_second_color_selected = 0x7f060e94;

        public static final int picture3d_placeholder_color = 0x7f060e95;

        public static final int picture3d_preview_menu_background_color = 0x7f060e96;

        public static final int picture3d_preview_menu_text_color = 0x7f060e97;

        public static final int picture3d_preview_navigation_basic_text_color = 0x7f060e98;

        public static final int picture3d_preview_navigation_menu_icon_color = 0x7f060e99;

        public static final int picture3d_privacy_mosaic_dividing_line_color = 0x7f060e9a;

        public static final int picture3d_progress_capsule_cancel_button_color = 0x7f060e9b;

        public static final int picture3d_progress_capsule_default_progress_color = 0x7f060e9c;

        public static final int picture3d_progress_capsule_state_layout_background = 0x7f060e9d;

        public static final int picture3d_reslover_gallery_default_cover_color = 0x7f060e9e;

        public static final int picture3d_resolve_dialog_dot_focus = 0x7f060e9f;

        public static final int picture3d_resolve_dialog_dot_no_focus = 0x7f060ea0;

        public static final int picture3d_resolver_dialog_background_end_color = 0x7f060ea1;

        public static final int picture3d_resolver_dialog_background_start_color = 0x7f060ea2;

        public static final int picture3d_resolver_gallery_oshare_background_color = 0x7f060ea3;

        public static final int picture3d_resolver_gallery_oshare_bottom_divider_color = 0x7f060ea4;

        public static final int picture3d_resolver_gallery_oshare_hint_text_color = 0x7f060ea5;

        public static final int picture3d_resolver_gallery_oshare_progress_bar_background_color = 0x7f060ea6;

        public static final int picture3d_resolver_gallery_oshare_progress_bar_color = 0x7f060ea7;

        public static final int picture3d_resolver_open_oshare_summary = 0x7f060ea8;

        public static final int picture3d_resolver_oshare_turn_on_button_text_color = 0x7f060ea9;

        public static final int picture3d_rotate_clip_3x3_grid_line_color = 0x7f060eaa;

        public static final int picture3d_rotate_clip_corner_line_shadow_color = 0x7f060eab;

        public static final int picture3d_rotate_clip_frame_mask_background = 0x7f060eac;

        public static final int picture3d_rule_scroller_view_frame_color = 0x7f060ead;

        public static final int picture3d_rule_scroller_view_line_color = 0x7f060eae;

        public static final int picture3d_rule_scroller_view_shadow_color = 0x7f060eaf;

        public static final int picture3d_rule_scroller_view_text_color = 0x7f060eb0;

        public static final int picture3d_rule_scroller_view_whole_frame_color = 0x7f060eb1;

        public static final int picture3d_rule_scroller_view_whole_line_color = 0x7f060eb2;

        public static final int picture3d_scale_bar_long_line_color = 0x7f060eb3;

        public static final int picture3d_scale_bar_number_text_color = 0x7f060eb4;

        public static final int picture3d_scale_bar_short_line_color = 0x7f060eb5;

        public static final int picture3d_search_auto_recommend_text_bg_color = 0x7f060eb6;

        public static final int picture3d_search_liner_diver_line_color = 0x7f060eb7;

        public static final int picture3d_search_result_word_text_normal_color = 0x7f060eb8;

        public static final int picture3d_search_under_diver_line_color = 0x7f060eb9;

        public static final int picture3d_seek_bar_progress_drawable_background_color = 0x7f060eba;

        public static final int picture3d_seek_bar_progress_drawable_no_progress_color = 0x7f060ebb;

        public static final int picture3d_seek_bar_progress_drawable_progress_color = 0x7f060ebc;

        public static final int picture3d_seek_bar_progress_drawable_progress_color_disable = 0x7f060ebd;

        public static final int picture3d_seek_bar_thumb_inner_circle_color = 0x7f060ebe;

        public static final int picture3d_seek_bar_thumb_progress_color = 0x7f060ebf;

        public static final int picture3d_selectable_text_color_white = 0x7f060ec0;

        public static final int picture3d_selected_overlay_color = 0x7f060ec1;

        public static final int picture3d_sixty_percent_black = 0x7f060ec2;

        public static final int picture3d_split_actionbar_tool_text_color_selector = 0x7f060ec3;

        public static final int picture3d_split_menu_bg_color = 0x7f060ec4;

        public static final int picture3d_split_menu_color = 0x7f060ec5;

        public static final int picture3d_split_menu_disable_color = 0x7f060ec6;

        public static final int picture3d_split_menu_pressed_color = 0x7f060ec7;

        public static final int picture3d_split_tool_text_color = 0x7f060eca;

        public static final int picture3d_spring_festival_words_gold_color = 0x7f060ecb;

        public static final int picture3d_sticker_category_item_separator_color = 0x7f060ecc;

        public static final int picture3d_sticker_empty_view_addstickertext_color = 0x7f060ecd;

        public static final int picture3d_sticker_empty_view_title_color = 0x7f060ece;

        public static final int picture3d_sticker_gradient_view_color = 0x7f060ecf;

        public static final int picture3d_sticker_item_normal_color = 0x7f060ed0;

        public static final int picture3d_sticker_item_selected_color = 0x7f060ed1;

        public static final int picture3d_sticker_management_toolbar_subtitle_color = 0x7f060ed2;

        public static final int picture3d_sticker_management_toolbar_title_color = 0x7f060ed3;

        public static final int picture3d_sticker_recycle_bin_delete_background_color = 0x7f060ed4;

        public static final int picture3d_sticker_recycle_bin_delete_color = 0x7f060ed5;

        public static final int picture3d_sticker_recycle_bin_delete_color_selector = 0x7f060ed6;

        public static final int picture3d_sticker_recycle_bin_delete_divider_color = 0x7f060ed7;

        public static final int picture3d_sticker_recycle_bin_divider_color = 0x7f060ed8;

        public static final int picture3d_sticker_recycle_bin_title_divider_color = 0x7f060ed9;

        public static final int picture3d_sticker_recycle_bin_title_text_color = 0x7f060eda;

        public static final int picture3d_sticker_recycle_bin_window_background_color = 0x7f060edb;

        public static final int picture3d_sticker_red_point_color = 0x7f060edc;

        public static final int picture3d_sticker_view_divider = 0x7f060edd;

        public static final int picture3d_stroke_color = 0x7f060ede;

        public static final int picture3d_stroke_color_pressed = 0x7f060edf;

        public static final int picture3d_super_text_menu_bar_color = 0x7f060ee0;

        public static final int picture3d_super_text_unselected_color = 0x7f060ee1;

        public static final int picture3d_sync_download_hint_color = 0x7f060ee2;

        public static final int picture3d_sync_download_hint_press_color = 0x7f060ee3;

        public static final int picture3d_text_shadow_color = 0x7f060ee4;

        public static final int picture3d_thick_size_view_shadow_color = 0x7f060ee5;

        public static final int picture3d_tips_text_color = 0x7f060ee6;

        public static final int picture3d_translucent_white = 0x7f060ee7;

        public static final int picture3d_video_editor_theme_statusbar_background_color = 0x7f060ee8;

        public static final int picture3d_video_frame_float_flash_color = 0x7f060ee9;

        public static final int picture3d_video_player_current_time_text_color = 0x7f060eea;

        public static final int picture3d_video_player_current_time_text_shadow_color = 0x7f060eeb;

        public static final int picture3d_video_player_thumbnail_layout_background = 0x7f060eec;

        public static final int picture3d_video_player_thumbnail_time_view_background = 0x7f060eed;

        public static final int picture3d_video_player_total_time_text_color = 0x7f060eee;

        public static final int picture3d_white = 0x7f060eef;

        public static final int picture3d_white_30_percent = 0x7f060ef0;

        public static final int picture_actionbar_menu_text_color_selector = 0x7f060ef1;

        public static final int picture_clock_text_color = 0x7f060ef3;

        public static final int picture_crop_image_stroke_color = 0x7f060ef4;

        public static final int picture_preview_background = 0x7f060ef8;

        public static final int picture_seek_bar_progress_drawable_background_color = 0x7f060ef9;

        public static final int picture_seek_bar_progress_drawable_no_progress_color = 0x7f060efa;

        public static final int picture_seek_bar_progress_drawable_progress_color = 0x7f060efb;

        public static final int picture_seek_bar_thumb_inner_circle_color = 0x7f060efc;

        public static final int picture_set_wallpaper_normal_color = 0x7f060efd;

        public static final int picture_set_wallpaper_pressed_color = 0x7f060efe;

        public static final int picture_video_player_current_time_text_color = 0x7f060eff;

        public static final int picture_video_player_current_time_text_shadow_color = 0x7f060f00;

        public static final int picture_video_player_thumbnail_layout_background = 0x7f060f01;

        public static final int picture_video_player_thumbnail_layout_gray_background = 0x7f060f02;

        public static final int picture_video_player_thumbnail_time_view_background = 0x7f060f03;

        public static final int picture_video_player_total_time_text_color = 0x7f060f04;

        private color() {

        }
    }

    public static final class dimen {
        public static final int base_editor_fading_edge_width = 0x7f070114;
        public static final int base_editor_menu_item_graffiti_button_height;
    }

}
