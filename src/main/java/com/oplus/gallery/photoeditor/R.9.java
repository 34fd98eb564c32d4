package com.oplus.gallery.photoeditor;

/**
 * Holds resource identifier constants for views in the photo editor.
 */
public final class R {

    public static final class id {

        public static final int picture_lib_recyclerview;

        public static final int picture_lib_suitablesizetextview;

        public static final int pm_sticker_horizontal_list;

        public static final int privacy_watermark_list;

        public static final int progress_capsule_tv_title;

        public static final int progress_capsule_tv_title_loading;

        public static final int progress_capsule_tv_title_normal;

        public static final int rl_bottom_tool_text_list;

        public static final int rootView = 2131363688;

        public static final int root_dialog = 2131363689;

        public static final int root_view = 2131363690;

        public static final int scroller_view;

        public static final int seekBar_layout;

        public static final int select_layout;

        public static final int sticker_category_icon;

        public static final int sticker_category_list;

        public static final int sticker_category_root;

        public static final int sticker_thumbnail;

        public static final int sticker_check_box;

        public static final int style_item_view;

        public static final int sv_tool_container;

        public static final int tips_btn;

        public static final int toolbar_container;

        public static final int tv_height = 2131364149;

        public static final int tv_picture_description = 2131364189;

        public static final int tv_right = 2131364192;

        public static final int tv_background_description = 2131364117;

        public static final int tv_size = 2131364199;

        public static final int tv_size_unit = 2131364203;

        public static final int tv_text_description = 2131364212;

        public static final int tv_text_size_description = 2131364215;

        public static final int tv_width = 2131364233;

        public static final int watermark_font_size_seek_bar = 2131364428;

        public static final int watermark_font_size_view;

        public static final int watermark_item_view_container = 2131364433;

        public static final int watermark_position_item_layout = 2131364454;

        public static final int picture3d_editor_id_watermark_position_top_left;

        public static final int picture3d_editor_id_watermark_position_top_right;

        public static final int picture3d_editor_id_watermark_position_bottom;

        public static final int picture3d_editor_id_watermark_position_bottom_left;

        public static final int picture3d_editor_id_watermark_position_bottom_right;

        public static final int picture3d_editor_id_watermark_position_center;

        public static final int picture3d_editor_id_watermark_model_name;

        public static final int picture3d_editor_id_watermark_none;

        public static final int picture3d_editor_id_watermark_time;

        public static final int picture3d_editor_id_watermark_spring_festival;

        public static final int picture3d_editor_id_watermark_privacy;

        public static final int picture3d_editor_id_watermark_street;

        public static final int picture_editor_text_watermark_font_size_large;

        public static final int picture_editor_text_watermark_font_size_medium;

        public static final int picture_editor_text_watermark_font_size_small;

        public static final int picture_animator_view;

        public static final int picture_editor_privacy_watermark_custom;

        public static final int picture_editor_privacy_watermark_register;

        public static final int picture_editor_spring_watermark_random;

        public static final int picture_editor_spring_watermark_custom;

        public static final int picture_editor_group_photo_subtract;

        public static final int picture_editor_group_photo_bright_eyes;

        public static final int picture_editor_group_photo_ultra_definition;

        public static final int picture3d_icon_mosaic_style_polka_dot;

        public static final int picture3d_icon_mosaic_style_camouflage;

        public static final int picture3d_sticker_item_tag_in_recycle_bin = 2131363492;

        public static final int picture_editor_sticker_item_view_id;

        public static final int watermark_list;

        public static final int watermark_item_view_image;

        public static final int watermark_item_view_select_bg;

        public static final int watermark_item_view_text;

        public static final int watermark_item_view_image_left;

        public static final int watermark_item_view_image_right;

        public static final int watermark_type_item_view_image;

        public static final int watermark_type_item_view_text;

        public static final int watermark_menu_return_image;

        public static final int watermark_normal_menu_layout;

        public static final int watermark_normal_tool_layout;

        public static final int watermark_master_style_list;

        public static final int watermark_master_type_list_layout;

        public static final int watermark_master_series_title_layout;

        public static final int watermark_master_series_title_list;

        public static final int watermark_master_preview_area;

        public static final int watermark_master_privacy_list;

        public static final int watermark_master_series_primary_title;

        public static final int watermark_master_series_sub_title;

        public static final int watermark_master_type_list;

        public static final int watermark_master_layout;

        public static final int watermark_chip;

        public static final int watermark_red_dot;

