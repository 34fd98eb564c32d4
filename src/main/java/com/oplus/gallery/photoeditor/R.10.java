package com.oplus.gallery.photoeditor;

public final class R {

    public static final class string {

        public static final int authorizing_request_network_ai_face_hd = 2131951758;

        public static final int authorizing_request_network_ai_graffiti = 2131951760;

        public static final int authorizing_request_network_aihd = 2131951763;

        public static final int base_photo_edit_cc_film = 2131952164;

        public static final int base_photo_edit_nc_film = 2131952166;

        public static final int base_photo_edit_nh_film = 2131952167;

        public static final int image_quality_enhance_man_banned_toast_txt = 2131955112;

        public static final int image_quality_enhance_need_network = 2131955113;

        public static final int photoeditorpage_olive_cover_hdr_algorithm_download_err_hint = 2131955574;

        public static final int photoeditorpage_olive_cover_hdr_algorithm_download_finish_hint = 2131955575;

        public static final int photoeditorpage_olive_cover_hdr_algorithm_downloading_hint = 2131955576;

        public static final int photoeditorpage_olive_cover_hdr_algorithm_downloading_progress_hint = 2131955577;

        public static final int photoeditorpage_olive_cover_hdr_algorithm_downloading_toast = 2131955578;

        public static final int photoeditorpage_olive_cover_hdr_algorithm_install_dialog_desc_normal = 2131955579;

        public static final int photoeditorpage_olive_cover_hdr_algorithm_install_dialog_title = 2131955580;

        public static final int photoeditorpage_olive_cover_hdr_install_dialog_desc_disk_space_not_enough = 2131955582;

        public static final int photoeditorpage_text_common_background_download_bt = 2131955583;

        public static final int photoeditorpage_text_common_cancel_bt = 2131955584;

        public static final int photoeditorpage_text_common_disk_space_not_enough = 2131955585;

        public static final int photoeditorpage_text_common_network_download_hint = 2131955588;

        public static final int photoeditorpage_text_common_no_network_hint = 2131955589;

        public static final int photoeditorpage_text_common_set_bt = 2131955592;

        public static final int picture3d_ai_filter_dialog_download_title = 2131955707;

        public static final int picture3d_ai_filter_dialog_install_title = 2131955708;

        public static final int picture3d_ai_filter_inner_style_gothic = 2131955709;

        public static final int picture3d_ai_filter_inner_style_mars = 2131955710;

        public static final int picture3d_ai_filter_inner_style_orange = 2131955711;

        public static final int picture3d_ai_filter_menu_item_text = 2131955712;

        public static final int picture3d_ai_filter_mobile_dialog_negative = 2131955713;

        public static final int picture3d_ai_filter_mobile_dialog_positive = 2131955714;

        public static final int picture3d_ai_filter_mobile_dialog_title = 2131955715;

        public static final int picture3d_ai_filter_snack_bar_button = 2131955721;

        public static final int picture3d_ai_filter_snack_bar_text = 2131955722;

        public static final int picture3d_ai_filter_toast_add_failed = 2131955725;

        public static final int picture3d_ai_filter_toast_download_fail = 2131955726;

        public static final int picture3d_ai_filter_toast_effect_failed = 2131955727;

        public static final int picture3d_ai_filter_toast_install_fail = 2131955728;

        public static final int picture3d_ai_filter_toast_pic_format_unsupport = 2131955729;

        public static final int picture3d_ai_filter_toast_pic_size_unsupport = 2131955730;

        public static final int picture3d_ai_filter_update_dialog_negative = 2131955731;

        public static final int picture3d_ai_filter_update_dialog_positive = 2131955732;

        public static final int picture3d_ai_filter_update_dialog_title = 2131955733;

        public static final int picture3d_aiidphoto_background = 2131955735;

        public static final int picture3d_aiidphoto_beauty = 2131955736;

        public static final int picture3d_aiidphoto_cancel = 2131955737;

        public static final int picture3d_aiidphoto_default = 2131955740;

        public static final int picture3d_aiidphoto_desc_one = 2131955741;

        public static final int picture3d_aiidphoto_desc_two = 2131955742;

        public static final int picture3d_aiidphoto_dialog_btn_continue = 2131955743;

        public static final int picture3d_aiidphoto_dialog_btn_ok = 2131955744;

        public static final int picture3d_aiidphoto_dialog_btn_reshoot = 2131955745;

        public static final int picture3d_aiidphoto_dialog_btn_retry = 2131955746;

        public static final int picture3d_aiidphoto_dialog_detect_face_near_border_title = 2131955747;

        public static final int picture3d_aiidphoto_dialog_detect_multi_face_title = 2131955748;

        public static final int picture3d_aiidphoto_dialog_detect_no_face_title = 2131955749;

        public static final int picture3d_aiidphoto_dialog_mobile_network_use_title = 2131955750;

