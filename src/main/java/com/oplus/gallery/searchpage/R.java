package com.oplus.gallery.searchpage;

public final class R {
    public static final class anim {
        public static final int search_anim_no = 2130772150;

        private anim() {
        }
    }

    public static final class array {
        public static final int searchpage_special_location_suggestion_country = 2130903482;

        private array() {
        }
    }

    public static final class attr {
        public static final int horizontalSpace = 2130970244;
        public static final int maxRowCount = 2130970575;
        public static final int verticalSpace = 2130971339;

        private attr() {
        }
    }

    public static final class color {
        public static final int search_actionbar_cancel_text_color = 2131103516;
        public static final int search_album_search_clear_color = 2131103517;
        public static final int search_album_search_icon_cancel_color = 2131103518;
        public static final int search_album_search_icon_clear_input_color = 2131103519;
        public static final int search_album_search_icon_color = 2131103520;
        public static final int search_auto_recommend_text_normal_color = 2131103521;
        public static final int search_auto_recommend_text_press_color = 2131103522;
        public static final int search_box_image_cover_color = 2131103523;
        public static final int search_detail_item_person_text_color = 2131103524;
        public static final int search_expand_group_expand_hide_tint_color = 2131103525;
        public static final int search_expand_group_expand_text_color = 2131103526;
        public static final int search_fragment_background_color = 2131103527;
        public static final int search_hint_background_cover_color = 2131103528;
        public static final int search_hint_title_text_color = 2131103529;
        public static final int search_icon_color = 2131103530;
        public static final int search_icon_location_color = 2131103531;
        public static final int search_input_animate_text_color = 2131103532;
        public static final int search_input_text_color = 2131103533;
        public static final int search_liner_diver_line_color = 2131103535;
        public static final int search_list_item_bg_selector_normal = 2131103536;
        public static final int search_list_item_bg_selector_press = 2131103537;
        public static final int search_no_result_guide_text_color = 2131103538;
        public static final int search_no_result_text_color = 2131103539;
        public static final int search_recommend_album_delete_icon_color = 2131103540;
        public static final int search_recommend_item_shade_normal_end_color = 2131103541;
        public static final int search_recommend_item_shade_normal_start_color = 2131103542;
        public static final int search_recommend_item_shade_round_color = 2131103543;
        public static final int search_recommend_record_text_normal_color = 2131103544;
        public static final int search_result_guide_background_color = 2131103545;
        public static final int search_result_item_icon_color = 2131103546;
        public static final int search_result_item_text_height_light_color = 2131103547;
        public static final int search_result_word_text_normal_color = 2131103548;
        public static final int search_under_diver_line_color = 2131103549;
        public static final int search_view_hint_color = 2131103550;
        public static final int search_view_input_text_color = 2131103551;
        public static final int search_view_search_background = 2131103552;

        private color() {
        }
    }

