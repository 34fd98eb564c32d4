package com.oplus.gallery.framework.datatmp;

public final class R {
  public static final class array {
    private array() {}

    public static final int ai_graffiti_default_device_model_blacklist = 0x7f030024;

    public static final int aihd_default_device_model_blacklist = 0x7f030028;

    public static final int andes_search_default_cpu_number_whitelist = 0x7f030029;

    public static final int base_tagflags_prefixes = 0x7f030035;

    public static final int fujian_to_match = 0x7f03006a;

    public static final int group_photo_default_device_model_blacklist = 0x7f03006c;

    public static final int kinmen_to_match = 0x7f03006e;

    public static final int lianjiang_to_match = 0x7f03006f;

    public static final int location_hk = 0x7f030071;

    public static final int location_mo = 0x7f030072;

    public static final int model_camera_folders = 0x7f030075;

    public static final int model_card_folders = 0x7f030076;

    public static final int model_cn_april = 0x7f030078;

    public static final int model_cn_august = 0x7f030079;

    public static final int model_cn_day = 0x7f03007a;

    public static final int model_cn_december = 0x7f03007b;

    public static final int model_cn_february = 0x7f03007c;

    public static final int model_cn_friday = 0x7f03007d;

    public static final int model_cn_january = 0x7f03007e;

    public static final int model_cn_july = 0x7f03007f;

    public static final int model_cn_june = 0x7f030080;

    public static final int model_cn_last_day = 0x7f030081;

    public static final int model_cn_last_month = 0x7f030082;

    public static final int model_cn_last_week = 0x7f030083;

    public static final int model_cn_march = 0x7f030084;

    public static final int model_cn_may = 0x7f030085;

    public static final int model_cn_monday = 0x7f030086;

    public static final int model_cn_month = 0x7f030087;

    public static final int model_cn_november = 0x7f030088;

    public static final int model_cn_october = 0x7f030089;

    public static final int model_cn_previous_day = 0x7f03008a;

    public static final int model_cn_saturday = 0x7f03008b;

    public static final int model_cn_september = 0x7f03008c;

    public static final int model_cn_sunday = 0x7f03008d;

    public static final int model_cn_this_day = 0x7f03008e;

    public static final int model_cn_this_month = 0x7f03008f;

    public static final int model_cn_this_week = 0x7f030090;

    public static final int model_cn_thursday = 0x7f030091;

    public static final int model_cn_tuesday = 0x7f030092;

    public static final int model_cn_wednesday = 0x7f030093;

    public static final int model_cn_weekend = 0x7f030094;

    public static final int model_cn_year = 0x7f030095;

    public static final int model_en_april = 0x7f030096;

    public static final int model_en_august = 0x7f030097;

    public static final int model_en_day_1 = 0x7f030098;

    public static final int model_en_day_10 = 0x7f030099;

    public static final int model_en_day_11 = 0x7f03009a;

    public static final int model_en_day_12 = 0x7f03009b;

    public static final int model_en_day_13 = 0x7f03009c;

    public static final int model_en_day_14 = 0x7f03009d;

    public static final int model_en_day_15 = 0x7f03009e;

    public static final int model_en_day_16 = 0x7f03009f;

    public static final int model_en_day_17 = 0x7f0300a0;

    public static final int model_en_day_18 = 0x7f0300a1;

    public static final int model_en_day_19 = 0x7f0300a2;

    public static final int model_en_day_2 = 0x7f0300a3;

    public static final int model_en_day_20 = 0x7f0300a4;

    public static final int model_en_day_21 = 0x7f0300a5;

    public static final int model_en_day_22 = 0x7f0300a6;

    public static final int model_en_day_23 = 0x7f0300a7;

    public static final int model_en_day_24 = 0x7f0300a8;

    public static final int model_en_day_25 = 0x7f0300a9;

    public static final int model_en_day_26 = 0x7f0300aa;

    public static final int model_en_day_27 = 0x7f0300ab;

