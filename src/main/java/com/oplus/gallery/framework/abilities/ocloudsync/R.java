package com.oplus.gallery.framework.abilities.ocloudsync;

public final class R {

    public static final class string {
        private string() {
        }

        public static final int cloudsync_app_name = 2131952660;

        public static final int cloudsync_cancel = 2131952661;

        public static final int cloudsync_all_albums_is_enabled_toast_message = 2131952659;

        public static final int cloudsync_mobile_data_is_allowed_toast_message = 2131952681;

        public static final int cloudsync_fail_tip_login = 2131952676;

        public static final int cloudsync_login = 2131952680;

        public static final int cloudsync_no_album_tips = 2131952683;

        public static final int cloudsync_offline_cloud_data_cleared = 2131952686;

        public static final int cloudsync_downlaod_origin_by_gprs_dialog_title = 2131952669;

        public static final int cloudsync_downlaod_origin_by_gprs_yes = 2131952670;

        public static final int cloudsync_downlaod_origin_dialog_close = 2131952671;

        public static final int cloudsync_downlaod_origin_dialog_download = 2131952672;

        public static final int cloudsync_downlaod_origin_dialog_title = 2131952673;

        public static final int cloudsync_heat_and_power_consumption_tips = 2131952679;

        public static final int cloudsync_consumption_tips = 2131952664;

        public static final int cloudsync_donwload_compressed_image_or_video = 2131952666;

        public static final int cloudsync_donwload_compressed_image_and_video = 2131952665;

        public static final int cloudsync_donwload_original_image_or_video = 2131952668;

        public static final int cloudsync_donwload_original_image_and_video = 2131952667;

        public static final int cloudsync_recycle_one_video = 2131952733;

        public static final int cloudsync_recycle_more_than_one_video = 2131952731;

        public static final int cloudsync_recycle_one_image = 2131952732;

        public static final int cloudsync_recycle_more_than_one_image = 2131952730;

        public static final int cloudsync_recycle_delete_image_hint = 2131952726;

        public static final int cloudsync_recycle_delete_video_hint = 2131952728;

        public static final int cloudsync_recycle_delete_mix_hint = 2131952727;

        public static final int cloudsync_recycle_mix = 2131952729;

        public static final int cloudsync_recycle_cloud_delete_all_image_hint_v2 = 2131952723;

        public static final int cloudsync_recycle_cloud_delete_all_video_hint_v2 = 2131952725;

        public static final int cloudsync_recycle_cloud_delete_all_mix_hint_v2 = 2131952724;

        public static final int cloud_setting_still_close = 2131952614;

        public static final int cloud_setting_no_space_for_download_button = 2131952609;

        public static final int cloud_setting_no_space_for_download_tips = 2131952610;

        public static final int cloud_setting_downloading_original_files_tips = 2131952607;

        public static final int cloud_setting_download_original_files = 2131952605;

        public static final int cloudspace_dialog_tip_no_space_content = 2131952655;

        public static final int cloudspace_dialog_tip_no_space_negative = 2131952656;

        public static final int cloudspace_dialog_tip_no_space_positive = 2131952657;

        public static final int cloudspace_dialog_tip_no_space_title = 2131952658;

        public static final int cloud_setting_optimize_storage_space = 2131952611;

        public static final int cloud_setting_optimize_storage_space_desc = 2131952612;

        public static final int cloudsync_open_optimize_storage_button = 2131952711;

        public static final int cloudsync_open_optimize_storage_toast = 2131952712;

        public static final int cloudsync_offline_stop_dialog_title = 2131952709;

        public static final int cloudsync_offline_common_stop = 2131952687;

        public static final int cloudsync_upload_image_and_video = 2131952863;

        public static final int cloudsync_upload_image_or_video = 2131952864;

        public static final int cloudsync_request_too_frequent_tips = 2131952735;

        public static final int cloudsync_request_too_frequent_button = 2131952734;

        public static final int cloudsync_pause_sync_tablet_high_temperature = 2131952720;

        public static final int cloudsync_pause_sync_phone_high_temperature = 2131952717;

        public static final int cloudsync_pause_sync_service_offline = 2131952719;

        public static final int cloudsync_pause_sync_save_power = 2131952718;