    public static final class dimen {
        public static final int android_search_auto_recommend_text_padding_bottom = 2131165300;
        public static final int android_search_auto_recommend_text_padding_end = 2131165301;
        public static final int android_search_auto_recommend_text_padding_start = 2131165302;
        public static final int android_search_auto_recommend_text_padding_to_clear_button = 2131165303;
        public static final int android_search_auto_recommend_text_padding_top = 2131165304;
        public static final int android_search_auto_recommend_text_size = 2131165305;
        public static final int gl_search_bar_margin_start = 2131167761;
        public static final int gl_search_bar_width_one_item = 2131167762;
        public static final int gl_search_bar_width_one_item_from_search = 2131167763;
        public static final int gl_search_bar_width_two_item = 2131167764;
        public static final int gl_search_box_img_padding = 2131167765;
        public static final int gl_search_box_img_right_padding_result = 2131167766;
        public static final int gl_search_hint_text_padding = 2131167767;
        public static final int gl_search_hint_text_width_max = 2131167768;
        public static final int gl_search_hint_title_default_text_size = 2131167769;
        public static final int gl_search_item_delete_width = 2131167770;
        public static final int gl_search_item_height = 2131167771;
        public static final int gl_search_item_padding = 2131167772;
        public static final int gl_search_item_padding_top = 2131167773;
        public static final int gl_search_item_text_height_max = 2131167774;
        public static final int gl_search_item_text_width_max = 2131167775;
        public static final int gl_search_linear_divider_padding = 2131167776;
        public static final int gl_search_view_btn_padding_lr = 2131167777;
        public static final int gl_search_view_btn_padding_tb = 2131167778;
        public static final int gl_search_view_cancel_left_margin = 2131167779;
        public static final int gl_search_view_clear_btn_text_size = 2131167780;
        public static final int gl_search_view_clear_right_margin = 2131167781;
        public static final int gl_search_view_height = 2131167782;
        public static final int gl_search_view_padding_top = 2131167783;
        public static final int search_animate_layout_animate_cancel_margin_start = 2131171370;
        public static final int search_animate_layout_animate_cancel_text_size = 2131171371;
        public static final int search_animate_layout_floating_margin_top = 2131171372;
        public static final int search_animate_layout_height = 2131171373;
        public static final int search_animate_layout_margin_bottom = 2131171374;
        public static final int search_animate_layout_search_view_margin_bottom = 2131171375;
        public static final int search_animate_layout_search_view_margin_end = 2131171376;
        public static final int search_animate_layout_search_view_margin_start = 2131171377;
        public static final int search_animate_layout_search_view_margin_top = 2131171378;
        public static final int search_animate_text_size = 2131171379;
        public static final int search_auto_recommend_text_bg_radius = 2131171380;
        public static final int search_auto_recommend_text_padding_bottom = 2131171381;
        public static final int search_auto_recommend_text_padding_start = 2131171382;
        public static final int search_auto_recommend_text_padding_top = 2131171383;
        public static final int search_auto_recommend_text_size = 2131171384;
        public static final int search_bar_padding_end = 2131171385;
        public static final int search_bar_padding_start = 2131171386;
        public static final int search_card_guide_padding_top = 2131171387;
        public static final int search_card_padding_horizontal = 2131171388;
        public static final int search_close_btn_margin_end = 2131171389;
        public static final int search_date_item_image_view_radius = 2131171391;
        public static final int search_detail_item_grio_padding_end = 2131171392;
        public static final int search_detail_item_grio_padding_start = 2131171393;
        public static final int search_detail_item_image_person_view_radius = 2131171394;
        public static final int search_detail_item_image_view_radius = 2131171395;
        public static final int search_detail_item_image_w_h = 2131171396;
        public static final int search_detail_item_recent_image_width = 2131171397;
        public static final int search_detail_item_recent_text_padding = 2131171398;
        public static final int search_detail_item_recent_text_size = 2131171399;
        public static final int search_detail_item_text_margin_bottom = 2131171400;
        public static final int search_detail_item_text_margin_text = 2131171401;
        public static final int search_detail_item_text_margin_top = 2131171402;
        public static final int search_detail_item_text_size = 2131171403;
        public static final int search_detail_item_text_width = 2131171404;
        public static final int search_detail_person_item_image_width = 2131171405;
        public static final int search_detail_person_item_text_width = 2131171406;
        public static final int search_expand_group_expand_text_size = 2131171407;
        public static final int search_expand_group_other_text_padding_top = 2131171408;
        public static final int search_expand_group_padding_top = 2131171409;
        public static final int search_expand_group_text_margin_end = 2131171410;
        public static final int search_expand_group_text_margin_start = 2131171411;
        public static final int search_expand_group_text_margin_tb = 2131171412;
        public static final int search_expand_group_text_padding_bottom = 2131171413;
        public static final int search_expand_group_text_padding_top = 2131171414;
        public static final int search_expand_group_text_size = 2131171415;
        public static final int search_expand_group_text_width = 2131171416;
        public static final int search_grid_item_result_image_round_radius = 2131171417;
        public static final int search_grid_layout_item_margin = 2131171418;
        public static final int search_grid_layout_location_label_margin = 2131171419;
        public static final int search_grid_layout_location_label_margin_start = 2131171420;
        public static final int search_grid_layout_person_margin = 2131171421;
        public static final int search_grid_layout_person_margin_start = 2131171422;
        public static final int search_grid_layout_recent_item_margin = 2131171423;
        public static final int search_group_grid_margin_bottom = 2131171424;
        public static final int search_group_grid_margin_end = 2131171425;
        public static final int search_group_grid_margin_start = 2131171426;
        public static final int search_group_grid_margin_top = 2131171427;
        public static final int search_group_title_margin_horizontal = 2131171428;
        public static final int search_guide_label_spacing = 2131171429;
        public static final int search_header_height = 2131171430;
        public static final int search_linear_divider_height = 2131171433;
        public static final int search_linear_divider_width = 2131171434;
        public static final int search_list_item_result_image_round_radius = 2131171435;
        public static final int search_location_suggestion_container_padding_top = 2131171436;
        public static final int search_location_suggestion_list_padding_horizontal = 2131171437;
        public static final int search_location_suggestion_list_padding_top = 2131171438;
        public static final int search_location_suggestion_title_group_height = 2131171439;
        public static final int search_location_suggestion_title_group_padding_end = 2131171440;
        public static final int search_location_suggestion_title_group_padding_start = 2131171441;
        public static final int search_min_height = 2131171442;
        public static final int search_no_result_card_margin_top = 2131171443;
        public static final int search_no_result_guide_text_size = 2131171444;
        public static final int search_no_result_margin_top = 2131171445;
        public static final int search_no_result_text_size = 2131171446;
        public static final int search_person_item_margin_end = 2131171447;
        public static final int search_person_item_margin_start = 2131171448;
        public static final int search_radius_bg_span_padding_lr = 2131171449;
        public static final int search_radius_bg_span_padding_tb = 2131171450;
        public static final int search_recommend_cover_margin_end = 2131171451;
        public static final int search_recommend_item_shade_round_radius = 2131171452;
        public static final int search_recommend_label_item_padding_end = 2131171453;
        public static final int search_recommend_label_item_padding_start = 2131171454;
        public static final int search_recommend_label_layout_height = 2131171455;
        public static final int search_recommend_padding_bottom = 2131171456;
        public static final int search_recommend_padding_top = 2131171457;
        public static final int search_recommend_text_margin_bottom = 2131171458;
        public static final int search_recommend_text_margin_end = 2131171459;
        public static final int search_record_group_clear_text_size = 2131171460;
        public static final int search_record_group_grid_person_space = 2131171461;
        public static final int search_record_group_grid_space = 2131171462;
        public static final int search_record_group_height = 2131171463;
        public static final int search_record_group_margin_bottom = 2131171464;
        public static final int search_record_group_padding_bottom = 2131171465;
        public static final int search_record_group_text_size = 2131171466;
        public static final int search_record_group_text_width = 2131171467;
        public static final int search_result_child_item_height = 2131171468;
        public static final int search_result_child_item_layout_margin_left = 2131171469;
        public static final int search_result_child_item_pic_width = 2131171470;
        public static final int search_result_expand_group_title_padding_end = 2131171471;
        public static final int search_result_expand_group_title_padding_start = 2131171472;
        public static final int search_result_expand_item_padding_end = 2131171473;
        public static final int search_result_expand_item_padding_start = 2131171474;
        public static final int search_result_expand_item_padding_vertical = 2131171475;
        public static final int search_result_gradle_line_margin_left = 2131171476;
        public static final int search_result_grid_edge = 2131171477;
        public static final int search_result_grid_gap = 2131171478;
        public static final int search_result_grid_item_gap = 2131171479;
        public static final int search_result_grid_item_padding_bottom = 2131171480;
        public static final int search_result_grid_item_parent_width = 2131171481;
        public static final int search_result_grid_item_w_h = 2131171482;
        public static final int search_result_grid_margin_bottom = 2131171483;
        public static final int search_result_grid_margin_top = 2131171484;
        public static final int search_result_grid_text_size = 2131171485;
        public static final int search_result_grid_title_height = 2131171486;
        public static final int search_result_grid_title_margin_bottom = 2131171487;
        public static final int search_result_grid_title_margin_end = 2131171488;
        public static final int search_result_grid_title_margin_start = 2131171489;
        public static final int search_result_grid_title_padding_end = 2131171490;
        public static final int search_result_grid_title_padding_start = 2131171491;
        public static final int search_result_grid_title_padding_vertical = 2131171492;
        public static final int search_result_grid_view_padding_horizontal = 2131171493;
        public static final int search_result_group_title_top_margin = 2131171494;
        public static final int search_result_guide_bg_radius = 2131171495;
        public static final int search_result_guide_child_item_margin_start = 2131171496;
        public static final int search_result_guide_item_margin_start = 2131171497;
        public static final int search_result_guide_layout_margin_top = 2131171498;
        public static final int search_result_guide_margin_end = 2131171499;
        public static final int search_result_guide_width = 2131171500;
        public static final int search_result_item_layout_margin_left = 2131171501;
        public static final int search_result_item_margin_start = 2131171502;
        public static final int search_result_item_normal_margin_start = 2131171503;
        public static final int search_result_item_pic_margin_end = 2131171504;
        public static final int search_result_item_pic_margin_start = 2131171505;
        public static final int search_result_item_pic_width = 2131171506;
        public static final int search_result_item_text_size = 2131171507;
        public static final int search_result_item_text_sub_size = 2131171508;
        public static final int search_result_list_grid_item_title_button_horizontal_padding = 2131171509;
        public static final int search_result_list_item_content_padding_horizontal = 2131171510;
        public static final int search_result_list_item_content_padding_vertical = 2131171511;
        public static final int search_result_list_item_icon_height = 2131171512;
        public static final int search_result_list_item_icon_width = 2131171513;
        public static final int search_result_recommend_item_height = 2131171514;
        public static final int search_result_recommend_margin_top = 2131171515;
        public static final int search_result_recommend_padding_bottom = 2131171516;
        public static final int search_result_title_item_right_btn_start_margin = 2131171517;
        public static final int search_src_text_close_btn_padding_start_end = 2131171518;
        public static final int search_toolbar_cancel_btn_size = 2131171519;
        public static final int search_toolbar_cancel_search_horizontal_padding = 2131171520;
        public static final int search_view_anim_min_height = 2131171521;
        public static final int search_view_animate_btn_expand_width = 2131171522;
        public static final int search_view_animate_btn_start_margin = 2131171523;
        public static final int search_view_animated_hint_height = 2131171524;
        public static final int search_view_animated_hint_margin_start = 2131171525;
        public static final int search_view_animated_hint_padding_start_end = 2131171526;
        public static final int search_view_close_btn_padding_end = 2131171527;
        public static final int search_view_close_btn_padding_start = 2131171528;
        public static final int search_view_close_btn_padding_top = 2131171529;
        public static final int search_view_edit_frame_height = 2131171530;
        public static final int search_view_edit_frame_width = 2131171531;
        public static final int search_view_edit_text_cursor_bottom_padding = 2131171532;
        public static final int search_view_edit_text_cursor_top_padding = 2131171533;
        public static final int search_view_edit_text_cursor_width = 2131171534;
        public static final int search_view_go_btn_padding_start_end = 2131171535;
        public static final int search_view_input_text_size = 2131171536;
        public static final int search_view_layout_margin_bottom = 2131171537;
        public static final int search_view_layout_padding_end = 2131171538;
        public static final int search_view_margin_end = 2131171539;
        public static final int search_view_margin_start = 2131171540;
        public static final int search_view_preferred_height = 2131171541;
        public static final int search_view_preferred_width = 2131171542;
        public static final int search_view_search_btn_margin_end = 2131171543;
        public static final int search_view_search_btn_margin_start = 2131171544;
        public static final int search_view_word_mrgin_right = 2131171545;
        public static final int search_word_text_bg_radius = 2131171546;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int menu_ic_delete = 2131232597;
        public static final int search_auto_recommend_item_fg = 2131233451;
        public static final int search_auto_recommend_text_bg = 2131233452;
        public static final int search_bg_default = 2131233453;
        public static final int search_default_icon = 2131233454;
        public static final int search_default_recommend_cover = 2131233455;
        public static final int search_edit_text_delete_icon = 2131233456;
        public static final int search_group_expand_ic_selector = 2131233457;
        public static final int search_group_icon_expand = 2131233458;
        public static final int search_group_icon_hide = 2131233459;
        public static final int search_ic_action_more_selector = 2131233460;
        public static final int search_ic_search_item_clear = 2131233461;
        public static final int search_linear_divider = 2131233462;
        public static final int search_list_item_bg_selector = 2131233463;
        public static final int search_list_item_result_line = 2131233464;
        public static final int search_location_label = 2131233465;
        public static final int search_recentlyadded_shortcut = 2131233466;
        public static final int search_recommend_icon_album_delete = 2131233467;
        public static final int search_recommend_item_arrow = 2131233468;
        public static final int search_recommend_item_shade_round = 2131233469;
        public static final int search_result_album_delete = 2131233470;
        public static final int search_result_album_icon = 2131233471;
        public static final int search_result_communication_person_icon = 2131233472;
        public static final int search_result_date_icon = 2131233473;
        public static final int search_result_file_name_icon = 2131233474;
        public static final int search_result_guide_bg = 2131233475;
        public static final int search_result_label_icon = 2131233476;
        public static final int search_result_location_icon = 2131233477;
        public static final int search_result_memory_icon = 2131233478;
        public static final int search_result_ocr_icon = 2131233479;
        public static final int search_result_special_type_icon = 2131233480;
        public static final int search_text_cursor = 2131233481;
        public static final int search_word_text_background = 2131233482;

