package com.oplus.gallery.foundation.ui;

@SuppressWarnings("all")
public final class R {

    public static final class attr {
        public static final int allCornerRadius = 2130968634;
        public static final int bgAnimEnable = 2130968782;
        public static final int bgAnimMaxRatio = 2130968783;
        public static final int bgAnimType = 2130968784;
        public static final int bgDisabledColor = 2130968785;
        public static final int bgDrawableColor = 2130968786;
        public static final int bgStrokeColor = 2130968787;
        public static final int bgStrokeEnable = 2130968788;
        public static final int buttonType = 2130968849;
        public static final int circleBgColor = 2130968932;
        public static final int circleBgStrokeWidth = 2130968933;
        public static final int circleColor = 2130968935;
        public static final int circleMax = 2130968936;
        public static final int circleProgress = 2130968938;
        public static final int circleStrokeWidth = 2130968940;
        public static final int common_hasRedDot = 2130969082;
        public static final int common_redDotMode = 2130969083;
        public static final int common_redDotNum = 2130969084;
        public static final int common_scroller_enable = 2130969085;
        public static final int common_scroller_visible = 2130969086;
        public static final int common_thumb_drawable = 2130969087;
        public static final int common_thumb_height = 2130969088;
        public static final int common_thumb_visibleDuration = 2130969089;
        public static final int common_thumb_width = 2130969090;
        public static final int common_track_drawable = 2130969091;
        public static final int common_track_marginBottom = 2130969092;
        public static final int common_track_marginEnd = 2130969093;
        public static final int common_track_marginStart = 2130969094;
        public static final int common_track_marginTop = 2130969095;
        public static final int fadingEdgeStyle = 2130970104;
        public static final int fadingEdgeWidth = 2130970105;
        public static final int fadingEndColor = 2130970106;
        public static final int fadingStartColor = 2130970107;
        public static final int gColorBackground = 2130970175;
        public static final int gColorBackgroundWithCard;
        public static final int gColorCardBackground = 2130970177;
        public static final int gColorCardPressed = 2130970178;
        public static final int gColorControls = 2130970179;
        public static final int gColorDisabledNeutral = 2130970180;
        public static final int gColorDivider = 2130970181;
        public static final int gColorError = 2130970182;
        public static final int gColorHintNeutral = 2130970183;
        public static final int gColorLink = 2130970184;
        public static final int gColorOnPrimary = 2130970185;
        public static final int gColorOnSecondary = 2130970186;
        public static final int gColorPressBackground;
        public static final int gColorPrimary;
        public static final int gColorPrimaryNeutral;
        public static final int gColorPrimaryText;
        public static final int gColorPrimaryTextOnPopup = 2130970191;
        public static final int gColorRipplePressBackground = 2130970192;
        public static final int gColorSecondNeutral;
        public static final int gColorSecondary = 2130970194;
        public static final int gColorSuccess = 2130970195;
        public static final int gColorSurface = 2130970196;
        public static final int gColorSurfaceTop = 2130970197;
        public static final int gColorSurfaceWithCard = 2130970198;
        public static final int gColorTips = 2130970199;
        public static final int horizontalGravityPercent = 2130970240;
        public static final int maxSize = 2130970579;
        public static final int minSize = 2130970597;
        public static final int textSizeLevel = 2130971212;
        public static final int topTipContentText = 2130971289;
        public static final int topTipIcon = 2130971290;
        public static final int verticalGravityPercent = 2130971335;

        static {
            gColorBackgroundWithCard = 2130970176;
            gColorPressBackground = 2130970187;
            gColorPrimary = 2130970188;
            gColorPrimaryNeutral = 2130970189;
            gColorPrimaryText = 2130970190;
            gColorSecondNeutral = 2130970193;
        }

        private attr() {
        }
    }

