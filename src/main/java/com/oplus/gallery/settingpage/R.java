package com.oplus.gallery.settingpage;

public final class R {

    public static final class anim {
        private anim() {
        }

        public static final int setting_oppo_close_slide_enter_no_alpha = 2130772159;
    }

    public static final class array {
        private array() {
        }

        public static final int setting_pref_editor_save_dialog_item_titles = 2130903486;
        public static final int setting_sort_dialog_item_summaries = 2130903487;
        public static final int setting_sort_dialog_item_title = 2130903488;
    }

    public static final class color {
        private color() {
        }

        public static final int setting_offline_notice_end_icon_color = 2131103559;
        public static final int setting_offline_notice_start_icon_color = 2131103560;
        public static final int setting_sync_state = 2131103561;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int setting_appinfo_app_name_margin_top = 2131171551;
        public static final int setting_appinfo_app_version_margin_top = 2131171552;
        public static final int setting_appinfo_icon_margin_top = 2131171553;
        public static final int setting_appinfo_icon_width_height = 2131171554;
        public static final int setting_card_case_preference_padding_horizontal = 2131171555;
        public static final int setting_card_case_tip_margin_start = 2131171556;
        public static final int setting_category_bottom_padding = 2131171557;
        public static final int setting_category_top_padding = 2131171558;
        public static final int setting_compatible_format_title_margin_bottom = 2131171559;
        public static final int setting_compatible_format_title_padding_top = 2131171560;
        public static final int setting_content_padding_top = 2131171561;
        public static final int setting_image_title_bottom_margin = 2131171562;
        public static final int setting_image_title_top_margin = 2131171563;
        public static final int setting_introduction_divider_line_end_margin = 2131171564;
        public static final int setting_introduction_divider_line_height = 2131171565;
        public static final int setting_introduction_divider_line_start_margin = 2131171566;
        public static final int setting_introduction_end_padding = 2131171567;
        public static final int setting_introduction_image_height = 2131171568;
        public static final int setting_introduction_image_width = 2131171569;
        public static final int setting_introduction_multi_window_end_padding = 2131171570;
        public static final int setting_introduction_multi_window_start_padding = 2131171571;
        public static final int setting_introduction_start_padding = 2131171572;
        public static final int setting_introduction_text_bottom_padding = 2131171573;
        public static final int setting_introduction_text_end_padding = 2131171574;
        public static final int setting_introduction_text_function_top_margin = 2131171575;
        public static final int setting_introduction_text_size = 2131171576;
        public static final int setting_introduction_text_start_padding = 2131171577;
        public static final int setting_introduction_text_top_padding = 2131171578;
        public static final int setting_introduction_toolbar_elevation = 2131171579;
        public static final int setting_introduction_top_padding = 2131171580;
        public static final int setting_privacy_policy_container_padding_bottom = 2131171581;
        public static final int setting_privacy_policy_container_padding_left = 2131171582;
        public static final int setting_security_category_top_padding = 2131171583;
        public static final int setting_security_divider_line_margin_Top = 2131171584;
        public static final int setting_security_icon_height = 2131171585;
        public static final int setting_security_icon_margin_top = 2131171586;
        public static final int setting_security_icon_width = 2131171587;
        public static final int setting_security_margin_end = 2131171588;
        public static final int setting_security_margin_start = 2131171589;
        public static final int setting_security_title_margin_bottom = 2131171590;
        public static final int setting_security_title_margin_start = 2131171591;
        public static final int setting_security_title_padding_top = 2131171592;
        public static final int setting_text_preference_padding_end = 2131171598;
        public static final int setting_toolbar_min_height = 2131171599;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int app_icon_system_application_gallery3d = 2131231461;
        public static final int setting_automatic_code = 2131233484;
        public static final int setting_automatic_code_fold = 2131233485;
        public static final int setting_automatic_code_tablet = 2131233486;
        public static final int setting_card_case_tips = 2131233487;
        public static final int setting_ic_card_case_tip_selector = 2131233488;
        public static final int setting_introduction_imageview_background = 2131233489;
        public static final int setting_offline_icon_notice = 2131233490;
        public static final int setting_page_tag_bg = 2131233491;
        public static final int setting_privacy_watermark = 2131233492;
        public static final int setting_privacy_watermark_fold = 2131233493;
        public static final int setting_privacy_watermark_tablet = 2131233494;
        public static final int setting_security_page_logo_icon = 2131233495;
    }

    public static final class id {
        private id() {
        }