        private drawable() {
        }
    }

    public static final class id {
        public static final int all_album_fragment = 2131362043;
        public static final int animated_cancel_button = 2131362061;
        public static final int animated_search_icon = 2131362062;
        public static final int animated_search_view = 2131362063;
        public static final int base_fragment_container = 2131362119;
        public static final int button_recommend_item = 2131362203;
        public static final int clear_image = 2131362306;
        public static final int divider_line = 2131362540;
        public static final int empty_page_view = 2131362636;
        public static final int fragment_search_recommend = 2131362727;
        public static final int fragment_search_results = 2131362728;
        public static final int grid_item = 2131362769;
        public static final int grid_item_img = 2131362770;
        public static final int grid_item_title = 2131362771;
        public static final int grid_recycler_view = 2131362772;
        public static final int group_expand_name = 2131362775;
        public static final int group_name = 2131362777;
        public static final int group_title = 2131362782;
        public static final int guideline = 2131362790;
        public static final int image_avatar = 2131362826;
        public static final int image_avatar1 = 2131362827;
        public static final int image_avatar2 = 2131362828;
        public static final int image_avatar3 = 2131362829;
        public static final int img_arrow = 2131362838;
        public static final int item_divider = 2131362868;
        public static final int layout_grid_content = 2131362946;
        public static final int layout_grid_content_text_child_view = 2131362947;
        public static final int layout_guide_content = 2131362948;
        public static final int layout_search_guide = 2131362956;
        public static final int list_view_search_results = 2131362974;
        public static final int location_list = 2131363006;
        public static final int location_suggestion_container = 2131363007;
        public static final int overlay_duration = 2131363257;
        public static final int overlay_favorite = 2131363258;
        public static final int overlay_icon = 2131363259;
        public static final int picture_number = 2131363531;
        public static final int recommend_outer_recycler_view = 2131363608;
        public static final int recommended_recycler_view = 2131363609;
        public static final int recyclerView_search_results = 2131363614;
        public static final int result_content = 2131363639;
        public static final int result_content1 = 2131363640;
        public static final int result_content2 = 2131363641;
        public static final int result_content3 = 2131363642;
        public static final int result_count = 2131363643;
        public static final int result_count1 = 2131363644;
        public static final int result_count2 = 2131363645;
        public static final int result_count3 = 2131363646;
        public static final int result_name = 2131363648;
        public static final int result_name1 = 2131363649;
        public static final int result_name2 = 2131363650;
        public static final int result_name3 = 2131363651;
        public static final int rl_search_top_bar = 2131363683;
        public static final int rl_search_view_animate = 2131363684;
        public static final int rl_title = 2131363687;
        public static final int search_all_view = 2131363728;
        public static final int search_background_layout = 2131363730;
        public static final int search_bar = 2131363732;
        public static final int search_close_btn = 2131363734;
        public static final int search_container = 2131363735;
        public static final int search_content_view = 2131363736;
        public static final int search_edit_frame = 2131363737;
        public static final int search_go_btn = 2131363738;
        public static final int search_grid_item_img = 2131363739;
        public static final int search_header = 2131363740;
        public static final int search_plate = 2131363743;
        public static final int search_src_text = 2131363744;
        public static final int search_voice_btn = 2131363746;
        public static final int search_word_layout = 2131363747;
        public static final int submit_area = 2131363945;
        public static final int text_arrow = 2131363993;
        public static final int text_arrow1 = 2131363994;
        public static final int text_arrow2 = 2131363995;
        public static final int text_arrow3 = 2131363996;
        public static final int title_container = 2131364061;
        public static final int toolbar = 2131364073;
        public static final int tv_input_animate = 2131364158;
        public static final int view_all_text = 2131364388;