        public static final int cloudsync_pause_sync_no_space = 2131952714;

        public static final int cloudsync_pause_open_optimise_tip = 2131952713;

        public static final int cloudsync_pause_sync_not_wifi = 2131952716;

        public static final int cloudsync_pause_sync_not_network = 2131952715;

        public static final int cloudsync_syncing = 2131952857;

        public static final int cloudsync_runtime_permission_separator = 2131952736;

        public static final int cloudsync_function_disabled_dialog_desc = 2131952677;

        public static final int cloudsync_function_disabled_dialog_title = 2131952678;

        public static final int cloudsync_slim_title_low_storage = 2131952743;

        public static final int cloudsync_tip_detail_share_album_disable = 2131952858;

        public static final int cloudsync_slim_open = 2131952742;

        public static final int cloudsync_slim_title_to_much_image_title_message = 2131952745;

        public static final int cloudsync_slim_title_to_much_image_title = 2131952744;

        public static final int cloudsync_offline_logout_tips_content = 2131952704;

        public static final int cloudsync_offline_sync_state_has_data_down = 2131952710;

        public static final int cloudsync_tip_use_mobile_data = 2131952862;

        public static final int cloudsync_tip_detail_upgrade = 2131952859;

        public static final int cloudsync_tip_title_share_album_disable = 2131952860;

        public static final int cloudsync_percentage = 2131952721;

        public static final int cloudsync_tip_title_upgrade = 2131952861;

        public static final int cloudsync_offline_download_complete = 2131952700;

        public static final int cloudsync_offline_logout_tips_title = 2131952705;

        public static final int cloudsync_offline_clean_toast_message = 2131952685;

        public static final int cloudsync_sync_gprs_title = 2131952768;

        public static final int cloudsync_sync_gprs_content = 2131952767;

        public static final int cloudsync_sync_gprs_cancel = 2131952765;

        public static final int cloudsync_sync_gprs_confirm = 2131952766;

        public static final int cloudsync_sync_album_without_sd = 2131952748;

        public static final int cloudsync_sync_guide_ok = 2131952769;

        public static final int cloudsync_sync_guide_sdcard = 2131952770;

        public static final int cloudsync_offline_head_clean_content = 2131952701;

        public static final int cloudsync_offline_head_guide_down_now = 2131952703;

        public static final int cloudsync_offline_head_cloud_data_clean_now = 2131952702;

        public static final int cloudsync_offline_dialog_tip_clean_content = 2131952693;

        public static final int cloudsync_offline_dialog_tip_clean_negative = 2131952694;

        public static final int cloudsync_offline_dialog_tip_clean_positive = 2131952695;

        public static final int cloudsync_offline_dialog_tip_clean_title = 2131952696;

        public static final int cloudsync_sync_state_sync_query_fail_goto_wifi_gprs = 2131952823;

        public static final int cloudsync_sync_state_sync_query_fail_goto_wifi = 2131952822;

        public static final int cloudsync_sync_state_sync_query_fail_goto_wifi_v2 = 2131952824;

        public static final int cloudsync_sync_state_goto_wifi_extra = 2131952791;

        public static final int cloudsync_sync_state_goto_gprs_extra = 2131952789;

        public static final int cloudsync_sync_state_goto_wifi_and_gprs_extra = 2131952790;

        public static final int cloudsync_sync_state_cloud_data_hyperlink = 2131952779;

        public static final int cloudsync_sync_state_enable_cloud_service = 2131952788;

        public static final int cloudsync_sync_state_download_service_exception = 2131952787;

        public static final int cloudsync_sync_state_download_service_download = 2131952786;

        public static final int cloudsync_sync_state_download_hint_full_mix_consume_power = 2131952782;

        public static final int cloudsync_sync_state_upload_hint_full_mix_consume_power = 2131952828;

        public static final int cloudsync_sync_state_download_hint_full_mix_consume_power_v2 = 2131952783;

        public static final int cloudsync_sync_state_download_hint_full_mix_high_temperature = 2131952784;

        public static final int cloudsync_sync_state_upload_hint_full_mix_high_temperature = 2131952830;

        public static final int cloudsync_sync_state_upload_hint_low_power_mode = 2131952833;

