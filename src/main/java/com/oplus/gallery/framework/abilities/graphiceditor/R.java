package com.oplus.gallery.framework.abilities.graphiceditor;

public final class R {
    public static final class color {
        public static final int graphiceditorability_chip_checked_bg_color = 2131102251;
        public static final int graphiceditorability_chip_checked_text_color = 2131102252;
        public static final int graphiceditorability_chip_disabled_text_color = 2131102253;
        public static final int graphiceditorability_chip_unchecked_bg_color = 2131102254;
        public static final int graphiceditorability_chip_unchecked_text_color = 2131102255;
        public static final int graphiceditorability_color_line = 2131102256;
        public static final int graphiceditorability_color_text_color = 2131102257;
        public static final int graphiceditorability_dialog_not_remind_color = 2131102258;
        public static final int graphiceditorability_hassel_device_split_shadow_color = 2131102259;
        public static final int graphiceditorability_lonely_planet_bg = 2131102260;
        public static final int graphiceditorability_lonely_planet_gap_line = 2131102261;
        public static final int graphiceditorability_lonely_planet_text = 2131102262;
        public static final int graphiceditorability_privacy_watermark_item_text_color = 2131102263;
        public static final int graphiceditorability_privacy_watermark_text_paint_color = 2131102264;
        public static final int graphiceditorability_privacy_watermark_text_paint_stroke_color = 2131102265;
        public static final int graphiceditorability_separator_bg_color = 2131102266;
        public static final int graphiceditorability_spring_festival_words_progress_black_color_1 = 2131102267;
        public static final int graphiceditorability_spring_festival_words_progress_black_color_2 = 2131102268;
        public static final int graphiceditorability_spring_festival_words_progress_black_color_3 = 2131102269;
        public static final int graphiceditorability_spring_festival_words_progress_black_color_4 = 2131102270;
        public static final int graphiceditorability_spring_festival_words_progress_gold_color_1 = 2131102271;
        public static final int graphiceditorability_spring_festival_words_progress_gold_color_2 = 2131102272;
        public static final int graphiceditorability_spring_festival_words_progress_gold_color_3 = 2131102273;
        public static final int graphiceditorability_spring_festival_words_progress_gold_color_4 = 2131102274;
        public static final int graphiceditorability_spring_festival_words_progress_gold_color_5 = 2131102275;
        public static final int graphiceditorability_street_bg_default = 2131102276;
        public static final int graphiceditorability_street_circle_color = 2131102277;
        public static final int graphiceditorability_street_text_color = 2131102278;
        public static final int graphiceditorability_watermark_info_miss_text_color = 2131102279;
        public static final int graphiceditorability_watermark_round = 2131102280;
        public static final int graphiceditorability_watermark_round_black = 2131102281;
        public static final int graphiceditorability_watermark_title_bar_bg_color = 2131102282;

        private color() {
        }
    }