        private id() {
        }
    }

    public static final class integer {
        public static final int search_recommend_item_shade_normal_angle = 2131427535;
        public static final int search_record_group_grid_max_row_count = 2131427536;
        public static final int search_result_all_grid = 2131427537;
        public static final int search_result_require_grid = 2131427538;

        private integer() {
        }
    }

    public static final class layout {
        public static final int location_suggestion_layout = 2131558803;
        public static final int search_activity_layout = 2131559147;
        public static final int search_auto_recommend_text = 2131559148;
        public static final int search_bar_layout = 2131559149;
        public static final int search_cover_detail_item = 2131559150;
        public static final int search_detail_item_recent = 2131559151;
        public static final int search_label_detail_item = 2131559152;
        public static final int search_list_item_result = 2131559153;
        public static final int search_list_item_result_grid = 2131559154;
        public static final int search_location_detail_item = 2131559155;
        public static final int search_location_suggestion_container = 2131559156;
        public static final int search_recommend_group_item = 2131559157;
        public static final int search_recommend_outer_recycler_view = 2131559158;
        public static final int search_record_detail_item = 2131559159;
        public static final int search_result_expand_child = 2131559160;
        public static final int search_result_expand_group = 2131559161;
        public static final int search_result_fragment = 2131559162;
        public static final int search_result_grid_item = 2131559163;
        public static final int search_result_guide_view = 2131559164;
        public static final int search_view = 2131559165;
        public static final int search_view_animate_layout = 2131559166;