    public static final class color {
        public static final int common_C01 = 2131099970;
        public static final int common_C02 = 2131099971;
        public static final int common_C03 = 2131099972;
        public static final int common_C04 = 2131099973;
        public static final int common_C05;
        public static final int common_C06 = 2131099975;
        public static final int common_C07 = 2131099976;
        public static final int common_C08 = 2131099977;
        public static final int common_C09 = 2131099978;
        public static final int common_C10 = 2131099979;
        public static final int common_C11 = 2131099980;
        public static final int common_C12;
        public static final int common_C13;
        public static final int common_C14 = 2131099983;
        public static final int common_C15 = 2131099984;
        public static final int common_C16 = 2131099985;
        public static final int common_C17 = 2131099986;
        public static final int common_C18 = 2131099987;
        public static final int common_C19 = 2131099988;
        public static final int common_C20 = 2131099989;
        public static final int common_C21 = 2131099990;
        public static final int common_C22 = 2131099991;
        public static final int common_C23 = 2131099992;
        public static final int common_C24 = 2131099993;
        public static final int common_C25 = 2131099994;
        public static final int common_C26 = 2131099995;
        public static final int common_C27 = 2131099996;
        public static final int common_C28 = 2131099997;
        public static final int common_C29 = 2131099998;
        public static final int common_C30 = 2131099999;
        public static final int common_C32;
        public static final int common_LoadingViewBgColor = 2131100001;
        public static final int common_LoadingViewColor = 2131100002;
        public static final int common_background_color_dark_2 = 2131100006;
        public static final int common_background_color_light_2 = 2131100007;
        public static final int common_background_color_standard_2 = 2131100008;
        public static final int common_black_12 = 2131100009;
        public static final int common_black_30;
        public static final int common_black_55;
        public static final int common_black_85;
        public static final int common_brand_color2 = 2131100015;
        public static final int common_color_press_background_dark = 2131100016;
        public static final int common_custom_LoadingViewColor = 2131100017;
        public static final int common_custom_LoadingViewDefaultColor;
        public static final int common_custom_loading_dialog_bg_color = 2131100019;
        public static final int common_editor_background_editable;
        public static final int common_fast_scroller_msg_tv_background_color = 2131100032;
        public static final int common_hyperlink_color2 = 2131100035;
        public static final int common_monochrome_color_black2 = 2131100041;
        public static final int common_monochrome_color_black_30_percent_transparent = 2131100042;
        public static final int common_monochrome_color_dark2 = 2131100043;
        public static final int common_monochrome_color_darker2 = 2131100044;
        public static final int common_monochrome_color_darkest2 = 2131100045;
        public static final int common_monochrome_color_grey_black2 = 2131100046;
        public static final int common_monochrome_color_grey_black3 = 2131100047;
        public static final int common_monochrome_color_grey_black4 = 2131100048;
        public static final int common_monochrome_color_grey_black5 = 2131100049;
        public static final int common_monochrome_color_light2 = 2131100050;
        public static final int common_monochrome_color_lighter2 = 2131100051;
        public static final int common_monochrome_color_lightest2 = 2131100052;
        public static final int common_monochrome_color_standard2 = 2131100053;
        public static final int common_monochrome_color_white2 = 2131100054;
        public static final int common_navbar_bg_color_panel;
        public static final int common_primary_color_dark2 = 2131100060;
        public static final int common_primary_color_darker2 = 2131100061;
        public static final int common_primary_color_light2 = 2131100062;
        public static final int common_primary_color_lighter2 = 2131100063;
        public static final int common_primary_color_lightest2 = 2131100064;
        public static final int common_primary_color_standard2 = 2131100065;
        public static final int common_rotate_clip_background_color;
        public static final int common_secondary_color_dark2 = 2131100070;
        public static final int common_secondary_color_darker2 = 2131100071;
        public static final int common_secondary_color_light2 = 2131100072;
        public static final int common_secondary_color_lighter2 = 2131100073;
        public static final int common_secondary_color_standard2 = 2131100074;
        public static final int common_stroke_color = 2131100077;
        public static final int common_switch_view_item_background_color;
        public static final int common_text_ripple_bg_color = 2131100079;
        public static final int common_tint_disabled_2 = 2131100080;
        public static final int common_tint_normal_2 = 2131100081;
        public static final int common_tint_pressed_2 = 2131100082;
        public static final int common_toolbar_item_button_background_color;
        public static final int common_toolbar_select_background_color = 2131100085;
        public static final int common_toolbar_text_color = 2131100087;
        public static final int common_top_tips_background_color = 2131100088;
        public static final int common_top_tips_content_text_color = 2131100089;
        public static final int common_top_tips_stroke = 2131100090;
        public static final int common_warning_color_light2 = 2131100092;
        public static final int common_warning_color_standard2 = 2131100093;
        public static final int common_white;
        public static final int search_layout_background_color = 2131103534;
        public static final int tint_color_85_black;
        public static final int tint_color_black;
        public static final int tint_color_white;

        static {
            common_C05 = 2131099974;
            common_C12 = 2131099981;
            common_C13 = 2131099982;
            common_C32 = 2131100000;
            common_black_30 = 2131100011;
            common_black_55 = 2131100012;
            common_black_85 = 2131100013;
            common_custom_LoadingViewDefaultColor = 2131100018;
            common_editor_background_editable = 2131100030;
            common_navbar_bg_color_panel = 2131100055;
            common_rotate_clip_background_color = 2131100067;
            common_switch_view_item_background_color = 2131100078;
            common_toolbar_item_button_background_color = 2131100084;
            common_white = 2131100094;
            tint_color_85_black = 2131103613;
            tint_color_black = 2131103614;
            tint_color_white = 2131103615;
        }

        private color() {
        }
    }

