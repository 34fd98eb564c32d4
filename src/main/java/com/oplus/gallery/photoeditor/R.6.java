package com.oplus.gallery.photoeditor;

// Drawable resource identifiers for the photo editor's picture3d images and icons.
public final class R {

    public static final class drawable {

        public static final int picture3d_editor_ic_download;

        public static final int picture3d_editor_ic_eliminate_ai_circle_selection = 0x7f0808ff;

        public static final int picture3d_editor_ic_eliminate_ai_circle_selection_enabled_false = 0x7f080900;

        public static final int picture3d_editor_ic_eliminate_ai_circle_selection_selector = 0x7f080901;

        public static final int picture3d_editor_ic_eliminate_passers = 0x7f080902;

        public static final int picture3d_editor_ic_eliminate_passers_enabled_false = 0x7f080903;

        public static final int picture3d_editor_ic_eliminate_passers_selector = 0x7f080904;

        public static final int picture3d_editor_ic_eliminate_pen = 0x7f080905;

        public static final int picture3d_editor_ic_eliminate_pen_normal = 0x7f080906;

        public static final int picture3d_editor_ic_eliminate_pen_selector = 0x7f080907;

        public static final int picture3d_editor_ic_eliminate_smear = 0x7f080908;

        public static final int picture3d_editor_ic_eliminate_smear_enabled_false = 0x7f080909;

        public static final int picture3d_editor_ic_eliminate_smear_selector = 0x7f08090a;

        public static final int picture3d_editor_ic_enhance_text_convert_doc = 0x7f08090b;

        public static final int picture3d_editor_ic_enhance_text_correct = 0x7f08090c;

        public static final int picture3d_editor_ic_enhance_text_enhance_effect = 0x7f08090d;

        public static final int picture3d_editor_ic_enhance_text_enhance_effect_item_foreground = 0x7f08090e;

        public static final int picture3d_editor_ic_enhance_text_identify_words = 0x7f08090f;

        public static final int picture3d_editor_ic_f_number = 0x7f080910;

        public static final int picture3d_editor_ic_filter_back_2 = 0x7f080911;

        public static final int picture3d_editor_ic_filter_back_3 = 0x7f080912;

        public static final int picture3d_editor_ic_filter_back_4 = 0x7f080913;

        public static final int picture3d_editor_ic_filter_back_5 = 0x7f080914;

        public static final int picture3d_editor_ic_filter_common_1 = 0x7f080915;

        public static final int picture3d_editor_ic_filter_common_2 = 0x7f080916;

        public static final int picture3d_editor_ic_filter_common_3 = 0x7f080917;

        public static final int picture3d_editor_ic_filter_common_4 = 0x7f080918;

        public static final int picture3d_editor_ic_filter_common_5 = 0x7f080919;

        public static final int picture3d_editor_ic_filter_common_6 = 0x7f08091a;

        public static final int picture3d_editor_ic_filter_front_1 = 0x7f08091b;

        public static final int picture3d_editor_ic_filter_front_2 = 0x7f08091c;

        public static final int picture3d_editor_ic_filter_front_3 = 0x7f08091d;

        public static final int picture3d_editor_ic_filter_front_5 = 0x7f08091e;

        public static final int picture3d_editor_ic_filter_menu_item_foreground = 0x7f08091f;

        public static final int picture3d_editor_ic_filter_normal = 0x7f080920;

        public static final int picture3d_editor_ic_filter_original = 0x7f080921;

        public static final int picture3d_editor_ic_group_photo = 0x7f080922;

        public static final int picture3d_editor_ic_group_photo_bright_eyes = 0x7f080923;

        public static final int picture3d_editor_ic_group_photo_bright_eyes_on = 0x7f080924;

        public static final int picture3d_editor_ic_group_photo_disable_bright_eyes_on = 0x7f080925;

        public static final int picture3d_editor_ic_group_photo_disable_subtract_on = 0x7f080926;

        public static final int picture3d_editor_ic_group_photo_off = 0x7f080927;

        public static final int picture3d_editor_ic_group_photo_on = 0x7f080928;

        public static final int picture3d_editor_ic_group_photo_select_background;

        public static final int picture3d_editor_ic_group_photo_select_disable_background;

        public static final int picture3d_editor_ic_group_photo_state_background = 0x7f08092b;