    public static final int model_en_day_28 = 0x7f0300ac;

    public static final int model_en_day_29 = 0x7f0300ad;

    public static final int model_en_day_3 = 0x7f0300ae;

    public static final int model_en_day_30 = 0x7f0300af;

    public static final int model_en_day_31 = 0x7f0300b0;

    public static final int model_en_day_4 = 0x7f0300b1;

    public static final int model_en_day_5 = 0x7f0300b2;

    public static final int model_en_day_6 = 0x7f0300b3;

    public static final int model_en_day_7 = 0x7f0300b4;

    public static final int model_en_day_8 = 0x7f0300b5;

    public static final int model_en_day_9 = 0x7f0300b6;

    public static final int model_en_december = 0x7f0300b7;

    public static final int model_en_february = 0x7f0300b8;

    public static final int model_en_january = 0x7f0300b9;

    public static final int model_en_july = 0x7f0300ba;

    public static final int model_en_june = 0x7f0300bb;

    public static final int model_en_march = 0x7f0300bc;

    public static final int model_en_may = 0x7f0300bd;

    public static final int model_en_november = 0x7f0300be;

    public static final int model_en_october = 0x7f0300bf;

    public static final int model_en_september = 0x7f0300c0;

    public static final int model_ind_april = 0x7f0300c1;

    public static final int model_ind_august = 0x7f0300c2;

    public static final int model_ind_december = 0x7f0300c3;

    public static final int model_ind_february = 0x7f0300c4;

    public static final int model_ind_january = 0x7f0300c5;

    public static final int model_ind_july = 0x7f0300c6;

    public static final int model_ind_june = 0x7f0300c7;

    public static final int model_ind_march = 0x7f0300c8;

    public static final int model_ind_may = 0x7f0300c9;

    public static final int model_ind_november = 0x7f0300ca;

    public static final int model_ind_october = 0x7f0300cb;

    public static final int model_ind_september = 0x7f0300cc;

    public static final int model_last_year = 0x7f0300cd;

    public static final int model_location_hk = 0x7f0300ce;

    public static final int model_location_mo = 0x7f0300cf;

    public static final int model_memories_scan_folders = 0x7f0300d0;

    public static final int model_memories_support_types = 0x7f0300d1;

    public static final int model_myalbums_folders = 0x7f0300d2;

    public static final int model_previous_year = 0x7f0300d3;

    public static final int model_ru_april = 0x7f0300d4;

    public static final int model_ru_august = 0x7f0300d5;

    public static final int model_ru_december = 0x7f0300d6;

    public static final int model_ru_february = 0x7f0300d7;

    public static final int model_ru_january = 0x7f0300d8;

    public static final int model_ru_july = 0x7f0300d9;

    public static final int model_ru_june = 0x7f0300da;

    public static final int model_ru_march = 0x7f0300db;

    public static final int model_ru_may = 0x7f0300dc;

    public static final int model_ru_november = 0x7f0300dd;

    public static final int model_ru_october = 0x7f0300de;

    public static final int model_ru_september = 0x7f0300df;

    public static final int model_srceenshots_folders = 0x7f0300e0;

    public static final int model_str_cn_num_0 = 0x7f0300e1;

    public static final int model_str_cn_num_1 = 0x7f0300e2;

    public static final int model_str_cn_num_10 = 0x7f0300e3;

    public static final int model_str_cn_num_100 = 0x7f0300e4;

    public static final int model_str_cn_num_1000 = 0x7f0300e5;

    public static final int model_str_cn_num_2 = 0x7f0300e6;

    public static final int model_str_cn_num_3 = 0x7f0300e7;

    public static final int model_str_cn_num_4 = 0x7f0300e8;

    public static final int model_str_cn_num_5 = 0x7f0300e9;

    public static final int model_str_cn_num_6 = 0x7f0300ea;

    public static final int model_str_cn_num_7 = 0x7f0300eb;

    public static final int model_str_cn_num_8 = 0x7f0300ec;