    public static final class dimen {
        public static final int bar_add_button_has_virtual_key = 2131165350;
        public static final int bar_add_button_no_has_virtual_key = 2131165351;
        public static final int common_TD01 = 2131165907;
        public static final int common_TD02 = 2131165908;
        public static final int common_TD03 = 2131165909;
        public static final int common_TD04 = 2131165910;
        public static final int common_TD05 = 2131165911;
        public static final int common_TD06 = 2131165912;
        public static final int common_TD07 = 2131165913;
        public static final int common_TD08 = 2131165914;
        public static final int common_TD09 = 2131165915;
        public static final int common_TD10 = 2131165916;
        public static final int common_TD11 = 2131165917;
        public static final int common_TD12 = 2131165918;
        public static final int common_TD13 = 2131165919;
        public static final int common_TD14 = 2131165920;
        public static final int common_TD15 = 2131165921;
        public static final int common_TD16 = 2131165922;
        public static final int common_TD17 = 2131165923;
        public static final int common_TD18 = 2131165924;
        public static final int common_TD19 = 2131165925;
        public static final int common_TD20 = 2131165926;
        public static final int common_TD21 = 2131165927;
        public static final int common_TD22 = 2131165928;
        public static final int common_TD23 = 2131165929;
        public static final int common_TD24 = 2131165930;
        public static final int common_TD25 = 2131165931;
        public static final int common_TD26 = 2131165932;
        public static final int common_TD27 = 2131165933;
        public static final int common_TD28 = 2131165934;
        public static final int common_TD29 = 2131165935;
        public static final int common_TD30 = 2131165936;
        public static final int common_TD31 = 2131165937;
        public static final int common_TD32 = 2131165938;
        public static final int common_TD33 = 2131165939;
        public static final int common_TD34 = 2131165940;
        public static final int common_TF01 = 2131165941;
        public static final int common_TF02 = 2131165942;
        public static final int common_TF03 = 2131165943;
        public static final int common_TF04 = 2131165944;
        public static final int common_TF05 = 2131165945;
        public static final int common_TF06 = 2131165946;
        public static final int common_TF07 = 2131165947;
        public static final int common_TF08 = 2131165948;
        public static final int common_TF09 = 2131165949;
        public static final int common_TF10 = 2131165950;
        public static final int common_TF11 = 2131165951;
        public static final int common_TF12 = 2131165952;
        public static final int common_TF13 = 2131165953;
        public static final int common_TF14 = 2131165954;
        public static final int common_TF15 = 2131165955;
        public static final int common_TF16 = 2131165956;
        public static final int common_TF17 = 2131165957;
        public static final int common_TF18 = 2131165958;
        public static final int common_TF19 = 2131165959;
        public static final int common_TF20 = 2131165960;
        public static final int common_TF21 = 2131165961;
        public static final int common_TF22 = 2131165962;
        public static final int common_TF23 = 2131165963;
        public static final int common_TF24 = 2131165964;
        public static final int common_TF25 = 2131165965;
        public static final int common_TF26 = 2131165966;
        public static final int common_TF27 = 2131165967;
        public static final int common_TF28 = 2131165968;
        public static final int common_TF29 = 2131165969;
        public static final int common_TF30 = 2131165970;
        public static final int common_TF31 = 2131165971;
        public static final int common_TF32 = 2131165972;
        public static final int common_TF33 = 2131165973;
        public static final int common_TF34 = 2131165974;
        public static final int common_custom_loading_dialog_height;
        public static final int common_custom_loading_dialog_width;
        public static final int common_custom_loading_view_size = 2131165983;
        public static final int common_dialog_content_padding_horizontal = 2131165984;
        public static final int common_dialog_content_padding_vertical = 2131165985;
        public static final int common_edit_dialog_edit_text_bottom = 2131166007;
        public static final int common_edit_dialog_margin_horizontal = 2131166008;
        public static final int common_edit_dialog_margin_top = 2131166009;
        public static final int common_fast_scroll_msg_tv_bg_radius = 2131166010;
        public static final int common_fast_scroller_img_iv_margin_horizontal = 2131166011;
        public static final int common_fast_scroller_img_iv_margin_vertical = 2131166012;
        public static final int common_fast_scroller_msg_tv_height = 2131166013;
        public static final int common_fast_scroller_msg_tv_margin_end = 2131166014;
        public static final int common_fast_scroller_msg_tv_max_width = 2131166015;
        public static final int common_fast_scroller_msg_tv_padding_horizontal = 2131166016;
        public static final int common_font_size_1 = 2131166018;
        public static final int common_font_size_10 = 2131166019;
        public static final int common_font_size_11 = 2131166020;
        public static final int common_font_size_12 = 2131166021;
        public static final int common_font_size_13 = 2131166022;
        public static final int common_font_size_14 = 2131166023;
        public static final int common_font_size_15 = 2131166024;
        public static final int common_font_size_16 = 2131166025;
        public static final int common_font_size_17 = 2131166026;
        public static final int common_font_size_18 = 2131166027;
        public static final int common_font_size_19 = 2131166028;
        public static final int common_font_size_2 = 2131166029;
        public static final int common_font_size_20 = 2131166030;
        public static final int common_font_size_21 = 2131166031;
        public static final int common_font_size_22 = 2131166032;
        public static final int common_font_size_23 = 2131166033;
        public static final int common_font_size_3 = 2131166034;
        public static final int common_font_size_4 = 2131166035;
        public static final int common_font_size_5 = 2131166036;
        public static final int common_font_size_6 = 2131166037;
        public static final int common_font_size_7 = 2131166038;
        public static final int common_font_size_8 = 2131166039;
        public static final int common_font_size_9 = 2131166040;
        public static final int common_full_screen_scroller_min_height;
        public static final int common_full_screen_scroller_padding_start = 2131166042;
        public static final int common_full_screen_scroller_translation_x;
        public static final int common_menu_item_red_dot_wh;
        public static final int common_panel_edit_dialog_layout_marginBottom = 2131166090;
        public static final int common_panel_edit_dialog_layout_marginStartEnd = 2131166091;
        public static final int common_panel_edit_dialog_layout_marginTop = 2131166092;
        public static final int common_panel_edit_dialog_text_size = 2131166093;
        public static final int common_panel_ordinary_first_level_toolbar_height = 2131166094;
        public static final int common_photo_app_name = 2131166095;
        public static final int common_photo_app_name_top = 2131166096;
        public static final int common_photo_logo_height = 2131166097;
        public static final int common_photo_logo_width = 2131166098;
        public static final int common_photo_welcome_use = 2131166099;
        public static final int common_photo_welcome_use_title_top = 2131166100;
        public static final int common_popup_list_window_item_title_margin_end = 2131166101;
        public static final int common_popup_list_window_item_title_margin_start = 2131166102;
        public static final int common_rotate_clip_3x3_grid_line_stroke_width;
        public static final int common_rotate_clip_9x9_grid_line_stroke_width;
        public static final int common_rotate_clip_center_line_stroke_width;
        public static final int common_rotate_clip_corner_line_shadow_radius;
        public static final int common_rotate_clip_corner_line_stroke_width;
        public static final int common_rotate_clip_corner_line_width;
        public static final int common_rotate_clip_frame_line_stroke_width;
        public static final int common_rotate_clip_highlight_frame_line_stroke_width;
        public static final int common_round_drawable_frame_stroke_width;
        public static final int common_sliding_select_auto_scroll_velocity_max;
        public static final int common_state_default_alpha;
        public static final int common_state_pressed_alpha;
        public static final int common_switch_view_background_corner_radius = 2131166137;
        public static final int common_switch_view_background_horizontal_padding;
        public static final int common_switch_view_background_padding_bottom;
        public static final int common_switch_view_background_padding_top;
        public static final int common_switch_view_item_background_corner_radius = 2131166141;
        public static final int common_switch_view_item_text_horizontal_padding_max;
        public static final int common_switch_view_item_text_horizontal_padding_min;
        public static final int common_switch_view_item_text_padding_bottom = 2131166144;
        public static final int common_switch_view_item_text_round_edge_width;
        public static final int common_text_ripple_bg_padding_horizontal = 2131166147;
        public static final int common_text_ripple_bg_padding_vertical = 2131166148;
        public static final int common_text_ripple_bg_radius = 2131166149;
        public static final int common_tool_navigation_translation;
        public static final int common_toolbar_add_height = 2131166154;
        public static final int common_toolbar_add_margin_bottom = 2131166155;
        public static final int common_toolbar_add_margin_right = 2131166156;
        public static final int common_toolbar_add_width = 2131166157;
        public static final int common_toolbar_category_top_padding;
        public static final int common_toolbar_divider_alpha_change_distance;
        public static final int common_toolbar_divider_margin_horizontal;
        public static final int common_toolbar_divider_width_change_distance;
        public static final int common_toolbar_divider_width_change_start_offset;
        public static final int common_toolbar_divider_width_change_start_offset2;
        public static final int common_toolbar_large_title_alpha_change_distance;
        public static final int common_toolbar_large_title_margin_top_change_distance;
        public static final int common_toolbar_menu_item_wh;
        public static final int common_toolbar_padding_top;
        public static final int common_toolbar_title_alpha_change_distance;
        public static final int common_toolbar_title_alpha_change_start_offset;
        public static final int common_top_tip_action_margin_end = 2131166185;
        public static final int common_top_tip_addition_margin_top;
        public static final int common_top_tip_content_margin_end = 2131166188;
        public static final int common_top_tip_content_margin_start = 2131166189;
        public static final int common_top_tip_content_multiline_bottom_padding;
        public static final int common_top_tip_content_multiline_top_padding;
        public static final int common_top_tip_content_single_line_vertical_padding;
        public static final int common_top_tip_icon_margin_start = 2131166193;
        public static final int common_top_tip_icon_size = 2131166195;
        public static final int common_top_tip_loading_view_size = 2131166196;
        public static final int common_top_tip_next_margin_end = 2131166197;
        public static final int common_touchable_offset;
        public static final int default_footer_loading_height;
        public static final int default_header_loading_height;
        public static final int min_virtual_key_height;
        public static final int permission_photo_video_sub_title_top;
        public static final int permission_photo_video_title_top;
        public static final int pull_refresh_down_fragment_max_drag_distance = 2131171311;
        public static final int pull_refresh_head_bottom_padding = 2131171312;
        public static final int pull_refresh_head_top_padding = 2131171313;