        public static final int cloudsync_sync_state_download_hint_full_mix_high_temperature_v2 = 2131952785;

        public static final int cloudsync_sync_state_upload_hint_full_mix_high_temperature_v2 = 2131952831;

        public static final int cloudsync_sync_state_upload_hint_full_hyperlink = 2131952827;

        public static final int cloudsync_sync_state_upload_hint_full_mix_consume_power_v2 = 2131952829;

        public static final int cloudsync_sync_state_never_sync = 2131952808;

        public static final int cloudsync_sync_state_meta_data_sync_consume_power_v2 = 2131952799;

        public static final int cloudsync_sync_state_meta_data_sync_save_mode_v2 = 2131952807;

        public static final int cloudsync_sync_state_data_cold_standby = 2131952781;

        public static final int cloudsync_sync_state_meta_data_sync_low_power_charging = 2131952803;

        public static final int cloudsync_sync_state_meta_data_sync_high_temperature_v2 = 2131952801;

        public static final int cloudsync_sync_state_meta_data_sync_low_power_v2 = 2131952805;

        public static final int cloudsync_sync_state_close_save_power = 2131952778;

        public static final int cloudsync_sync_state_service_exception = 2131952812;

        public static final int cloudsync_sync_state_request_too_frequent = 2131952810;

        public static final int cloudsync_sync_state_sync_retrying = 2131952826;

        public static final int cloudsync_sync_exception_hint = 2131952762;

        public static final int cloudsync_sync_go_to_setting = 2131952764;

        public static final int cloudsync_sync_state_sync_retry = 2131952825;

        public static final int cloudsync_sync_state_upload_service_exception = 2131952836;

        public static final int cloudsync_sync_server_exception = 2131952776;

        public static final int cloudsync_sync_select_album = 2131952773;

        public static final int cloud_setting_mobile_data_allow = 2131952608;

        public static final int cloudsync_sync_download_origin_hint_image = 2131952757;

        public static final int cloudsync_sync_album_more = 2131952747;

        public static final int cloudsync_sync_albums_customize = 2131952750;

        public static final int cloudsync_sync_albums_all = 2131952749;

        public static final int cloud_setting_big_file = 2131952601;

        public static final int cloud_setting_data_detail = 2131952604;

        public static final int cloud_setting_big_file_summary = 2131952602;

        public static final int cloudsync_sync_download_hint_image_v2 = 2131952752;

        public static final int cloudsync_sync_download_hint_mix_v2 = 2131952754;

        public static final int cloudsync_sync_download_hint_mix = 2131952753;

        public static final int cloudsync_sync_download_hint_video_v2 = 2131952756;

        public static final int cloudsync_sync_download_hint_video = 2131952755;

        public static final int cloudsync_sync_state_meta_data_no_space = 2131952796;

        public static final int cloudsync_sync_state_meta_data_sync_save_mode = 2131952806;

        public static final int cloudsync_sync_select_album_except_sdcard = 2131952775;

        public static final int cloudsync_switch_open_toast = 2131952746;

        public static final int cloudsync_downlaod_origin_wlan_toast = 2131952674;

        public static final int cloudsync_query_cloud_data = 2131952722;

        public static final int cloudsync_sync_state_meta_data_no_space_v2 = 2131952797;

        public static final int cloud_album_sync_request_permission_tip = 2131952591;

        public static final int cloud_close_sync = 2131952592;

        public static final int cloud_setting_album_check = 2131952595;

        public static final int cloud_setting_auto_sync = 2131952596;

        public static final int cloud_setting_auto_sync_summary = 2131952600;

        public static final int cloud_setting_auto_sync_close_dialog_msg = 2131952598;

        public static final int cloud_setting_auto_sync_close_dialog_title = 2131952599;

        public static final int cloudsync_sync_upload_hint_mix = 2131952852;

        public static final int cloudsync_sync_upload_hint_doing = 2131952837;

        public static final int cloudsync_sync_upload_hint_doing_only_pic = 2131952838;

        public static final int cloudsync_sync_upload_hint_doing_only_video = 2131952839;

        public static final int cloudsync_sync_upload_hint_done = 2131952840;

        public static final int cloudsync_sync_upload_hint_done_day = 2131952841;