        public static final int picture3d_editor_ic_group_photo_state_icon = 0x7f08092c;

        public static final int picture3d_editor_ic_group_photo_subtract = 0x7f08092d;

        public static final int picture3d_editor_ic_group_photo_subtract_can_not_kick;

        public static final int picture3d_editor_ic_group_photo_subtract_on = 0x7f08092f;

        public static final int picture3d_editor_ic_introduction_de_blur;

        public static final int picture3d_editor_ic_introduction_de_reflection;

        public static final int picture3d_editor_ic_mirror_first;

        public static final int picture3d_editor_ic_mirror_second;

        public static final int picture3d_editor_ic_mosaic_normal = 0x7f080935;

        public static final int picture3d_editor_ic_mosaic_pattern_normal = 0x7f080936;

        public static final int picture3d_editor_ic_mosaic_style_blur_normal = 0x7f080937;

        public static final int picture3d_editor_ic_mosaic_style_daubing_normal = 0x7f080938;

        public static final int picture3d_editor_ic_mosaic_style_pixel_normal = 0x7f080939;

        public static final int picture3d_editor_ic_mosaic_style_selected = 0x7f08093a;

        public static final int picture3d_editor_ic_mosaic_style_square_normal = 0x7f08093b;

        public static final int picture3d_editor_ic_no_sticker_tips = 0x7f08093c;

        public static final int picture3d_editor_ic_olive = 0x7f08093d;

        public static final int picture3d_editor_ic_privacy_watermark_apply_certificate = 0x7f08093e;

        public static final int picture3d_editor_ic_privacy_watermark_custom = 0x7f08093f;

        public static final int picture3d_editor_ic_privacy_watermark_master_apply_certificate = 0x7f080940;

        public static final int picture3d_editor_ic_privacy_watermark_master_apply_certificate_selection = 0x7f080941;

        public static final int picture3d_editor_ic_privacy_watermark_master_custom = 0x7f080942;

        public static final int picture3d_editor_ic_privacy_watermark_master_custom_selection = 0x7f080943;

        public static final int picture3d_editor_ic_privacy_watermark_master_register = 0x7f080944;

        public static final int picture3d_editor_ic_privacy_watermark_master_register_selection = 0x7f080945;

        public static final int picture3d_editor_ic_privacy_watermark_register = 0x7f080946;

        public static final int picture3d_editor_ic_ratio = 0x7f080947;

        public static final int picture3d_editor_ic_ratio_16x9 = 0x7f080948;

        public static final int picture3d_editor_ic_ratio_16x9_normal = 0x7f080949;

        public static final int picture3d_editor_ic_ratio_1x1 = 0x7f08094a;

        public static final int picture3d_editor_ic_ratio_1x1_normal = 0x7f08094b;

        public static final int picture3d_editor_ic_ratio_3x4 = 0x7f08094c;

        public static final int picture3d_editor_ic_ratio_3x4_normal = 0x7f08094d;

        public static final int picture3d_editor_ic_ratio_4x3 = 0x7f08094e;

        public static final int picture3d_editor_ic_ratio_4x3_normal = 0x7f08094f;

        public static final int picture3d_editor_ic_ratio_9x16 = 0x7f080950;

        public static final int picture3d_editor_ic_ratio_9x16_normal = 0x7f080951;

        public static final int picture3d_editor_ic_ratio_alpha = 0x7f080952;

        public static final int picture3d_editor_ic_ratio_free = 0x7f080953;

        public static final int picture3d_editor_ic_ratio_free_normal = 0x7f080954;

        public static final int picture3d_editor_ic_ratio_normal = 0x7f080955;

        public static final int picture3d_editor_ic_ratio_original = 0x7f080956;

        public static final int picture3d_editor_ic_ratio_original_normal = 0x7f080957;

        public static final int picture3d_editor_ic_ratio_selected = 0x7f080958;

        public static final int picture3d_editor_ic_ratio_selector = 0x7f080959;

        public static final int picture3d_editor_ic_redo = 0x7f08095a;

        public static final int picture3d_editor_ic_redo_enabled_false = 0x7f08095b;

        public static final int picture3d_editor_ic_redo_normal = 0x7f08095c;

        public static final int picture3d_editor_ic_redo_pressed = 0x7f08095d;

        public static final int picture3d_editor_ic_redo_selector = 0x7f08095e;