        static {
            common_custom_loading_dialog_height = 2131165981;
            common_custom_loading_dialog_width = 2131165982;
            common_full_screen_scroller_min_height = 2131166041;
            common_full_screen_scroller_translation_x = 2131166043;
            common_menu_item_red_dot_wh = 2131166077;
            common_rotate_clip_3x3_grid_line_stroke_width = 2131166121;
            common_rotate_clip_9x9_grid_line_stroke_width = 2131166122;
            common_rotate_clip_center_line_stroke_width = 2131166123;
            common_rotate_clip_corner_line_shadow_radius = 2131166124;
            common_rotate_clip_corner_line_stroke_width = 2131166125;
            common_rotate_clip_corner_line_width = 2131166126;
            common_rotate_clip_frame_line_stroke_width = 2131166127;
            common_rotate_clip_highlight_frame_line_stroke_width = 2131166128;
            common_round_drawable_frame_stroke_width = 2131166129;
            common_sliding_select_auto_scroll_velocity_max = 2131166131;
            common_state_default_alpha = 2131166133;
            common_state_pressed_alpha = 2131166135;
            common_switch_view_background_horizontal_padding = 2131166138;
            common_switch_view_background_padding_bottom = 2131166139;
            common_switch_view_background_padding_top = 2131166140;
            common_switch_view_item_text_horizontal_padding_max = 2131166142;
            common_switch_view_item_text_horizontal_padding_min = 2131166143;
            common_switch_view_item_text_round_edge_width = 2131166145;
            common_tool_navigation_translation = 2131166153;
            common_toolbar_category_top_padding = 2131166159;
            common_toolbar_divider_alpha_change_distance = 2131166160;
            common_toolbar_divider_margin_horizontal = 2131166161;
            common_toolbar_divider_width_change_distance = 2131166162;
            common_toolbar_divider_width_change_start_offset = 2131166163;
            common_toolbar_divider_width_change_start_offset2 = 2131166164;
            common_toolbar_large_title_alpha_change_distance = 2131166168;
            common_toolbar_large_title_margin_top_change_distance = 2131166170;
            common_toolbar_menu_item_wh = 2131166175;
            common_toolbar_padding_top = 2131166178;
            common_toolbar_title_alpha_change_distance = 2131166183;
            common_toolbar_title_alpha_change_start_offset = 2131166184;
            common_top_tip_addition_margin_top = 2131166187;
            common_top_tip_content_multiline_bottom_padding = 2131166190;
            common_top_tip_content_multiline_top_padding = 2131166191;
            common_top_tip_content_single_line_vertical_padding = 2131166192;
            common_touchable_offset = 2131166200;
            default_footer_loading_height = 2131167615;
            default_header_loading_height = 2131167616;
            min_virtual_key_height = 2131168811;
            permission_photo_video_sub_title_top = 2131169168;
            permission_photo_video_title_top = 2131169169;
        }

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int common_custom_loading_dialog_bg = 2131231700;
        public static final int common_editor_text_ripple_bg;
        public static final int common_full_screen_scroller = 2131231703;
        public static final int common_full_screen_scroller_tv_bg = 2131231704;
        public static final int common_popup_list_window_item_red_dot;
        public static final int common_shape_top_tips = 2131231719;
        public static final int common_text_ripple_bg = 2131231723;
        public static final int common_text_ripple_bg_nopadding = 2131231724;
        public static final int switch_view_tab_button_background = 2131233564;
        public static final int tab_view_button_item_background;