    public static final int model_str_cn_num_9 = 0x7f0300ed;

    public static final int model_taiwan_to_match = 0x7f0300ee;

    public static final int model_this_day = 0x7f0300f1;

    public static final int model_this_year = 0x7f0300f2;

    public static final int model_vi_day = 0x7f0300f3;

    public static final int model_vi_month = 0x7f0300f4;

    public static final int model_vi_year = 0x7f0300f5;

    public static final int thumb_line_default_cpu_part_number_whitelist = 0x7f0301ca;

    public static final int thumb_line_default_device_model_blacklist = 0x7f0301cb;
  }

  public static final class bool {
    private bool() {}

    public static final int search_filter_country_and_province = 0x7f050018;
  }

  public static final class color {
    private color() {}

    public static final int base_timeline_background_color = 0x7f0600e5;
  }

  public static final class drawable {
    private drawable() {}

    public static final int icon_cloud = 0x7f0806b5;

    public static final int icon_cloud_loading = 0x7f0806b6;

    public static final int icon_download = 0x7f0806b7;

    public static final int icon_high_battery_consume = 0x7f0806b8;

    public static final int icon_info = 0x7f0806b9;

    public static final int icon_save_power = 0x7f0806ba;

    public static final int icon_sync_finish = 0x7f0806bd;

    public static final int icon_upload = 0x7f0806be;

    public static final int icon_warning = 0x7f0806bf;
  }

  public static final class plurals {
    private plurals() {}

    public static final int google_cloud_storage_full = 0x7f1100c6;
  }

  public static final class string {
    private string() {}

    public static final int base_details_fov_focal_length_description = 0x7f13014c;

    public static final int camera_china = 0x7f13036a;

    public static final int camera_hongkong = 0x7f1303b9;

    public static final int camera_hongkong_shown = 0x7f1303ba;

    public static final int camera_macao = 0x7f1303bb;

    public static final int camera_macao_shown = 0x7f1303bc;

    public static final int camera_taipei = 0x7f1303be;

    public static final int cloud_setting_auto_sync_close_and_remove_thumbnail_dialog_title = 0x7f1303d5;

    public static final int cloud_setting_close_tips = 0x7f1303db;

    public static final int cloud_setting_remove_and_close_button = 0x7f1303e5;

    public static final int common_camera_image_folder = 0x7f130502;

    public static final int common_map_album_title = 0x7f130b49;

    public static final int common_set_label_local_albums = 0x7f130b71;

    public static final int common_tab_camera = 0x7f130b74;

    public static final int common_title_mediatype_raw = 0x7f130b81;

    public static final int google_cloud_get_more_storage = 0x7f130d6c;

    public static final int google_cloud_go_to_set = 0x7f130d6d;

    public static final int google_cloud_install_button = 0x7f130d75;

    public static final int google_cloud_setting_auto_sync = 0x7f130d89;

    public static final int google_cloud_setting_manage_storage_title = 0x7f130d8c;

    public static final int google_cloud_setting_title = 0x7f130d8e;

    public static final int google_cloud_storage_low = 0x7f130d90;

    public static final int google_cloud_update_button = 0x7f130d98;

    public static final int model_ambiguous_face_album = 0x7f130eaa;

    public static final int model_back_title_with_no_name = 0x7f130eab;

    public static final int model_birthday_memories_name = 0x7f130eac;

    public static final int model_camera = 0x7f130ead;

    public static final int model_camera_connected = 0x7f130eae;

    public static final int model_camera_disconnected = 0x7f130eaf;

    public static final int model_camera_video_name = 0x7f130eb0;

    public static final int model_china_taiwan = 0x7f130eb1;

    public static final int model_cloud_default_owner = 0x7f130eb2;

    public static final int model_cloud_note_tip_prefix = 0x7f130eb3;

    public static final int model_cloud_share_album_set = 0x7f130eb4;

    public static final int model_create_local_album = 0x7f130eb5;

    public static final int model_day_last_year_optimal_name = 0x7f130eb6;

