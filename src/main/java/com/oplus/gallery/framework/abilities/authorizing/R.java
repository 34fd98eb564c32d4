package com.oplus.gallery.framework.abilities.authorizing;

public final class R {
    public static final class string {
        public static final int authorizing_agree_ai_face_hd_statement = 2131951694;

        public static final int authorizing_agree_ai_graffiti_statement = 2131951695;

        public static final int authorizing_agree_aihd_statement = 2131951696;

        public static final int authorizing_agree_use_of_batch_privacy_statement = 2131951697;

        public static final int authorizing_agree_use_of_batch_privacy_statement_without_net = 2131951698;

        public static final int authorizing_ai_de_blur_statement = 2131951701;

        public static final int authorizing_ai_de_reflection_statement = 2131951702;

        public static final int authorizing_ai_group_photo_statement = 2131951703;

        public static final int authorizing_ai_id_photo_statement = 2131951704;

        public static final int authorizing_ai_image_quality_enhance_statement = 2131951705;

        public static final int authorizing_ai_repair_statement = 2131951706;

        public static final int authorizing_auto_mosaic_statement = 2131951707;

        public static final int authorizing_basic_functions = 2131951708;

        public static final int authorizing_basic_functions_statement = 2131951709;

        public static final int authorizing_basic_functions_title = 2131951710;

        public static final int authorizing_cancel_all_authorizations_statement = 2131951711;

        public static final int authorizing_cancel_all_authorizations_title = 2131951712;

        public static final int authorizing_check_details_msg_1 = 2131951713;

        public static final int authorizing_check_details_msg_2 = 2131951714;

        public static final int authorizing_check_details_msg_3 = 2131951715;

        public static final int authorizing_close_cloud_sync = 2131951716;

        public static final int authorizing_cloud_sync_closed = 2131951717;

        public static final int authorizing_cloud_sync_statement = 2131951718;

        public static final int authorizing_download_notification_blocked = 2131951719;

        public static final int authorizing_eliminate_statement = 2131951720;

        public static final int authorizing_enhance_text_statement = 2131951721;

        public static final int authorizing_gallery_map_statement = 2131951722;

        public static final int authorizing_gallery_map_sub_statement = 2131951723;

        public static final int authorizing_gallery_map_sub_title = 2131951724;

        public static final int authorizing_get_usual_location_statement = 2131951725;

        public static final int authorizing_limited_functions_statement = 2131951726;

        public static final int authorizing_limited_functions_title = 2131951727;

        public static final int authorizing_location_resolve_statement = 2131951728;

        public static final int authorizing_location_resolve_sub_statement = 2131951729;

        public static final int authorizing_location_resolve_sub_title = 2131951730;

        public static final int authorizing_option_allow = 2131951733;

        public static final int authorizing_option_back = 2131951734;

        public static final int authorizing_option_cancel = 2131951735;

        public static final int authorizing_option_cancel_authorizations = 2131951736;

        public static final int authorizing_option_close = 2131951737;

        public static final int authorizing_option_keep_authorizations = 2131951741;

        public static final int authorizing_option_refuse = 2131951742;

        public static final int authorizing_option_start = 2131951743;

        public static final int authorizing_person_album_statement = 2131951744;

        public static final int authorizing_person_album_sub_statement = 2131951745;

        public static final int authorizing_person_album_sub_title = 2131951746;

        public static final int authorizing_privacy_full_statement = 2131951747;

        public static final int authorizing_privacy_full_statement_v2 = 2131951748;

        public static final int authorizing_privacy_full_statement_v3 = 2131951749;

        public static final int authorizing_privacy_full_statement_v4 = 2131951750;

        public static final int authorizing_privacy_full_statement_v5 = 2131951751;

        public static final int authorizing_privacy_policy = 2131951752;

        public static final int authorizing_privacy_restate_statement = 2131951753;

        public static final int authorizing_privacy_restate_title = 2131951754;

        public static final int authorizing_privacy_sharing_list = 2131951755;

        public static final int authorizing_privacy_title = 2131951756;

        public static final int authorizing_request_allow_gallery_network_title = 2131951757;

        public static final int authorizing_request_network_ai_filter = 2131951759;

        public static final int authorizing_request_network_ai_id_photo = 2131951761;

        public static final int authorizing_request_network_ai_repair = 2131951762;

        public static final int authorizing_request_network_cloud_sync = 2131951764;

        public static final int authorizing_request_network_convert_doc = 2131951765;

        public static final int authorizing_request_network_deblur = 2131951766;

        public static final int authorizing_request_network_dereflection = 2131951767;

        public static final int authorizing_request_network_gallery_map = 2131951768;

        public static final int authorizing_request_network_image_quality_enhance = 2131951769;

        public static final int authorizing_request_network_label = 2131951770;

        public static final int authorizing_request_network_location_album = 2131951771;

        public static final int authorizing_request_network_location_resolve = 2131951772;

        public static final int authorizing_request_network_memory = 2131951773;

        public static final int authorizing_request_network_music = 2131951774;

        public static final int authorizing_request_network_person = 2131951775;

        public static final int authorizing_request_network_playback = 2131951776;

        public static final int authorizing_request_network_search = 2131951777;

        public static final int authorizing_request_network_share_album = 2131951778;

        public static final int authorizing_request_network_sticker = 2131951779;

        public static final int authorizing_request_network_theme = 2131951780;

        public static final int authorizing_request_network_title = 2131951781;

        public static final int authorizing_request_notification_for_download = 2131951782;

        public static final int authorizing_request_notification_title = 2131951783;

        public static final int authorizing_request_server_update_and_download_statement = 2131951784;

        public static final int authorizing_request_update_and_download_sub_statement = 2131951785;

        public static final int authorizing_request_update_and_download_sub_title = 2131951786;

        public static final int authorizing_setting_button_set = 2131951787;

        public static final int authorizing_setting_description_manage_media_content = 2131951788;

        public static final int authorizing_setting_description_need_photo_video_manager = 2131951789;

        public static final int authorizing_setting_subTitle = 2131951790;

        public static final int authorizing_setting_subTitle_look_all_file = 2131951791;

        public static final int authorizing_share_album_statement = 2131951792;

        public static final int authorizing_text_search_statement = 2131951793;

        public static final int authorizing_text_search_sub_statement = 2131951794;

        public static final int authorizing_text_search_sub_title = 2131951795;

        public static final int authorizing_user_agreement = 2131951796;

        public static final int authorizing_welcome_use = 2131951797;

        public static final int base_ai_face_hd_dialog_message_with_agreement_and_privacy = 2131951809;

        public static final int base_aihd_dialog_message_functional_experience_description = 2131951812;

        public static final int base_aihd_dialog_message_with_agreement_and_privacy = 2131951813;

        public static final int base_aihd_dialog_title_functional_experience_description = 2131951814;

        public static final int export_authorizing_privacy_full_statement = 2131954752;

        public static final int realme_export_authorizing_privacy_full_statement = 2131956736;

        private string() {
        }
    }
}