        static {
            common_editor_text_ripple_bg = 2131231702;
            common_popup_list_window_item_red_dot = 2131231716;
            tab_view_button_item_background = 2131233565;
        }

        private drawable() {
        }
    }

    public static final class id {
        public static final int G1 = 2131361801;
        public static final int G2 = 2131361802;
        public static final int G3 = 2131361803;
        public static final int G4 = 2131361804;
        public static final int G5 = 2131361805;
        public static final int all = 2131362039;
        public static final int appbar_layout = 2131362087;
        public static final int base_fragment_container = 2131362119;
        public static final int base_fragment_container2;
        public static final int cancel;
        public static final int checkbox;
        public static final int checkbox_layout;
        public static final int checkbox_summary;
        public static final int checkbox_title;
        public static final int container = 2131362351;
        public static final int coordinator = 2131362367;
        public static final int design_bottom_sheet = 2131362509;
        public static final int divider;
        public static final int edit_text;
        public static final int full_fragment_container;
        public static final int full_screen_fast_scroller_container = 2131362731;
        public static final int full_screen_fast_scroller_img;
        public static final int full_screen_fast_scroller_msg;
        public static final int horizontal = 2131362804;
        public static final int iv_top_tip_icon;
        public static final int iv_top_tips_jump_tip = 2131362919;
        public static final int large = 2131362930;
        public static final int layout_top_tip_addition;
        public static final int layout_top_tip_main;
        public static final int loading_view;
        public static final int medium = 2131363076;
        public static final int noPoint = 2131363170;
        public static final int none = 2131363175;
        public static final int normal_bottom_sheet_edit_text = 2131363179;
        public static final int normal_bottom_sheet_toolbar = 2131363180;
        public static final int panel_content_layout2 = 2131363288;
        public static final int panel_outside = 2131363291;
        public static final int pointWithNum = 2131363542;
        public static final int ponitOnly = 2131363543;
        public static final int popup_list_window_item_red_dot = 2131363553;
        public static final int popup_list_window_item_title = 2131363556;
        public static final int pull_refresh_loading_view;
        public static final int pull_up_refresh_loading_view;
        public static final int root_dialog;
        public static final int save;
        public static final int small = 2131363823;
        public static final int thumbView;
        public static final int title;
        public static final int top_tip_view;
        public static final int top_tips = 2131364088;
        public static final int touch_outside = 2131364093;
        public static final int trackView;
        public static final int transition_view = 2131364108;
        public static final int tv_top_tip_action_btn;
        public static final int tv_top_tip_action_btn_1;
        public static final int tv_top_tip_action_btn_2;
        public static final int tv_top_tip_content;
        public static final int tv_top_tip_sub_content;
        public static final int vertical = 2131364272;