    public static final int model_enhance_text = 0x7f130eb7;

    public static final int model_face_album_set = 0x7f130eb8;

    public static final int model_face_baby_memories_name_1 = 0x7f130eb9;

    public static final int model_face_baby_memories_name_2 = 0x7f130eba;

    public static final int model_face_group_person_optimal_name = 0x7f130ebb;

    public static final int model_face_new_pic_optimal_name = 0x7f130ebc;

    public static final int model_face_single_person_default_name = 0x7f130ebd;

    public static final int model_face_single_person_optimal_name_1 = 0x7f130ebe;

    public static final int model_face_single_person_optimal_name_2 = 0x7f130ebf;

    public static final int model_face_three_person_optimal_name = 0x7f130ec0;

    public static final int model_face_two_person_optimal_name = 0x7f130ec1;

    public static final int model_festival_memories_name = 0x7f130ec2;

    public static final int model_folder_imported = 0x7f130ec4;

    public static final int model_hide_face_album_set = 0x7f130ec7;

    public static final int model_last_month_optimal_name = 0x7f130ec8;

    public static final int model_last_one_year_optimal_name = 0x7f130ec9;

    public static final int model_last_three_month_optimal_name = 0x7f130eca;

    public static final int model_last_three_week_optimal_name = 0x7f130ecb;

    public static final int model_last_two_week_optimal_name = 0x7f130ecc;

    public static final int model_last_week_optimal_name = 0x7f130ecd;

    public static final int model_last_year_festival_memories_name = 0x7f130ece;

    public static final int model_location = 0x7f130ecf;

    public static final int model_memory_title_time_middle = 0x7f130ed1;

    public static final int model_memory_title_travel_1 = 0x7f130ed2;

    public static final int model_memory_title_travel_2 = 0x7f130ed3;

    public static final int model_other_album = 0x7f130ed4;

    public static final int model_pet_memories_name_1 = 0x7f130ed5;

    public static final int model_pet_memories_name_2 = 0x7f130ed6;

    public static final int model_recycle_bin = 0x7f130ed8;

    public static final int model_root_folder = 0x7f130ed9;

    public static final int model_search_recommend_keyword_last_year = 0x7f130edb;

    public static final int model_search_recommend_keyword_previous_year = 0x7f130edc;

    public static final int model_search_recommend_keyword_this_year = 0x7f130edd;

    public static final int model_search_recommend_recently_added = 0x7f130ede;

    public static final int model_search_special_keyword_gif = 0x7f130edf;

    public static final int model_select_video = 0x7f130ee0;

    public static final int model_set_label_mtp_devices = 0x7f130ee1;

    public static final int model_taiwan_province = 0x7f130ee2;

    public static final int model_title_all_picture = 0x7f130ee3;

    public static final int model_title_card_case = 0x7f130ee4;

    public static final int model_title_favorite_album = 0x7f130ee5;

    public static final int model_title_mediatype_cshot = 0x7f130ee7;

    public static final int model_title_mediatype_dolby = 0x7f130ee8;

    public static final int model_title_mediatype_fastvideo = 0x7f130ee9;

    public static final int model_title_mediatype_gif = 0x7f130eea;

    public static final int model_title_mediatype_panorama = 0x7f130eec;

    public static final int model_title_mediatype_slow_motion = 0x7f130eed;

    public static final int model_title_mediatype_video = 0x7f130eee;

    public static final int model_title_more_album = 0x7f130eef;

    public static final int model_title_old_hidden_collection_album = 0x7f130ef0;

    public static final int model_title_olive = 0x7f130ef1;

    public static final int model_title_portrait_blur = 0x7f130ef2;

    public static final int model_title_recent_items = 0x7f130ef3;

    public static final int model_unit_mm = 0x7f130ef4;

    public static final int model_wedding_memories_name_1 = 0x7f130ef6;

    public static final int model_wedding_memories_name_2 = 0x7f130ef7;

    public static final int op_flags = 0x7f130f48;
  }
}