        public static final int picture3d_aiidphoto_dialog_nonconformance_shooting_title = 2131955752;

        public static final int picture3d_aiidphoto_dialog_server_overtime_title = 2131955753;

        public static final int picture3d_aiidphoto_dialog_service_busy_title = 2131955754;

        public static final int picture3d_aiidphoto_diy = 2131955755;

        public static final int picture3d_aiidphoto_done = 2131955756;

        public static final int picture3d_aiidphoto_drive_license = 2131955757;

        public static final int picture3d_aiidphoto_drive_license_only_support_white_bg = 2131955758;

        public static final int picture3d_aiidphoto_hint_exceed_limit = 2131955762;

        public static final int picture3d_aiidphoto_hint_with_larger_than_height = 2131955764;

        public static final int picture3d_aiidphoto_idcard_only_support_white_bg = 2131955766;

        public static final int picture3d_aiidphoto_millimeter = 2131955769;

        public static final int picture3d_aiidphoto_one_inch = 2131955770;

        public static final int picture3d_aiidphoto_one_inch_larger = 2131955771;

        public static final int picture3d_aiidphoto_one_inch_smaller = 2131955772;

        public static final int picture3d_aiidphoto_pixel = 2131955773;

        public static final int picture3d_aiidphoto_poor_posture = 2131955774;

        public static final int picture3d_aiidphoto_resume_photo = 2131955775;

        public static final int picture3d_aiidphoto_size = 2131955777;