        public static final int picture3d_editor_ic_restore = 0x7f08095f;

        public static final int picture3d_editor_ic_restore_enabled_false = 0x7f080960;

        public static final int picture3d_editor_ic_restore_normal = 0x7f080961;

        public static final int picture3d_editor_ic_restore_pressed = 0x7f080962;

        public static final int picture3d_editor_ic_rotate_clip_arrow = 0x7f080963;

        public static final int picture3d_editor_ic_rotate_clip_normal = 0x7f080964;

        public static final int picture3d_editor_ic_rotate_first;

        public static final int picture3d_editor_ic_rotate_second;

        public static final int picture3d_editor_ic_size = 0x7f080967;

        public static final int picture3d_editor_ic_size_disable = 0x7f080968;

        public static final int picture3d_editor_ic_size_one_key_size = 0x7f080969;

        public static final int picture3d_editor_ic_spring_watermark_apply_certificate = 0x7f08096a;

        public static final int picture3d_editor_ic_spring_watermark_custom = 0x7f08096b;

        public static final int picture3d_editor_ic_spring_watermark_register = 0x7f08096c;

        public static final int picture3d_editor_ic_sticker_category = 0x7f08096d;

        public static final int picture3d_editor_ic_sticker_category_normal;

        public static final int picture3d_editor_ic_sticker_default_thumbnail;

        public static final int picture3d_editor_ic_sticker_delete = 0x7f080970;

        public static final int picture3d_editor_ic_sticker_delete_checkbox = 0x7f080971;

        public static final int picture3d_editor_ic_sticker_delete_selector = 0x7f080972;

        public static final int picture3d_editor_ic_sticker_need_update;

        public static final int picture3d_editor_ic_super_text_adjust = 0x7f080974;

        public static final int picture3d_editor_ic_super_text_adjust_selector = 0x7f080975;

        public static final int picture3d_editor_ic_super_text_convert = 0x7f080976;

        public static final int picture3d_editor_ic_super_text_convert_selector = 0x7f080977;

        public static final int picture3d_editor_ic_text_background_fill_selector = 0x7f080978;

        public static final int picture3d_editor_ic_text_bold = 0x7f080979;

        public static final int picture3d_editor_ic_text_edit_control_bar_done = 0x7f08097a;

        public static final int picture3d_editor_ic_text_thickness = 0x7f08097b;

        public static final int picture3d_editor_ic_tips = 0x7f08097c;

        public static final int picture3d_editor_ic_tips_enabled_false = 0x7f08097d;

        public static final int picture3d_editor_ic_tips_pressed = 0x7f08097e;

        public static final int picture3d_editor_ic_tips_selector = 0x7f08097f;

        public static final int picture3d_editor_ic_undo = 0x7f080980;

        public static final int picture3d_editor_ic_undo_enabled_false = 0x7f080981;

        public static final int picture3d_editor_ic_undo_pressed = 0x7f080982;

        public static final int picture3d_editor_ic_undo_selector = 0x7f080983;

        public static final int picture3d_editor_ic_watermark_custom_info = 0x7f080984;

        public static final int picture3d_editor_ic_watermark_font_size = 0x7f080985;

        public static final int picture3d_editor_ic_watermark_info_miss = 0x7f080986;

        public static final int picture3d_editor_ic_watermark_location = 0x7f080987;

        public static final int picture3d_editor_ic_watermark_master_download;

        public static final int picture3d_editor_ic_watermark_master_edit;

        public static final int picture3d_editor_ic_watermark_model_name = 0x7f08098a;

        public static final int picture3d_editor_ic_watermark_position = 0x7f08098b;

        public static final int picture3d_editor_ic_watermark_position_bottom_center;

        public static final int picture3d_editor_ic_watermark_position_center;

        public static final int picture3d_editor_ic_watermark_position_left_bottom;

        public static final int picture3d_editor_ic_watermark_position_left_top;

        public static final int picture3d_editor_ic_watermark_position_one_line_bottom;

        public static final int picture3d_editor_ic_watermark_position_one_line_center;

        public static final int picture3d_editor_ic_watermark_position_one_line_top;

        public static final int picture3d_editor_ic_watermark_position_right_bottom;

        public static final int picture3d_editor_ic_watermark_position_right_top;

        public static final int picture3d_editor_ic_watermark_time = 0x7f080995;