        public static final int about_app_icon = 2131361827;
        public static final int app_name = 2131362084;
        public static final int app_version = 2131362085;
        public static final int appbar = 2131362086;
        public static final int assignment = 2131362091;
        public static final int category_root = 2131362268;
        public static final int compatible_format_title = 2131362339;
        public static final int container_content = 2131362352;
        public static final int coui_preference = 2131362409;
        public static final int divider_line = 2131362540;
        public static final int image_title = 2131362837;
        public static final int img_layout = 2131362840;
        public static final int img_red_dot = 2131362841;
        public static final int instructions_one = 2131362853;
        public static final int instructions_two = 2131362854;
        public static final int introduction_content = 2131362855;
        public static final int introduction_content_all = 2131362856;
        public static final int jump_icon_red_dot = 2131362927;
        public static final int privacy_policy = 2131363574;
        public static final int privacy_scrollview = 2131363576;
        public static final int rl_filing_container = 2131363676;
        public static final int root_view = 2131363690;
        public static final int security_logo = 2131363759;
        public static final int security_title = 2131363761;
        public static final int setting_title_right_icon = 2131363795;
        public static final int tip_instructions = 2131364048;
        public static final int title_all = 2131364057;
        public static final int toolbar = 2131364073;
        public static final int txt_filing_info = 2131364243;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_setting_base_introduction = 2131558428;
        public static final int setting_about_preference_appinfo = 2131559170;
        public static final int setting_about_preference_bottom_filing_info = 2131559171;
        public static final int setting_card_case_layout = 2131559172;
        public static final int setting_compatible_format_preference_head = 2131559173;
        public static final int setting_privacy_policy_activity_layout = 2131559174;
        public static final int setting_pro_xdr_view_preference_footer = 2131559175;
        public static final int setting_security_preference_head = 2131559176;
    }

    public static final class string {
        private string() {
        }

