package com.oplus.gallery.foundation.util;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

    public static final class array {
        private array() {}

        public static final int action_album_data_change=0x7f030000;

        public static final int action_back_from_gallery_share=0x7f030001;

        public static final int action_bad_storage_notice=0x7f030002;

        public static final int action_camera_new_picture=0x7f030003;

        public static final int action_camera_new_video=0x7f030004;

        public static final int action_collage=0x7f030005;

        public static final int action_dlna_devices_activity=0x7f030006;

        public static final int action_dlna_media_type_change=0x7f030007;

        public static final int action_download_receiver=0x7f030008;

        public static final int action_file_cleanup=0x7f030009;

        public static final int action_file_cleanup_oneplus=0x7f03000a;

        public static final int action_file_encrypt=0x7f03000b;

        public static final int action_gallery_editor=0x7f03000c;

        public static final int action_gallery_feature=0x7f03000d;

        public static final int action_ocr=0x7f03000e;

        public static final int action_phone_clone_restore_end_intent=0x7f03000f;

        public static final int action_phone_clone_start_new_phone=0x7f030010;

        public static final int action_phone_clone_start_new_phone_aosp=0x7f030011;

        public static final int action_phone_setting_storage=0x7f030012;

        public static final int action_photo_clean=0x7f030013;

        public static final int action_region_changed=0x7f030014;

        public static final int action_review_camera=0x7f030015;

        public static final int action_rom_app_change=0x7f030016;

        public static final int action_safe_box_file=0x7f030017;

        public static final int action_sau=0x7f030018;

        public static final int action_select_from_cloud_publication=0x7f030019;

        public static final int action_set_wallpaper_selection=0x7f03001a;

        public static final int action_share_video=0x7f03001b;

        public static final int action_soloop_editor=0x7f03001c;

        public static final int action_timeline_selection=0x7f03001d;

        public static final int action_video_editor=0x7f03001e;

        public static final int action_video_view=0x7f03001f;

        public static final int action_view_memories_album=0x7f030020;

        public static final int action_view_recycle_bin=0x7f030021;

        public static final int ai_eliminate_support_devices=0x7f030022;

        public static final int ai_func_devices_whitelist=0x7f030023;

        public static final int ai_reflection_deblur_clarify_devices_blacklist_15_0=0x7f030025;

        public static final int ai_reflection_deblur_clarify_devices_whitelist_14_1=0x7f030026;

        public static final int ai_reflection_deblur_clarify_devices_whitelist_15_0=0x7f030027;

        public static final int app_feature_support_security_logo=0x7f03002a;

        public static final int authority_doc_vault=0x7f03002b;

        public static final int authority_gallery_memories=0x7f03002c;

        public static final int authority_rom_update=0x7f03002d;

        public static final int authority_safe_box=0x7f03002e;

        public static final int class_activity_clean=0x7f030036;

        public static final int class_activity_power_manager=0x7f030037;

        public static final int class_horae_descriptor=0x7f030038;

        public static final int class_oiface_descriptor=0x7f030039;

        public static final int class_receiver_media=0x7f03003a;

        public static final int cloud_sync_accept_region=0x7f03003b;

        public static final int codec_single_codec_board_platforms=0x7f03003c;

        public static final int codec_single_codec_devices_by_resolution=0x7f03003d;

        public static final int disable_tile_level_optimization_devices=0x7f030062;

        public static final int edit_25M_level_whitelist=0x7f030063;

        public static final int force_open_display_10bit_devices=0x7f030068;

        public static final int force_optimize_lhdr_meta_version=0x7f030069;

        public static final int google_pass_scan_func_devices_whitelist=0x7f03006b;

        public static final int hassel_devices_from_cloud=0x7f03006d;

        public static final int lns_cpu_whitelist=0x7f030070;

        public static final int package_name_aiunit=0x7f0300f9;

        public static final int package_name_assistantscreen=0x7f0300fa;

        public static final int package_name_camera=0x7f0300fb;

        public static final int package_name_media_provider=0x7f0300fc;

        public static final int package_name_note=0x7f0300fd;

        public static final int package_name_ocr=0x7f0300fe;

        public static final int package_name_ocr_scanner=0x7f0300ff;

        public static final int package_name_op_camera=0x7f030100;

        public static final int package_name_oshare=0x7f030101;

        public static final int package_name_phone_clone=0x7f030102;

        public static final int package_name_phone_clone_aosp=0x7f030103;

        public static final int package_name_phone_manager=0x7f030104;

        public static final int package_name_phone_manager_oneplus=0x7f030105;

        public static final int package_name_pm_res=0x7f030106;

        public static final int package_name_power_manager=0x7f030107;

        public static final int package_name_privacy_notice=0x7f030108;

        public static final int package_name_safe_box=0x7f030109;

        public static final int package_name_sau=0x7f03010a;

        public static final int package_name_screen_shot=0x7f03010b;

        public static final int package_name_security_permission=0x7f03010c;

        public static final int package_name_soloop=0x7f03010d;

        public static final int package_name_synergy=0x7f03010e;

        public static final int package_name_wireless_settings=0x7f03010f;

        public static final int path_sau_resource_dir=0x7f030110;

        public static final int permission_component_safe=0x7f030111;

        public static final int property_market_name=0x7f0301ab;

        public static final int property_multibrightness=0x7f0301ac;

        public static final int property_operator=0x7f0301ad;

        public static final int property_region=0x7f0301ae;

        public static final int property_regionmark=0x7f0301af;

        public static final int property_ro_display_rc_size=0x7f0301b0;

        public static final int property_ro_secondary_display_rc_size=0x7f0301b1;

        public static final int property_rom_version=0x7f0301b2;

        public static final int property_unlock_change_pkg=0x7f0301b3;

        public static final int resolution_opt_device_blacklist=0x7f0301b4;

        public static final int series_type=0x7f0301bc;

        public static final int service_oiface=0x7f0301bd;

        public static final int single_4k_dolby_codec_devices=0x7f0301c1;

        public static final int single_dolby_codec_devices=0x7f0301c2;

        public static final int support_ai_hd_v2_model_whitelist=0x7f0301c6;

        public static final int support_blur_edit_after_share_series=0x7f0301c7;

        public static final int support_dot_matrix_effect_whitelist=0x7f0301c8;

        public static final int support_lns_los_phone_model_whitelist=0x7f0301c9;

        public static final int video_use_operate_rate_cpu_blacklist=0x7f0301cc;
    }

    public static final class bool {
        private bool() {}

        public static final int property_domestic=0x7f050016;

        public static final int property_is_op_brand=0x7f050017;
    }

    public static final class dimen {
        private dimen() {}

        public static final int common_middle_screen_width=0x7f070381;

        public static final int common_touch_edge_correction=0x7f0703f7;

        public static final int common_video_frame_flash_bg_radius=0x7f0703f9;
    }

    public static final class plurals {
        private plurals() {}

        public static final int common_hour_count=0x7f1100ba;

        public static final int common_minute_count=0x7f1100bc;

        public static final int common_second_count=0x7f1100bd;
    }

    public static final class string {
        private string() {}

        public static final int app_feature_ai_face_hd_support=0x7f13002a;

        public static final int app_feature_ai_graffiti_support=0x7f13002b;

        public static final int app_feature_aifilter_inner_style=0x7f13002c;

        public static final int app_feature_aihd_support=0x7f13002d;

        public static final int app_feature_aihd_url=0x7f13002e;

        public static final int app_feature_border_caption_support=0x7f13002f;

        public static final int app_feature_disable_phone_clone=0x7f130030;

        public static final int app_feature_open_image_brightness_enhance=0x7f130031;

        public static final int app_feature_phonemanager_disable_clean=0x7f130032;

        public static final int app_feature_pm_sticker=0x7f130033;

        public static final int app_feature_ptc_nfc_json_animation=0x7f130034;

        public static final int app_feature_quick_anim_duration_shot=0x7f130035;

        public static final int app_feature_rm_ai_deblur_is_cloud=0x7f130036;

        public static final int app_feature_rm_ai_deblur_support=0x7f130037;

        public static final int app_feature_sticker_url=0x7f130038;

        public static final int app_feature_videoeditor_url=0x7f130039;

        public static final int asset_meicam_license=0x7f130049;

        public static final int attr_children_mode_on=0x7f13004a;

        public static final int authority_open_provider=0x7f13004d;

        public static final int common_comma_separator=0x7f13050c;

        public static final int common_details_hms=0x7f130515;

        public static final int common_details_ms=0x7f130516;

        public static final int common_external=0x7f130521;

        public static final int common_internal=0x7f130b42;

        public static final int common_internal_tablet=0x7f130b43;

        public static final int common_oneplus_brand_exp=0x7f130b52;

        public static final int common_oppo_brand_exp=0x7f130b54;

        public static final int common_realme_brand_exp=0x7f130b5a;

        public static final int common_timeline_d=0x7f130b7a;

        public static final int common_timeline_mm=0x7f130b7b;

        public static final int common_timeline_mmdd=0x7f130b7c;

        public static final int common_timeline_yyyy=0x7f130b7d;

        public static final int common_timeline_yyyymm=0x7f130b7e;

        public static final int common_today=0x7f130b85;

        public static final int common_yesterday=0x7f130b89;

        public static final int feature_support_hight_brightness=0x7f130d4c;

        public static final int oplus_companyname_not_support=0x7f130f54;

        public static final int oplus_hardware_secure_element_ese2=0x7f130f55;

        public static final int oplus_secure_nfc_ese=0x7f130f58;

        public static final int path_cloud_label_dict_temp_dir=0x7f130f61;

        public static final int path_color_gamut_seed_dir=0x7f130f62;

        public static final int path_disk_cache_dir=0x7f130f63;

        public static final int path_picture_share_dir=0x7f130f68;

        public static final int path_recycler_relative_path_p=0x7f130f69;

        public static final int property_after_sale_region=0x7f1313e8;

        public static final int property_board_platform=0x7f1313e9;

        public static final int property_cpu_info=0x7f1313ea;

        public static final int property_cpu_info_part_number=0x7f1313eb;

        public static final int property_debug_disable_10_bit=0x7f1313ec;

        public static final int property_oplus_camera_support_10_bit=0x7f1313ed;

        public static final int property_persist_sys_feature_support_edrlistener=0x7f1313ee;

        public static final int property_persist_sys_feature_support_uhdr=0x7f1313ef;

        public static final int property_pictorial_auto_play=0x7f1313f0;

        public static final int property_ro_build_display_id=0x7f1313f1;

        public static final int property_ro_build_time_fix=0x7f1313f2;

        public static final int property_ro_build_version_ota=0x7f1313f3;

        public static final int property_ro_build_version_release=0x7f1313f4;

        public static final int property_ro_crypto_type=0x7f1313f5;

        public static final int property_ro_display_gallery_brightness_enhance_enable=0x7f1313f6;

        public static final int property_ro_oplus_product_series=0x7f1313f7;

        public static final int property_ro_product_brand=0x7f1313f8;

        public static final int property_ro_product_first_api_level=0x7f1313f9;

        public static final int property_ro_product_name=0x7f1313fa;

        public static final int property_support_10_bit=0x7f1313fb;

        public static final int property_support_explorer=0x7f1313fc;

        public static final int sys_feature_camera_brighten_uniformity=0x7f131509;

        public static final int sys_feature_camera_heic_q=0x7f13150a;

        public static final int sys_feature_camera_heic_r=0x7f13150b;

        public static final int sys_feature_cmcc_version_name_q=0x7f13150c;

        public static final int sys_feature_cmcc_version_name_r=0x7f13150d;

        public static final int sys_feature_display_support_wcg_v2=0x7f13150e;

        public static final int sys_feature_docvault_support_q=0x7f13150f;

        public static final int sys_feature_docvault_support_r=0x7f131510;

        public static final int sys_feature_drm_support_q=0x7f131511;

        public static final int sys_feature_drm_support_r=0x7f131512;

        public static final int sys_feature_forbid_setting_wallpaper=0x7f131513;

        public static final int sys_feature_is_fold=0x7f131514;

        public static final int sys_feature_is_fold_remap_display_disabled=0x7f131515;

        public static final int sys_feature_is_tablet=0x7f131516;

        public static final int sys_feature_memories_international_q=0x7f131517;

        public static final int sys_feature_memories_international_r=0x7f131518;

        public static final int sys_feature_mtk_pq_disable_q=0x7f131519;

        public static final int sys_feature_multiapp_disabled=0x7f13151a;

        public static final int sys_feature_multiapp_support=0x7f13151b;

        public static final int sys_feature_optimize_q=0x7f13151c;

        public static final int sys_feature_product_light=0x7f13151d;

        public static final int sys_feature_resolution_switch=0x7f13151e;

        public static final int sys_feature_slideshow_q=0x7f13151f;

        public static final int sys_feature_slideshow_r=0x7f131520;

        public static final int sys_feature_sticker_international_q=0x7f131521;

        public static final int sys_feature_sticker_international_r=0x7f131522;

        public static final int sys_feature_support_bright_animation_q=0x7f131523;

        public static final int sys_feature_support_p3_wcg_q=0x7f131524;

        public static final int sys_oplus_feature_lhdr_only_dimming=0x7f131526;

        public static final int sys_oplus_feature_resolution_switch=0x7f131527;
    }

    public static final class xml {
        private xml() {}

        public static final int file_paths=0x7f170005;
    }
}