        public static final int picture3d_editor_input_text_btn_finish_disable = 0x7f080996;

        public static final int picture3d_editor_input_text_btn_finish_press = 0x7f080997;

        public static final int picture3d_editor_menu_item_background;

        public static final int picture3d_editor_menu_item_new_tips = 0x7f080999;

        public static final int picture3d_editor_mosaic_ic_camouflage;

        public static final int picture3d_editor_mosaic_ic_polka_dot;

        public static final int picture3d_editor_no_face_tip_background = 0x7f08099c;

        public static final int picture3d_editor_personalise_ai_loading_icon = 0x7f08099d;

        public static final int picture3d_editor_personalise_black_round = 0x7f08099e;

        public static final int picture3d_editor_personalise_colorful_round = 0x7f08099f;

        public static final int picture3d_editor_personalise_drawable = 0x7f0809a0;

        public static final int picture3d_editor_personalise_picture_add = 0x7f0809a1;

        public static final int picture3d_editor_personalise_picture_delete;

        public static final int picture3d_editor_personalise_picture_item_delete = 0x7f0809a3;

        public static final int picture3d_editor_personalise_rect_ring_drawable = 0x7f0809a4;

        public static final int picture3d_editor_personalise_ring_drawable = 0x7f0809a5;

        public static final int picture3d_editor_personalise_text_item_trailing = 0x7f0809a6;

        public static final int picture3d_editor_personalise_text_list_item_bg;

        public static final int picture3d_editor_personalise_text_list_item_bg_pressed;

        public static final int picture3d_editor_personalise_watermark_position_ring = 0x7f0809a9;

        public static final int picture3d_editor_personalise_white_round = 0x7f0809aa;

        public static final int picture3d_editor_privacy_watermark_item_select_bg_shape;

        public static final int picture3d_editor_recover_text_selector = 0x7f0809ac;

        public static final int picture3d_editor_spring_watermark_item_bg_shape = 0x7f0809ad;

        public static final int picture3d_editor_spring_watermark_item_select_bg;

        public static final int picture3d_editor_spring_watermark_item_select_en_bg;

        public static final int picture3d_editor_spring_watermark_item_tag;

        public static final int picture3d_editor_sticker_delete_dialog_background = 0x7f0809b1;

        public static final int picture3d_editor_style_watermark_item_select_normal_bg = 0x7f0809b2;

        public static final int picture3d_editor_style_watermark_item_select_normal_shape;

        public static final int picture3d_editor_style_watermark_item_select_special_bg;

        public static final int picture3d_editor_style_watermark_item_select_special_en_bg;

        public static final int picture3d_editor_style_watermark_item_unselect_normal_bg = 0x7f0809b6;

        public static final int picture3d_editor_style_watermark_item_unselect_normal_shape;

        public static final int picture3d_editor_style_watermark_item_unselect_spe_shape;

        public static final int picture3d_editor_text_selector = 0x7f0809b9;

        public static final int picture3d_editor_video_time_btn_bg_border_shape = 0x7f0809ba;

        public static final int picture3d_editor_video_time_btn_bg_shape = 0x7f0809bb;

        public static final int picture3d_editor_watermark_camera_tip_info = 0x7f0809bc;

        public static final int picture3d_editor_watermark_font_popup_background = 0x7f0809bd;

        public static final int picture3d_editor_watermark_item_bg_shape;

        public static final int picture3d_editor_watermark_item_select_bg_shape = 0x7f0809bf;

        public static final int picture3d_editor_watermark_list_background = 0x7f0809c0;

        public static final int picture3d_editor_watermark_master_type_item_select_shape;

        public static final int picture3d_editor_watermark_master_type_item_unselect_shape;

        public static final int picture3d_edutor_ic_watermark_return = 0x7f0809c3;

        public static final int picture3d_enhance_effect_auto;

        public static final int picture3d_enhance_effect_black_white;

        public static final int picture3d_enhance_effect_brightness;

        public static final int picture3d_enhance_effect_color_figure;

        public static final int picture3d_enhance_effect_color_text;

        public static final int picture3d_enhance_effect_gray_scale;

        public static final int picture3d_enhance_effect_ink_saving;

        public static final int picture3d_enhance_effect_original;

        public static final int picture3d_generic_ai_generation_hint_ic;

        public static final int picture3d_gif_synthesis_fast_speed_icon = 0x7f0809cd;