        public static final int cloudsync_sync_upload_hint_done_hour = 2131952842;

        public static final int cloudsync_sync_upload_hint_done_just = 2131952843;

        public static final int cloudsync_sync_upload_hint_done_min = 2131952844;

        public static final int cloudsync_sync_upload_hint_done_none = 2131952846;

        public static final int cloudsync_sync_upload_hint_done_not_sdcard = 2131952847;

        public static final int cloudsync_sync_upload_hint_done_month = 2131952845;

        public static final int cloudsync_sync_download_ready_size = 2131952759;

        public static final int cloudsync_sync_download_ready_text = 2131952760;

        public static final int cloudsync_sync_download_succeed = 2131952761;

        public static final int cloudsync_share_atlas_invite_text = 2131952738;

        public static final int cloudsync_share_atlas_invite_text_v2 = 2131952739;

        public static final int cloudsync_share_atlas_invite_text_v3 = 2131952740;

        public static final int cloudsync_share_atlas_invite_title = 2131952741;

        public static final int cloudsync_sync_open = 2131952771;

        public static final int cloudsync_cloud_service_prompt = 2131952662;

        public static final int cloudsync_sync_select_album_default = 2131952774;

        public static final int cloudsync_sync_state_clean = 2131952777;

        public static final int cloudsync_sync_state_sync_continue = 2131952821;

        public static final int cloudsync_sync_state_sync_all = 2131952814;

        public static final int cloudsync_sync_state_cloud_service_disabled = 2131952780;

        public static final int cloudsync_sync_state_service_exception_v2 = 2131952813;

        public static final int cloudsync_sync_state_sync_all_3 = 2131952817;

        public static final int cloudsync_sync_state_no_network_permission = 2131952809;

        public static final int cloudsync_sync_state_sync_all_4 = 2131952818;

        public static final int cloudsync_sync_state_meta_data_sync_low_power_charging_v2 = 2131952804;

        public static final int cloudsync_sync_state_sync_all_2 = 2131952816;

        public static final int cloudsync_sync_state_meta_data_newwork_exception = 2131952794;

        public static final int cloudsync_sync_state_sync_all_1 = 2131952815;

        public static final int cloudsync_sync_state_meta_data_sync_high_temperature = 2131952800;

        public static final int cloudsync_sync_state_sync_all_v2 = 2131952819;

        public static final int cloudsync_sync_state_meta_data_newwork_exception_v2 = 2131952795;

        public static final int cloudsync_sync_state_init = 2131952792;

        public static final int cloudsync_sync_state_sync_cloud_link = 2131952820;

        public static final int cloudsync_sync_state_meta_data_sync_consume_power = 2131952798;

        public static final int cloudsync_sync_pref_auto_upload_title = 2131952772;

        public static final int cloudsync_msg_loading = 2131952682;

        public static final int cloud_setting_download_original_nonetwork_toast = 2131952606;

        public static final int cloud_setting_title = 2131952615;

        public static final int cloudsync_comma = 2131952663;

        public static final int cloudsync_download_from_cloud = 2131952675;

        public static final int cloudsync_setting_title_from_cloud = 2131952737;

        public static final int cloudsync_sync_download_hint_image = 2131952751;

        public static final int cloudsync_sync_download_origin_hint_image_v2 = 2131952758;

        public static final int cloudsync_sync_go_to_open = 2131952763;

        public static final int cloudsync_sync_state_init_hyperlink = 2131952793;

        public static final int cloudsync_sync_state_meta_data_sync_low_power = 2131952802;

        public static final int cloudsync_sync_state_request_too_frequent_v2 = 2131952811;

        public static final int cloudsync_sync_state_upload_hint_image = 2131952832;

        public static final int cloudsync_sync_state_upload_hint_mix = 2131952834;

        public static final int cloudsync_sync_state_upload_hint_video = 2131952835;

        public static final int cloudsync_sync_upload_hint_done_week = 2131952848;

        public static final int cloudsync_sync_upload_hint_done_year = 2131952849;

        public static final int cloudsync_sync_upload_hint_image = 2131952850;

        public static final int cloudsync_sync_upload_hint_image_v2 = 2131952851;

        public static final int cloudsync_sync_upload_hint_mix_v2 = 2131952853;