        static {
            base_fragment_container2 = 2131362120;
            cancel = 2131362232;
            checkbox = 2131362285;
            checkbox_layout = 2131362286;
            checkbox_summary = 2131362289;
            checkbox_title = 2131362290;
            divider = 2131362539;
            edit_text = 2131362577;
            full_fragment_container = 2131362730;
            full_screen_fast_scroller_img = 2131362732;
            full_screen_fast_scroller_msg = 2131362733;
            iv_top_tip_icon = 2131362918;
            layout_top_tip_addition = 2131362957;
            layout_top_tip_main = 2131362958;
            loading_view = 2131363003;
            pull_refresh_loading_view = 2131363593;
            pull_up_refresh_loading_view = 2131363594;
            root_dialog = 2131363689;
            save = 2131363706;
            thumbView = 2131364022;
            title = 2131364055;
            top_tip_view = 2131364087;
            trackView = 2131364100;
            tv_top_tip_action_btn = 2131364220;
            tv_top_tip_action_btn_1 = 2131364221;
            tv_top_tip_action_btn_2 = 2131364222;
            tv_top_tip_content = 2131364223;
            tv_top_tip_sub_content = 2131364224;
        }

        private id() {
        }
    }

    public static final class integer {
        public static final int duration_switch_no_follow;

        static {
            duration_switch_no_follow = 2131427371;
        }

        private integer() {
        }
    }

    public static final class layout {
        public static final int common_custom_dialog_loading;
        public static final int common_dialog_bottom_sheet_edit_text_layout = 2131558524;
        public static final int common_fastscroller_thumb_track;
        public static final int common_full_screen_scroller_layout;
        public static final int common_layout_privacy_checkbox_tiny;
        public static final int common_page_transition_photo_view = 2131558528;
        public static final int common_popup_list_window_item = 2131558530;
        public static final int common_single_edit_dialog_layout = 2131558532;
        public static final int common_top_tips;
        public static final int common_top_tips_double_action;
        public static final int common_top_tips_loading;
        public static final int common_top_tips_main = 2131558540;
        public static final int common_top_tips_next;
        public static final int common_top_tips_preference;
        public static final int common_top_tips_single_action;
        public static final int common_top_tips_sub_content;
        public static final int design_bottom_sheet_dialog = 2131558756;
        public static final int pull_refresh_footer_default;
        public static final int pull_refresh_header_default;

        static {
            common_custom_dialog_loading = 2131558523;
            common_fastscroller_thumb_track = 2131558525;
            common_full_screen_scroller_layout = 2131558526;
            common_layout_privacy_checkbox_tiny = 2131558527;
            common_top_tips = 2131558537;
            common_top_tips_double_action = 2131558538;
            common_top_tips_loading = 2131558539;
            common_top_tips_next = 2131558541;
            common_top_tips_preference = 2131558542;
            common_top_tips_single_action = 2131558543;
            common_top_tips_sub_content = 2131558544;
            pull_refresh_footer_default = 2131559144;
            pull_refresh_header_default = 2131559145;
        }

        private layout() {
        }
    }

    public static final class menu {
        public static final int common_menu_cancel_save;

        static {
            common_menu_cancel_save = 2131689500;
        }

        private menu() {
        }
    }

    public static final class string {
        public static final int base_cancel;
        public static final int base_dialog_app_forbidden_detail;
        public static final int base_dialog_app_forbidden_detail_this_function;
        public static final int base_dialog_app_forbidden_title;
        public static final int base_dialog_app_setting;
        public static final int base_important_notification_channel_name;
        public static final int base_mba_force_enable_notification_suggest_open_title;
        public static final int bottom_sheet_behavior = 2131952450;
        public static final int common_action_open;
        public static final int common_allow;
        public static final int common_cancel;
        public static final int common_create_album_invalid_string;
        public static final int common_edit_text_hint;
        public static final int common_input_exceed_limit;
        public static final int common_invalid_character;
        public static final int common_panel_first_click_back;
        public static final int common_panel_first_click_mask;
        public static final int common_panel_first_drop_down;
        public static final int common_save;
        public static final int common_select_all;
        public static final int common_select_none;
        public static final int common_toast_file_name_illegal;
        public static final int download_notification_channel_name;
        public static final int scan_memories_notification_channel_name;