        public static final int picture3d_gif_synthesis_ic_clip = 0x7f0809ce;

        public static final int picture3d_gif_synthesis_ic_play_order = 0x7f0809cf;

        public static final int picture3d_gif_synthesis_ic_ratio = 0x7f0809d0;

        public static final int picture3d_gif_synthesis_ic_speed = 0x7f0809d1;

        public static final int picture3d_gif_synthesis_play_fetch_order_icon = 0x7f0809d2;

        public static final int picture3d_gif_synthesis_play_positive_order_icon = 0x7f0809d3;

        public static final int picture3d_gif_synthesis_play_reverse_order_icon = 0x7f0809d4;

        public static final int picture3d_gif_synthesis_slow_speed_icon = 0x7f0809d5;

        public static final int picture3d_gradient_mask;

        public static final int picture3d_group_photo_guid_dialog_image = 0x7f0809d7;

        public static final int picture3d_ic_action_cancel_selector = 0x7f0809d8;

        public static final int picture3d_ic_action_finish_selector = 0x7f0809d9;

        public static final int picture3d_ic_button_check_on = 0x7f0809da;

        public static final int picture3d_ic_close_video_frame_tip = 0x7f0809db;

        public static final int picture3d_ic_cshot_btn_disable_selector = 0x7f0809dc;

        public static final int picture3d_ic_cshot_btn_press_selector = 0x7f0809dd;

        public static final int picture3d_ic_cshot_btn_selector = 0x7f0809de;

        public static final int picture3d_ic_dlna_on = 0x7f0809df;

        public static final int picture3d_ic_doodle_mark_pen = 0x7f0809e0;

        public static final int picture3d_ic_doodle_pencil = 0x7f0809e1;

        public static final int picture3d_ic_function_screenshot = 0x7f0809e2;

        public static final int picture3d_ic_indicator = 0x7f0809e4;

        public static final int picture3d_ic_input_text_btn_finish_white_selector = 0x7f0809e5;

        public static final int picture3d_ic_menu_ptp_holo_light_n = 0x7f0809ec;

        public static final int picture3d_ic_menu_ptp_holo_light_selector = 0x7f0809ed;

        public static final int picture3d_ic_oshare_search_closed_bg = 0x7f0809f0;

        public static final int picture3d_ic_oshare_search_closed_bg_night = 0x7f0809f1;

        public static final int picture3d_ic_small_checkbox_select_s = 0x7f0809f4;

        public static final int picture3d_ic_split_menu_copy_selector = 0x7f0809f5;

        public static final int picture3d_ic_split_menu_save_note_selector = 0x7f0809f6;

        public static final int picture3d_ic_split_menu_share_selector = 0x7f0809f7;

        public static final int picture3d_ic_tab_album_n = 0x7f0809f8;

        public static final int picture3d_ic_tab_album_p = 0x7f0809f9;

        public static final int picture3d_ic_tab_camera_n = 0x7f0809fa;

        public static final int picture3d_ic_tab_camera_press = 0x7f0809fb;

        public static final int picture3d_ic_tab_memories_normal = 0x7f0809fc;

        public static final int picture3d_ic_tab_memories_normal_customized = 0x7f0809fd;

        public static final int picture3d_ic_tab_memories_pressed = 0x7f0809fe;

        public static final int picture3d_ic_tab_memories_pressed_customized = 0x7f0809ff;

        public static final int picture3d_ic_tags_favourite = 0x7f080a00;

        public static final int picture3d_ic_tags_location = 0x7f080a01;

        public static final int picture3d_ic_tags_portrait = 0x7f080a02;

        public static final int picture3d_ic_tags_video = 0x7f080a03;

        public static final int picture3d_icon_adjustment_white = 0x7f080a05;

        public static final int picture3d_icon_auto_mosaic = 0x7f080a06;

        public static final int picture3d_icon_contrast_black = 0x7f080a07;

        public static final int picture3d_icon_contrast_white = 0x7f080a08;

        public static final int picture3d_icon_mosaic_1_on = 0x7f080a09;

        public static final int picture3d_icon_mosaic_2_on = 0x7f080a0a;

        public static final int picture3d_icon_mosaic_3_on = 0x7f080a0b;

        public static final int picture3d_icon_mosaic_4 = 0x7f080a0c;