        private layout() {
        }
    }

    public static final class plurals {
        public static final int search_result_image_count = 2131820776;

        private plurals() {
        }
    }

    public static final class string {
        public static final int search_clean_records = 2131956800;
        public static final int search_fmt_relative_address = 2131956801;
        public static final int search_invalid_character = 2131956802;
        public static final int search_multi_label = 2131956804;
        public static final int search_no_result = 2131956805;
        public static final int search_no_result_guide = 2131956806;
        public static final int search_ocr_result = 2131956807;
        public static final int search_photo_name_result = 2131956808;
        public static final int search_recommend_keyword_last_year = 2131956809;
        public static final int search_recommend_keyword_previous_year = 2131956810;
        public static final int search_recommend_keyword_this_year = 2131956811;
        public static final int search_recommend_recently_added = 2131956812;
        public static final int search_recommend_title = 2131956813;
        public static final int search_records_v2 = 2131956814;
        public static final int search_result_album_title = 2131956815;
        public static final int search_result_location_suggestion_title = 2131956816;
        public static final int search_result_retract_show_all_title = 2131956817;
        public static final int search_result_show_all_title = 2131956818;
        public static final int search_result_type_album = 2131956819;
        public static final int search_result_type_label = 2131956820;
        public static final int search_result_type_location = 2131956821;
        public static final int search_result_type_memories = 2131956822;
        public static final int search_result_type_ocr = 2131956823;
        public static final int search_result_type_person = 2131956824;
        public static final int search_result_type_time = 2131956825;
        public static final int search_special_keyword_gif = 2131956826;
        public static final int search_user_network_remind_reserch_info = 2131956827;