        static {
            base_cancel = 2131951844;
            base_dialog_app_forbidden_detail = 2131951962;
            base_dialog_app_forbidden_detail_this_function = 2131951963;
            base_dialog_app_forbidden_title = 2131951964;
            base_dialog_app_setting = 2131951965;
            base_important_notification_channel_name = 2131952054;
            base_mba_force_enable_notification_suggest_open_title = 2131952065;
            common_action_open = 2131952888;
            common_allow = 2131952895;
            common_cancel = 2131952899;
            common_create_album_invalid_string = 2131952912;
            common_edit_text_hint = 2131952925;
            common_input_exceed_limit = 2131954496;
            common_invalid_character = 2131954500;
            common_panel_first_click_back = 2131954517;
            common_panel_first_click_mask = 2131954518;
            common_panel_first_drop_down = 2131954519;
            common_save = 2131954532;
            common_select_all = 2131954542;
            common_select_none = 2131954543;
            common_toast_file_name_illegal = 2131954564;
            download_notification_channel_name = 2131954728;
            scan_memories_notification_channel_name = 2131956788;
        }

        private string() {
        }
    }

    public static final class style {
        public static final int BackgroundPressAnimViewStyle;
        public static final int CommonDefaultSingleEditBottomSheetDialog = 2132017801;
        public static final int CommonDefaultTheme;
        public static final int CommonDefaultThemeAlert = 2132017803;
        public static final int CommonRippleAnim = 2132017804;
        public static final int CommonTopTipActionButton = 2132017805;
        public static final int CommonTopTipText = 2132017806;
        public static final int Common_Custom_LoadingDialogStyle;
        public static final int Common_Custom_LoadingView = 2132017807;
        public static final int EditorRippleAnim = 2132017833;
        public static final int SingleEdit;
        public static final int Toolbar_Menu_Select = 2132018503;
        public static final int gTextAppearanceArticleBody = 2132019105;
        public static final int gTextAppearanceBody = 2132019106;
        public static final int gTextAppearanceButton = 2132019107;
        public static final int gTextAppearanceCaption = 2132019108;
        public static final int gTextAppearanceDescription;
        public static final int gTextAppearanceDisplay = 2132019110;
        public static final int gTextAppearanceHeadline1 = 2132019111;
        public static final int gTextAppearanceHeadline2 = 2132019112;
        public static final int gTextAppearanceHeadline3 = 2132019113;
        public static final int gTextAppearanceHeadline4 = 2132019114;
        public static final int gTextAppearanceHeadline5 = 2132019115;
        public static final int gTextAppearanceHeadline6 = 2132019116;
        public static final int gTextAppearanceSmallButton = 2132019117;
        public static final int gTextAppearanceTag = 2132019118;
        public static final int summaryTextAppearanceTiny = 2132019162;
        public static final int titleTextAppearanceTiny = 2132019166;

        static {
            BackgroundPressAnimViewStyle = 2132017206;
            CommonDefaultTheme = 2132017802;
            Common_Custom_LoadingDialogStyle = 2132017808;
            SingleEdit = 2132018077;
            gTextAppearanceDescription = 2132019109;
        }

        private style() {
        }
    }

    public static final class styleable {
        public static final int CircleProgressBar_circleBgColor;
        public static final int CircleProgressBar_circleBgStrokeWidth;
        public static final int CircleProgressBar_circleColor;
        public static final int CircleProgressBar_circleMax;
        public static final int CircleProgressBar_circleProgress;
        public static final int CircleProgressBar_circleStrokeWidth;
        public static final int CommonRecyclerViewFastScroller_common_scroller_enable;
        public static final int CommonRecyclerViewFastScroller_common_scroller_visible;
        public static final int CommonRecyclerViewFastScroller_common_thumb_drawable = 2;
        public static final int CommonRecyclerViewFastScroller_common_thumb_height;
        public static final int CommonRecyclerViewFastScroller_common_thumb_visibleDuration;
        public static final int CommonRecyclerViewFastScroller_common_thumb_width;
        public static final int CommonRecyclerViewFastScroller_common_track_drawable = 6;
        public static final int CommonRecyclerViewFastScroller_common_track_marginBottom;
        public static final int CommonRecyclerViewFastScroller_common_track_marginEnd;
        public static final int CommonRecyclerViewFastScroller_common_track_marginStart;
        public static final int CommonRecyclerViewFastScroller_common_track_marginTop;
        public static final int FadingEdgeFrameLayout_fadingEdgeStyle;
        public static final int FadingEdgeFrameLayout_fadingEdgeWidth;
        public static final int FadingEdgeFrameLayout_fadingEndColor;
        public static final int FadingEdgeFrameLayout_fadingStartColor;
        public static final int FilterRoundedImageView_allCornerRadius;
        public static final int GalleryFlexibleButton_buttonType;
        public static final int GalleryRedDotListPreference_common_hasRedDot;
        public static final int GalleryRedDotListPreference_common_redDotMode;
        public static final int GalleryRedDotListPreference_common_redDotNum;
        public static final int GravityFrameLayout_horizontalGravityPercent;
        public static final int GravityFrameLayout_verticalGravityPercent;
        public static final int LimitSizeSquareView_maxSize;
        public static final int LimitSizeSquareView_minSize;
        public static final int PressAnimImageView_bgAnimEnable;
        public static final int PressAnimImageView_bgAnimMaxRatio;
        public static final int PressAnimImageView_bgAnimType;
        public static final int PressAnimImageView_bgDisabledColor;
        public static final int PressAnimImageView_bgDrawableColor;
        public static final int PressAnimImageView_bgStrokeColor;
        public static final int PressAnimImageView_bgStrokeEnable;
        public static final int SuitableTextSize_textSizeLevel;
        public static final int TopTip_topTipContentText;
        public static final int TopTip_topTipIcon;
        public static final int ViewPager_android_orientation = 0;
        public static final int[] CircleProgressBar;
        public static final int[] CommonRecyclerViewFastScroller;
        public static final int[] FadingEdgeFrameLayout;
        public static final int[] FilterRoundedImageView;
        public static final int[] GalleryFlexibleButton;
        public static final int[] GalleryRedDotListPreference;
        public static final int[] GravityFrameLayout;
        public static final int[] LimitSizeSquareView;
        public static final int[] PressAnimImageView;
        public static final int[] SuitableTextSize;
        public static final int[] TopTip;
        public static final int[] ViewPager;