        // Values of identifiers that are declared in the other parts of this class.
        static {
            picture3d_aiidphoto_size_setting = 2131955779;
            picture3d_aiidphoto_social_secure_card = 2131955781;
            picture3d_aiidphoto_social_secure_card_only_support_white_bg = 2131955782;
            picture3d_aiidphoto_toast_nonconformance_shooting = 2131955786;
            picture3d_aiidphoto_toast_process_fail = 2131955787;
            picture3d_aiidphoto_two_inch = 2131955788;
            picture3d_aiidphoto_two_inch_larger = 2131955789;
            picture3d_aiidphoto_two_inch_smaller = 2131955790;
            picture3d_append_to_fail = 2131955795;
            picture3d_authorizing_request_network_eliminate_pen = 2131955799;
            picture3d_auto = 2131955800;
            picture3d_button_recover = 2131955802;
            picture3d_button_recover_message_new = 2131955804;
            picture3d_button_recover_title_new = 2131955806;
            picture3d_button_save = 2131955807;
            picture3d_delete = 2131955823;
            picture3d_editor_ai_face_hd_guide_content = 2131955858;
            picture3d_editor_aihd_disable_policy = 2131955860;
            picture3d_editor_aihd_disable_ratio_too_large = 2131955861;
            picture3d_editor_aihd_disable_too_large = 2131955862;
            picture3d_editor_aihd_disable_too_small = 2131955863;
            picture3d_editor_aihd_guide_content = 2131955864;
            picture3d_editor_exit_subtitle_new = 2131955868;
            picture3d_editor_exit_title_new = 2131955869;
            picture3d_editor_olive_dialog_content_1st_backup = 2131955874;
            picture3d_editor_olive_dialog_content_2nd_backup = 2131955876;
            picture3d_editor_olive_dialog_title_backup = 2131955878;
            picture3d_editor_olive_disable_dialog_content = 2131955879;
            picture3d_editor_olive_disable_dialog_content_new = 2131955880;
            picture3d_editor_olive_disable_dialog_content_remove_filter = 2131955881;
            picture3d_editor_olive_editored_dialog_title = 2131955883;
            picture3d_editor_olive_non_proxdr_dialog_content = 2131955885;
            picture3d_editor_olive_non_proxdr_dialog_content_new = 2131955886;
            picture3d_editor_olive_non_proxdr_dialog_content_remove_filter = 2131955887;
            picture3d_editor_olive_photo_error_hint_broken = 2131955888;
            picture3d_editor_olive_proxdr_dialog_content = 2131955889;
            picture3d_editor_olive_proxdr_dialog_content_new = 2131955890;
            picture3d_editor_olive_proxdr_dialog_content_remove_filter = 2131955891;
            picture3d_editor_olive_proxdr_editored_dialog_title = 2131955893;
            picture3d_editor_only_support_oneplus_device_shoot = 2131955894;
            picture3d_editor_only_support_oppo_device_shoot = 2131955895;
            picture3d_editor_personalise_not_support_watermark = 2131955912;
            picture3d_editor_personalise_text_list_simple_item_description_string = 2131955917;
            picture3d_editor_save_dialog_as_new = 2131955923;
            picture3d_editor_save_dialog_msg = 2131955924;
            picture3d_editor_save_dialog_overwrite_original = 2131955925;
            picture3d_editor_save_dialog_title = 2131955928;
            picture3d_editor_save_olive_dialog_message_backup = 2131955930;
            picture3d_editor_save_olive_dialog_title_backup = 2131955932;
            picture3d_editor_support_project_save_dialog_msg = 2131955933;
            picture3d_editor_text_abandon_amend = 2131955934;
            picture3d_editor_text_abandon_current_modify = 2131955935;
            picture3d_editor_text_adjust = 2131955937;
            picture3d_editor_text_ai_assistant = 2131955955;
            picture3d_editor_text_ai_face_hd = 2131955956;
            picture3d_editor_text_ai_filter = 2131955957;
            picture3d_editor_text_ai_graffiti_generate = 2131955958;
            picture3d_editor_text_ai_repair_introduction_eliminate_reflections_desc = 2131955964;
            picture3d_editor_text_ai_repair_introduction_eliminate_reflections_title = 2131955965;
            picture3d_editor_text_ai_repair_introduction_fix_blur_desc = 2131955966;
            picture3d_editor_text_ai_repair_introduction_fix_blur_title = 2131955967;
            picture3d_editor_text_ai_repair_offline_desc = 2131955968;
            picture3d_editor_text_ai_repair_offline_title_deblur = 2131955970;
            picture3d_editor_text_ai_repair_offline_title_dereflection = 2131955971;
            picture3d_editor_text_aihd = 2131955977;
            picture3d_editor_text_auto_mosaic_download_finish = 2131955980;
            picture3d_editor_text_auto_mosaic_downloading = 2131955981;
            picture3d_editor_text_auto_mosaic_install_desc = 2131955982;
            picture3d_editor_text_auto_mosaic_install_title = 2131955983;
            picture3d_editor_text_auto_mosaic_no_network_tips_content = 2131955984;
            picture3d_editor_text_auto_mosaic_toast_download_fail = 2131955987;
            picture3d_editor_text_auto_mosaic_toast_install_fail = 2131955988;
            picture3d_editor_text_auto_mosaic_update_desc = 2131955989;
            picture3d_editor_text_auto_mosaic_update_finish = 2131955990;
            picture3d_editor_text_auto_mosaic_updating = 2131955991;
            picture3d_editor_text_banned_use_dialog_content = 2131955992;
            picture3d_editor_text_banned_use_dialog_title = 2131955993;
            picture3d_editor_text_beauty = 2131955994;
            picture3d_editor_text_blurring = 2131956006;
            picture3d_editor_text_continue_adjust = 2131956013;
            picture3d_editor_text_continue_adjust_msg = 2131956014;
            picture3d_editor_text_deReflection_recognizing = 2131956015;
            picture3d_editor_text_deReflection_unknown_error = 2131956016;
            picture3d_editor_text_deRefresh_fail_because_network = 2131956017;
            picture3d_editor_text_deblur_download_finish = 2131956018;
            picture3d_editor_text_deblur_downloading = 2131956019;
            picture3d_editor_text_deblur_install_desc = 2131956020;
            picture3d_editor_text_deblur_install_title = 2131956021;
            picture3d_editor_text_deblur_refuse_error = 2131956022;
            picture3d_editor_text_deblur_refuse_error_oversea = 2131956023;
            picture3d_editor_text_deblur_toast_download_fail = 2131956024;
            picture3d_editor_text_deblur_toast_install_fail = 2131956025;
            picture3d_editor_text_deblur_unknown_error = 2131956026;
            picture3d_editor_text_deblur_update_desc = 2131956027;
            picture3d_editor_text_deblur_update_finish = 2131956028;
            picture3d_editor_text_deblur_updating = 2131956029;
            picture3d_editor_text_debluring = 2131956030;
            picture3d_editor_text_dereflection_download_finish = 2131956031;
            picture3d_editor_text_dereflection_downloading = 2131956032;
            picture3d_editor_text_dereflection_install_desc = 2131956033;
            picture3d_editor_text_dereflection_install_title = 2131956034;
            picture3d_editor_text_dereflection_refuse_error = 2131956035;
            picture3d_editor_text_dereflection_refuse_error_oversea = 2131956036;
            picture3d_editor_text_dereflection_toast_download_fail = 2131956037;
            picture3d_editor_text_dereflection_toast_install_fail = 2131956038;
            picture3d_editor_text_dereflection_update_desc = 2131956039;
            picture3d_editor_text_dereflection_update_finish = 2131956040;
            picture3d_editor_text_dereflection_updating = 2131956041;
            picture3d_editor_text_doing_deReflection = 2131956042;
            picture3d_editor_text_doodle_label = 2131956050;
            picture3d_editor_text_doodle_text = 2131956051;
            picture3d_editor_text_doodle_text_drawable_hint_text = 2131956052;
            picture3d_editor_text_eliminate = 2131956054;
            picture3d_editor_text_eliminate_ai_circle_selection = 2131956055;
            picture3d_editor_text_eliminate_aigc = 2131956056;
            picture3d_editor_text_eliminate_banned_use_dialog_content = 2131956057;
            picture3d_editor_text_eliminate_banned_use_dialog_title = 2131956058;
            picture3d_editor_text_eliminate_can_not_eliminate_because_height_temperate = 2131956059;
            picture3d_editor_text_eliminate_can_not_eliminate_because_low_battery = 2131956060;
            picture3d_editor_text_eliminate_can_not_eliminate_because_low_memory = 2131956061;
            picture3d_editor_text_eliminate_can_not_eliminate_because_overload = 2131956062;
            picture3d_editor_text_eliminate_can_not_eliminate_because_power_save_model = 2131956063;
            picture3d_editor_text_eliminate_can_not_eliminate_because_reach_limit_for_the_day = 2131956064;
            picture3d_editor_text_eliminate_can_not_eliminate_for_the_moment = 2131956065;
            picture3d_editor_text_eliminate_doubtful = 2131956066;
            picture3d_editor_text_eliminate_download_finish = 2131956067;
            picture3d_editor_text_eliminate_downloading = 2131956068;
            picture3d_editor_text_eliminate_eliminate_all_passerby = 2131956069;
            picture3d_editor_text_eliminate_image_is_too_big = 2131956070;
            picture3d_editor_text_eliminate_image_is_too_small = 2131956071;
            picture3d_editor_text_eliminate_image_universal_is_too_big = 2131956072;
            picture3d_editor_text_eliminate_install_desc = 2131956074;
            picture3d_editor_text_eliminate_install_title = 2131956079;
            picture3d_editor_text_eliminate_interactive_eliminating = 2131956082;
            picture3d_editor_text_eliminate_interactive_recognizing_image_content = 2131956083;
            picture3d_editor_text_eliminate_interactive_suggestion_move = 2131956085;
            picture3d_editor_text_eliminate_interactive_suggestion_use = 2131956086;
            picture3d_editor_text_eliminate_introduction_circle_selection_desc_new = 2131956088;
            picture3d_editor_text_eliminate_introduction_passers_desc_new = 2131956090;
            picture3d_editor_text_eliminate_introduction_smear_desc_new = 2131956092;
            picture3d_editor_text_eliminate_no_network_tips_content = 2131956094;
            picture3d_editor_text_eliminate_no_network_tips_title = 2131956095;
            picture3d_editor_text_eliminate_passerby_recognize_image_ratio_error = 2131956096;
            picture3d_editor_text_eliminate_passerby_recognize_network_error = 2131956097;
            picture3d_editor_text_eliminate_passerby_recognize_unknown_error = 2131956098;
            picture3d_editor_text_eliminate_passerby_tips = 2131956099;
            picture3d_editor_text_eliminate_passers = 2131956100;
            picture3d_editor_text_eliminate_queuing_tips_btn_look_progress = 2131956102;
            picture3d_editor_text_eliminate_queuing_tips_btn_queue_to_experience = 2131956103;
            picture3d_editor_text_eliminate_queuing_tips_btn_use_current_version = 2131956104;
            picture3d_editor_text_eliminate_queuing_tips_desc = 2131956105;
            picture3d_editor_text_eliminate_queuing_tips_desc_already = 2131956106;
            picture3d_editor_text_eliminate_queuing_tips_title = 2131956107;
            picture3d_editor_text_eliminate_queuing_tips_title_already = 2131956108;
            picture3d_editor_text_eliminate_recognize_has_passerby = 2131956109;
            picture3d_editor_text_eliminate_recognize_no_passerby = 2131956110;
            picture3d_editor_text_eliminate_refuse_to_eliminate = 2131956111;
            picture3d_editor_text_eliminate_refuse_to_eliminate_for_person = 2131956112;
            picture3d_editor_text_eliminate_refuse_to_eliminate_oversea = 2131956113;
            picture3d_editor_text_eliminate_removal_notice_content = 2131956114;
            picture3d_editor_text_eliminate_removal_notice_title = 2131956115;
            picture3d_editor_text_eliminate_retry_because_eliminate_fail = 2131956116;
            picture3d_editor_text_eliminate_smear = 2131956117;
            picture3d_editor_text_eliminate_toast_download_fail = 2131956118;
            picture3d_editor_text_eliminate_toast_eliminate_fail_network = 2131956119;
            picture3d_editor_text_eliminate_toast_install_fail = 2131956120;
            picture3d_editor_text_eliminate_unsupport_because_low_memory = 2131956121;
            picture3d_editor_text_eliminate_update_desc = 2131956122;
            picture3d_editor_text_eliminate_update_finish = 2131956123;
            picture3d_editor_text_eliminate_updating = 2131956124;
            picture3d_editor_text_error_because_network_is_bad = 2131956125;
            picture3d_editor_text_face_beauty_no_face_detected = 2131956126;
            picture3d_editor_text_filter = 2131956127;
            picture3d_editor_text_filter_original = 2131956145;
            picture3d_editor_text_function_is_too_many_people_using = 2131956146;
            picture3d_editor_text_function_use_frequently_tips = 2131956147;
            picture3d_editor_text_generic_ai_generation_hint_oneplus = 2131956148;
            picture3d_editor_text_generic_ai_generation_hint_oneplus_new = 2131956149;
            picture3d_editor_text_generic_ai_generation_hint_oppo = 2131956150;
            picture3d_editor_text_generic_ai_generation_hint_realme_graffiti = 2131956151;
            picture3d_editor_text_generic_ai_generation_hint_realme_next = 2131956152;
            picture3d_editor_text_graffiti_download_finish = 2131956153;
            picture3d_editor_text_graffiti_downloading = 2131956154;
            picture3d_editor_text_graffiti_install_desc = 2131956155;
            picture3d_editor_text_graffiti_install_title = 2131956156;
            picture3d_editor_text_graffiti_null_paint_error = 2131956157;
            picture3d_editor_text_graffiti_paint_people_error = 2131956158;
            picture3d_editor_text_graffiti_paint_space_error = 2131956159;
            picture3d_editor_text_graffiti_refuse_error = 2131956160;
            picture3d_editor_text_graffiti_toast_download_fail = 2131956161;
            picture3d_editor_text_graffiti_toast_install_fail = 2131956162;
            picture3d_editor_text_graffiti_update_desc = 2131956163;
            picture3d_editor_text_graffiti_update_finish = 2131956164;
            picture3d_editor_text_graffiti_updating = 2131956165;
            picture3d_editor_text_image_graffiti_enhance_offline_title = 2131956167;
            picture3d_editor_text_image_graffiti_error_more_than_one_title = 2131956168;
            picture3d_editor_text_image_graffiti_error_offline_title = 2131956169;
            picture3d_editor_text_image_is_too_big = 2131956170;
            picture3d_editor_text_image_is_too_small = 2131956171;
            picture3d_editor_text_image_may_too_big = 2131956172;
            picture3d_editor_text_image_quality_enhance_building = 2131956173;
            picture3d_editor_text_image_quality_enhance_dialog_hint_revert_image = 2131956174;
            picture3d_editor_text_image_quality_enhance_dialog_title_revert_image = 2131956175;
            picture3d_editor_text_image_quality_enhance_download_finish = 2131956176;
            picture3d_editor_text_image_quality_enhance_downloading = 2131956177;
            picture3d_editor_text_image_quality_enhance_enhancing = 2131956178;
            picture3d_editor_text_image_quality_enhance_fail = 2131956179;
            picture3d_editor_text_image_quality_enhance_install_desc = 2131956180;
            picture3d_editor_text_image_quality_enhance_install_title = 2131956181;
            picture3d_editor_text_image_quality_enhance_offline_desc = 2131956182;
            picture3d_editor_text_image_quality_enhance_offline_title = 2131956183;
            picture3d_editor_text_image_quality_enhance_refuse_error = 2131956184;
            picture3d_editor_text_image_quality_enhance_toast_download_fail = 2131956185;
            picture3d_editor_text_image_quality_enhance_toast_install_fail = 2131956186;
            picture3d_editor_text_image_quality_enhance_update_desc = 2131956187;
            picture3d_editor_text_image_quality_enhance_update_finish = 2131956188;
            picture3d_editor_text_image_quality_enhance_updating = 2131956189;
            picture3d_editor_text_image_quality_refuse_error_oversea = 2131956191;
            picture3d_editor_text_mosaic = 2131956195;
            picture3d_editor_text_mosaic_highlight_tips = 2131956196;
            picture3d_editor_text_mosaic_not_detect_auto_mosaic_content = 2131956197;
            picture3d_editor_text_mosaic_not_detect_privacy_content = 2131956198;
            picture3d_editor_text_network_cancel = 2131956205;
            picture3d_editor_text_network_error = 2131956206;
            picture3d_editor_text_repair = 2131956211;
            picture3d_editor_text_repair_fail_because_network = 2131956212;
            picture3d_editor_text_reset = 2131956213;
            picture3d_editor_text_rotate_clip = 2131956215;
            picture3d_editor_text_sticker = 2131956226;
            picture3d_editor_toast_photo_detail_info_not_acquired = 2131956227;
            picture3d_eliminate_pen_mobile_dialog_title = 2131956228;
            picture3d_enhance_effect_auto = 2131956229;
            picture3d_enhance_effect_black_white = 2131956230;
            picture3d_enhance_effect_brightness = 2131956231;
            picture3d_enhance_effect_color_figure = 2131956232;
            picture3d_enhance_effect_color_text = 2131956233;
            picture3d_enhance_effect_gary_scale = 2131956234;
            picture3d_enhance_effect_ink_saving = 2131956235;
            picture3d_enhance_effect_origin = 2131956236;
            picture3d_enhance_text_apply_fail = 2131956240;
            picture3d_enhance_text_copyed = 2131956243;
            picture3d_enhance_text_correct = 2131956244;
            picture3d_enhance_text_correct_fail = 2131956245;
            picture3d_enhance_text_correcting = 2131956246;
            picture3d_enhance_text_detect_fail = 2131956247;
            picture3d_enhance_text_detecting = 2131956248;
            picture3d_enhance_text_doc_certificate_error_tip = 2131956249;
            picture3d_enhance_text_enhance = 2131956250;
            picture3d_enhance_text_ocr = 2131956251;
            picture3d_enhance_text_ocr_no_text = 2131956252;
            picture3d_exit_photoeditor_with_empty_photo_list = 2131956254;
            picture3d_fail_to_load_image = 2131956256;
            picture3d_multiface_crop_help = 2131956272;
            picture3d_new_editor_text_filter_back_2 = 2131956273;
            picture3d_new_editor_text_filter_back_3 = 2131956274;
            picture3d_new_editor_text_filter_back_4 = 2131956275;
            picture3d_new_editor_text_filter_back_5 = 2131956276;
            picture3d_new_editor_text_filter_baowu_2020 = 2131956277;
            picture3d_new_editor_text_filter_c_g_ssx04_2020 = 2131956278;
            picture3d_new_editor_text_filter_common_1 = 2131956279;
            picture3d_new_editor_text_filter_common_3 = 2131956280;
            picture3d_new_editor_text_filter_common_4 = 2131956281;
            picture3d_new_editor_text_filter_common_5 = 2131956282;
            picture3d_new_editor_text_filter_common_6 = 2131956283;
            picture3d_new_editor_text_filter_front_1 = 2131956284;
            picture3d_new_editor_text_filter_front_3 = 2131956285;
            picture3d_new_editor_text_filter_front_5 = 2131956286;
            picture3d_new_editor_text_filter_g_gr3hc_2020 = 2131956287;
            picture3d_new_editor_text_filter_g_gr3slide_2020 = 2131956288;
            picture3d_new_editor_text_filter_jiangwen_1 = 2131956289;
            picture3d_new_editor_text_filter_jiangwen_2 = 2131956290;
            picture3d_new_editor_text_filter_master_fairy_tale = 2131956291;
            picture3d_new_editor_text_filter_master_portrait = 2131956292;
            picture3d_new_editor_text_filter_master_scenery = 2131956293;
            picture3d_new_editor_text_filter_meiwei_2020 = 2131956294;
            picture3d_new_editor_text_filter_oplus_black_gold_2020 = 2131956295;
            picture3d_new_editor_text_filter_oplus_cyberpunk_2020 = 2131956296;
            picture3d_new_editor_text_filter_oplus_infra_2020 = 2131956297;
            picture3d_new_editor_text_filter_qiuri_2020 = 2131956298;
            picture3d_note_unload_tip = 2131956301;
            picture3d_percentage = 2131956319;
            picture3d_photo_editor_aihd_dialog_cancel = 2131956320;
            picture3d_photo_editor_aihd_dialog_mobile_network_title = 2131956322;
            picture3d_photo_editor_aihd_optimize_failed = 2131956324;
            picture3d_photo_editor_aihd_retur = 2131956326;
            picture3d_photo_editor_repair_dialog_cancel = 2131956328;
            picture3d_photo_editor_repair_dialog_mobile_network_continue = 2131956332;
            picture3d_photo_editor_repair_dialog_mobile_network_title_new = 2131956334;
            picture3d_photo_editor_repair_dialog_network_cancel_retry = 2131956335;
            picture3d_photo_editor_repair_dialog_network_cancel_title = 2131956336;
            picture3d_photo_editor_repair_dialog_poor_network_title = 2131956340;
            picture3d_photo_editor_repair_toast_no_face = 2131956346;
            picture3d_photo_editor_repair_toast_unsupport_format = 2131956348;
            picture3d_photo_editor_repair_toast_unsupport_max_size = 2131956349;
            picture3d_photo_editor_repair_toast_unsupport_min_size = 2131956350;
            picture3d_save_error = 2131956379;
            picture3d_service_busy = 2131956383;
            picture3d_super_text_adjusting = 2131956389;
            picture3d_super_text_apply_network_to_convert_doc = 2131956390;
            picture3d_super_text_convert_doc_fail = 2131956393;
            picture3d_super_text_convert_excel = 2131956394;
            picture3d_super_text_convert_ppt = 2131956395;
            picture3d_super_text_convert_word = 2131956396;
            picture3d_super_text_converting_doc_excel = 2131956397;
            picture3d_super_text_converting_doc_ppt = 2131956398;
            picture3d_super_text_converting_doc_word = 2131956399;
            picture3d_super_text_image_adjust = 2131956406;
            picture3d_super_text_mobile_data_consume_excel = 2131956407;
            picture3d_super_text_mobile_data_consume_ppt = 2131956408;
            picture3d_super_text_mobile_data_consume_word = 2131956409;
            picture3d_title_select_sticker = 2131956429;
            picture_adjust_wallpaper_size = 2131956440;
            picture_button_cancel = 2131956445;
            picture_create_wallpaper_fail_to_load_image = 2131956463;
            picture_editor_add_sticker_num_upper_limit_remind = 2131956468;
            picture_editor_aihd_optimization_busy = 2131956469;
            picture_editor_aihd_optimization_timeout = 2131956470;
            picture_editor_aihd_progress_clarity_text_percent = 2131956472;
            picture_editor_download_again_after_free_up = 2131956473;
            picture_editor_group_photo_connect_net_tips = 2131956475;
            picture_editor_group_photo_expression_generation_failed = 2131956476;
            picture_editor_group_photo_expression_identify_fail_toast = 2131956477;
            picture_editor_group_photo_expression_no_close_result_toast = 2131956478;
            picture_editor_group_photo_expression_no_result_toast_v2 = 2131956480;
            picture_editor_group_photo_face_clarity = 2131956481;
            picture_editor_group_photo_only_supports_prefix_shot = 2131956490;
            picture_editor_group_photo_optimization_failed_toast = 2131956491;
            picture_editor_group_photo_progress_optimize_face_expressions = 2131956494;
            picture_editor_group_photo_title = 2131956496;
            picture_editor_hdr_popups_content = 2131956498;
            picture_editor_hdr_popups_title = 2131956499;
            picture_editor_lns_not_enough_storage_space_to_save = 2131956500;
            picture_editor_lns_photo_limitation_remind = 2131956501;
            picture_editor_local_hdr_popups_btn_ok = 2131956502;
            picture_editor_local_hdr_popups_no_longer_remind = 2131956503;
            picture_editor_no_storage_space = 2131956504;
            picture_editor_olive_popups_content = 2131956505;
            picture_editor_olive_popups_title = 2131956506;
            picture_editor_olive_setas_cover = 2131956507;
            picture_editor_personalized_watermark_reset_dialog_msg = 2131956513;
            picture_editor_personalized_watermark_reset_dialog_title = 2131956514;
            picture_editor_privacy_watermark = 2131956515;
            picture_editor_privacy_watermark_diy_input_invalid = 2131956518;
            picture_editor_privacy_watermark_diy_title = 2131956520;
            picture_editor_privacy_watermark_for_certificate = 2131956521;
            picture_editor_privacy_watermark_for_register = 2131956522;
            picture_editor_reset_dialog_neutral_btn = 2131956524;
            picture_editor_spring_festival_default = 2131956525;
            picture_editor_sticker_manage_delete_remind = 2131956526;
            picture_editor_sticker_manage_title = 2131956527;
            picture_editor_sticker_total_num_upper_limit_remind = 2131956531;
            picture_editor_text_auto_mosaic_failed_tips = 2131956533;
            picture_editor_text_auto_mosaic_failed_try_tips = 2131956534;
            picture_editor_text_auto_mosaic_manual_tips = 2131956535;
            picture_editor_text_border_movie_caption_hint = 2131956537;
            picture_editor_text_border_title = 2131956539;
            picture_editor_text_none = 2131956541;
            picture_editor_text_watermark = 2131956542;
            picture_editor_text_watermark_authorizing_request_network_msg = 2131956544;
            picture_editor_text_watermark_authorizing_request_network_title = 2131956545;
            picture_editor_text_watermark_camera_pic = 2131956547;
            picture_editor_text_watermark_camera_video = 2131956548;
            picture_editor_text_watermark_custom = 2131956557;
            picture_editor_text_watermark_custom_hint = 2131956558;
            picture_editor_text_watermark_custom_title = 2131956559;
            picture_editor_text_watermark_date = 2131956560;
            picture_editor_text_watermark_diy_info = 2131956563;
            picture_editor_text_watermark_font_size_large = 2131956565;
            picture_editor_text_watermark_font_size_medium = 2131956566;
            picture_editor_text_watermark_font_size_small = 2131956567;
            picture_editor_text_watermark_hasselblad_limit_toast = 2131956568;
            picture_editor_text_watermark_image_parameters = 2131956569;
            picture_editor_text_watermark_location = 2131956570;
            picture_editor_text_watermark_logo_import_dialog_pick = 2131956571;
            picture_editor_text_watermark_logo_import_dialog_take = 2131956572;
            picture_editor_text_watermark_master_frame = 2131956575;
            picture_editor_text_watermark_master_hasselblad = 2131956576;
            picture_editor_text_watermark_master_restrict = 2131956579;
            picture_editor_text_watermark_master_submission_series = 2131956581;
            picture_editor_text_watermark_master_text = 2131956582;
            picture_editor_text_watermark_model = 2131956583;
            picture_editor_text_watermark_model_name = 2131956584;
            picture_editor_text_watermark_none = 2131956585;
            picture_editor_text_watermark_not_contain_device_name = 2131956586;
            picture_editor_text_watermark_not_contain_device_name_and_location = 2131956587;
            picture_editor_text_watermark_not_contain_device_name_and_time = 2131956588;
            picture_editor_text_watermark_not_contain_device_name_location_time = 2131956589;
            picture_editor_text_watermark_not_contain_location = 2131956590;
            picture_editor_text_watermark_not_contain_location_time = 2131956591;
            picture_editor_text_watermark_not_contain_time = 2131956592;
            picture_editor_text_watermark_panorama_limit_toast = 2131956593;
            picture_editor_text_watermark_shoot_info_limit_toast = 2131956604;
            picture_editor_text_watermark_site = 2131956606;
            picture_editor_text_watermark_spring_festival_custom = 2131956607;
            picture_editor_text_watermark_spring_festival_custom_tint = 2131956608;
            picture_editor_text_watermark_spring_festival_lots = 2131956610;
            picture_editor_text_watermark_spring_festival_lots_again = 2131956611;
            picture_editor_text_watermark_street = 2131956612;
            picture_editor_text_watermark_super_text_limit_toast = 2131956613;
            picture_editor_text_watermark_time = 2131956614;
            picture_editor_text_watermark_time_and_site = 2131956615;
            picture_editor_text_watermark_unknown_params_limit_toast = 2131956616;
            picture_editor_toast_download_fail = 2131956617;
            picture_editor_toast_download_fail_and_check_network = 2131956618;
            picture_editor_toast_image_params_not_acquired = 2131956619;
            picture_editor_toast_model_not_acquired = 2131956620;
            picture_editor_toast_site_not_acquired = 2131956621;
            picture_editor_toast_time_and_site_acquired = 2131956622;
            picture_editor_toast_time_not_acquired = 2131956623;
            picture_gif_synthesis_play_speed = 2131956629;
            picture_gif_synthesis_preview_manage_photo = 2131956631;
            picture_gif_synthesis_preview_play_order = 2131956632;
            picture_gif_synthesis_preview_ratio = 2131956633;
            picture_gif_synthesis_preview_speed = 2131956634;
            picture_gif_synthesis_save_dialog_high_definition_description = 2131956641;
            picture_gif_synthesis_save_dialog_high_definition_name = 2131956642;
            picture_gif_synthesis_save_dialog_standard_definition_description = 2131956643;
            picture_gif_synthesis_save_dialog_standard_definition_name = 2131956644;
            picture_gif_synthesis_save_dialog_super_1080p_definition_name = 2131956645;
            picture_gif_synthesis_save_dialog_super_definition_description = 2131956646;
            picture_gif_synthesis_save_dialog_title = 2131956648;
            picture_gif_synthesis_save_failed = 2131956650;
            picture_gif_synthesis_save_space_not_enough = 2131956651;
            picture_gif_synthesis_save_succeed = 2131956652;
            picture_gif_synthesis_saving_as_gif = 2131956654;
            picture_homescreen_and_lockscreen_wallpaper = 2131956656;
            picture_homescreen_wallpaper_apply = 2131956657;
            picture_lockscreen_apply_unsupported = 2131956659;
            picture_lockscreen_wallpaper_apply = 2131956660;
            picture_saving_image = 2131956675;
            picture_view_more_wallpapers = 2131956687;
            picture_wallpaper = 2131956688;
            pitcure_edtior_text_watermark_brand_power = 2131956690;
            pitcure_edtior_text_watermark_brand_power_description = 2131956691;
            pitcure_edtior_text_watermark_classic_camera = 2131956692;
            pitcure_edtior_text_watermark_classic_camera_description = 2131956693;
            pitcure_edtior_text_watermark_hasselblad_image = 2131956694;
            pitcure_edtior_text_watermark_hasselblad_image_description = 2131956695;
            pitcure_edtior_text_watermark_master_seal = 2131956697;
            pitcure_edtior_text_watermark_master_seal_description = 2131956698;
            pitcure_edtior_text_watermark_retro_film = 2131956699;
            pitcure_edtior_text_watermark_retro_film_description = 2131956700;
            pitcure_edtior_text_watermark_text = 2131956701;
            pitcure_edtior_text_watermark_text_description = 2131956702;
            pitcure_edtior_text_watermark_use = 2131956703;
            verify_captcha_text_load_fail = 2131957104;
        }

    }

}