        private string() {
        }
    }

    public static final class style {
        public static final int searchCancelButtonStyle = 2132019150;
        public static final int searchInputTextStyle = 2132019151;
        public static final int searchResultClickableTextStyle = 2132019152;
        public static final int searchResultCountTitleTextStyle = 2132019153;
        public static final int searchResultExpandGroupSmallTitleTextStyle = 2132019154;
        public static final int searchResultItemHintTextStyle = 2132019155;
        public static final int searchResultItemTitleTextStyle = 2132019156;
        public static final int searchResultSmallTitleTextStyle = 2132019157;
        public static final int search_ChipWithChipIconStyle = 2132019158;
        public static final int search_NoPaddingActionBar = 2132019159;
        public static final int search_Theme_Search = 2132019160;
        public static final int search_overflow_button_style = 2132019161;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ColorAutoGridLayout = {2130970244, 2130970575, 2130971339};
        public static final int ColorAutoGridLayout_horizontalSpace = 0;
        public static final int ColorAutoGridLayout_maxRowCount = 1;
        public static final int ColorAutoGridLayout_verticalSpace = 2;

        private styleable() {
        }
    }

    public static final class transition {
        public static final int search_enter_fade_in_transition = 2132148224;
        public static final int search_enter_fade_out_transition = 2132148225;

        private transition() {
        }
    }

    public static final class xml {
        public static final int model_accurate_searchable = 2132213770;

        private xml() {
        }
    }
}