        public static final int picture3d_icon_mosaic_4_on = 0x7f080a0d;

        public static final int picture3d_icon_mosaic_blur = 0x7f080a0e;

        public static final int picture3d_icon_mosaic_dot_selector = 0x7f080a0f;

        public static final int picture3d_icon_mosaic_style_burnished = 0x7f080a10;

        public static final int picture3d_icon_mosaic_style_camouflage = 0x7f080a11;

        public static final int picture3d_icon_mosaic_style_pixel = 0x7f080a12;

        public static final int picture3d_icon_mosaic_style_polka_dot = 0x7f080a13;

        public static final int picture3d_icon_play_button = 0x7f080a14;

        public static final int picture3d_icon_play_button_press = 0x7f080a15;

        public static final int picture3d_image_editor_white_normal = 0x7f080a16;

        public static final int picture3d_image_editor_white_tips = 0x7f080a17;

        public static final int picture3d_img_dlnalink = 0x7f080a18;

        public static final int picture3d_introduce_after_before_background = 0x7f080a19;

        public static final int picture3d_menu_ic_copy = 0x7f080a1a;

        public static final int picture3d_menu_ic_copy_normal = 0x7f080a1b;

        public static final int picture3d_menu_ic_delete_normal = 0x7f080a1c;

        public static final int picture3d_menu_ic_delete_white_normal = 0x7f080a1d;

        public static final int picture3d_menu_ic_editor_white_selector_first = 0x7f080a1f;

        public static final int picture3d_menu_ic_move = 0x7f080a20;

        public static final int picture3d_menu_ic_move_normal = 0x7f080a21;

        public static final int picture3d_menu_ic_play = 0x7f080a22;

        public static final int picture3d_menu_ic_play_normal = 0x7f080a23;

        public static final int picture3d_menu_ic_save_white_normal = 0x7f080a24;

        public static final int picture3d_menu_ic_save_white_selector = 0x7f080a25;

        public static final int picture3d_navigation_tool_bar_gradient_background = 0x7f080a28;

        public static final int picture3d_ocr_navigation_copy = 0x7f080a29;

        public static final int picture3d_ocr_navigation_copy_disable = 0x7f080a2a;

        public static final int picture3d_ocr_navigation_copy_pressed = 0x7f080a2b;

        public static final int picture3d_ocr_navigation_note = 0x7f080a2c;

        public static final int picture3d_ocr_navigation_note_disable = 0x7f080a2d;

        public static final int picture3d_ocr_navigation_note_pressed = 0x7f080a2e;

        public static final int picture3d_ocr_navigation_share = 0x7f080a2f;

        public static final int picture3d_ocr_navigation_share_disable = 0x7f080a30;

        public static final int picture3d_ocr_navigation_share_pressed = 0x7f080a31;

        public static final int picture3d_olive_trim_cropped;

        public static final int picture3d_olive_trim_cropped_background;

        public static final int picture3d_pallet_black = 0x7f080a34;

        public static final int picture3d_pallet_blue = 0x7f080a35;

        public static final int picture3d_pallet_blue2 = 0x7f080a36;

        public static final int picture3d_pallet_green = 0x7f080a37;

        public static final int picture3d_pallet_green2 = 0x7f080a38;

        public static final int picture3d_pallet_grey = 0x7f080a39;

        public static final int picture3d_pallet_orange = 0x7f080a3a;

        public static final int picture3d_pallet_purple1 = 0x7f080a3b;

        public static final int picture3d_pallet_purple2 = 0x7f080a3c;

        public static final int picture3d_pallet_purple3 = 0x7f080a3d;

        public static final int picture3d_pallet_red = 0x7f080a3e;

        public static final int picture3d_pallet_red2 = 0x7f080a3f;

        public static final int picture3d_pallet_red2_selected = 0x7f080a40;

        public static final int picture3d_pallet_white = 0x7f080a41;

        public static final int picture3d_pallet_yellow = 0x7f080a42;

        public static final int picture3d_photo_back_icon_selector = 0x7f080a43;

        public static final int picture3d_photo_page_action_bar_bg_landscape;

        public static final int picture3d_photo_page_split_menu_bg_landscape;

        public static final int picture3d_popup_actionbar_corners_selector = 0x7f080a46;

        public static final int picture3d_popup_actionbar_list_bottom_normal = 0x7f080a47;
    }
}