        public static final int export_settings_privacy_statement_10_0_0_0_gallery01 = 2131954753;
        public static final int export_settings_privacy_statement_10_0_0_0_gallery02 = 2131954754;
        public static final int export_settings_privacy_statement_1_0_0_0_gallery01 = 2131954755;
        public static final int export_settings_privacy_statement_1_0_0_0_gallery02 = 2131954756;
        public static final int export_settings_privacy_statement_1_0_0_0_gallery03 = 2131954757;
        public static final int export_settings_privacy_statement_1_0_0_0_gallery04 = 2131954758;
        public static final int export_settings_privacy_statement_1_0_0_0_gallery04_01 = 2131954759;
        public static final int export_settings_privacy_statement_1_0_0_0_gallery04_02 = 2131954760;
        public static final int export_settings_privacy_statement_1_0_0_0_gallery04_03 = 2131954761;
        public static final int export_settings_privacy_statement_1_0_0_0_gallery04_04 = 2131954762;
        public static final int export_settings_privacy_statement_1_0_0_0_gallery05 = 2131954763;
        public static final int export_settings_privacy_statement_1_0_0_0_gallery06 = 2131954764;
        public static final int export_settings_privacy_statement_1_1_0_0_gallery01 = 2131954765;
        public static final int export_settings_privacy_statement_1_1_1_0_gallery01 = 2131954766;
        public static final int export_settings_privacy_statement_1_1_1_0_gallery02 = 2131954767;
        public static final int export_settings_privacy_statement_1_1_1_1_gallery01 = 2131954768;
        public static final int export_settings_privacy_statement_1_1_1_1_gallery02 = 2131954769;
        public static final int export_settings_privacy_statement_1_1_1_2_gallery01 = 2131954770;
        public static final int export_settings_privacy_statement_1_1_1_2_gallery02 = 2131954771;
        public static final int export_settings_privacy_statement_1_1_1_3_gallery01 = 2131954772;
        public static final int export_settings_privacy_statement_1_1_1_3_gallery02 = 2131954773;
        public static final int export_settings_privacy_statement_1_1_2_0_gallery01 = 2131954774;
        public static final int export_settings_privacy_statement_1_1_2_0_gallery02 = 2131954775;
        public static final int export_settings_privacy_statement_1_1_2_1_gallery01 = 2131954776;
        public static final int export_settings_privacy_statement_1_1_2_1_gallery02 = 2131954777;
        public static final int export_settings_privacy_statement_1_1_2_1_gallery03 = 2131954778;
        public static final int export_settings_privacy_statement_1_1_2_2_gallery01 = 2131954779;
        public static final int export_settings_privacy_statement_1_1_2_2_gallery02 = 2131954780;
        public static final int export_settings_privacy_statement_1_1_2_3_gallery01 = 2131954781;
        public static final int export_settings_privacy_statement_1_1_2_3_gallery02 = 2131954782;
        public static final int export_settings_privacy_statement_1_1_3_0_gallery01 = 2131954783;
        public static final int export_settings_privacy_statement_1_1_3_0_gallery02 = 2131954784;
        public static final int export_settings_privacy_statement_1_1_3_1_gallery01 = 2131954785;
        public static final int export_settings_privacy_statement_1_1_3_1_gallery02 = 2131954786;
        public static final int export_settings_privacy_statement_1_1_3_2_gallery01 = 2131954787;
        public static final int export_settings_privacy_statement_1_1_3_2_gallery02 = 2131954788;
        public static final int export_settings_privacy_statement_1_1_3_3_gallery01 = 2131954789;
        public static final int export_settings_privacy_statement_1_1_3_3_gallery02 = 2131954790;
        public static final int export_settings_privacy_statement_1_1_3_4_gallery01 = 2131954791;
        public static final int export_settings_privacy_statement_1_1_3_4_gallery02 = 2131954792;
        public static final int export_settings_privacy_statement_1_1_3_5_gallery01 = 2131954793;
        public static final int export_settings_privacy_statement_1_1_3_5_gallery02 = 2131954794;
        public static final int export_settings_privacy_statement_1_1_3_6_gallery01 = 2131954795;
        public static final int export_settings_privacy_statement_1_1_3_6_gallery02 = 2131954796;
        public static final int export_settings_privacy_statement_1_1_3_7_gallery01 = 2131954797;
        public static final int export_settings_privacy_statement_1_1_3_7_gallery02 = 2131954798;
        public static final int export_settings_privacy_statement_1_1_4_0_gallery01 = 2131954799;
        public static final int export_settings_privacy_statement_1_1_4_0_gallery02 = 2131954800;
        public static final int export_settings_privacy_statement_1_1_5_0_gallery01 = 2131954801;
        public static final int export_settings_privacy_statement_1_1_5_0_gallery02 = 2131954802;
        public static final int export_settings_privacy_statement_1_1_5_0_gallery03 = 2131954803;
        public static final int export_settings_privacy_statement_1_2_0_0_gallery01 = 2131954804;
        public static final int export_settings_privacy_statement_1_2_0_0_gallery02 = 2131954805;
        public static final int export_settings_privacy_statement_1_2_0_0_gallery03 = 2131954806;
        public static final int export_settings_privacy_statement_1_2_1_0_gallery01 = 2131954807;
        public static final int export_settings_privacy_statement_1_2_2_0_gallery01 = 2131954808;
        public static final int export_settings_privacy_statement_1_2_3_0_gallery01 = 2131954809;
        public static final int export_settings_privacy_statement_1_2_4_0_gallery01 = 2131954810;
        public static final int export_settings_privacy_statement_1_2_5_0_gallery01 = 2131954811;
        public static final int export_settings_privacy_statement_1_2_6_0_gallery01 = 2131954812;
        public static final int export_settings_privacy_statement_1_2_7_0_gallery01 = 2131954813;
        public static final int export_settings_privacy_statement_1_2_8_0_gallery01 = 2131954814;
        public static final int export_settings_privacy_statement_2_0_0_0_gallery01 = 2131954815;
        public static final int export_settings_privacy_statement_2_0_0_0_gallery02 = 2131954816;
        public static final int export_settings_privacy_statement_2_0_0_0_gallery03 = 2131954817;
        public static final int export_settings_privacy_statement_2_0_0_0_gallery04 = 2131954818;
        public static final int export_settings_privacy_statement_3_0_0_0_gallery01 = 2131954819;
        public static final int export_settings_privacy_statement_3_0_0_0_gallery02 = 2131954820;
        public static final int export_settings_privacy_statement_3_1_0_0_gallery01 = 2131954821;
        public static final int export_settings_privacy_statement_3_1_0_0_gallery02 = 2131954822;
        public static final int export_settings_privacy_statement_3_2_0_0_gallery01 = 2131954823;
        public static final int export_settings_privacy_statement_3_2_0_0_gallery02 = 2131954824;
        public static final int export_settings_privacy_statement_3_2_0_0_gallery03 = 2131954825;
        public static final int export_settings_privacy_statement_4_0_0_0_gallery01 = 2131954826;
        public static final int export_settings_privacy_statement_4_0_0_0_gallery02 = 2131954827;
        public static final int export_settings_privacy_statement_4_0_0_0_gallery03 = 2131954828;
        public static final int export_settings_privacy_statement_4_0_0_0_gallery04 = 2131954829;
        public static final int export_settings_privacy_statement_5_0_0_0_gallery01 = 2131954830;
        public static final int export_settings_privacy_statement_5_0_0_0_gallery02 = 2131954831;
        public static final int export_settings_privacy_statement_5_0_0_0_gallery03 = 2131954832;
        public static final int export_settings_privacy_statement_6_0_0_0_gallery01 = 2131954833;
        public static final int export_settings_privacy_statement_6_0_0_0_gallery02 = 2131954834;
        public static final int export_settings_privacy_statement_6_0_0_0_gallery03 = 2131954835;
        public static final int export_settings_privacy_statement_6_0_0_0_gallery04 = 2131954836;
        public static final int export_settings_privacy_statement_6_0_0_0_gallery05 = 2131954837;
        public static final int export_settings_privacy_statement_7_0_0_0_gallery01 = 2131954838;
        public static final int export_settings_privacy_statement_7_0_0_0_gallery02 = 2131954839;
        public static final int export_settings_privacy_statement_7_0_0_0_gallery03 = 2131954840;
        public static final int export_settings_privacy_statement_8_0_0_0_gallery01 = 2131954841;
        public static final int export_settings_privacy_statement_8_0_0_0_gallery02 = 2131954842;
        public static final int export_settings_privacy_statement_8_0_0_0_gallery03 = 2131954843;
        public static final int export_settings_privacy_statement_8_0_0_0_gallery04 = 2131954844;
        public static final int export_settings_privacy_statement_8_0_0_0_gallery04_realme = 2131954845;
        public static final int export_settings_privacy_statement_8_0_0_0_gallery05 = 2131954846;
        public static final int export_settings_privacy_statement_9_0_0_0_gallery01 = 2131954847;
        public static final int export_settings_privacy_statement_9_0_0_0_gallery02 = 2131954848;
        public static final int export_settings_privacy_statement_9_1_0_0_gallery01 = 2131954849;
        public static final int export_settings_privacy_statement_9_1_0_0_gallery02 = 2131954850;
        public static final int export_settings_privacy_statement_9_1_0_0_gallery03 = 2131954851;
        public static final int export_settings_privacy_statement_9_1_1_0_gallery01 = 2131954852;
        public static final int export_settings_privacy_statement_9_1_1_0_gallery02 = 2131954853;
        public static final int export_settings_privacy_statement_9_1_2_0_gallery01 = 2131954854;
        public static final int export_settings_privacy_statement_9_1_2_0_gallery02 = 2131954855;
        public static final int export_settings_privacy_statement_9_1_2_1_gallery01 = 2131954856;
        public static final int export_settings_privacy_statement_9_1_2_2_gallery01 = 2131954857;
        public static final int export_settings_privacy_statement_9_1_2_3_gallery01 = 2131954858;
        public static final int export_settings_privacy_statement_9_1_2_4_gallery01 = 2131954859;
        public static final int export_settings_privacy_statement_9_1_2_5_gallery01 = 2131954860;
        public static final int export_settings_privacy_statement_9_1_3_0_gallery01 = 2131954861;
        public static final int export_settings_privacy_statement_9_1_3_0_gallery02 = 2131954862;
        public static final int export_settings_privacy_statement_9_1_4_0_gallery01 = 2131954863;
        public static final int export_settings_privacy_statement_9_1_4_0_gallery02 = 2131954864;
        public static final int export_settings_privacy_statement_9_1_4_1_gallery01 = 2131954865;
        public static final int export_settings_privacy_statement_9_1_4_2_gallery01 = 2131954866;
        public static final int export_settings_privacy_statement_9_1_4_3_gallery01 = 2131954867;
        public static final int export_settings_privacy_statement_9_1_4_4_gallery01 = 2131954868;
        public static final int export_settings_privacy_statement_9_1_4_5_gallery01 = 2131954869;
        public static final int export_settings_privacy_statement_9_2_0_0_gallery01 = 2131954870;
        public static final int export_settings_privacy_statement_9_2_0_0_gallery02 = 2131954871;
        public static final int export_settings_privacy_statement_9_2_0_0_gallery03 = 2131954872;
        public static final int export_settings_privacy_statement_9_2_1_0_gallery01 = 2131954873;
        public static final int export_settings_privacy_statement_9_2_2_0_gallery01 = 2131954874;
        public static final int export_settings_privacy_statement_9_2_3_0_gallery01 = 2131954875;
        public static final int export_settings_privacy_statement_company_address_gallery = 2131954876;
        public static final int export_settings_privacy_statement_company_address_gallery_realme = 2131954877;
        public static final int export_settings_privacy_statement_company_name_gallery = 2131954878;
        public static final int export_settings_privacy_statement_company_name_gallery_realme = 2131954879;
        public static final int export_settings_privacy_statement_post_code_gallery = 2131954880;
        public static final int export_settings_privacy_statement_post_code_gallery_realme = 2131954881;
        public static final int export_settings_privacy_statement_title_gallery = 2131954882;
        public static final int export_settings_privacy_statement_title_gallery01 = 2131954883;
        public static final int export_settings_privacy_statement_title_gallery02 = 2131954884;
        public static final int export_settings_privacy_statement_title_gallery03 = 2131954885;
        public static final int export_settings_privacy_statement_title_gallery04 = 2131954886;
        public static final int export_settings_privacy_statement_title_gallery05 = 2131954887;
        public static final int export_settings_privacy_statement_title_gallery06 = 2131954888;
        public static final int export_settings_privacy_statement_title_gallery07 = 2131954889;
        public static final int export_settings_privacy_statement_title_gallery08 = 2131954890;
        public static final int export_settings_privacy_statement_title_system = 2131954891;
        public static final int export_settings_user_agreement_10_0_0_gallery01 = 2131954892;
        public static final int export_settings_user_agreement_10_0_1_gallery01 = 2131954893;
        public static final int export_settings_user_agreement_11_0_0_gallery01 = 2131954894;
        public static final int export_settings_user_agreement_11_1_0_gallery01 = 2131954895;
        public static final int export_settings_user_agreement_11_2_0_gallery01 = 2131954896;
        public static final int export_settings_user_agreement_11_3_0_gallery01 = 2131954897;
        public static final int export_settings_user_agreement_12_0_0_gallery01 = 2131954898;
        public static final int export_settings_user_agreement_12_1_0_gallery01 = 2131954899;
        public static final int export_settings_user_agreement_12_2_0_gallery01 = 2131954900;
        public static final int export_settings_user_agreement_12_3_0_gallery01 = 2131954901;
        public static final int export_settings_user_agreement_13_0_0_gallery01 = 2131954902;
        public static final int export_settings_user_agreement_13_0_1_gallery01 = 2131954903;
        public static final int export_settings_user_agreement_13_0_2_gallery01 = 2131954904;
        public static final int export_settings_user_agreement_13_0_2_gallery01_email = 2131954905;
        public static final int export_settings_user_agreement_13_0_2_gallery01_email_realme = 2131954906;
        public static final int export_settings_user_agreement_1_0_0_gallery01 = 2131954907;
        public static final int export_settings_user_agreement_1_1_0_gallery01 = 2131954908;
        public static final int export_settings_user_agreement_1_2_0_gallery01 = 2131954909;
        public static final int export_settings_user_agreement_1_2_1_gallery01 = 2131954910;
        public static final int export_settings_user_agreement_1_2_2_gallery01 = 2131954911;
        public static final int export_settings_user_agreement_2_0_0_gallery01 = 2131954913;
        public static final int export_settings_user_agreement_2_1_0_gallery01 = 2131954914;
        public static final int export_settings_user_agreement_2_1_10_gallery01 = 2131954915;
        public static final int export_settings_user_agreement_2_1_1_gallery01 = 2131954916;
        public static final int export_settings_user_agreement_2_1_2_gallery01 = 2131954917;
        public static final int export_settings_user_agreement_2_1_3_gallery01 = 2131954918;
        public static final int export_settings_user_agreement_2_1_4_gallery01 = 2131954919;
        public static final int export_settings_user_agreement_2_1_5_gallery01 = 2131954920;
        public static final int export_settings_user_agreement_2_1_6_gallery01 = 2131954921;
        public static final int export_settings_user_agreement_2_1_7_gallery01 = 2131954922;
        public static final int export_settings_user_agreement_2_1_8_gallery01 = 2131954923;
        public static final int export_settings_user_agreement_2_1_9_gallery01 = 2131954924;
        public static final int export_settings_user_agreement_2_2_0_gallery01 = 2131954925;
        public static final int export_settings_user_agreement_2_2_1_gallery01 = 2131954926;
        public static final int export_settings_user_agreement_2_2_2_gallery01 = 2131954927;
        public static final int export_settings_user_agreement_2_2_3_gallery01 = 2131954928;
        public static final int export_settings_user_agreement_2_2_3_gallery01_realme = 2131954929;
        public static final int export_settings_user_agreement_2_2_4_gallery01 = 2131954930;
        public static final int export_settings_user_agreement_2_2_5_gallery01 = 2131954931;
        public static final int export_settings_user_agreement_2_2_6_gallery01 = 2131954932;
        public static final int export_settings_user_agreement_2_3_0_gallery01 = 2131954933;
        public static final int export_settings_user_agreement_2_4_0_gallery01 = 2131954934;
        public static final int export_settings_user_agreement_2_5_0_gallery01 = 2131954935;
        public static final int export_settings_user_agreement_2_6_0_gallery01 = 2131954936;
        public static final int export_settings_user_agreement_2_7_0_gallery01 = 2131954937;
        public static final int export_settings_user_agreement_2_8_0_gallery01 = 2131954938;
        public static final int export_settings_user_agreement_3_0_0_gallery01 = 2131954939;
        public static final int export_settings_user_agreement_3_1_0_gallery01 = 2131954940;
        public static final int export_settings_user_agreement_3_2_0_gallery01 = 2131954941;
        public static final int export_settings_user_agreement_3_3_0_gallery01 = 2131954942;
        public static final int export_settings_user_agreement_4_0_0_gallery01 = 2131954943;
        public static final int export_settings_user_agreement_4_0_1_gallery01 = 2131954944;
        public static final int export_settings_user_agreement_5_0_0_gallery01 = 2131954945;
        public static final int export_settings_user_agreement_5_1_0_gallery01 = 2131954946;
        public static final int export_settings_user_agreement_5_2_0_gallery01 = 2131954947;
        public static final int export_settings_user_agreement_5_2_1_gallery01 = 2131954948;
        public static final int export_settings_user_agreement_5_2_2_gallery01 = 2131954949;
        public static final int export_settings_user_agreement_5_2_3_gallery01 = 2131954950;
        public static final int export_settings_user_agreement_5_2_4_gallery01 = 2131954951;
        public static final int export_settings_user_agreement_5_2_5_gallery01 = 2131954952;
        public static final int export_settings_user_agreement_5_2_6_gallery01 = 2131954953;
        public static final int export_settings_user_agreement_5_2_7_gallery01 = 2131954954;
        public static final int export_settings_user_agreement_5_2_8_gallery01 = 2131954955;
        public static final int export_settings_user_agreement_5_3_0_gallery01 = 2131954956;
        public static final int export_settings_user_agreement_5_3_1_gallery01 = 2131954957;
        public static final int export_settings_user_agreement_5_3_2_gallery01 = 2131954958;
        public static final int export_settings_user_agreement_5_3_3_gallery01 = 2131954959;
        public static final int export_settings_user_agreement_5_3_4_gallery01 = 2131954960;
        public static final int export_settings_user_agreement_5_4_0_gallery01 = 2131954961;
        public static final int export_settings_user_agreement_6_0_0_gallery01 = 2131954962;
        public static final int export_settings_user_agreement_6_1_0_gallery01 = 2131954963;
        public static final int export_settings_user_agreement_6_2_0_gallery01 = 2131954964;
        public static final int export_settings_user_agreement_6_3_0_gallery01 = 2131954965;
        public static final int export_settings_user_agreement_6_4_0_gallery01 = 2131954966;
        public static final int export_settings_user_agreement_6_4_1_gallery01 = 2131954967;
        public static final int export_settings_user_agreement_6_4_2_gallery01 = 2131954968;
        public static final int export_settings_user_agreement_6_5_0_gallery01 = 2131954969;
        public static final int export_settings_user_agreement_7_0_0_gallery01 = 2131954970;
        public static final int export_settings_user_agreement_7_1_0_gallery01 = 2131954971;
        public static final int export_settings_user_agreement_7_2_0_gallery01 = 2131954972;
        public static final int export_settings_user_agreement_8_0_0_gallery01 = 2131954973;
        public static final int export_settings_user_agreement_8_1_0_gallery01 = 2131954974;
        public static final int export_settings_user_agreement_8_2_0_gallery01 = 2131954975;
        public static final int export_settings_user_agreement_8_2_1_gallery01 = 2131954976;
        public static final int export_settings_user_agreement_8_2_2_gallery01 = 2131954977;
        public static final int export_settings_user_agreement_8_2_3_gallery01 = 2131954978;
        public static final int export_settings_user_agreement_8_2_4_gallery01 = 2131954979;
        public static final int export_settings_user_agreement_8_2_5_gallery01 = 2131954980;
        public static final int export_settings_user_agreement_8_3_0_gallery01 = 2131954981;
        public static final int export_settings_user_agreement_8_3_1_gallery01 = 2131954982;
        public static final int export_settings_user_agreement_8_3_2_gallery01 = 2131954983;
        public static final int export_settings_user_agreement_8_3_3_gallery01 = 2131954984;
        public static final int export_settings_user_agreement_8_3_4_gallery01 = 2131954985;
        public static final int export_settings_user_agreement_8_3_5_gallery01 = 2131954986;
        public static final int export_settings_user_agreement_8_4_0_gallery01 = 2131954987;
        public static final int export_settings_user_agreement_8_5_0_gallery01 = 2131954988;
        public static final int export_settings_user_agreement_8_6_0_gallery01 = 2131954989;
        public static final int export_settings_user_agreement_8_7_0_gallery01 = 2131954990;
        public static final int export_settings_user_agreement_8_8_0_gallery01 = 2131954991;
        public static final int export_settings_user_agreement_9_0_0_gallery01 = 2131954992;
        public static final int export_settings_user_agreement_9_1_0_gallery01 = 2131954993;
        public static final int export_settings_user_agreement_9_1_1_gallery01 = 2131954994;
        public static final int export_settings_user_agreement_9_1_2_gallery01 = 2131954995;
        public static final int export_settings_user_agreement_9_1_3_gallery01 = 2131954996;
        public static final int export_settings_user_agreement_9_1_4_gallery01 = 2131954997;
        public static final int export_settings_user_agreement_9_1_5_gallery01 = 2131954998;
        public static final int export_settings_user_agreement_9_2_0_gallery01 = 2131954999;
        public static final int export_settings_user_agreement_9_3_0_gallery01 = 2131955000;
        public static final int export_settings_user_agreement_9_4_0_gallery01 = 2131955001;
        public static final int export_settings_user_agreement_title_gallery = 2131955002;
        public static final int export_settings_user_agreement_title_gallery01 = 2131955003;
        public static final int export_settings_user_agreement_title_gallery02 = 2131955004;
        public static final int export_settings_user_agreement_title_gallery03 = 2131955005;
        public static final int export_settings_user_agreement_title_gallery03_company = 2131955006;
        public static final int export_settings_user_agreement_title_gallery03_company_realme = 2131955007;
        public static final int export_settings_user_agreement_title_gallery04 = 2131955008;
        public static final int export_settings_user_agreement_title_gallery05 = 2131955009;
        public static final int export_settings_user_agreement_title_gallery06 = 2131955010;
        public static final int export_settings_user_agreement_title_gallery07 = 2131955011;
        public static final int realme_export_settings_user_agreement_2_4_0_gallery01 = 2131956737;
        public static final int setting_automatic_coding = 2131956838;
        public static final int setting_automatic_coding_instructions_one_1 = 2131956839;
        public static final int setting_automatic_coding_instructions_one_2 = 2131956840;
        public static final int setting_automatic_coding_instructions_two_1 = 2131956841;
        public static final int setting_automatic_coding_instructions_two_2 = 2131956842;
        public static final int setting_card_case_dialog_title = 2131956843;
        public static final int setting_card_case_tip_summary = 2131956844;
        public static final int setting_category_cloud_sync_title = 2131956845;
        public static final int setting_category_more_title = 2131956846;
        public static final int setting_category_network_permission_title = 2131956847;
        public static final int setting_category_sharing_title = 2131956848;
        public static final int setting_cloud_offline_action_preference_delete_button = 2131956849;
        public static final int setting_cloud_offline_action_preference_detail_button = 2131956850;
        public static final int setting_cloud_offline_action_preference_download_button = 2131956851;
        public static final int setting_cloud_offline_action_preference_download_content = 2131956852;
        public static final int setting_cloud_offline_action_preference_downloaded_content = 2131956853;
        public static final int setting_cloud_offline_jump_preference_content = 2131956854;
        public static final int setting_disable_cloud_service_cannot_use_below_functions_after_close = 2131956856;
        public static final int setting_disable_cloud_service_cloud_sync_desc = 2131956857;
        public static final int setting_disable_cloud_service_cloud_sync_hint_desc = 2131956858;
        public static final int setting_disable_cloud_service_cloud_sync_hint_title = 2131956859;
        public static final int setting_disable_cloud_service_cloud_sync_title = 2131956860;
        public static final int setting_disable_cloud_service_dialog_title = 2131956861;
        public static final int setting_disable_cloud_service_shared_album_hint_desc = 2131956862;
        public static final int setting_disable_cloud_service_shared_album_hint_title = 2131956863;
        public static final int setting_intelligent_notification_message = 2131956864;
        public static final int setting_intelligent_recognition_dialog_download_title = 2131956865;
        public static final int setting_intelligent_recognition_download_fail_dialog_title = 2131956866;
        public static final int setting_intelligent_recognition_download_finish = 2131956867;
        public static final int setting_intelligent_recognition_install_desc = 2131956868;
        public static final int setting_intelligent_recognition_mobile_network_dialog_title = 2131956869;
        public static final int setting_intelligent_recognition_no_network_tips_content = 2131956870;
        public static final int setting_intelligent_recognition_no_network_tips_title = 2131956871;
        public static final int setting_intelligent_recognition_toast_install_fail = 2131956872;
        public static final int setting_intelligent_recognition_update_desc = 2131956873;
        public static final int setting_intelligent_recognition_update_finish = 2131956874;
        public static final int setting_intelligent_recognition_updating = 2131956875;
        public static final int setting_introduce_automatic_coding = 2131956876;
        public static final int setting_introduce_automatic_coding_detail = 2131956877;
        public static final int setting_introduce_privacy_info_erasure = 2131956878;
        public static final int setting_introduce_privacy_watermark = 2131956879;
        public static final int setting_introduce_privacy_watermark_detail = 2131956880;
        public static final int setting_keyword_blurred_pictures = 2131956881;
        public static final int setting_keyword_erase_location = 2131956882;
        public static final int setting_keyword_erase_shooting_information = 2131956883;
        public static final int setting_keyword_image_sharing_privacy_protection = 2131956884;
        public static final int setting_keyword_one_click_coding = 2131956885;
        public static final int setting_keyword_picture_coding = 2131956886;
        public static final int setting_keyword_share_privately = 2131956887;
        public static final int setting_keyword_share_safely = 2131956888;
        public static final int setting_local_hdr_title = 2131956889;
        public static final int setting_local_hdr_title_new = 2131956890;
        public static final int setting_personal_privacy_policy_check = 2131956891;
        public static final int setting_personal_privacy_policy_saved = 2131956892;
        public static final int setting_photo_browsing_method = 2131956893;
        public static final int setting_photos_sort_asc_descript = 2131956894;
        public static final int setting_photos_sort_asc_summary = 2131956895;
        public static final int setting_photos_sort_desc_descript = 2131956896;
        public static final int setting_photos_sort_desc_summary = 2131956897;
        public static final int setting_photos_sort_title = 2131956898;
        public static final int setting_pref_about_gallery_title = 2131956899;
        public static final int setting_pref_browser_category = 2131956900;
        public static final int setting_pref_editor_save_mode_ask = 2131956901;
        public static final int setting_pref_editor_save_mode_new = 2131956902;
        public static final int setting_pref_editor_save_mode_overwrite = 2131956903;
        public static final int setting_pref_editor_save_title = 2131956904;
        public static final int setting_pref_encrypt_album_secrecy_summary = 2131956905;
        public static final int setting_pref_encrypt_album_secrecy_title = 2131956906;
        public static final int setting_pref_feedback_title = 2131956907;
        public static final int setting_pref_function = 2131956908;
        public static final int setting_pref_function_cloud_service = 2131956909;
        public static final int setting_pref_heif_convert_summary = 2131956910;
        public static final int setting_pref_heif_convert_title = 2131956911;
        public static final int setting_pref_image_pro_xdr_title = 2131956912;
        public static final int setting_pref_intelligent_editing_recommendation_summary = 2131956913;
        public static final int setting_pref_intelligent_editing_recommendation_tip_summary = 2131956914;
        public static final int setting_pref_intelligent_editing_recommendation_title = 2131956915;
        public static final int setting_pref_local_hdr_compare_summary = 2131956916;
        public static final int setting_pref_local_hdr_compare_title = 2131956917;
        public static final int setting_pref_local_hdr_summary = 2131956918;
        public static final int setting_pref_local_hdr_summary_new = 2131956919;
        public static final int setting_pref_local_hdr_title = 2131956920;
        public static final int setting_pref_local_hdr_unavailable_scenes_illustrate = 2131956921;
        public static final int setting_pref_open_network_summary = 2131956922;
        public static final int setting_pref_open_network_title = 2131956923;
        public static final int setting_pref_open_source_code_licenses_key = 2131956924;
        public static final int setting_pref_privacy_policy_title = 2131956925;
        public static final int setting_pref_share_album_disable_summary = 2131956926;
        public static final int setting_pref_share_album_summary = 2131956927;
        public static final int setting_pref_share_album_title = 2131956928;
        public static final int setting_pref_show_featured_contents_title = 2131956929;
        public static final int setting_pref_show_senior_picked_summary = 2131956930;
        public static final int setting_pref_video_auto_play_summary = 2131956931;
        public static final int setting_pref_video_auto_play_title = 2131956932;
        public static final int setting_privacy = 2131956933;
        public static final int setting_privacy_info_erasure = 2131956934;
        public static final int setting_privacy_watermark = 2131956935;
        public static final int setting_privacy_watermark_instructions_1 = 2131956936;
        public static final int setting_privacy_watermark_instructions_2 = 2131956937;
        public static final int setting_switch_erase_location_information = 2131956938;
        public static final int setting_switch_erase_shooting_information = 2131956939;
        public static final int setting_sync_closed = 2131956940;
        public static final int setting_sync_open = 2131956941;
        public static final int setting_sync_pref_auto_upload_closed = 2131956942;
        public static final int setting_sync_pref_auto_upload_title = 2131956943;
        public static final int setting_tip_instructions = 2131956944;
        public static final int setting_tip_share_album_close = 2131956945;
        public static final int setting_tip_share_album_open = 2131956946;
        public static final int setting_top_title_automatic_coding = 2131956947;
        public static final int setting_top_title_of_privacy_info_erasure = 2131956948;
        public static final int setting_top_title_privacy_watermark = 2131956949;
        public static final int settings_photos_display_down = 2131956951;
        public static final int settings_photos_display_top = 2131956952;
        public static final int settings_photos_sort_asc = 2131956953;
        public static final int settings_photos_sort_desc = 2131956954;
        public static final int settings_pref_card_case_summary = 2131956955;
        public static final int settings_pref_card_case_summary_export = 2131956956;
        public static final int settings_pref_card_case_title = 2131956957;
        public static final int settings_pref_convert_HDR_summary = 2131956958;
        public static final int settings_pref_convert_HDR_title = 2131956959;
        public static final int settings_pref_convert_heif_title = 2131956960;
        public static final int settings_privacy_statement_013_002_gallery_realme = 2131956961;
        public static final int settings_privacy_statement_013_002_gallery_special = 2131956962;
        public static final int settings_privacy_statement_130_gallery_realme = 2131956963;
        public static final int settings_privacy_statement_130_gallery_special = 2131956964;
        public static final int settings_privacy_statement_company_address_gallery_realme = 2131956965;
        public static final int settings_privacy_statement_company_address_gallery_special = 2131956966;
        public static final int settings_privacy_statement_company_name_gallery_realme = 2131956967;
        public static final int settings_privacy_statement_company_name_gallery_special = 2131956968;
        public static final int settings_privacy_statement_post_code_gallery_realme = 2131956969;
        public static final int settings_privacy_statement_post_code_gallery_special = 2131956970;
        public static final int upgrade_app_version = 2131957096;
    }

    public static final class xml {
        private xml() {
        }

        public static final int setting_album_about = 2132213771;
        public static final int setting_album_settings = 2132213773;
        public static final int setting_compatible_format = 2132213774;
        public static final int setting_local_hdr = 2132213775;
        public static final int setting_security_share = 2132213776;
    }

}