        public static final int cloudsync_sync_upload_hint_video = 2131952854;

        public static final int cloudsync_sync_upload_hint_video_v2 = 2131952855;

        public static final int cloudsync_sync_waiting_hint = 2131952856;

    }

    public static final class xml {
        private xml() {
        }

        public static final int local_album_list = 2132213769;

        public static final int setting_album_cloud_settings = 2132213772;

    }

    public static final class dimen {
        private dimen() {
        }

        public static final int cloudsync_album_item_padding_horizontal = 2131165854;

        public static final int cloudsync_album_list_empty_content_img_height = 2131165855;

        public static final int cloudsync_album_list_empty_content_img_width = 2131165856;

        public static final int cloudsync_album_item_count_view_margin_top = 2131165853;

        public static final int cloudsync_album_list_padding_top = 2131165857;

        public static final int cloudsync_cloud_sync_album_item_image_radius = 2131165858;

        public static final int cloudsync_cloud_sync_album_item_image_width_height = 2131165859;

        public static final int cloudsync_cloud_sync_all_sync_content_height = 2131165860;

        public static final int cloudsync_cloud_sync_all_sync_view_height = 2131165861;

        public static final int cloudsync_sync_tips_divider_horizontal = 2131165862;

        public static final int cloudsync_sync_tips_divider_margin_top = 2131165863;

        public static final int cloudsync_sync_tips_margin_horizontal = 2131165864;

        public static final int cloudsync_sync_tips_margin_top = 2131165865;

        public static final int setting_category_bottom_padding = 2131171557;

        public static final int setting_category_top_padding = 2131171558;

        public static final int setting_toolbar_min_height = 2131171599;

    }

    public static final class drawable {
        private drawable() {
        }

        public static final int cloudsync_back_arrow_blue_selector = 2131231687;

        public static final int app_icon_system_application_gallery3d = 2131231461;

        public static final int no_album_background = 2131232636;

    }

    public static final class color {
        private color() {
        }

        public static final int cloudsync_black = 2131099935;

        public static final int cloudsync_black_55_percent = 2131099936;

        public static final int cloudsync_color_delete_alert_dialog_button_warning_color = 2131099937;

        public static final int cloudsync_actionbar_title_color = 2131099933;

        public static final int cloudsync_album_actionbar_color = 2131099934;

        public static final int cloudsync_navbar_bg_color = 2131099938;

        public static final int cloudsync_split_menu_bg_color = 2131099941;

        public static final int cloudsync_preview_background = 2131099939;

        public static final int cloudsync_preview_dark_background = 2131099940;

        public static final int cloudsync_video_text_color_30_black = 2131099942;

    }

    public static final class plurals {
        private plurals() {
        }

        public static final int cloud_download_original = 2131820667;

        public static final int cloud_setting_download_original_message = 2131820668;

        public static final int cloudsync_pause_upload_items_not_wifi = 2131820675;

        public static final int cloudsync_pause_upload_items_save_power = 2131820676;

        public static final int cloudsync_sync_select_album_picture_state = 2131820681;

        public static final int cloudsync_sync_select_album_video_state = 2131820682;

        public static final int cloudsync_image_count = 2131820671;

        public static final int cloudsync_sync_state_upload_hint_full_mix_v2 = 2131820709;

        public static final int cloudsync_pause_upload_tablet_high_temperature = 2131820679;

        public static final int cloudsync_recoverying = 2131820680;

        public static final int cloudsync_pause_upload_items_not_network = 2131820674;

        public static final int cloudsync_video_count = 2131820726;

        public static final int cloudsync_uploading_items = 2131820725;

        public static final int cloudsync_pause_download_original_no_space = 2131820672;

        public static final int cloudsync_pause_upload_service_offline = 2131820678;

        public static final int cloudsync_pause_upload_phone_high_temperature = 2131820677;

        public static final int cloudsync_pause_update_no_space = 2131820673;

        public static final int cloudsync_syncing_items = 2131820724;

        public static final int cloudsync_downloading_original = 2131820670;

        public static final int cloudsync_sync_state_download_hint_full_mix_low_power = 2131820683;

        public static final int cloudsync_sync_state_download_hint_full_mix_low_power_no_connect = 2131820684;