        static {
            CircleProgressBar_circleBgColor = 0;
            CircleProgressBar_circleBgStrokeWidth = 1;
            CircleProgressBar_circleColor = 2;
            CircleProgressBar_circleMax = 3;
            CircleProgressBar_circleProgress = 4;
            CircleProgressBar_circleStrokeWidth = 5;
            CommonRecyclerViewFastScroller_common_scroller_enable = 0;
            CommonRecyclerViewFastScroller_common_scroller_visible = 1;
            CommonRecyclerViewFastScroller_common_thumb_height = 3;
            CommonRecyclerViewFastScroller_common_thumb_visibleDuration = 4;
            CommonRecyclerViewFastScroller_common_thumb_width = 5;
            CommonRecyclerViewFastScroller_common_track_marginBottom = 7;
            CommonRecyclerViewFastScroller_common_track_marginEnd = 8;
            CommonRecyclerViewFastScroller_common_track_marginStart = 9;
            CommonRecyclerViewFastScroller_common_track_marginTop = 10;
            FadingEdgeFrameLayout_fadingEdgeStyle = 0;
            FadingEdgeFrameLayout_fadingEdgeWidth = 1;
            FadingEdgeFrameLayout_fadingEndColor = 2;
            FadingEdgeFrameLayout_fadingStartColor = 3;
            FilterRoundedImageView_allCornerRadius = 0;
            GalleryFlexibleButton_buttonType = 0;
            GalleryRedDotListPreference_common_hasRedDot = 0;
            GalleryRedDotListPreference_common_redDotMode = 1;
            GalleryRedDotListPreference_common_redDotNum = 2;
            GravityFrameLayout_horizontalGravityPercent = 0;
            GravityFrameLayout_verticalGravityPercent = 1;
            LimitSizeSquareView_maxSize = 0;
            LimitSizeSquareView_minSize = 1;
            PressAnimImageView_bgAnimEnable = 0;
            PressAnimImageView_bgAnimMaxRatio = 1;
            PressAnimImageView_bgAnimType = 2;
            PressAnimImageView_bgDisabledColor = 3;
            PressAnimImageView_bgDrawableColor = 4;
            PressAnimImageView_bgStrokeColor = 5;
            PressAnimImageView_bgStrokeEnable = 6;
            SuitableTextSize_textSizeLevel = 0;
            TopTip_topTipContentText = 0;
            TopTip_topTipIcon = 1;
            CircleProgressBar = new int[]{2130968932, 2130968933, 2130968935, 2130968936, 2130968938, 2130968940};
            CommonRecyclerViewFastScroller = new int[]{2130969085, 2130969086, 2130969087, 2130969088, 2130969089,
                    2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095};
            FadingEdgeFrameLayout = new int[]{2130970104, 2130970105, 2130970106, 2130970107};
            FilterRoundedImageView = new int[]{2130968634};
            GalleryFlexibleButton = new int[]{2130968849};
            GalleryRedDotListPreference = new int[]{2130969082, 2130969083, 2130969084};
            GravityFrameLayout = new int[]{2130970240, 2130971335};
            LimitSizeSquareView = new int[]{2130970579, 2130970597};
            PressAnimImageView = new int[]{2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787,
                    2130968788};
            SuitableTextSize = new int[]{2130971212};
            TopTip = new int[]{2130971289, 2130971290};
            ViewPager = new int[]{16842948};
        }

        private styleable() {
        }
    }
}