        public static final int strategy_editing_page;

        public static final int strategy_hasselblad_watermark;

        public static final int strategy_watermark;

        public static final int strategy_watermark_master;

        public static final int strategy_privacy_watermark_master;

        public static final int strategy_privacy_watermark;

        public static final int strategy_specific_privacy_watermark = 2131363922;

        public static final int strategy_watermark_camera;

        public static final int strategy_watermark_personalized_edit;

        public static final int strategy_pm_sticker;

        public static final int strategy_border;

        public static final int strategy_olive;

        public static final int strategy_blur;

        public static final int strategy_specific_image_quality_enhance;

        public static final int strategy_image_quality_enhance;

        public static final int strategy_image_quality_enhance_transform_entry;

        public static final int strategy_repair;

        public static final int strategy_specific_passerby_eliminate;

        public static final int strategy_ai_eliminate;

        public static final int strategy_specific_ai_eliminate;

        public static final int strategy_eliminate_pen;

        public static final int strategy_specific_ai_deblur;

        public static final int strategy_ai_deblur;

        public static final int strategy_transform;

        public static final int strategy_aihd;

        public static final int strategy_adjustment;

        public static final int strategy_sticker;

        public static final int strategy_doodle;

        public static final int strategy_text;

        public static final int strategy_specific_super_text;

        public static final int strategy_filter;

        public static final int strategy_beauty;

        public static final int strategy_specific_portrait_blur;

        public static final int strategy_mosaic;

        public static final int strategy_specific_ai_dereflection;

        public static final int strategy_ai_dereflection;

        public static final int strategy_ai_filter;

        public static final int strategy_ai_assistant;

        public static final int strategy_ai_graffiti;

        public static final int strategy_group_photo;

        public static final int strategy_ai_id_photo_beauty = 2131363897;

        public static final int strategy_ai_id_photo = 2131363896;

        public static final int sticker_grid_view = 2131363879;

        public static final int picture_editor_watermark_style_view_id_1 = 2131363507;

        public static final int picture_editor_watermark_style_view_id_2 = 2131363508;

        public static final int picture_editor_watermark_style_view_id_3 = 2131363509;

        public static final int picture_editor_watermark_style_view_id_4 = 2131363510;

        public static final int picture_editor_privacy_watermark_apply_certificate = 2131363497;

        public static final int picture_editor_spring_watermark_dragon = 2131363501;

        public static final int picture_gif_synthesis_id_clip;

        public static final int picture_gif_synthesis_id_photo;

        public static final int picture_gif_synthesis_id_play_fetch_order = 2131363513;

        public static final int picture_gif_synthesis_id_play_negative_order = 2131363514;

        public static final int picture_gif_synthesis_id_play_order;

        public static final int picture_gif_synthesis_id_play_positive_order = 2131363516;

        public static final int picture_gif_synthesis_id_ratio;

        public static final int picture_gif_synthesis_id_ratio_original = 2131363518;

        public static final int picture_gif_synthesis_id_ratio_ratio_16x9 = 2131363519;

        public static final int picture_gif_synthesis_id_ratio_ratio_1x1 = 2131363520;

        public static final int picture_gif_synthesis_id_ratio_ratio_3x4 = 2131363521;

        public static final int picture_gif_synthesis_id_ratio_ratio_4x3 = 2131363522;

        public static final int picture_gif_synthesis_id_ratio_ratio_9x16 = 2131363523;

        public static final int picture_gif_synthesis_id_speed;

        public static final int picture_item_head;

        public static final int picture_item_footer;

        public static final int picture_gl_root_view;

        public static final int sticker_recycle_toolbar_layout = 2131363885;

        public static final int picture_root_view = 2131363532;

        public static final int preview_menu_list_container;

        public static final int popup_item_textView = 2131363546;

        public static final int popup_tips_anchor = 2131363559;

        public static final int preview_horizontal_list;

        public static final int progress_capsule_card;

        public static final int progress_capsule_state_loading_view;

        public static final int progress_capsule_tv_cancel;

        public static final int rl_picture_area;

        public static final int rl_text_area;

        public static final int right_safe_area;

        public static final int rl_preview_area_background;

        public static final int rl_composition_layout;

        public static final int picture_gl_root_cover;

        public static final int rl_background_area;

        public static final int rl_background_color_list;

        public static final int rl_preview_and_tool_container_layout;

        public static final int rl_preview_container_layout;

        public static final int rl_mosaic_root;