        public static final int cloudsync_sync_state_download_hint_full_mix_low_power_no_connect_v2 = 2131820685;

        public static final int cloudsync_sync_state_download_hint_full_mix_low_power_v2 = 2131820686;

        public static final int cloudsync_sync_state_download_hint_full_mix_save_power = 2131820687;

        public static final int cloudsync_sync_state_download_hint_full_mix_save_power_v2 = 2131820688;

        public static final int cloudsync_sync_state_download_hint_mix_go_wifi = 2131820689;

        public static final int cloudsync_sync_state_download_hint_mix_go_wifi_gprs = 2131820690;

        public static final int cloudsync_sync_state_download_hint_mix_go_wifi_v2 = 2131820691;

        public static final int cloudsync_sync_state_download_hint_mix_go_wifi_v3 = 2131820692;

        public static final int cloudsync_sync_state_download_hint_no_wifi = 2131820693;

        public static final int cloudsync_sync_state_download_local_space_is_full = 2131820694;

        public static final int cloudsync_sync_state_download_local_space_is_full_v2 = 2131820695;

        public static final int cloudsync_sync_state_download_network_exception = 2131820696;

        public static final int cloudsync_sync_state_download_network_exception_v2 = 2131820697;

        public static final int cloudsync_sync_state_download_original_local_space_is_full = 2131820698;

        public static final int cloudsync_sync_state_upload_hint_full_image = 2131820699;

        public static final int cloudsync_sync_state_upload_hint_full_image_low_power = 2131820700;

        public static final int cloudsync_sync_state_upload_hint_full_image_save_power = 2131820701;

        public static final int cloudsync_sync_state_upload_hint_full_mix = 2131820702;

        public static final int cloudsync_sync_state_upload_hint_full_mix_low_power = 2131820703;

        public static final int cloudsync_sync_state_upload_hint_full_mix_low_power_no_connect = 2131820704;

        public static final int cloudsync_sync_state_upload_hint_full_mix_low_power_no_connect_v2 = 2131820705;

        public static final int cloudsync_sync_state_upload_hint_full_mix_low_power_v2 = 2131820706;

        public static final int cloudsync_sync_state_upload_hint_full_mix_save_power = 2131820707;

        public static final int cloudsync_sync_state_upload_hint_full_mix_save_power_v2 = 2131820708;

        public static final int cloudsync_sync_state_upload_hint_full_video = 2131820710;

        public static final int cloudsync_sync_state_upload_hint_full_video_low_power = 2131820711;

        public static final int cloudsync_sync_state_upload_hint_full_video_save_power = 2131820712;

        public static final int cloudsync_sync_state_upload_hint_image_go_wifi = 2131820713;

        public static final int cloudsync_sync_state_upload_hint_mix_go_wifi = 2131820714;

        public static final int cloudsync_sync_state_upload_hint_mix_go_wifi_gprs = 2131820715;

        public static final int cloudsync_sync_state_upload_hint_mix_go_wifi_v2 = 2131820716;

        public static final int cloudsync_sync_state_upload_hint_mix_go_wifi_v3 = 2131820717;

        public static final int cloudsync_sync_state_upload_hint_no_wifi = 2131820718;

        public static final int cloudsync_sync_state_upload_hint_video_go_wifi = 2131820719;

        public static final int cloudsync_sync_state_upload_network_exception = 2131820720;

        public static final int cloudsync_sync_state_upload_network_exception_v2 = 2131820721;

        public static final int cloudsync_sync_state_upload_service_exception_with_number = 2131820722;

        public static final int cloudsync_sync_state_upload_service_exception_with_number_v2 = 2131820723;

    }

    public static final class layout {
        private layout() {
        }

        public static final int cloudsync_album_empty_layout = 2131558517;

    }

    public static final class attr {
        private attr() {
        }

        public static final int cloudsync_corner_radius = 2130968965;

    }

    public static final class style {
        private style() {
        }

        public static final int cloudsync_DarkForceStyle = 2132019059;

    }

    public static final class id {
        private id() {
        }

        public static final int empty_page_view = 2131362636;

    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] cloudsync_RoundImageView = { 2130968965 };

        public static final int cloudsync_RoundImageView_cloudsync_corner_radius = 0;

    }

}