    public static final class dimen {
        public static final int graphiceditorability_color_card_circle_radius = 2131167784;
        public static final int graphiceditorability_color_card_distance = 2131167785;
        public static final int graphiceditorability_color_card_start_offset_y = 2131167786;
        public static final int graphiceditorability_color_card_text_offset_y = 2131167787;
        public static final int graphiceditorability_color_device_text_offset_y = 2131167788;
        public static final int graphiceditorability_color_device_text_size = 2131167789;
        public static final int graphiceditorability_color_director_first_divider_height = 2131167790;
        public static final int graphiceditorability_color_director_first_divider_padding = 2131167791;
        public static final int graphiceditorability_color_director_first_divider_stroke_width = 2131167792;
        public static final int graphiceditorability_color_director_second_divider_padding = 2131167793;
        public static final int graphiceditorability_color_director_second_divider_radius = 2131167794;
        public static final int graphiceditorability_color_director_shot_text_size = 2131167795;
        public static final int graphiceditorability_color_director_text_size = 2131167796;
        public static final int graphiceditorability_color_director_title_text_size = 2131167797;
        public static final int graphiceditorability_color_hyper_image_hight = 2131167798;
        public static final int graphiceditorability_color_hyper_image_interval = 2131167799;
        public static final int graphiceditorability_color_hyper_image_logo_offset_y = 2131167800;
        public static final int graphiceditorability_color_hyper_image_shot_text_size = 2131167801;
        public static final int graphiceditorability_color_padding = 2131167802;
        public static final int graphiceditorability_color_shot_text_offset_y = 2131167803;
        public static final int graphiceditorability_color_shot_text_size = 2131167804;
        public static final int graphiceditorability_custom_info_center_offset = 2131167805;
        public static final int graphiceditorability_custom_info_text_size_large = 2131167806;
        public static final int graphiceditorability_custom_info_text_size_medium = 2131167807;
        public static final int graphiceditorability_custom_info_text_size_small = 2131167808;
        public static final int graphiceditorability_custom_phone_model_size_default_realme = 2131167809;
        public static final int graphiceditorability_custom_phone_model_size_large = 2131167810;
        public static final int graphiceditorability_custom_phone_model_size_large_realme = 2131167811;
        public static final int graphiceditorability_custom_phone_model_size_medium = 2131167812;
        public static final int graphiceditorability_custom_phone_model_size_offset_realme = 2131167813;
        public static final int graphiceditorability_custom_phone_model_size_small = 2131167814;
        public static final int graphiceditorability_custom_phone_model_size_small_realme = 2131167815;
        public static final int graphiceditorability_custom_text_center_offset = 2131167816;
        public static final int graphiceditorability_frame_phone_model_text_size = 2131167817;
        public static final int graphiceditorability_frame_round_margin_right = 2131167818;
        public static final int graphiceditorability_frame_round_padding = 2131167819;
        public static final int graphiceditorability_frame_shoot_info_text_size = 2131167820;
        public static final int graphiceditorability_hassel_custom_info_offset_x = 2131167821;
        public static final int graphiceditorability_hassel_custom_info_offset_y_large = 2131167822;
        public static final int graphiceditorability_hassel_custom_info_offset_y_medium = 2131167823;
        public static final int graphiceditorability_hassel_custom_info_offset_y_small = 2131167824;
        public static final int graphiceditorability_hassel_device_first_line_split_height = 2131167825;
        public static final int graphiceditorability_hassel_device_first_line_split_margin_left = 2131167826;
        public static final int graphiceditorability_hassel_device_first_line_split_margin_right = 2131167827;
        public static final int graphiceditorability_hassel_device_first_line_split_size = 2131167828;
        public static final int graphiceditorability_hassel_device_logo_height_large = 2131167829;
        public static final int graphiceditorability_hassel_device_logo_height_medium = 2131167830;
        public static final int graphiceditorability_hassel_device_logo_height_small = 2131167831;
        public static final int graphiceditorability_hassel_device_logo_safe_area_margin_left = 2131167832;
        public static final int graphiceditorability_hassel_device_logo_safe_area_margin_right = 2131167833;
        public static final int graphiceditorability_hassel_device_logo_width_large = 2131167834;
        public static final int graphiceditorability_hassel_device_logo_width_medium = 2131167835;
        public static final int graphiceditorability_hassel_device_logo_width_small = 2131167836;
        public static final int graphiceditorability_hassel_device_phone_model_size_large = 2131167837;
        public static final int graphiceditorability_hassel_device_phone_model_size_medium = 2131167838;
        public static final int graphiceditorability_hassel_device_phone_model_size_small = 2131167839;
        public static final int graphiceditorability_hassel_device_safe_area_margin_bottom_large = 2131167840;
        public static final int graphiceditorability_hassel_device_safe_area_margin_bottom_small = 2131167841;
        public static final int graphiceditorability_hassel_first_line_split_offset_y_large = 2131167842;
        public static final int graphiceditorability_hassel_first_line_split_offset_y_medium = 2131167843;
        public static final int graphiceditorability_hassel_first_line_split_offset_y_small = 2131167844;
        public static final int graphiceditorability_hassel_geolocation_offset_x_center_position = 2131167845;
        public static final int graphiceditorability_hassel_geolocation_offset_x_left_position = 2131167846;
        public static final int graphiceditorability_hassel_geolocation_offset_x_right_position = 2131167847;
        public static final int graphiceditorability_hassel_line_spacing = 2131167848;
        public static final int graphiceditorability_hassel_logo_default_height = 2131167849;
        public static final int graphiceditorability_hassel_logo_default_width = 2131167850;
        public static final int graphiceditorability_hassel_logo_offset_y_large = 2131167851;
        public static final int graphiceditorability_hassel_logo_offset_y_medium = 2131167852;
        public static final int graphiceditorability_hassel_logo_offset_y_small = 2131167853;
        public static final int graphiceditorability_hassel_phone_model_margin_left = 2131167854;
        public static final int graphiceditorability_hassel_phone_model_offset_x_center_position = 2131167855;
        public static final int graphiceditorability_hassel_phone_model_offset_x_left_position = 2131167856;
        public static final int graphiceditorability_hassel_phone_model_offset_x_right_position = 2131167857;
        public static final int graphiceditorability_hassel_phone_model_offset_y_large = 2131167858;
        public static final int graphiceditorability_hassel_phone_model_offset_y_medium = 2131167859;
        public static final int graphiceditorability_hassel_phone_model_offset_y_small = 2131167860;
        public static final int graphiceditorability_hassel_phone_model_text_size = 2131167861;
        public static final int graphiceditorability_hassel_premium_edition_text_size = 2131167862;
        public static final int graphiceditorability_hassel_premium_phone_model_text_size = 2131167863;
        public static final int graphiceditorability_hassel_round_default_width = 2131167864;
        public static final int graphiceditorability_hassel_round_margin_right = 2131167865;
        public static final int graphiceditorability_hassel_round_padding = 2131167866;
        public static final int graphiceditorability_hassel_shoot_info_margin_end = 2131167867;
        public static final int graphiceditorability_hassel_shoot_info_text_size = 2131167868;
        public static final int graphiceditorability_hassel_shot_time_offset_x_center_position = 2131167869;
        public static final int graphiceditorability_hassel_shot_time_offset_x_left_position = 2131167870;
        public static final int graphiceditorability_hassel_shot_time_offset_x_right_position = 2131167871;
        public static final int graphiceditorability_hassel_watermark_height = 2131167872;
        public static final int graphiceditorability_left_phone_model_offset = 2131167873;
        public static final int graphiceditorability_logo_bottom_offset = 2131167874;
        public static final int graphiceditorability_logo_center_offset = 2131167875;
        public static final int graphiceditorability_logo_height = 2131167876;
        public static final int graphiceditorability_logo_left_top_margin_top = 2131167877;
        public static final int graphiceditorability_logo_safe_area_margin = 2131167878;
        public static final int graphiceditorability_logo_single_line_top_offset = 2131167879;
        public static final int graphiceditorability_logo_top_offset = 2131167880;
        public static final int graphiceditorability_logo_width = 2131167881;
        public static final int graphiceditorability_lonely_planet_device_text_margin_top = 2131167882;
        public static final int graphiceditorability_lonely_planet_device_text_size = 2131167883;
        public static final int graphiceditorability_lonely_planet_gap_line_height = 2131167884;
        public static final int graphiceditorability_lonely_planet_gap_line_margin_top = 2131167885;
        public static final int graphiceditorability_lonely_planet_gap_line_stroke_width = 2131167886;
        public static final int graphiceditorability_lonely_planet_logo_height = 2131167887;
        public static final int graphiceditorability_lonely_planet_logo_margin_top = 2131167888;
        public static final int graphiceditorability_lonely_planet_padding = 2131167889;
        public static final int graphiceditorability_lonely_planet_water_mark_height = 2131167890;
        public static final int graphiceditorability_oneplus_info_text_size_large = 2131167891;
        public static final int graphiceditorability_oneplus_info_text_size_medium = 2131167892;
        public static final int graphiceditorability_oneplus_info_text_size_small = 2131167893;
        public static final int graphiceditorability_oneplus_phone_model_size_large = 2131167894;
        public static final int graphiceditorability_oneplus_phone_model_size_medium = 2131167895;
        public static final int graphiceditorability_oneplus_phone_model_size_small = 2131167896;
        public static final int graphiceditorability_phone_model_bottom_margin_bottom = 2131167897;
        public static final int graphiceditorability_phone_model_logo_center_margin = 2131167898;
        public static final int graphiceditorability_phone_model_logo_margin = 2131167899;
        public static final int graphiceditorability_phone_model_margin_custom_info = 2131167900;
        public static final int graphiceditorability_phone_model_margin_custom_info_center = 2131167901;
        public static final int graphiceditorability_privacy_watermark_paint_shadow_y = 2131167902;
        public static final int graphiceditorability_privacy_watermark_paint_stroke_width = 2131167903;
        public static final int graphiceditorability_privacy_watermark_paint_text_size = 2131167904;
        public static final int graphiceditorability_privacy_watermark_text_margin = 2131167905;
        public static final int graphiceditorability_privacy_watermark_text_margin_start = 2131167906;
        public static final int graphiceditorability_privacy_watermark_text_margin_top = 2131167907;
        public static final int graphiceditorability_safe_area_margin_vertical_large = 2131167908;
        public static final int graphiceditorability_safe_area_margin_vertical_medium = 2131167909;
        public static final int graphiceditorability_safe_area_margin_vertical_small = 2131167910;
        public static final int graphiceditorability_second_lin_phone_model_center_margin = 2131167911;
        public static final int graphiceditorability_second_lin_split_start_y_offset = 2131167912;
        public static final int graphiceditorability_split_line_center_offset = 2131167913;
        public static final int graphiceditorability_spring_festival_dragon_icon_margin_end = 2131167914;
        public static final int graphiceditorability_spring_festival_dragon_icon_width = 2131167915;
        public static final int graphiceditorability_spring_festival_fortune_icon_height = 2131167916;
        public static final int graphiceditorability_spring_festival_fortune_icon_margin_end = 2131167917;
        public static final int graphiceditorability_spring_festival_fortune_icon_margin_top = 2131167918;
        public static final int graphiceditorability_spring_festival_fortune_icon_width = 2131167919;
        public static final int graphiceditorability_spring_festival_phone_model_margin_left = 2131167920;
        public static final int graphiceditorability_spring_festival_text_margin = 2131167921;
        public static final int graphiceditorability_spring_festival_text_size = 2131167922;
        public static final int graphiceditorability_spring_festival_text_size_min = 2131167923;
        public static final int graphiceditorability_spring_festival_words_margin_end = 2131167924;
        public static final int graphiceditorability_spring_festival_words_round_margin = 2131167925;
        public static final int graphiceditorability_spring_festival_words_round_width = 2131167926;
        public static final int graphiceditorability_street_circle_radius = 2131167927;
        public static final int graphiceditorability_street_circle_stroke_width = 2131167928;
        public static final int graphiceditorability_street_filter_device_text_size = 2131167929;
        public static final int graphiceditorability_street_first_circle_y = 2131167930;
        public static final int graphiceditorability_street_first_line_y = 2131167931;
        public static final int graphiceditorability_street_logo_filter_gap_x = 2131167932;
        public static final int graphiceditorability_street_padding_left = 2131167933;
        public static final int graphiceditorability_street_padding_right = 2131167934;
        public static final int graphiceditorability_street_second_circle_y = 2131167935;
        public static final int graphiceditorability_street_second_line_y = 2131167936;
        public static final int graphiceditorability_street_shooting_text_size = 2131167937;
        public static final int graphiceditorability_text_center_offset = 2131167938;
        public static final int graphiceditorability_total_center_offset = 2131167939;
        public static final int graphiceditorability_watermark_normal_split_height = 2131167940;
        public static final int graphiceditorability_watermark_split = 2131167941;
        public static final int graphiceditorability_watermark_split_margin_left = 2131167942;
        public static final int graphiceditorability_watermark_split_margin_right = 2131167943;
        public static final int graphiceditorability_watermark_text_shadow_radio = 2131167944;
        public static final int graphiceditorability_watermark_text_shadow_y_offset_big = 2131167945;
        public static final int graphiceditorability_watermark_text_shadow_y_offset_small = 2131167946;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_spring_festival_custom = 2131231630;
        public static final int bg_spring_festival_greeting = 2131231631;
        public static final int bg_spring_festival_lots_glod = 2131231632;
        public static final int bg_spring_festival_lots_red = 2131231633;
        public static final int hassel_watermark_h_logo_text_style = 2131232318;
        public static final int hyper_image_logo = 2131232325;
        public static final int hyper_image_logo_darkmode = 2131232326;
        public static final int ic_black_words = 2131232330;
        public static final int ic_dragon_custom = 2131232352;
        public static final int ic_dragon_greeting = 2131232353;
        public static final int ic_dragon_lots_glod = 2131232354;
        public static final int ic_dragon_lots_red = 2131232355;
        public static final int ic_fortune = 2131232360;
        public static final int ic_gold_words = 2131232363;
        public static final int ic_watermark_black_round = 2131232424;
        public static final int ic_watermark_hasselblad_logo = 2131232425;
        public static final int ic_watermark_hasselblad_normal_logo = 2131232426;
        public static final int ic_watermark_lonely_planet_logo = 2131232431;
        public static final int ic_watermark_no_hasselblad_logo = 2131232435;
        public static final int ic_watermark_orange_round = 2131232436;

        private drawable() {
        }
    }

    public static final class string {
        public static final int graphiceditorability_filter_street = 2131955100;
        public static final int graphiceditorability_make_oneplus = 2131955101;
        public static final int graphiceditorability_realme_brand_cn = 2131955102;
        public static final int graphiceditorability_realme_brand_exp = 2131955103;
        public static final int graphiceditorability_watermark_device_oneplus = 2131955104;

        private string() {
        }
    }
}