        public static final int rl_bottom_tool_layout;

        public static final int rl_bottom_tool_frame_list;

        public static final int right_masking;

        public static final int rotate_clip_ratio_horizontal_list = 2131363691;

        public static final int scroll_view = 2131363724;

        public static final int select_all = 2131363769;

        public static final int selected = 2131363772;

        public static final int separator = 2131363788;

        public static final int set_wallpaper_large_btn = 2131363790;

        public static final int set_wallpaper_layout;

        public static final int seekbar_view;

        public static final int section_between_picture_and_text;

        public static final int section_between_text_and_background;

        public static final int section_between_background_and_composition;

        public static final int section_seek_bar;

        public static final int text = 2131363984;

        public static final int text_content;

        public static final int text_strong;

        public static final int text_weak;

        public static final int text_preview_container;

        public static final int text_preview;

        public static final int progress_capsule_error = 2131363584;

        public static final int size_item;

        public static final int series_title_item_tv;

        public static final int sticker_recycle_layout;

        public static final int sticker_recycler_root_view = 2131363886;

        public static final int sticker_recycle_bin_recycler_view;

        public static final int super_text_selection_layout;

        public static final int super_text_extraction_view;

        public static final int style_item_card_view;

        public static final int style_item_head;

        public static final int tips_view_title;

        public static final int unselected = 2131364261;

        public static final int title_bar_background_mask_view;

        public static final int toolbar;

        public static final int toolbar_layout;

        public static final int toolbar_background_mask_view;

        public static final int title_bar_container;

        public static final int scroll_container = 2131363720;

        public static final int sticker_manage_add;

        public static final int sticker_manage_edit;

        public static final int sticker_manage_select_all;

        public static final int toolbar_sticker_manage;

        public static final int slow_icon = 2131363821;

        public static final int sl_container;

        public static final int spring_watermark_list;

        public static final int style_item_divider_tv;

        public static final int top_overlay;

        public static final int tv_loading_item_description;

        public static final int tv_horizontal_clock_hour;

        public static final int tv_horizontal_clock_minute;

        public static final int tv_horizontal_clock_point;

        public static final int watermark_camera_title_layout = 2131364423;

        public static final int watermark_camera_video_chip;

        public static final int tv_add_sticker;

        public static final int tv_date;

        public static final int tips_button;

        public static final int watermark_info_list;

        public static final int watermark_info_miss_tip_layout;

        public static final int watermark_info_missing_tv;

        public static final int ratio_horizontal_list;

        public static final int red_point = 2131363619;

        public static final int style_item_loading;

        public static final int title_right_icon;

        public static final int view_selected_background;

        public static final int view_divider;

        public static final int watermark_position_view;

        public static final int watermark_camera_type_list_mask;

        public static final int watermark_camera_switch_card_view;

        public static final int tv_introduction_desc;

        public static final int tv_introduction_title;

        public static final int tv_height_error;

        public static final int tv_width_unit;

        public static final int watermark_camera_back_btn;

        public static final int position_image;

        public static final int ratio_value;

        public static final int ratio_txt;

        public static final int ratio_image;

        public static final int rotate_rule_scroll_view;

        public static final int rb_choose;

        public static final int rotate_txt;

        public static final int rotate_image;

        public static final int tv_height_unit;

        public static final int style_item_mask;

        public static final int tv_size_title;

        public static final int viewpager;

        public static final int tab_layout;

        public static final int style_item_divider_iv;

        public static final int tv_title;

        public static final int tv_subtitle;

        public static final int tv_watermark_in_use_tips;

        public static final int vertical = 2131364272;

        public static final int viewpager2;

        public static final int watermark_camera_pic_chip;

        public static final int watermark_camera_switch_tv;

        public static final int width_item;

        public static final int tv_scroll;

        public static final int tv_size_error;

        public static final int watermark_display_info_view;

        public static final int sv_style_list;

        public static final int preview_scalable_view;

        public static final int tv_text_size;

        public static final int privacy_mosaic_view;

        public static final int privacy_mosaic_layout = 2131363572;

        public static final int tv_size_summary;

        public static final int watermark_camera_switch;

        public static final int watermark_master_toolbar_layout;

        public static final int vv_privacy_mosaic_divider;

        public static final int tv_item_description;

        public static final int tv_item_simple_description;

        public static final int tv_item_title;

        public static final int tv_label_after;

        public static final int tv_label_before;

        public static final int tv_width_error;

        public static final int style_item_edit;

    }
}
