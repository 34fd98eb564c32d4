/*
 * Supplies two fixed lookup tables for the config framework, and each call builds them again as a
 * new LinkedHashMap. buildMap pairs each config key with a small integer id. generateNodes lays
 * out a tree with two roots: first the group nodes, each naming its parent group or null, then one
 * leaf per buildMap key carrying a NodeData whose last argument repeats that key's id. The leaves
 * follow buildMap's key order, and every parent is inserted before any node that names it, so
 * iterating the returned map meets parents first. Neither method reads or writes shared state, so
 * they can be called in any order and any number of times.
 */
package com.oplus.gallery.framework.abilities.config.generated;

import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode;
import com.oplus.gallery.framework.abilityapt.annotations.NodeData;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

/**
 * Generated table of config entries.
 * [buildMap] maps each config key to the id of its value type.
 * [generateNodes] builds the config node tree: group nodes with their parent, then leaf nodes with their data.
 */
public final class ConfigNodeGenerator {
    /**
     * Single shared instance of the class. Both table methods are static and touch no instance
     * fields, so this object holds no state, and callers can reach the tables through the class
     * without it.
     */
    @NotNull
    public static final ConfigNodeGenerator INSTANCE = new ConfigNodeGenerator();

    /**
     * Each call returns a new mutable map. A caller that removes or overwrites entries changes
     * only its own copy, and the next call starts again from the full table. The id stored for a
     * key here is repeated as the last NodeData argument for the same key in generateNodes, so
     * editing one table without the other leaves them out of step. A key missing from this table
     * gives null from Map.get, and unboxing that null straight into an int throws a
     * NullPointerException.
     */
    @JvmStatic
    @NotNull
    public static final Map<String, Integer> buildMap() {
        // A LinkedHashMap keeps iteration in the order of the put calls below, so walking entrySet
        // yields the keys in the same runs as written. If the same key were put twice, the later
        // id would replace the earlier one, but the entry would keep its first position in
        // iteration order.
        Map<String, Integer> classifiedMap = new LinkedHashMap<String, Integer>();
        // Lookups match keys with String.equals, so case and spelling must be exact. Mixed or
        // upper-case keys further down, such as AUTO_MOSAIC_TIPS_SHOW_COUNT, available_Amount and
        // isSyncAlbumToTable, are never found by a lower-case string. This first key is the single
        // leaf of the photoClean group in generateNodes.
        classifiedMap.put("photo_clean_is_support_show_red_dot_local", 0);
        // This key and the next two are the leaves of the artShow group, which sits directly under
        // classification. support_art_show_api_level carries id 4 while the other two carry 0, and
        // generateNodes repeats that 4 as the last argument of its NodeData.
        classifiedMap.put("is_support_art_show_local", 0);
        classifiedMap.put("is_support_art_show_cloud", 0);
        classifiedMap.put("support_art_show_api_level", 4);
        // This key and the next one are the two recyclePage leaves. Their path to a root runs
        // recyclePage, recycle, classification, business, so each is four parent steps from the
        // business root.
        classifiedMap.put("package_label_un_tips", 4);
        classifiedMap.put("request_notification_permission_count_for_recycle", 1);
        // These two keys are the safeBox leaves, and the three after them belong to albumDelete
        // under cloudSync. This key differs from photo_clean_is_support_show_red_dot_local only by
        // its prefix. The two are separate keys with separate leaf nodes, and setting one does not
        // affect the other.
        classifiedMap.put("is_support_show_red_dot_local", 0);
        classifiedMap.put("safe_box_confirm_not_remind_again", 0);
        classifiedMap.put("recently_delete_tips_as_first_show", 0);
        classifiedMap.put("recycle_tips_as_first_show", 0);
        classifiedMap.put("is_first_update_recycle_time", 0);
        // From here through have_bulk_cloud_files_need_to_download, every key is a leaf of
        // albumSyncing, whose chain runs albumSyncing, cloudSync, business. Ids inside this run
        // mix 0, 1, 2 and 4; for example cloud_data_version is 1 and
        // last_metadata_sync_success_time is 2. Knowing a key's group therefore tells nothing
        // about its id.
        classifiedMap.put("need_fetch", 0);
        classifiedMap.put("last_metadata_sync_success_time", 2);
        classifiedMap.put("clear_sys_version_for_config_inconsistent", 0);
        classifiedMap.put("cloud_data_version", 1);
        classifiedMap.put("allow_show_original_downloading", 0);
        classifiedMap.put("last_time_track_sys_version_invalid", 2);
        classifiedMap.put("last_time_track_sys_record_id_invalid", 2);
        classifiedMap.put("last_time_track_camera_dir_switch_state", 2);
        classifiedMap.put("had_show_album_dir_open_guide", 0);
        classifiedMap.put("g_token", 4);
        classifiedMap.put("had_show_google_guide_panel", 0);
        classifiedMap.put("google_photos_had_connected", 0);
        classifiedMap.put("google_storage_low_ignore_times", 4);
        classifiedMap.put("google_app_disabled_info_ignore_times", 4);
        classifiedMap.put("google_install_state_info_ignore_times", 4);
        classifiedMap.put("google_update_state_info_ignore_times", 4);
        classifiedMap.put("google_grant_permission_state_info_ignore_times", 4);
        classifiedMap.put("google_photos_account_name", 4);
        classifiedMap.put("google_photos_account_changed", 0);
        classifiedMap.put("google_granted_at_lease_once", 0);
        classifiedMap.put("track_sync_start", 0);
        // The key_ prefix is part of each stored string in this part of the albumSyncing run. A
        // lookup that drops the prefix gets null, not the entry.
        classifiedMap.put("key_cloud_config_data", 4);
        classifiedMap.put("key_recycle_config_data", 4);
        classifiedMap.put("key_query_recycle_config_time", 2);
        classifiedMap.put("key_ignore_time_for_sw", 2);
        classifiedMap.put("key_ignore_time_for_pay", 2);
        classifiedMap.put("key_cloud_operation_time", 2);
        classifiedMap.put("key_cloud_config_data_exposed", 0);
        classifiedMap.put("key_cloud_config_id_exposed", 1);
        classifiedMap.put("cloud_sync_closed_info_ignore_time", 4);
        classifiedMap.put("no_local_space_info_with_guide_ignore_time", 4);
        classifiedMap.put("have_bulk_cloud_files_need_to_download", 0);
        // This key and available_Amount are the two cloudSpace leaves. The next three keys go to
        // sharePage, and is_use_fold_ptc_nfc_anim joins them as a fourth sharePage leaf. In
        // generateNodes, that fourth leaf is built with the array {10}, while its three siblings
        // use {2}.
        classifiedMap.put("last_show_cloud_space_not_enough_tips_time", 2);
        classifiedMap.put("available_Amount", 1);
        classifiedMap.put("share_page_as_first_enter", 0);
        classifiedMap.put("allow_share_delete", 0);
        classifiedMap.put("share_delete_tips_as_first_show", 0);
        classifiedMap.put("is_use_fold_ptc_nfc_anim", 0);
        // This key and the following seven make up the codec group, ending at
        // is_enable_image_region_decode. The one entry in the whole table with id 5 sits inside
        // this run; every other key uses 0, 1, 2 or 4.
        classifiedMap.put("is_single_codec_device", 0);
        classifiedMap.put("is_single_4k_dolby_codec_device", 0);
        classifiedMap.put("single_dolby_codec_devices", 0);
        classifiedMap.put("is_single_4k_codec_device", 0);
        classifiedMap.put("is_dolby_encode_device", 0);
        classifiedMap.put("is_dolby_decode_device", 0);
        classifiedMap.put("cloud_hassel_devices", 5);
        classifiedMap.put("is_enable_image_region_decode", 0);
        // The four colorManagement keys start here. is_wide_color_gamut_enabled carries 1, the two
        // support checks after it carry 0, and gamut_node_path carries 4. Together they show again
        // that neighbouring keys in one group need not share an id.
        classifiedMap.put("is_wide_color_gamut_enabled", 1);
        classifiedMap.put("is_p3_wcg_supported", 0);
        classifiedMap.put("is_display_support_wcg_v2", 0);
        classifiedMap.put("gamut_node_path", 4);
        // The keys from here to the sticker entries spread over small editor subgroups: two under
        // aigraffiti, two under aihd, one under gifSynthesis, two under groupPhoto, and the five
        // olive_cover_proxdr keys under oliveEdit. Each of these chains then continues to editor
        // and on to the business root.
        classifiedMap.put("is_first_use_ai_graffiti", 0);
        classifiedMap.put("ai_graffiti_used_time", 4);
        classifiedMap.put("first_using_aihd", 0);
        classifiedMap.put("first_using_aihd_introduce", 0);
        classifiedMap.put("last_chosen_save_definition_type", 4);
        classifiedMap.put("first_using_group_photo", 0);
        classifiedMap.put("first_using_group_photo_introduce", 0);
        // The five oliveEdit keys carry ids 1, 0, 0, 4 and 0 in this order. generateNodes places
        // exactly that sequence of last arguments on the matching leaves, which is a quick check
        // that the two tables still line up.
        classifiedMap.put("olive_cover_proxdr_component_version", 1);
        classifiedMap.put("olive_cover_proxdr_plugins_network_install_agreed", 0);
        classifiedMap.put("olive_cover_proxdr_plugins_normal_install_agreed", 0);
        classifiedMap.put("olive_cover_proxdr_component_current_component_dir", 4);
        classifiedMap.put("olive_cover_proxdr_component_allow_background_download", 0);
        // From sticker_url through use_ai_hd_functional_experience, every key is a leaf of
        // photoEditor, resolved as photoEditor, editor, business. In generateNodes the first two
        // of these are built with {10}, while most entries in the run use {2}.
        classifiedMap.put("sticker_url", 4);
        classifiedMap.put("feature_aihd_url", 4);
        // Upper-case keys are stored exactly as written, both here and as node names in
        // generateNodes. Reading AUTO_MOSAIC_TIPS_SHOW_COUNT with a lower-case string returns null
        // rather than this entry.
        classifiedMap.put("AUTO_MOSAIC_TIPS_SHOW_COUNT", 1);
        classifiedMap.put("AUTO_MOSAIC_TIPS_SHOW_TIME", 4);
        classifiedMap.put("is_support_auto_mosaic", 0);
        classifiedMap.put("is_need_download_auto_mosaic_model", 0);
        classifiedMap.put("is_need_update_auto_mosaic_model", 0);
        classifiedMap.put("update_auto_mosaic_model_show_timestamp", 2);
        classifiedMap.put("need_delete_sticker_file_lower_than_version3", 0);
        // The two mosaic timeout keys carry id 2, like the timestamp key before them. The table
        // stores only the key and this id, nothing about the value range or unit a reader should
        // expect.
        classifiedMap.put("mosaic_detect_sensitive_timeout", 2);
        classifiedMap.put("mosaic_parse_sensitive_region_timeout", 2);
        classifiedMap.put("first_using_spring_watermark", 0);
        classifiedMap.put("first_using_spring_watermark_tag", 0);
        classifiedMap.put("first_using_color_watermark", 0);
        classifiedMap.put("first_using_border", 0);
        classifiedMap.put("beauty_component_version", 1);
        classifiedMap.put("beauty_upgrade_dialog_show_time", 2);
        // The _v2 suffix belongs to the key itself, so these eliminate_pen component entries are
        // distinct from any spelling without it. eliminate_pen_component_refuse_count_v2 carries
        // id 4, although eliminate_refuse_count a little further down carries 1. An id cannot be
        // guessed from a similar-looking name.
        classifiedMap.put("eliminate_pen_component_version_v2", 1);
        classifiedMap.put("eliminate_pen_component_refuse_count_v2", 4);
        classifiedMap.put("eliminate_pen_component_current_component_dir_v2", 4);
        classifiedMap.put("watermark_custom_info_key", 4);
        classifiedMap.put("privacy_watermark_custom_info_key", 4);
        // Every key in this run is still a photoEditor leaf, although the names mix watermark,
        // save-status and eliminate features. The group comes only from the parent string in
        // generateNodes, never from the key text.
        classifiedMap.put("image_editor_save_status", 1);
        classifiedMap.put("first_using_ai_eliminate_introduction", 0);
        classifiedMap.put("first_using_passerby_eliminate_introduction", 0);
        classifiedMap.put("intelligent_plugin_size", 2);
        classifiedMap.put("is_eliminate_all_passerby_used", 0);
        classifiedMap.put("is_passerby_eliminate_tips_used", 0);
        // The refuse count, refuse time and banned count carry ids 1, 2 and 2. The same 1, 2, 2
        // pattern recurs later for the ai_repair and image_quality_enhance refuse count, refuse
        // time and banned time keys.
        classifiedMap.put("eliminate_refuse_count", 1);
        classifiedMap.put("eliminate_refuse_time", 2);
        classifiedMap.put("eliminate_banned_count", 2);
        classifiedMap.put("ai_eliminate_inpainting_state", 1);
        classifiedMap.put("ai_eliminate_detect_state", 1);
        classifiedMap.put("passerby_eliminate_detect_state", 1);
        classifiedMap.put("is_support_ai_eliminate_segmentation", 0);
        classifiedMap.put("is_support_ai_eliminate_inpainting", 0);
        classifiedMap.put("is_support_passers_eliminate", 0);
        classifiedMap.put("is_support_ai_emplicit_watermark", 0);
        classifiedMap.put("is_need_download_ai_eliminate", 0);
        classifiedMap.put("is_need_download_passerby_eliminate", 0);
        classifiedMap.put("is_need_update_passers_eliminate", 0);
        classifiedMap.put("is_need_update_ai_eliminate", 0);
        classifiedMap.put("update_passers_eliminate_show_timestamp", 2);
        // sticker_quantity_limit carries 1 in the middle of a run of 0 entries. In generateNodes
        // it is also the one leaf of this stretch built with {10} instead of {2}.
        classifiedMap.put("sticker_quantity_limit", 1);
        classifiedMap.put("is_agree_ai_unit_privacy", 0);
        classifiedMap.put("is_ai_eliminate_authorized", 0);
        classifiedMap.put("is_ai_repair_authorized", 0);
        classifiedMap.put("is_aiunit_config_available", 0);
        classifiedMap.put("first_using_ai_dereflection_introduction", 0);
        classifiedMap.put("first_using_ai_deblur_introduction", 0);
        // The state keys from here on carry id 1, and each update_..._show_timestamp key after
        // them carries 2. A feature added in this pattern needs its state key and its timestamp
        // key both here and as leaves in generateNodes, with matching ids.
        classifiedMap.put("ai_repair_de_blur_detect_state", 1);
        classifiedMap.put("ai_de_blur_download_state", 1);
        classifiedMap.put("rm_ai_de_blur_download_state", 1);
        classifiedMap.put("rm_ai_de_blur_cloud_download_state", 1);
        classifiedMap.put("ai_repair_de_reflection_detect_state", 1);
        classifiedMap.put("ai_dereflection_download_state", 1);
        classifiedMap.put("ai_graffiti_download_state", 1);
        classifiedMap.put("flaw_recognize_detect_state", 1);
        classifiedMap.put("flaw_recognize_download_state", 1);
        classifiedMap.put("update_ai_deblur_show_timestamp", 2);
        classifiedMap.put("update_rm_ai_deblur_show_timestamp", 2);
        classifiedMap.put("update_ai_dereflection_show_timestamp", 2);
        classifiedMap.put("update_ai_graffiti_show_timestamp", 2);
        classifiedMap.put("update_flaw_recognize_show_timestamp", 2);
        // The group-photo download flag and detect state are photoEditor leaves, not groupPhoto
        // leaves. Only the two first_using_group_photo keys earlier sit under the groupPhoto
        // group.
        classifiedMap.put("is_need_download_ai_group_photo", 0);
        classifiedMap.put("ai_group_photo_detect_state", 1);
        classifiedMap.put("ai_repair_refuse_count", 1);
        classifiedMap.put("ai_repair_refuse_time", 2);
        classifiedMap.put("ai_repair_banned_time", 2);
        classifiedMap.put("first_using_image_quality_enhance", 0);
        classifiedMap.put("is_image_quality_enhance_authorized", 0);
        classifiedMap.put("image_quality_enhance_detect_state", 1);
        classifiedMap.put("is_need_download_image_quality_enhance", 0);
        classifiedMap.put("is_need_update_image_quality_enhance", 0);
        classifiedMap.put("update_image_quality_enhance_show_timestamp", 2);
        classifiedMap.put("image_quality_enhance_refuse_count", 1);
        classifiedMap.put("image_quality_enhance_refuse_time", 2);
        classifiedMap.put("image_quality_enhance_banned_time", 2);
        classifiedMap.put("update_intelli_func_show_timestamp", 2);
        // These two no_more_remind keys ending in _enter_sub_edit sit under photoEditor. The four
        // shorter no_more_remind keys further down sit under dialogWindow. The suffix is all that
        // keeps each pair apart, so a lookup that drops it reaches the dialogWindow entry.
        classifiedMap.put("no_more_remind_with_lose_olive_dialog_enter_sub_edit", 0);
        classifiedMap.put("no_more_remind_when_edit_olive_group_photo_enter_sub_edit", 0);
        // last_language carries id 4. In generateNodes it is the only photoEditor leaf whose array
        // is {1} alone.
        classifiedMap.put("last_language", 4);
        classifiedMap.put("use_ai_hd_functional_experience", 0);
        // These two keys are the photoToPdf leaves. The next key belongs to portraitblur, the two
        // get_super_text keys to supertext, and video_editor_url to videoEditor; all of these
        // groups hang directly under editor.
        classifiedMap.put("first_using_timelinepage_photo_to_pdf", 0);
        classifiedMap.put("first_using_photo_to_pdf", 0);
        classifiedMap.put("first_using_portrait_blur", 0);
        classifiedMap.put("get_super_text_v2_supported_suspend", 0);
        classifiedMap.put("get_super_text_v1_ocr_supported_suspend", 0);
        classifiedMap.put("video_editor_url", 4);
        // The featureSwitch run starts here and ends at feature_is_enable_menu_inflate_postpone.
        // It also holds is_interactive_segment_support and is_support_use_operate_rate despite
        // their lack of the feature_ prefix. All of these attach straight to featureSwitch, which
        // is one step below the business root.
        classifiedMap.put("feature_is_support_p3_wcg", 0);
        // This key and is_support_backlight_optimize in the systemInfo run are two separate
        // entries. The same holds for the auto_brightness_animation and high_brightness pairs.
        // Each twin has its own leaf with its own parent and array, so changing one entry leaves
        // the other as it is.
        classifiedMap.put("feature_is_support_backlight_optimize", 0);
        classifiedMap.put("feature_is_support_auto_brightness_animation", 0);
        classifiedMap.put("feature_is_support_high_brightness", 0);
        classifiedMap.put("feature_is_support_dolby_video_hardware_decoder", 0);
        classifiedMap.put("feature_is_support_video_classify_run_on_cpu", 0);
        classifiedMap.put("feature_is_phone_clone_disabled", 0);
        classifiedMap.put("feature_is_support_super_text_v2", 0);
        classifiedMap.put("feature_is_support_super_text_v1_ocr", 0);
        classifiedMap.put("feature_is_support_timeline_page_multi_view_switch", 0);
        classifiedMap.put("feature_is_support_eliminate_pen", 0);
        classifiedMap.put("feature_is_support_blurring", 0);
        classifiedMap.put("feature_is_support_multimodal", 0);
        classifiedMap.put("feature_is_support_label_graph", 0);
        classifiedMap.put("feature_is_support_english_label_graph", 0);
        classifiedMap.put("feature_is_support_super_text_v1_convert_doc", 0);
        classifiedMap.put("feature_is_support_super_text_v1_convert_ppt_doc", 0);
        classifiedMap.put("feature_is_support_super_text_v1_convert_word_doc", 0);
        classifiedMap.put("feature_is_support_super_text_v1_convert_excel_doc", 0);
        classifiedMap.put("feature_is_support_cast_adaption", 0);
        classifiedMap.put("feature_is_support_cast_presentation", 0);
        classifiedMap.put("feature_is_support_gif_synthesis", 0);
        classifiedMap.put("feature_is_support_map_page", 0);
        classifiedMap.put("feature_is_support_privacy_protection_assistant", 0);
        classifiedMap.put("feature_is_support_ai_id_photo", 0);
        classifiedMap.put("feature_is_support_raw_edit", 0);
        classifiedMap.put("feature_is_support_local_hdr", 0);
        classifiedMap.put("feature_is_support_local_hdr_edit", 0);
        classifiedMap.put("feature_is_support_portrait_blur_hdr_edit", 0);
        classifiedMap.put("feature_is_support_local_hdr_on_sub_display", 0);
        classifiedMap.put("feature_is_support_ultra_hdr", 0);
        classifiedMap.put("feature_is_support_uhdr_edit", 0);
        classifiedMap.put("feature_is_support_brighten_compare", 0);
        classifiedMap.put("feature_is_support_dolby_brighten", 0);
        classifiedMap.put("feature_is_support_hdr_vision_brighten", 0);
        // feature_is_support_safe_box_album and feature_is_support_album_safe_box hold the same
        // words in a different order. They are different keys, and a lookup must use the exact
        // order written.
        classifiedMap.put("feature_is_support_safe_box_album", 0);
        classifiedMap.put("feature_is_support_album_safe_box", 0);
        classifiedMap.put("feature_is_support_user_custom_gallery_share", 0);
        classifiedMap.put("feature_is_support_user_custom_oshare", 0);
        classifiedMap.put("feature_is_support_user_custom_safe_box", 0);
        classifiedMap.put("feature_is_support_hdr", 0);
        classifiedMap.put("feature_is_support_portraitblur", 0);
        classifiedMap.put("feature_is_support_hassel_watermark", 0);
        classifiedMap.put("feature_is_support_lonely_planet_watermark", 0);
        classifiedMap.put("feature_is_camera_config_new_project", 0);
        classifiedMap.put("feature_is_support_photo_editor_watermark", 0);
        classifiedMap.put("feature_is_support_watermark_master", 0);
        classifiedMap.put("feature_is_support_photo_thumb_line", 0);
        classifiedMap.put("feature_is_support_senior_picked", 0);
        classifiedMap.put("feature_is_support_side_pane", 0);
        classifiedMap.put("feature_is_support_disable_local_hdr_layer", 0);
        classifiedMap.put("feature_is_support_10bit_decode", 0);
        classifiedMap.put("feature_is_support_hdr_image_only_dimming", 0);
        classifiedMap.put("feature_is_support_google_cloud", 0);
        classifiedMap.put("feature_is_support_google_cloud_local", 0);
        classifiedMap.put("feature_is_sell_mode", 0);
        classifiedMap.put("feature_is_support_super_encryption", 0);
        classifiedMap.put("feature_is_support_privacy_watermark", 0);
        classifiedMap.put("feature_is_support_spring_festival_watermark", 0);
        classifiedMap.put("feature_is_support_street_watermark", 0);
        classifiedMap.put("feature_is_support_color_watermark", 0);
        classifiedMap.put("feature_is_quick_anim_duration_shot", 0);
        classifiedMap.put("feature_is_support_border_caption", 0);
        classifiedMap.put("feature_is_support_cshot_continuation", 0);
        classifiedMap.put("feature_is_support_lns", 0);
        classifiedMap.put("feature_is_support_ipu_watermark", 0);
        classifiedMap.put("feature_is_support_ipu_portrait_blur", 0);
        classifiedMap.put("feature_is_support_photo_editor_frame_watermark", 0);
        classifiedMap.put("feature_is_support_andes_search", 0);
        classifiedMap.put("feature_is_support_quick_photo_delete", 0);
        classifiedMap.put("feature_is_support_quick_photo_public", 0);
        classifiedMap.put("feature_is_support_authorizing_on_secondary_display", 0);
        classifiedMap.put("feature_is_support_group_photo", 0);
        // The olive-related feature keys from here are featureSwitch leaves. They are not children
        // of the olive or oliveEdit groups, because the parent comes from generateNodes and not
        // from shared words in the name.
        classifiedMap.put("feature_is_support_olive", 0);
        classifiedMap.put("feature_is_support_aihd_page", 0);
        classifiedMap.put("feature_is_support_aihd", 0);
        classifiedMap.put("feature_is_support_aihd_v2", 0);
        classifiedMap.put("feature_is_support_ai_face_hd", 0);
        classifiedMap.put("feature_is_support_ai_graffiti", 0);
        classifiedMap.put("feature_is_support_olive_fov", 0);
        classifiedMap.put("feature_is_support_olive_frame_fillter", 0);
        classifiedMap.put("feature_is_support_olive_heif", 0);
        classifiedMap.put("feature_is_support_olive_cover_frame_enhancer", 0);
        classifiedMap.put("feature_is_support_save_olive", 0);
        classifiedMap.put("feature_is_support_olive_sdr_to_hdr", 0);
        classifiedMap.put("feature_is_support_ai_filter", 0);
        classifiedMap.put("feature_is_support_ai_eliminate", 0);
        classifiedMap.put("feature_is_device_support_ai_eliminate", 0);
        classifiedMap.put("feature_is_support_passerby_recommend", 0);
        classifiedMap.put("feature_is_support_deblur_recommend", 0);
        classifiedMap.put("feature_is_support_dereflection_recommend", 0);
        // is_interactive_segment_support lacks the feature_ prefix yet still sits in the
        // featureSwitch run and group. A prefix check alone would miss it, as well as
        // is_support_use_operate_rate below.
        classifiedMap.put("is_interactive_segment_support", 0);
        classifiedMap.put("feature_is_rm_ai_deblur_cloud_type", 0);
        classifiedMap.put("feature_is_support_ai_deblur", 0);
        classifiedMap.put("feature_is_support_ai_dereflection", 0);
        classifiedMap.put("feature_is_support_intelli_func_recommend", 0);
        classifiedMap.put("feature_is_support_image_quality_enhance", 0);
        classifiedMap.put("feature_is_func_decrypt", 0);
        classifiedMap.put("feature_is_support_image_quality_enhance_recommend", 0);
        classifiedMap.put("feature_is_support_flaw_recommend", 0);
        classifiedMap.put("is_support_use_operate_rate", 0);
        classifiedMap.put("feature_is_support_ocs_auth", 0);
        classifiedMap.put("feature_is_support_edr_listener", 0);
        classifiedMap.put("feature_is_new_date_taken_parse_enabled", 0);
        classifiedMap.put("feature_is_support_expression_opt", 0);
        classifiedMap.put("feature_is_device_support_ai_expression_opt", 0);
        classifiedMap.put("feature_is_open_image_brightness_enhance", 0);
        classifiedMap.put("feature_is_support_lns_sticker", 0);
        // Within the featureSwitch run, this key (id 1) and feature_close_guide_time (id 2) are
        // the only two not carrying id 0.
        classifiedMap.put("feature_intelligent_editing_recommendation_count", 1);
        classifiedMap.put("feature_close_guide_time", 2);
        classifiedMap.put("feature_is_support_system_setting_search", 0);
        classifiedMap.put("feature_is_support_system_settings_display_insertion", 0);
        classifiedMap.put("feature_is_support_show_security_share", 0);
        classifiedMap.put("feature_is_open_edit_25M_level", 0);
        classifiedMap.put("feature_is_support_camera_jpeg_exif_thumbnail", 0);
        classifiedMap.put("feature_is_support_lns_dot_matrix_effect", 0);
        classifiedMap.put("feature_is_support_project_save", 0);
        classifiedMap.put("feature_is_support_ipu_filter", 0);
        classifiedMap.put("feature_is_support_yuv_uhdr", 0);
        classifiedMap.put("feature_is_support_google_pass_scan", 0);
        classifiedMap.put("feature_is_support_one_touch_share", 0);
        classifiedMap.put("feature_is_enable_menu_inflate_postpone", 0);
        // isSyncAlbumToTable is camelCase, unlike its neighbours, and is the only leaf under
        // albumSetTabPage. feature_big_cache_mode_level, next, is the only pagesCommon leaf
        // despite its feature_ prefix. Both show that the name prefix does not pick the group.
        classifiedMap.put("isSyncAlbumToTable", 0);
        classifiedMap.put("feature_big_cache_mode_level", 1);
        // This key and the two edr_rate keys are the brighten leaves. Their chain brighten,
        // photoPage, pages, business puts them four parent steps from the root, as deep as any
        // leaf in the table.
        classifiedMap.put("first_using_local_hdr_compare", 0);
        classifiedMap.put("is_support_image_edr_rate", 0);
        classifiedMap.put("is_support_olive_edr_rate", 0);
        // toast_duration is the single bubbleWindow leaf. The six keys after it belong to
        // dialogWindow, then two to menu, one to motionEvent, and five to olive; all these groups
        // are children of photoPage.
        classifiedMap.put("toast_duration", 2);
        classifiedMap.put("no_more_remind_when_edit_local_hdr", 0);
        classifiedMap.put("no_more_remind_in_photo_edit", 0);
        classifiedMap.put("no_more_remind_with_lose_olive_dialog", 0);
        classifiedMap.put("no_more_remind_when_edit_olive_group_photo", 0);
        classifiedMap.put("ai_eliminate_has_used", 0);
        classifiedMap.put("eliminate_ai_has_shown_offline", 0);
        classifiedMap.put("first_using_self_splitting", 0);
        classifiedMap.put("first_using_export_video", 0);
        // The _in_ms suffix is part of this key and of the two olive timing keys below, which also
        // carry id 2. The table stores the id only, so the suffix is the only hint of a unit
        // anywhere here.
        classifiedMap.put("lns_short_long_press_time_out_in_ms", 2);
        classifiedMap.put("first_using_olive_photo", 0);
        classifiedMap.put("has_shown_olive_guide_panel", 0);
        classifiedMap.put("has_long_clicked_Olive_photo", 0);
        classifiedMap.put("olive_played_threshold_time_for_lns_show_in_ms", 2);
        classifiedMap.put("olive_clip_play_position_max_limit_in_ms", 2);
        // local_hdr_rus_content is the single leaf of the rus group. The three multi_modal path
        // keys go to download and the three scan keys to the multi_modal group; download and
        // multi_modal are both children of scanning.
        classifiedMap.put("local_hdr_rus_content", 4);
        classifiedMap.put("multi_modal_current_version_path", 4);
        classifiedMap.put("multi_modal_new_version_path", 4);
        classifiedMap.put("multi_modal_dict_vulgarisms_path", 4);
        classifiedMap.put("scan_count_24h", 1);
        classifiedMap.put("first_scan", 0);
        classifiedMap.put("scan_count_all", 1);
        // This key is the only searchAbility leaf, and gallery_media_count is the only statistics
        // leaf. Both carry the same ids as their NodeData last arguments, 0 and 1.
        classifiedMap.put("andes_search_sync_all_completed", 0);
        classifiedMap.put("gallery_media_count", 1);
        // The four test keys form the debug group under the common root rather than business. In
        // generateNodes, test_environment is built with {2}, while the other three use {4}.
        classifiedMap.put("test_environment", 0);
        classifiedMap.put("gallery_account_test", 0);
        classifiedMap.put("test_aiidphoto_resp_code", 0);
        classifiedMap.put("test_gallery_db_wal", 0);
        // From here through is_authorize_access_ai_graffiti are the ten permission leaves, all
        // with id 0. is_agree_user_agreement sits between them in the same group.
        classifiedMap.put("authorize_access_media", 0);
        classifiedMap.put("is_authorize_access_image_quality_enhance", 0);
        classifiedMap.put("is_authorize_access_ai_eliminate", 0);
        classifiedMap.put("is_authorize_access_aihd", 0);
        classifiedMap.put("is_authorize_access_auto_mosaic", 0);
        classifiedMap.put("is_authorize_access_ai_group_photo", 0);
        classifiedMap.put("is_authorize_access_ai_de_blur", 0);
        classifiedMap.put("is_authorize_access_ai_de_reflection", 0);
        classifiedMap.put("is_agree_user_agreement", 0);
        classifiedMap.put("is_authorize_access_ai_graffiti", 0);
        // The systemInfo run starts here and ends at is_single_surfaceview_device. Its ids are
        // only 0, 1 and 4. Keys such as region and region_mark carry 4, while the is_region_ flags
        // after them carry 0.
        classifiedMap.put("region", 4);
        classifiedMap.put("region_mark", 4);
        classifiedMap.put("is_region_india", 0);
        classifiedMap.put("is_region_us", 0);
        classifiedMap.put("is_region_vietnam", 0);
        classifiedMap.put("is_region_turkey", 0);
        classifiedMap.put("is_region_russia", 0);
        classifiedMap.put("is_region_belarus", 0);
        classifiedMap.put("is_region_cn", 0);
        classifiedMap.put("after_sale_region", 4);
        classifiedMap.put("operator", 4);
        classifiedMap.put("is_cmcc", 0);
        classifiedMap.put("is_softbank", 0);
        classifiedMap.put("market_name", 4);
        classifiedMap.put("is_mtk_platform", 0);
        classifiedMap.put("is_qualcomm_platform", 0);
        classifiedMap.put("is_low_performance_platform", 0);
        classifiedMap.put("is_disable_mtk_image_pq", 0);
        // The four version keys and product_brand all carry id 4, and generateNodes builds each
        // with the array {4}. The three brand flags that follow pair id 0 with the same array.
        classifiedMap.put("os_version", 4);
        classifiedMap.put("ota_version", 4);
        classifiedMap.put("rom_version", 4);
        classifiedMap.put("android_version", 4);
        classifiedMap.put("product_brand", 4);
        classifiedMap.put("is_realme_brand", 0);
        classifiedMap.put("is_oppo_brand", 0);
        classifiedMap.put("is_oneplus_brand", 0);
        classifiedMap.put("board_platform", 4);
        classifiedMap.put("cpu_info_part_number", 4);
        classifiedMap.put("cpu_info", 4);
        classifiedMap.put("product_name", 4);
        classifiedMap.put("product_series", 4);
        classifiedMap.put("build_time", 4);
        classifiedMap.put("phone_model", 4);
        // The tablet, fold and display flags carry 0 here. In generateNodes all five use {10},
        // while nearby keys such as the version strings use {4}, so arrays differ even between
        // neighbours.
        classifiedMap.put("is_tablet", 0);
        classifiedMap.put("is_fold", 0);
        classifiedMap.put("is_fold_remap_display_disabled", 0);
        classifiedMap.put("is_fold_remap_display_enabled", 0);
        classifiedMap.put("is_multi_display", 0);
        // api_level and first_api_level share id 1 here but differ in generateNodes. api_level is
        // built with {10} and first_api_level with {4}.
        classifiedMap.put("api_level", 1);
        classifiedMap.put("first_api_level", 1);
        classifiedMap.put("time_zone", 4);
        classifiedMap.put("max_brightness", 1);
        classifiedMap.put("is_support_backlight_optimize", 0);
        classifiedMap.put("is_support_brighten_uniformity", 0);
        classifiedMap.put("is_support_auto_brightness_animation", 0);
        classifiedMap.put("is_support_high_brightness", 0);
        classifiedMap.put("is_primary_user", 0);
        classifiedMap.put("is_container_user", 0);
        classifiedMap.put("is_children_mode", 0);
        classifiedMap.put("is_fbe_version", 0);
        classifiedMap.put("is_user_unlocked", 0);
        classifiedMap.put("is_multi_system_user", 0);
        // Both corner-radius keys carry id 4. The brighten_version keys two entries later carry 1,
        // although all four sit in the same systemInfo group.
        classifiedMap.put("display_corner_radius", 4);
        classifiedMap.put("secondary_display_corner_radius", 4);
        classifiedMap.put("is_show_special_company_name", 0);
        classifiedMap.put("brighten_version_local_hdr", 1);
        classifiedMap.put("brighten_version_dolby", 1);
        classifiedMap.put("is_support_dolby_decode", 0);
        classifiedMap.put("is_support_dolby_encode", 0);
        classifiedMap.put("is_support_dolby_encode_accelerate", 0);
        classifiedMap.put("is_support_hlg_encode", 0);
        classifiedMap.put("is_support_brightness_enhance", 0);
        classifiedMap.put("is_support_velocitytracker_strategy_impulse", 0);
        classifiedMap.put("is_support_tile_level_optimization", 0);
        classifiedMap.put("is_product_light", 0);
        classifiedMap.put("is_support_media_store_camera_quick_uri", 0);
        classifiedMap.put("get_media_store_camera_quick_uri", 0);
        classifiedMap.put("is_single_surfaceview_device", 0);
        // privacy_statement_version, with id 1, opens the privacy group, which runs through
        // authorization_reconfirmed; its other entries carry 0. privacy sits under userProfile,
        // which sits under the common root.
        classifiedMap.put("privacy_statement_version", 1);
        classifiedMap.put("authorize_request_server_update_and_download", 0);
        classifiedMap.put("authorize_location_resolve", 0);
        classifiedMap.put("authorize_ai_repair", 0);
        classifiedMap.put("authorize_aihd", 0);
        classifiedMap.put("authorize_ai_graffiti", 0);
        classifiedMap.put("authorize_ai_id_photo", 0);
        classifiedMap.put("authorize_get_usual_location", 0);
        classifiedMap.put("authorize_share_album", 0);
        classifiedMap.put("authorize_enhance_text", 0);
        classifiedMap.put("authorize_text_ocr_service", 0);
        classifiedMap.put("authorize_face_scan", 0);
        classifiedMap.put("authorize_gallery_map", 0);
        classifiedMap.put("authorize_cloud_sync", 0);
        classifiedMap.put("authorization_reconfirmed", 0);
        // The last six keys are the viewBehavior leaves, also under userProfile.
        // intelligent_editing_recommendation, the final put, comes last in iteration order.
        classifiedMap.put("local_hdr_switch", 0);
        classifiedMap.put("brighten_compare_switch", 0);
        classifiedMap.put("video_auto_play", 0);
        classifiedMap.put("show_safe_box_album", 0);
        classifiedMap.put("show_senior_picked", 0);
        classifiedMap.put("intelligent_editing_recommendation", 0);
        // Returned without copying or wrapping. No other field or map keeps a reference to it, so
        // the caller owns the map outright.
        return classifiedMap;
    }

    /**
     * Builds the tree as a flat map from node name to ConfigNode. The second constructor argument
     * names the parent, and the third is null for a group or a NodeData for a leaf. Parents are
     * referenced by name, so a path is found by repeated lookups in this same map: for
     * toast_duration the walk goes bubbleWindow, photoPage, pages, business, and business's null
     * parent ends it. Each call builds new nodes, NodeData objects and int arrays.
     */
    @JvmStatic
    @NotNull
    public static final Map<String, ConfigNode> generateNodes() {
        // Insertion order is kept by LinkedHashMap, and every group here is put before any node
        // naming it as parent. A single pass over the values therefore reaches each parent before
        // its children. A new group must be inserted before its first child to keep this property.
        Map<String, ConfigNode> configNodes = new LinkedHashMap<>();
        // business and common are the only nodes with a null parent, which makes them the two
        // roots. Every other node reaches one of them by following parent names.
        configNodes.put("business", new ConfigNode("business", null, null));
        // For group nodes the third argument is null. The name passed to ConfigNode always equals
        // the map key it is stored under, so renaming a node means changing both strings and every
        // child entry that names it as parent.
        configNodes.put("backupAndRestore", new ConfigNode("backupAndRestore", "business", null));
        configNodes.put("classification", new ConfigNode("classification", "business", null));
        // cardCase is a group inside a group, so its four children sit three parent steps from the
        // root: cardCaseAlbum, cardCase, classification, business. The labeling, location, memory
        // and person groups below repeat the same Album, AlbumSet, Page and Scanning pattern.
        configNodes.put("cardCase", new ConfigNode("cardCase", "classification", null));
        configNodes.put("cardCaseAlbum", new ConfigNode("cardCaseAlbum", "cardCase", null));
        configNodes.put("cardCaseAlbumSet", new ConfigNode("cardCaseAlbumSet", "cardCase", null));
        configNodes.put("cardCasePage", new ConfigNode("cardCasePage", "cardCase", null));
        configNodes.put("cardCaseScanning", new ConfigNode("cardCaseScanning", "cardCase", null));
        configNodes.put("favorite", new ConfigNode("favorite", "classification", null));
        configNodes.put("labeling", new ConfigNode("labeling", "classification", null));
        configNodes.put("labelAlbum", new ConfigNode("labelAlbum", "labeling", null));
        configNodes.put("labelAlbumSet", new ConfigNode("labelAlbumSet", "labeling", null));
        configNodes.put("labelPage", new ConfigNode("labelPage", "labeling", null));
        configNodes.put("labelScanning", new ConfigNode("labelScanning", "labeling", null));
        configNodes.put("launcherWidget", new ConfigNode("launcherWidget", "classification", null));
        configNodes.put("location", new ConfigNode("location", "classification", null));
        configNodes.put("locationAlbum", new ConfigNode("locationAlbum", "location", null));
        configNodes.put("locationAlbumSet", new ConfigNode("locationAlbumSet", "location", null));
        configNodes.put("locationPage", new ConfigNode("locationPage", "location", null));
        configNodes.put("locationScanning", new ConfigNode("locationScanning", "location", null));
        configNodes.put("memory", new ConfigNode("memory", "classification", null));
        configNodes.put("memoryAlbum", new ConfigNode("memoryAlbum", "memory", null));
        configNodes.put("memoryAlbumSet", new ConfigNode("memoryAlbumSet", "memory", null));
        configNodes.put("memoryPage", new ConfigNode("memoryPage", "memory", null));
        configNodes.put("memoryScanning", new ConfigNode("memoryScanning", "memory", null));
        configNodes.put("person", new ConfigNode("person", "classification", null));
        configNodes.put("personAlbum", new ConfigNode("personAlbum", "person", null));
        configNodes.put("personAlbumSet", new ConfigNode("personAlbumSet", "person", null));
        configNodes.put("personPage", new ConfigNode("personPage", "person", null));
        configNodes.put("personScanning", new ConfigNode("personScanning", "person", null));
        // photoClean and artShow are direct children of classification, and recycle and safeBox
        // follow. recycle is the only one of these four that has child groups, recycleAlbum and
        // recyclePage.
        configNodes.put("photoClean", new ConfigNode("photoClean", "classification", null));
        configNodes.put("artShow", new ConfigNode("artShow", "classification", null));
        configNodes.put("recycle", new ConfigNode("recycle", "classification", null));
        configNodes.put("recycleAlbum", new ConfigNode("recycleAlbum", "recycle", null));
        configNodes.put("recyclePage", new ConfigNode("recyclePage", "recycle", null));
        configNodes.put("safeBox", new ConfigNode("safeBox", "classification", null));
        // cloudSync opens another branch under business. Among its children, albumSlimming has two
        // groups of its own, and albumSyncing is the parent of the long block of leaves taken from
        // buildMap's cloud run.
        configNodes.put("cloudSync", new ConfigNode("cloudSync", "business", null));
        configNodes.put("albumDelete", new ConfigNode("albumDelete", "cloudSync", null));
        configNodes.put("albumSlimming", new ConfigNode("albumSlimming", "cloudSync", null));
        // imageSlimming and videoSlimming come after albumSlimming, the parent they name, which
        // keeps the parent-first order at the third level.
        configNodes.put("imageSlimming", new ConfigNode("imageSlimming", "albumSlimming", null));
        configNodes.put("videoSlimming", new ConfigNode("videoSlimming", "albumSlimming", null));
        configNodes.put("albumSyncing", new ConfigNode("albumSyncing", "cloudSync", null));
        configNodes.put("cloudSpace", new ConfigNode("cloudSpace", "cloudSync", null));
        configNodes.put("sharePage", new ConfigNode("sharePage", "cloudSync", null));
        configNodes.put("sharedAlbums", new ConfigNode("sharedAlbums", "cloudSync", null));
        // codec, colorManagement and dataing are direct children of business. The codec and
        // colorManagement groups receive leaves later, which reach the root in two steps.
        configNodes.put("codec", new ConfigNode("codec", "business", null));
        configNodes.put("colorManagement", new ConfigNode("colorManagement", "business", null));
        configNodes.put("dataing", new ConfigNode("dataing", "business", null));
        // editor gathers the editing groups. A leaf such as first_using_portrait_blur resolves
        // through portraitblur and editor to business. Group names are matched case-sensitively,
        // so portraitblur and aigraffiti must be written in lower case exactly as here.
        configNodes.put("editor", new ConfigNode("editor", "business", null));
        configNodes.put("aigraffiti", new ConfigNode("aigraffiti", "editor", null));
        configNodes.put("aihd", new ConfigNode("aihd", "editor", null));
        configNodes.put("collage", new ConfigNode("collage", "editor", null));
        configNodes.put("gifSynthesis", new ConfigNode("gifSynthesis", "editor", null));
        configNodes.put("groupPhoto", new ConfigNode("groupPhoto", "editor", null));
        configNodes.put("oliveEdit", new ConfigNode("oliveEdit", "editor", null));
        configNodes.put("photoEditor", new ConfigNode("photoEditor", "editor", null));
        configNodes.put("photoToPdf", new ConfigNode("photoToPdf", "editor", null));
        configNodes.put("portraitblur", new ConfigNode("portraitblur", "editor", null));
        configNodes.put("soloop", new ConfigNode("soloop", "editor", null));
        configNodes.put("supertext", new ConfigNode("supertext", "editor", null));
        configNodes.put("videoEditor", new ConfigNode("videoEditor", "editor", null));
        // featureSwitch, openCapacity and pages sit directly under business. Later, featureSwitch
        // receives the feature_ leaves with no subgroup in between, so those leaves are only two
        // steps from the root.
        configNodes.put("featureSwitch", new ConfigNode("featureSwitch", "business", null));
        configNodes.put("openCapacity", new ConfigNode("openCapacity", "business", null));
        configNodes.put("pages", new ConfigNode("pages", "business", null));
        configNodes.put("albumPage", new ConfigNode("albumPage", "pages", null));
        configNodes.put("albumSetPage", new ConfigNode("albumSetPage", "pages", null));
        configNodes.put("albumSetTabPage", new ConfigNode("albumSetTabPage", "pages", null));
        configNodes.put("explorerTabPage", new ConfigNode("explorerTabPage", "pages", null));
        configNodes.put("mapPage", new ConfigNode("mapPage", "pages", null));
        configNodes.put("pagesCommon", new ConfigNode("pagesCommon", "pages", null));
        // photoPage is the only child of pages with children of its own. The six groups right
        // after it all name photoPage as parent.
        configNodes.put("photoPage", new ConfigNode("photoPage", "pages", null));
        configNodes.put("brighten", new ConfigNode("brighten", "photoPage", null));
        configNodes.put("bubbleWindow", new ConfigNode("bubbleWindow", "photoPage", null));
        configNodes.put("dialogWindow", new ConfigNode("dialogWindow", "photoPage", null));
        configNodes.put("menu", new ConfigNode("menu", "photoPage", null));
        configNodes.put("motionEvent", new ConfigNode("motionEvent", "photoPage", null));
        configNodes.put("olive", new ConfigNode("olive", "photoPage", null));
        // tabPage, timelinePage and timelineTabPage go back to naming pages. The parent is read
        // from each entry, not inferred from the line before it.
        configNodes.put("tabPage", new ConfigNode("tabPage", "pages", null));
        configNodes.put("timelinePage", new ConfigNode("timelinePage", "pages", null));
        configNodes.put("timelineTabPage", new ConfigNode("timelineTabPage", "pages", null));
        configNodes.put("pushing", new ConfigNode("pushing", "business", null));
        configNodes.put("resourcing", new ConfigNode("resourcing", "business", null));
        configNodes.put("rus", new ConfigNode("rus", "business", null));
        // scanning has two children, download and multi_modal. multi_modal is the one group name
        // in snake case, and it is a different key from the multi_modal_ leaf keys, which live
        // under download.
        configNodes.put("scanning", new ConfigNode("scanning", "business", null));
        configNodes.put("download", new ConfigNode("download", "scanning", null));
        configNodes.put("multi_modal", new ConfigNode("multi_modal", "scanning", null));
        configNodes.put("search", new ConfigNode("search", "business", null));
        configNodes.put("searchAbility", new ConfigNode("searchAbility", "search", null));
        configNodes.put("searchPage", new ConfigNode("searchPage", "search", null));
        configNodes.put("statistics", new ConfigNode("statistics", "business", null));
        configNodes.put("synergy", new ConfigNode("synergy", "business", null));
        // common is the second root and is put after every business group. A root needs no earlier
        // parent, so its position only affects iteration order.
        configNodes.put("common", new ConfigNode("common", null, null));
        configNodes.put("debug", new ConfigNode("debug", "common", null));
        configNodes.put("permission", new ConfigNode("permission", "common", null));
        configNodes.put("systemInfo", new ConfigNode("systemInfo", "common", null));
        // userProfile holds privacy and viewBehavior, so a leaf such as video_auto_play lies three
        // parent steps from common: viewBehavior, userProfile, common.
        configNodes.put("userProfile", new ConfigNode("userProfile", "common", null));
        configNodes.put("privacy", new ConfigNode("privacy", "userProfile", null));
        configNodes.put("viewBehavior", new ConfigNode("viewBehavior", "userProfile", null));
        // Leaves start here and follow buildMap's key order. Each NodeData has 0 as its first
        // argument, an int array built new for this node as its second, and the key's id from
        // buildMap as its last (0 for this key). The parent string must match a group put above,
        // or a lookup of that name in this map returns null.
        configNodes.put("photo_clean_is_support_show_red_dot_local", new ConfigNode("photo_clean_is_support_show_red_dot_local", "photoClean", new NodeData(0, new int[]{2}, 0)));
        // Arrays hold one or two values and are chosen per key, not per group. This art-show leaf
        // uses {1, 2}, while its two siblings use {2}.
        configNodes.put("is_support_art_show_local", new ConfigNode("is_support_art_show_local", "artShow", new NodeData(0, new int[]{1, 2}, 0)));
        configNodes.put("is_support_art_show_cloud", new ConfigNode("is_support_art_show_cloud", "artShow", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("support_art_show_api_level", new ConfigNode("support_art_show_api_level", "artShow", new NodeData(0, new int[]{2}, 4)));
        // The recyclePage leaves reach business through recycle and classification. Their last
        // arguments, 4 and 1, match the ids buildMap gives these two keys.
        configNodes.put("package_label_un_tips", new ConfigNode("package_label_un_tips", "recyclePage", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("request_notification_permission_count_for_recycle", new ConfigNode("request_notification_permission_count_for_recycle", "recyclePage", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("is_support_show_red_dot_local", new ConfigNode("is_support_show_red_dot_local", "safeBox", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("safe_box_confirm_not_remind_again", new ConfigNode("safe_box_confirm_not_remind_again", "safeBox", new NodeData(0, new int[]{2}, 0)));
        // The three albumDelete leaves all use {2} with last argument 0. Their chain albumDelete,
        // cloudSync, business makes them three parent steps from the root.
        configNodes.put("recently_delete_tips_as_first_show", new ConfigNode("recently_delete_tips_as_first_show", "albumDelete", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("recycle_tips_as_first_show", new ConfigNode("recycle_tips_as_first_show", "albumDelete", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_first_update_recycle_time", new ConfigNode("is_first_update_recycle_time", "albumDelete", new NodeData(0, new int[]{2}, 0)));
        // The albumSyncing block begins here, and each node in it names albumSyncing. Their last
        // NodeData arguments repeat buildMap's mix of 0, 1, 2 and 4 key by key, for example 1 for
        // cloud_data_version just below.
        configNodes.put("need_fetch", new ConfigNode("need_fetch", "albumSyncing", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("last_metadata_sync_success_time", new ConfigNode("last_metadata_sync_success_time", "albumSyncing", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("clear_sys_version_for_config_inconsistent", new ConfigNode("clear_sys_version_for_config_inconsistent", "albumSyncing", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("cloud_data_version", new ConfigNode("cloud_data_version", "albumSyncing", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("allow_show_original_downloading", new ConfigNode("allow_show_original_downloading", "albumSyncing", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("last_time_track_sys_version_invalid", new ConfigNode("last_time_track_sys_version_invalid", "albumSyncing", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("last_time_track_sys_record_id_invalid", new ConfigNode("last_time_track_sys_record_id_invalid", "albumSyncing", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("last_time_track_camera_dir_switch_state", new ConfigNode("last_time_track_camera_dir_switch_state", "albumSyncing", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("had_show_album_dir_open_guide", new ConfigNode("had_show_album_dir_open_guide", "albumSyncing", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("g_token", new ConfigNode("g_token", "albumSyncing", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("had_show_google_guide_panel", new ConfigNode("had_show_google_guide_panel", "albumSyncing", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("google_photos_had_connected", new ConfigNode("google_photos_had_connected", "albumSyncing", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("google_storage_low_ignore_times", new ConfigNode("google_storage_low_ignore_times", "albumSyncing", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("google_app_disabled_info_ignore_times", new ConfigNode("google_app_disabled_info_ignore_times", "albumSyncing", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("google_install_state_info_ignore_times", new ConfigNode("google_install_state_info_ignore_times", "albumSyncing", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("google_update_state_info_ignore_times", new ConfigNode("google_update_state_info_ignore_times", "albumSyncing", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("google_grant_permission_state_info_ignore_times", new ConfigNode("google_grant_permission_state_info_ignore_times", "albumSyncing", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("google_photos_account_name", new ConfigNode("google_photos_account_name", "albumSyncing", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("google_photos_account_changed", new ConfigNode("google_photos_account_changed", "albumSyncing", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("google_granted_at_lease_once", new ConfigNode("google_granted_at_lease_once", "albumSyncing", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("track_sync_start", new ConfigNode("track_sync_start", "albumSyncing", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("key_cloud_config_data", new ConfigNode("key_cloud_config_data", "albumSyncing", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("key_recycle_config_data", new ConfigNode("key_recycle_config_data", "albumSyncing", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("key_query_recycle_config_time", new ConfigNode("key_query_recycle_config_time", "albumSyncing", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("key_ignore_time_for_sw", new ConfigNode("key_ignore_time_for_sw", "albumSyncing", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("key_ignore_time_for_pay", new ConfigNode("key_ignore_time_for_pay", "albumSyncing", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("key_cloud_operation_time", new ConfigNode("key_cloud_operation_time", "albumSyncing", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("key_cloud_config_data_exposed", new ConfigNode("key_cloud_config_data_exposed", "albumSyncing", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("key_cloud_config_id_exposed", new ConfigNode("key_cloud_config_id_exposed", "albumSyncing", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("cloud_sync_closed_info_ignore_time", new ConfigNode("cloud_sync_closed_info_ignore_time", "albumSyncing", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("no_local_space_info_with_guide_ignore_time", new ConfigNode("no_local_space_info_with_guide_ignore_time", "albumSyncing", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("have_bulk_cloud_files_need_to_download", new ConfigNode("have_bulk_cloud_files_need_to_download", "albumSyncing", new NodeData(0, new int[]{2}, 0)));
        // The two cloudSpace leaves follow. Each entry names its parent itself, so moving a line
        // into another block does not change its group unless the parent string is edited too.
        configNodes.put("last_show_cloud_space_not_enough_tips_time", new ConfigNode("last_show_cloud_space_not_enough_tips_time", "cloudSpace", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("available_Amount", new ConfigNode("available_Amount", "cloudSpace", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("share_page_as_first_enter", new ConfigNode("share_page_as_first_enter", "sharePage", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("allow_share_delete", new ConfigNode("allow_share_delete", "sharePage", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("share_delete_tips_as_first_show", new ConfigNode("share_delete_tips_as_first_show", "sharePage", new NodeData(0, new int[]{2}, 0)));
        // This sharePage leaf is built with {10}, while the three sharePage leaves before it use
        // {2}. Array choice differs even among siblings.
        configNodes.put("is_use_fold_ptc_nfc_anim", new ConfigNode("is_use_fold_ptc_nfc_anim", "sharePage", new NodeData(0, new int[]{10}, 0)));
        // Six of the eight codec leaves use {10}. The encode-device and decode-device leaves use
        // {2}. All eight name codec, which reaches business in one step.
        configNodes.put("is_single_codec_device", new ConfigNode("is_single_codec_device", "codec", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_single_4k_dolby_codec_device", new ConfigNode("is_single_4k_dolby_codec_device", "codec", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("single_dolby_codec_devices", new ConfigNode("single_dolby_codec_devices", "codec", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_single_4k_codec_device", new ConfigNode("is_single_4k_codec_device", "codec", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_dolby_encode_device", new ConfigNode("is_dolby_encode_device", "codec", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_dolby_decode_device", new ConfigNode("is_dolby_decode_device", "codec", new NodeData(0, new int[]{2}, 0)));
        // The one leaf in the table whose last argument is 5 is built here. It matches the 5 that
        // buildMap gives the same key.
        configNodes.put("cloud_hassel_devices", new ConfigNode("cloud_hassel_devices", "codec", new NodeData(0, new int[]{10}, 5)));
        configNodes.put("is_enable_image_region_decode", new ConfigNode("is_enable_image_region_decode", "codec", new NodeData(0, new int[]{10}, 0)));
        // The first colorManagement leaf uses {2} with last argument 1. The three after it use
        // {10}, the last of them with 4.
        configNodes.put("is_wide_color_gamut_enabled", new ConfigNode("is_wide_color_gamut_enabled", "colorManagement", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("is_p3_wcg_supported", new ConfigNode("is_p3_wcg_supported", "colorManagement", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_display_support_wcg_v2", new ConfigNode("is_display_support_wcg_v2", "colorManagement", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("gamut_node_path", new ConfigNode("gamut_node_path", "colorManagement", new NodeData(0, new int[]{10}, 4)));
        // The two aigraffiti leaves and the two aihd leaves below use {2}. Each resolves through
        // its editor subgroup and editor to business.
        configNodes.put("is_first_use_ai_graffiti", new ConfigNode("is_first_use_ai_graffiti", "aigraffiti", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("ai_graffiti_used_time", new ConfigNode("ai_graffiti_used_time", "aigraffiti", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("first_using_aihd", new ConfigNode("first_using_aihd", "aihd", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("first_using_aihd_introduce", new ConfigNode("first_using_aihd_introduce", "aihd", new NodeData(0, new int[]{2}, 0)));
        // This is the only gifSynthesis leaf. It is built with {1, 2} and last argument 4.
        configNodes.put("last_chosen_save_definition_type", new ConfigNode("last_chosen_save_definition_type", "gifSynthesis", new NodeData(0, new int[]{1, 2}, 4)));
        configNodes.put("first_using_group_photo", new ConfigNode("first_using_group_photo", "groupPhoto", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("first_using_group_photo_introduce", new ConfigNode("first_using_group_photo_introduce", "groupPhoto", new NodeData(0, new int[]{2}, 0)));
        // The five oliveEdit leaves all use {2}, with last arguments 1, 0, 0, 4, 0 in order,
        // matching buildMap.
        configNodes.put("olive_cover_proxdr_component_version", new ConfigNode("olive_cover_proxdr_component_version", "oliveEdit", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("olive_cover_proxdr_plugins_network_install_agreed", new ConfigNode("olive_cover_proxdr_plugins_network_install_agreed", "oliveEdit", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("olive_cover_proxdr_plugins_normal_install_agreed", new ConfigNode("olive_cover_proxdr_plugins_normal_install_agreed", "oliveEdit", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("olive_cover_proxdr_component_current_component_dir", new ConfigNode("olive_cover_proxdr_component_current_component_dir", "oliveEdit", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("olive_cover_proxdr_component_allow_background_download", new ConfigNode("olive_cover_proxdr_component_allow_background_download", "oliveEdit", new NodeData(0, new int[]{2}, 0)));
        // The photoEditor block starts here and runs to use_ai_hd_functional_experience. Its
        // arrays include {10}, {1, 2}, {2} and, for last_language, {1}.
        configNodes.put("sticker_url", new ConfigNode("sticker_url", "photoEditor", new NodeData(0, new int[]{10}, 4)));
        configNodes.put("feature_aihd_url", new ConfigNode("feature_aihd_url", "photoEditor", new NodeData(0, new int[]{10}, 4)));
        // Upper-case keys keep their case both as the map key and as the node name. The two
        // AUTO_MOSAIC leaves use {1, 2}, with last arguments 1 and 4.
        configNodes.put("AUTO_MOSAIC_TIPS_SHOW_COUNT", new ConfigNode("AUTO_MOSAIC_TIPS_SHOW_COUNT", "photoEditor", new NodeData(0, new int[]{1, 2}, 1)));
        configNodes.put("AUTO_MOSAIC_TIPS_SHOW_TIME", new ConfigNode("AUTO_MOSAIC_TIPS_SHOW_TIME", "photoEditor", new NodeData(0, new int[]{1, 2}, 4)));
        configNodes.put("is_support_auto_mosaic", new ConfigNode("is_support_auto_mosaic", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_need_download_auto_mosaic_model", new ConfigNode("is_need_download_auto_mosaic_model", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_need_update_auto_mosaic_model", new ConfigNode("is_need_update_auto_mosaic_model", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("update_auto_mosaic_model_show_timestamp", new ConfigNode("update_auto_mosaic_model_show_timestamp", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("need_delete_sticker_file_lower_than_version3", new ConfigNode("need_delete_sticker_file_lower_than_version3", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("mosaic_detect_sensitive_timeout", new ConfigNode("mosaic_detect_sensitive_timeout", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("mosaic_parse_sensitive_region_timeout", new ConfigNode("mosaic_parse_sensitive_region_timeout", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("first_using_spring_watermark", new ConfigNode("first_using_spring_watermark", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("first_using_spring_watermark_tag", new ConfigNode("first_using_spring_watermark_tag", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        // The color-watermark and border first-use leaves use {1, 2}, while the spring-watermark
        // leaves just before them use {2}.
        configNodes.put("first_using_color_watermark", new ConfigNode("first_using_color_watermark", "photoEditor", new NodeData(0, new int[]{1, 2}, 0)));
        configNodes.put("first_using_border", new ConfigNode("first_using_border", "photoEditor", new NodeData(0, new int[]{1, 2}, 0)));
        configNodes.put("beauty_component_version", new ConfigNode("beauty_component_version", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("beauty_upgrade_dialog_show_time", new ConfigNode("beauty_upgrade_dialog_show_time", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("eliminate_pen_component_version_v2", new ConfigNode("eliminate_pen_component_version_v2", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("eliminate_pen_component_refuse_count_v2", new ConfigNode("eliminate_pen_component_refuse_count_v2", "photoEditor", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("eliminate_pen_component_current_component_dir_v2", new ConfigNode("eliminate_pen_component_current_component_dir_v2", "photoEditor", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("watermark_custom_info_key", new ConfigNode("watermark_custom_info_key", "photoEditor", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("privacy_watermark_custom_info_key", new ConfigNode("privacy_watermark_custom_info_key", "photoEditor", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("image_editor_save_status", new ConfigNode("image_editor_save_status", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("first_using_ai_eliminate_introduction", new ConfigNode("first_using_ai_eliminate_introduction", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("first_using_passerby_eliminate_introduction", new ConfigNode("first_using_passerby_eliminate_introduction", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("intelligent_plugin_size", new ConfigNode("intelligent_plugin_size", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("is_eliminate_all_passerby_used", new ConfigNode("is_eliminate_all_passerby_used", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_passerby_eliminate_tips_used", new ConfigNode("is_passerby_eliminate_tips_used", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("eliminate_refuse_count", new ConfigNode("eliminate_refuse_count", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("eliminate_refuse_time", new ConfigNode("eliminate_refuse_time", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("eliminate_banned_count", new ConfigNode("eliminate_banned_count", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("ai_eliminate_inpainting_state", new ConfigNode("ai_eliminate_inpainting_state", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("ai_eliminate_detect_state", new ConfigNode("ai_eliminate_detect_state", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("passerby_eliminate_detect_state", new ConfigNode("passerby_eliminate_detect_state", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("is_support_ai_eliminate_segmentation", new ConfigNode("is_support_ai_eliminate_segmentation", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_support_ai_eliminate_inpainting", new ConfigNode("is_support_ai_eliminate_inpainting", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_support_passers_eliminate", new ConfigNode("is_support_passers_eliminate", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_support_ai_emplicit_watermark", new ConfigNode("is_support_ai_emplicit_watermark", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_need_download_ai_eliminate", new ConfigNode("is_need_download_ai_eliminate", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_need_download_passerby_eliminate", new ConfigNode("is_need_download_passerby_eliminate", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_need_update_passers_eliminate", new ConfigNode("is_need_update_passers_eliminate", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_need_update_ai_eliminate", new ConfigNode("is_need_update_ai_eliminate", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("update_passers_eliminate_show_timestamp", new ConfigNode("update_passers_eliminate_show_timestamp", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        // This leaf is built with {10} in the middle of a {2} run. Its last argument, 1, matches
        // buildMap.
        configNodes.put("sticker_quantity_limit", new ConfigNode("sticker_quantity_limit", "photoEditor", new NodeData(0, new int[]{10}, 1)));
        configNodes.put("is_agree_ai_unit_privacy", new ConfigNode("is_agree_ai_unit_privacy", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_ai_eliminate_authorized", new ConfigNode("is_ai_eliminate_authorized", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_ai_repair_authorized", new ConfigNode("is_ai_repair_authorized", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_aiunit_config_available", new ConfigNode("is_aiunit_config_available", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("first_using_ai_dereflection_introduction", new ConfigNode("first_using_ai_dereflection_introduction", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("first_using_ai_deblur_introduction", new ConfigNode("first_using_ai_deblur_introduction", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("ai_repair_de_blur_detect_state", new ConfigNode("ai_repair_de_blur_detect_state", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("ai_de_blur_download_state", new ConfigNode("ai_de_blur_download_state", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("rm_ai_de_blur_download_state", new ConfigNode("rm_ai_de_blur_download_state", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("rm_ai_de_blur_cloud_download_state", new ConfigNode("rm_ai_de_blur_cloud_download_state", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("ai_repair_de_reflection_detect_state", new ConfigNode("ai_repair_de_reflection_detect_state", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("ai_dereflection_download_state", new ConfigNode("ai_dereflection_download_state", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("ai_graffiti_download_state", new ConfigNode("ai_graffiti_download_state", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("flaw_recognize_detect_state", new ConfigNode("flaw_recognize_detect_state", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("flaw_recognize_download_state", new ConfigNode("flaw_recognize_download_state", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("update_ai_deblur_show_timestamp", new ConfigNode("update_ai_deblur_show_timestamp", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("update_rm_ai_deblur_show_timestamp", new ConfigNode("update_rm_ai_deblur_show_timestamp", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("update_ai_dereflection_show_timestamp", new ConfigNode("update_ai_dereflection_show_timestamp", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("update_ai_graffiti_show_timestamp", new ConfigNode("update_ai_graffiti_show_timestamp", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("update_flaw_recognize_show_timestamp", new ConfigNode("update_flaw_recognize_show_timestamp", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("is_need_download_ai_group_photo", new ConfigNode("is_need_download_ai_group_photo", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("ai_group_photo_detect_state", new ConfigNode("ai_group_photo_detect_state", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("ai_repair_refuse_count", new ConfigNode("ai_repair_refuse_count", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("ai_repair_refuse_time", new ConfigNode("ai_repair_refuse_time", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("ai_repair_banned_time", new ConfigNode("ai_repair_banned_time", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("first_using_image_quality_enhance", new ConfigNode("first_using_image_quality_enhance", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_image_quality_enhance_authorized", new ConfigNode("is_image_quality_enhance_authorized", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("image_quality_enhance_detect_state", new ConfigNode("image_quality_enhance_detect_state", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("is_need_download_image_quality_enhance", new ConfigNode("is_need_download_image_quality_enhance", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_need_update_image_quality_enhance", new ConfigNode("is_need_update_image_quality_enhance", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("update_image_quality_enhance_show_timestamp", new ConfigNode("update_image_quality_enhance_show_timestamp", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("image_quality_enhance_refuse_count", new ConfigNode("image_quality_enhance_refuse_count", "photoEditor", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("image_quality_enhance_refuse_time", new ConfigNode("image_quality_enhance_refuse_time", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("image_quality_enhance_banned_time", new ConfigNode("image_quality_enhance_banned_time", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("update_intelli_func_show_timestamp", new ConfigNode("update_intelli_func_show_timestamp", "photoEditor", new NodeData(0, new int[]{2}, 2)));
        // These two _enter_sub_edit leaves name photoEditor. The matching shorter keys later name
        // dialogWindow, so the two groups each hold one key of every pair.
        configNodes.put("no_more_remind_with_lose_olive_dialog_enter_sub_edit", new ConfigNode("no_more_remind_with_lose_olive_dialog_enter_sub_edit", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("no_more_remind_when_edit_olive_group_photo_enter_sub_edit", new ConfigNode("no_more_remind_when_edit_olive_group_photo_enter_sub_edit", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        // This is the only photoEditor leaf built with {1} alone. Its last argument, 4, matches
        // buildMap.
        configNodes.put("last_language", new ConfigNode("last_language", "photoEditor", new NodeData(0, new int[]{1}, 4)));
        configNodes.put("use_ai_hd_functional_experience", new ConfigNode("use_ai_hd_functional_experience", "photoEditor", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("first_using_timelinepage_photo_to_pdf", new ConfigNode("first_using_timelinepage_photo_to_pdf", "photoToPdf", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("first_using_photo_to_pdf", new ConfigNode("first_using_photo_to_pdf", "photoToPdf", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("first_using_portrait_blur", new ConfigNode("first_using_portrait_blur", "portraitblur", new NodeData(0, new int[]{2}, 0)));
        // The two supertext leaves and video_editor_url use {10}, while the photoToPdf and
        // portraitblur leaves just above use {2}.
        configNodes.put("get_super_text_v2_supported_suspend", new ConfigNode("get_super_text_v2_supported_suspend", "supertext", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("get_super_text_v1_ocr_supported_suspend", new ConfigNode("get_super_text_v1_ocr_supported_suspend", "supertext", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("video_editor_url", new ConfigNode("video_editor_url", "videoEditor", new NodeData(0, new int[]{10}, 4)));
        // The featureSwitch block starts here; each leaf names featureSwitch directly. Arrays in
        // this block are {10}, {1, 10} or {2}, and last arguments are 0 except for two entries
        // further down.
        configNodes.put("feature_is_support_p3_wcg", new ConfigNode("feature_is_support_p3_wcg", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_backlight_optimize", new ConfigNode("feature_is_support_backlight_optimize", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_auto_brightness_animation", new ConfigNode("feature_is_support_auto_brightness_animation", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_high_brightness", new ConfigNode("feature_is_support_high_brightness", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_dolby_video_hardware_decoder", new ConfigNode("feature_is_support_dolby_video_hardware_decoder", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_video_classify_run_on_cpu", new ConfigNode("feature_is_support_video_classify_run_on_cpu", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_phone_clone_disabled", new ConfigNode("feature_is_phone_clone_disabled", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        // These two super_text leaves use {2}, unlike the {10} leaves around them.
        configNodes.put("feature_is_support_super_text_v2", new ConfigNode("feature_is_support_super_text_v2", "featureSwitch", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("feature_is_support_super_text_v1_ocr", new ConfigNode("feature_is_support_super_text_v1_ocr", "featureSwitch", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("feature_is_support_timeline_page_multi_view_switch", new ConfigNode("feature_is_support_timeline_page_multi_view_switch", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_eliminate_pen", new ConfigNode("feature_is_support_eliminate_pen", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_blurring", new ConfigNode("feature_is_support_blurring", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_multimodal", new ConfigNode("feature_is_support_multimodal", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_label_graph", new ConfigNode("feature_is_support_label_graph", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_english_label_graph", new ConfigNode("feature_is_support_english_label_graph", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_super_text_v1_convert_doc", new ConfigNode("feature_is_support_super_text_v1_convert_doc", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_super_text_v1_convert_ppt_doc", new ConfigNode("feature_is_support_super_text_v1_convert_ppt_doc", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_super_text_v1_convert_word_doc", new ConfigNode("feature_is_support_super_text_v1_convert_word_doc", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_super_text_v1_convert_excel_doc", new ConfigNode("feature_is_support_super_text_v1_convert_excel_doc", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_cast_adaption", new ConfigNode("feature_is_support_cast_adaption", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_cast_presentation", new ConfigNode("feature_is_support_cast_presentation", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_gif_synthesis", new ConfigNode("feature_is_support_gif_synthesis", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_map_page", new ConfigNode("feature_is_support_map_page", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_privacy_protection_assistant", new ConfigNode("feature_is_support_privacy_protection_assistant", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_ai_id_photo", new ConfigNode("feature_is_support_ai_id_photo", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_raw_edit", new ConfigNode("feature_is_support_raw_edit", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_local_hdr", new ConfigNode("feature_is_support_local_hdr", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_local_hdr_edit", new ConfigNode("feature_is_support_local_hdr_edit", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_portrait_blur_hdr_edit", new ConfigNode("feature_is_support_portrait_blur_hdr_edit", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_local_hdr_on_sub_display", new ConfigNode("feature_is_support_local_hdr_on_sub_display", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_ultra_hdr", new ConfigNode("feature_is_support_ultra_hdr", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_uhdr_edit", new ConfigNode("feature_is_support_uhdr_edit", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_brighten_compare", new ConfigNode("feature_is_support_brighten_compare", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_dolby_brighten", new ConfigNode("feature_is_support_dolby_brighten", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_hdr_vision_brighten", new ConfigNode("feature_is_support_hdr_vision_brighten", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_safe_box_album", new ConfigNode("feature_is_support_safe_box_album", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_album_safe_box", new ConfigNode("feature_is_support_album_safe_box", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_user_custom_gallery_share", new ConfigNode("feature_is_support_user_custom_gallery_share", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_user_custom_oshare", new ConfigNode("feature_is_support_user_custom_oshare", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_user_custom_safe_box", new ConfigNode("feature_is_support_user_custom_safe_box", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_hdr", new ConfigNode("feature_is_support_hdr", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        // A stretch of {1, 10} leaves starts here. It is broken by {10} entries such as
        // feature_is_support_photo_thumb_line, so each leaf's array has to be read from its own
        // line.
        configNodes.put("feature_is_support_portraitblur", new ConfigNode("feature_is_support_portraitblur", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_hassel_watermark", new ConfigNode("feature_is_support_hassel_watermark", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_lonely_planet_watermark", new ConfigNode("feature_is_support_lonely_planet_watermark", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_camera_config_new_project", new ConfigNode("feature_is_camera_config_new_project", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_photo_editor_watermark", new ConfigNode("feature_is_support_photo_editor_watermark", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_watermark_master", new ConfigNode("feature_is_support_watermark_master", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_photo_thumb_line", new ConfigNode("feature_is_support_photo_thumb_line", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_senior_picked", new ConfigNode("feature_is_support_senior_picked", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_side_pane", new ConfigNode("feature_is_support_side_pane", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_disable_local_hdr_layer", new ConfigNode("feature_is_support_disable_local_hdr_layer", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_10bit_decode", new ConfigNode("feature_is_support_10bit_decode", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_hdr_image_only_dimming", new ConfigNode("feature_is_support_hdr_image_only_dimming", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_google_cloud", new ConfigNode("feature_is_support_google_cloud", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_google_cloud_local", new ConfigNode("feature_is_support_google_cloud_local", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_sell_mode", new ConfigNode("feature_is_sell_mode", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_super_encryption", new ConfigNode("feature_is_support_super_encryption", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_privacy_watermark", new ConfigNode("feature_is_support_privacy_watermark", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_spring_festival_watermark", new ConfigNode("feature_is_support_spring_festival_watermark", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_street_watermark", new ConfigNode("feature_is_support_street_watermark", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_color_watermark", new ConfigNode("feature_is_support_color_watermark", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_quick_anim_duration_shot", new ConfigNode("feature_is_quick_anim_duration_shot", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_border_caption", new ConfigNode("feature_is_support_border_caption", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_cshot_continuation", new ConfigNode("feature_is_support_cshot_continuation", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_lns", new ConfigNode("feature_is_support_lns", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_ipu_watermark", new ConfigNode("feature_is_support_ipu_watermark", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_ipu_portrait_blur", new ConfigNode("feature_is_support_ipu_portrait_blur", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_photo_editor_frame_watermark", new ConfigNode("feature_is_support_photo_editor_frame_watermark", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_andes_search", new ConfigNode("feature_is_support_andes_search", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        // From here through feature_is_support_olive_sdr_to_hdr, every leaf uses {1, 10}. The {10}
        // entries resume with feature_is_support_ai_filter.
        configNodes.put("feature_is_support_quick_photo_delete", new ConfigNode("feature_is_support_quick_photo_delete", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_quick_photo_public", new ConfigNode("feature_is_support_quick_photo_public", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_authorizing_on_secondary_display", new ConfigNode("feature_is_support_authorizing_on_secondary_display", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_group_photo", new ConfigNode("feature_is_support_group_photo", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_olive", new ConfigNode("feature_is_support_olive", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_aihd_page", new ConfigNode("feature_is_support_aihd_page", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_aihd", new ConfigNode("feature_is_support_aihd", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_aihd_v2", new ConfigNode("feature_is_support_aihd_v2", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_ai_face_hd", new ConfigNode("feature_is_support_ai_face_hd", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_ai_graffiti", new ConfigNode("feature_is_support_ai_graffiti", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_olive_fov", new ConfigNode("feature_is_support_olive_fov", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_olive_frame_fillter", new ConfigNode("feature_is_support_olive_frame_fillter", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_olive_heif", new ConfigNode("feature_is_support_olive_heif", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_olive_cover_frame_enhancer", new ConfigNode("feature_is_support_olive_cover_frame_enhancer", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_save_olive", new ConfigNode("feature_is_support_save_olive", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_olive_sdr_to_hdr", new ConfigNode("feature_is_support_olive_sdr_to_hdr", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_ai_filter", new ConfigNode("feature_is_support_ai_filter", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_ai_eliminate", new ConfigNode("feature_is_support_ai_eliminate", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_device_support_ai_eliminate", new ConfigNode("feature_is_device_support_ai_eliminate", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_passerby_recommend", new ConfigNode("feature_is_support_passerby_recommend", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_deblur_recommend", new ConfigNode("feature_is_support_deblur_recommend", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_dereflection_recommend", new ConfigNode("feature_is_support_dereflection_recommend", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_interactive_segment_support", new ConfigNode("is_interactive_segment_support", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_rm_ai_deblur_cloud_type", new ConfigNode("feature_is_rm_ai_deblur_cloud_type", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_ai_deblur", new ConfigNode("feature_is_support_ai_deblur", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_ai_dereflection", new ConfigNode("feature_is_support_ai_dereflection", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_intelli_func_recommend", new ConfigNode("feature_is_support_intelli_func_recommend", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_image_quality_enhance", new ConfigNode("feature_is_support_image_quality_enhance", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_func_decrypt", new ConfigNode("feature_is_func_decrypt", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_image_quality_enhance_recommend", new ConfigNode("feature_is_support_image_quality_enhance_recommend", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_flaw_recommend", new ConfigNode("feature_is_support_flaw_recommend", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_support_use_operate_rate", new ConfigNode("is_support_use_operate_rate", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_ocs_auth", new ConfigNode("feature_is_support_ocs_auth", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_edr_listener", new ConfigNode("feature_is_support_edr_listener", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_new_date_taken_parse_enabled", new ConfigNode("feature_is_new_date_taken_parse_enabled", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_expression_opt", new ConfigNode("feature_is_support_expression_opt", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        // This leaf uses {2}, while feature_is_support_expression_opt just before it uses {10}.
        configNodes.put("feature_is_device_support_ai_expression_opt", new ConfigNode("feature_is_device_support_ai_expression_opt", "featureSwitch", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("feature_is_open_image_brightness_enhance", new ConfigNode("feature_is_open_image_brightness_enhance", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_lns_sticker", new ConfigNode("feature_is_support_lns_sticker", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        // This leaf, with 1, and feature_close_guide_time, with 2, are the only featureSwitch
        // leaves whose last argument is not 0. Both use {2}.
        configNodes.put("feature_intelligent_editing_recommendation_count", new ConfigNode("feature_intelligent_editing_recommendation_count", "featureSwitch", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("feature_close_guide_time", new ConfigNode("feature_close_guide_time", "featureSwitch", new NodeData(0, new int[]{2}, 2)));
        configNodes.put("feature_is_support_system_setting_search", new ConfigNode("feature_is_support_system_setting_search", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_system_settings_display_insertion", new ConfigNode("feature_is_support_system_settings_display_insertion", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_show_security_share", new ConfigNode("feature_is_support_show_security_share", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_open_edit_25M_level", new ConfigNode("feature_is_open_edit_25M_level", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_camera_jpeg_exif_thumbnail", new ConfigNode("feature_is_support_camera_jpeg_exif_thumbnail", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("feature_is_support_lns_dot_matrix_effect", new ConfigNode("feature_is_support_lns_dot_matrix_effect", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_project_save", new ConfigNode("feature_is_support_project_save", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_ipu_filter", new ConfigNode("feature_is_support_ipu_filter", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_yuv_uhdr", new ConfigNode("feature_is_support_yuv_uhdr", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_google_pass_scan", new ConfigNode("feature_is_support_google_pass_scan", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_support_one_touch_share", new ConfigNode("feature_is_support_one_touch_share", "featureSwitch", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("feature_is_enable_menu_inflate_postpone", new ConfigNode("feature_is_enable_menu_inflate_postpone", "featureSwitch", new NodeData(0, new int[]{1, 10}, 0)));
        // isSyncAlbumToTable is the one leaf under albumSetTabPage, and
        // feature_big_cache_mode_level is the one under pagesCommon. Both reach business through
        // pages.
        configNodes.put("isSyncAlbumToTable", new ConfigNode("isSyncAlbumToTable", "albumSetTabPage", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("feature_big_cache_mode_level", new ConfigNode("feature_big_cache_mode_level", "pagesCommon", new NodeData(0, new int[]{10}, 1)));
        configNodes.put("first_using_local_hdr_compare", new ConfigNode("first_using_local_hdr_compare", "brighten", new NodeData(0, new int[]{2}, 0)));
        // These two brighten leaves write their array as {10, 1}, the reverse of the {1, 10} used
        // elsewhere. The elements reach NodeData in exactly the order written here.
        configNodes.put("is_support_image_edr_rate", new ConfigNode("is_support_image_edr_rate", "brighten", new NodeData(0, new int[]{10, 1}, 0)));
        configNodes.put("is_support_olive_edr_rate", new ConfigNode("is_support_olive_edr_rate", "brighten", new NodeData(0, new int[]{10, 1}, 0)));
        // toast_duration is the single bubbleWindow leaf, with last argument 2.
        configNodes.put("toast_duration", new ConfigNode("toast_duration", "bubbleWindow", new NodeData(0, new int[]{2}, 2)));
        // The six dialogWindow leaves all use {2} with last argument 0. Each is four parent steps
        // from business: dialogWindow, photoPage, pages, business.
        configNodes.put("no_more_remind_when_edit_local_hdr", new ConfigNode("no_more_remind_when_edit_local_hdr", "dialogWindow", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("no_more_remind_in_photo_edit", new ConfigNode("no_more_remind_in_photo_edit", "dialogWindow", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("no_more_remind_with_lose_olive_dialog", new ConfigNode("no_more_remind_with_lose_olive_dialog", "dialogWindow", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("no_more_remind_when_edit_olive_group_photo", new ConfigNode("no_more_remind_when_edit_olive_group_photo", "dialogWindow", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("ai_eliminate_has_used", new ConfigNode("ai_eliminate_has_used", "dialogWindow", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("eliminate_ai_has_shown_offline", new ConfigNode("eliminate_ai_has_shown_offline", "dialogWindow", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("first_using_self_splitting", new ConfigNode("first_using_self_splitting", "menu", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("first_using_export_video", new ConfigNode("first_using_export_video", "menu", new NodeData(0, new int[]{2}, 0)));
        // This is the single motionEvent leaf. It uses {10, 1} with last argument 2, like the two
        // olive timing leaves below.
        configNodes.put("lns_short_long_press_time_out_in_ms", new ConfigNode("lns_short_long_press_time_out_in_ms", "motionEvent", new NodeData(0, new int[]{10, 1}, 2)));
        // The five olive leaves name the olive group under photoPage, not the oliveEdit group
        // under editor.
        configNodes.put("first_using_olive_photo", new ConfigNode("first_using_olive_photo", "olive", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("has_shown_olive_guide_panel", new ConfigNode("has_shown_olive_guide_panel", "olive", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("has_long_clicked_Olive_photo", new ConfigNode("has_long_clicked_Olive_photo", "olive", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("olive_played_threshold_time_for_lns_show_in_ms", new ConfigNode("olive_played_threshold_time_for_lns_show_in_ms", "olive", new NodeData(0, new int[]{10, 1}, 2)));
        configNodes.put("olive_clip_play_position_max_limit_in_ms", new ConfigNode("olive_clip_play_position_max_limit_in_ms", "olive", new NodeData(0, new int[]{10, 1}, 2)));
        // This is the single rus leaf, built with {1, 2} and last argument 4.
        configNodes.put("local_hdr_rus_content", new ConfigNode("local_hdr_rus_content", "rus", new NodeData(0, new int[]{1, 2}, 4)));
        // The three download leaves hold the multi_modal_ path keys and use {2} with last argument
        // 4. They resolve through download and scanning to business.
        configNodes.put("multi_modal_current_version_path", new ConfigNode("multi_modal_current_version_path", "download", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("multi_modal_new_version_path", new ConfigNode("multi_modal_new_version_path", "download", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("multi_modal_dict_vulgarisms_path", new ConfigNode("multi_modal_dict_vulgarisms_path", "download", new NodeData(0, new int[]{2}, 4)));
        // The multi_modal group's leaves: the two scan counts carry 1, and first_scan carries 0.
        configNodes.put("scan_count_24h", new ConfigNode("scan_count_24h", "multi_modal", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("first_scan", new ConfigNode("first_scan", "multi_modal", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("scan_count_all", new ConfigNode("scan_count_all", "multi_modal", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("andes_search_sync_all_completed", new ConfigNode("andes_search_sync_all_completed", "searchAbility", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("gallery_media_count", new ConfigNode("gallery_media_count", "statistics", new NodeData(0, new int[]{2}, 1)));
        // The debug leaves hang under common. test_environment uses {2}, and the other three use
        // {4}.
        configNodes.put("test_environment", new ConfigNode("test_environment", "debug", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("gallery_account_test", new ConfigNode("gallery_account_test", "debug", new NodeData(0, new int[]{4}, 0)));
        configNodes.put("test_aiidphoto_resp_code", new ConfigNode("test_aiidphoto_resp_code", "debug", new NodeData(0, new int[]{4}, 0)));
        configNodes.put("test_gallery_db_wal", new ConfigNode("test_gallery_db_wal", "debug", new NodeData(0, new int[]{4}, 0)));
        // The ten permission leaves all use {2} with last argument 0 and resolve through
        // permission to the common root.
        configNodes.put("authorize_access_media", new ConfigNode("authorize_access_media", "permission", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_authorize_access_image_quality_enhance", new ConfigNode("is_authorize_access_image_quality_enhance", "permission", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_authorize_access_ai_eliminate", new ConfigNode("is_authorize_access_ai_eliminate", "permission", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_authorize_access_aihd", new ConfigNode("is_authorize_access_aihd", "permission", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_authorize_access_auto_mosaic", new ConfigNode("is_authorize_access_auto_mosaic", "permission", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_authorize_access_ai_group_photo", new ConfigNode("is_authorize_access_ai_group_photo", "permission", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_authorize_access_ai_de_blur", new ConfigNode("is_authorize_access_ai_de_blur", "permission", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_authorize_access_ai_de_reflection", new ConfigNode("is_authorize_access_ai_de_reflection", "permission", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_agree_user_agreement", new ConfigNode("is_agree_user_agreement", "permission", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("is_authorize_access_ai_graffiti", new ConfigNode("is_authorize_access_ai_graffiti", "permission", new NodeData(0, new int[]{2}, 0)));
        // The systemInfo block starts here. Its arrays include {4}, {10}, {1, 10}, {1, 4}, {2} and
        // {10, 1}, and its last arguments are 0, 1 or 4.
        configNodes.put("region", new ConfigNode("region", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        configNodes.put("region_mark", new ConfigNode("region_mark", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        configNodes.put("is_region_india", new ConfigNode("is_region_india", "systemInfo", new NodeData(0, new int[]{4}, 0)));
        configNodes.put("is_region_us", new ConfigNode("is_region_us", "systemInfo", new NodeData(0, new int[]{4}, 0)));
        configNodes.put("is_region_vietnam", new ConfigNode("is_region_vietnam", "systemInfo", new NodeData(0, new int[]{4}, 0)));
        configNodes.put("is_region_turkey", new ConfigNode("is_region_turkey", "systemInfo", new NodeData(0, new int[]{4}, 0)));
        configNodes.put("is_region_russia", new ConfigNode("is_region_russia", "systemInfo", new NodeData(0, new int[]{4}, 0)));
        configNodes.put("is_region_belarus", new ConfigNode("is_region_belarus", "systemInfo", new NodeData(0, new int[]{4}, 0)));
        // is_region_cn uses {1, 10}, while the other is_region_ leaves around it use {4}.
        configNodes.put("is_region_cn", new ConfigNode("is_region_cn", "systemInfo", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("after_sale_region", new ConfigNode("after_sale_region", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        configNodes.put("operator", new ConfigNode("operator", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        configNodes.put("is_cmcc", new ConfigNode("is_cmcc", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_softbank", new ConfigNode("is_softbank", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        // market_name is the only leaf in the table built with {1, 4}.
        configNodes.put("market_name", new ConfigNode("market_name", "systemInfo", new NodeData(0, new int[]{1, 4}, 4)));
        configNodes.put("is_mtk_platform", new ConfigNode("is_mtk_platform", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_qualcomm_platform", new ConfigNode("is_qualcomm_platform", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_low_performance_platform", new ConfigNode("is_low_performance_platform", "systemInfo", new NodeData(0, new int[]{4}, 0)));
        configNodes.put("is_disable_mtk_image_pq", new ConfigNode("is_disable_mtk_image_pq", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("os_version", new ConfigNode("os_version", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        configNodes.put("ota_version", new ConfigNode("ota_version", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        configNodes.put("rom_version", new ConfigNode("rom_version", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        configNodes.put("android_version", new ConfigNode("android_version", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        configNodes.put("product_brand", new ConfigNode("product_brand", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        configNodes.put("is_realme_brand", new ConfigNode("is_realme_brand", "systemInfo", new NodeData(0, new int[]{4}, 0)));
        configNodes.put("is_oppo_brand", new ConfigNode("is_oppo_brand", "systemInfo", new NodeData(0, new int[]{4}, 0)));
        configNodes.put("is_oneplus_brand", new ConfigNode("is_oneplus_brand", "systemInfo", new NodeData(0, new int[]{4}, 0)));
        configNodes.put("board_platform", new ConfigNode("board_platform", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        configNodes.put("cpu_info_part_number", new ConfigNode("cpu_info_part_number", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        configNodes.put("cpu_info", new ConfigNode("cpu_info", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        configNodes.put("product_name", new ConfigNode("product_name", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        configNodes.put("product_series", new ConfigNode("product_series", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        configNodes.put("build_time", new ConfigNode("build_time", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        // phone_model uses {1, 10} with last argument 4, unlike the {4} arrays of the neighbouring
        // product string keys.
        configNodes.put("phone_model", new ConfigNode("phone_model", "systemInfo", new NodeData(0, new int[]{1, 10}, 4)));
        configNodes.put("is_tablet", new ConfigNode("is_tablet", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_fold", new ConfigNode("is_fold", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_fold_remap_display_disabled", new ConfigNode("is_fold_remap_display_disabled", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_fold_remap_display_enabled", new ConfigNode("is_fold_remap_display_enabled", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_multi_display", new ConfigNode("is_multi_display", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        // api_level is built with {10} and first_api_level with {4}, though both have last
        // argument 1.
        configNodes.put("api_level", new ConfigNode("api_level", "systemInfo", new NodeData(0, new int[]{10}, 1)));
        configNodes.put("first_api_level", new ConfigNode("first_api_level", "systemInfo", new NodeData(0, new int[]{4}, 1)));
        // time_zone uses {2}, the only {2} array among the systemInfo leaves apart from
        // is_support_media_store_camera_quick_uri.
        configNodes.put("time_zone", new ConfigNode("time_zone", "systemInfo", new NodeData(0, new int[]{2}, 4)));
        configNodes.put("max_brightness", new ConfigNode("max_brightness", "systemInfo", new NodeData(0, new int[]{4}, 1)));
        configNodes.put("is_support_backlight_optimize", new ConfigNode("is_support_backlight_optimize", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_support_brighten_uniformity", new ConfigNode("is_support_brighten_uniformity", "systemInfo", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("is_support_auto_brightness_animation", new ConfigNode("is_support_auto_brightness_animation", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_support_high_brightness", new ConfigNode("is_support_high_brightness", "systemInfo", new NodeData(0, new int[]{4}, 0)));
        configNodes.put("is_primary_user", new ConfigNode("is_primary_user", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_container_user", new ConfigNode("is_container_user", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_children_mode", new ConfigNode("is_children_mode", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_fbe_version", new ConfigNode("is_fbe_version", "systemInfo", new NodeData(0, new int[]{4}, 0)));
        configNodes.put("is_user_unlocked", new ConfigNode("is_user_unlocked", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_multi_system_user", new ConfigNode("is_multi_system_user", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("display_corner_radius", new ConfigNode("display_corner_radius", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        configNodes.put("secondary_display_corner_radius", new ConfigNode("secondary_display_corner_radius", "systemInfo", new NodeData(0, new int[]{4}, 4)));
        configNodes.put("is_show_special_company_name", new ConfigNode("is_show_special_company_name", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("brighten_version_local_hdr", new ConfigNode("brighten_version_local_hdr", "systemInfo", new NodeData(0, new int[]{10}, 1)));
        configNodes.put("brighten_version_dolby", new ConfigNode("brighten_version_dolby", "systemInfo", new NodeData(0, new int[]{10}, 1)));
        configNodes.put("is_support_dolby_decode", new ConfigNode("is_support_dolby_decode", "systemInfo", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("is_support_dolby_encode", new ConfigNode("is_support_dolby_encode", "systemInfo", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("is_support_dolby_encode_accelerate", new ConfigNode("is_support_dolby_encode_accelerate", "systemInfo", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("is_support_hlg_encode", new ConfigNode("is_support_hlg_encode", "systemInfo", new NodeData(0, new int[]{1, 10}, 0)));
        configNodes.put("is_support_brightness_enhance", new ConfigNode("is_support_brightness_enhance", "systemInfo", new NodeData(0, new int[]{4}, 0)));
        configNodes.put("is_support_velocitytracker_strategy_impulse", new ConfigNode("is_support_velocitytracker_strategy_impulse", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_support_tile_level_optimization", new ConfigNode("is_support_tile_level_optimization", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_product_light", new ConfigNode("is_product_light", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        configNodes.put("is_support_media_store_camera_quick_uri", new ConfigNode("is_support_media_store_camera_quick_uri", "systemInfo", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("get_media_store_camera_quick_uri", new ConfigNode("get_media_store_camera_quick_uri", "systemInfo", new NodeData(0, new int[]{10}, 0)));
        // This is the last systemInfo leaf, built with {10, 1}.
        configNodes.put("is_single_surfaceview_device", new ConfigNode("is_single_surfaceview_device", "systemInfo", new NodeData(0, new int[]{10, 1}, 0)));
        // The fifteen privacy leaves all use {2}. Only this first one carries last argument 1.
        configNodes.put("privacy_statement_version", new ConfigNode("privacy_statement_version", "privacy", new NodeData(0, new int[]{2}, 1)));
        configNodes.put("authorize_request_server_update_and_download", new ConfigNode("authorize_request_server_update_and_download", "privacy", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("authorize_location_resolve", new ConfigNode("authorize_location_resolve", "privacy", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("authorize_ai_repair", new ConfigNode("authorize_ai_repair", "privacy", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("authorize_aihd", new ConfigNode("authorize_aihd", "privacy", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("authorize_ai_graffiti", new ConfigNode("authorize_ai_graffiti", "privacy", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("authorize_ai_id_photo", new ConfigNode("authorize_ai_id_photo", "privacy", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("authorize_get_usual_location", new ConfigNode("authorize_get_usual_location", "privacy", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("authorize_share_album", new ConfigNode("authorize_share_album", "privacy", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("authorize_enhance_text", new ConfigNode("authorize_enhance_text", "privacy", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("authorize_text_ocr_service", new ConfigNode("authorize_text_ocr_service", "privacy", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("authorize_face_scan", new ConfigNode("authorize_face_scan", "privacy", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("authorize_gallery_map", new ConfigNode("authorize_gallery_map", "privacy", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("authorize_cloud_sync", new ConfigNode("authorize_cloud_sync", "privacy", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("authorization_reconfirmed", new ConfigNode("authorization_reconfirmed", "privacy", new NodeData(0, new int[]{2}, 0)));
        // The six viewBehavior leaves close the table. All use {2} with last argument 0 and
        // resolve through viewBehavior and userProfile to common.
        configNodes.put("local_hdr_switch", new ConfigNode("local_hdr_switch", "viewBehavior", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("brighten_compare_switch", new ConfigNode("brighten_compare_switch", "viewBehavior", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("video_auto_play", new ConfigNode("video_auto_play", "viewBehavior", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("show_safe_box_album", new ConfigNode("show_safe_box_album", "viewBehavior", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("show_senior_picked", new ConfigNode("show_senior_picked", "viewBehavior", new NodeData(0, new int[]{2}, 0)));
        configNodes.put("intelligent_editing_recommendation", new ConfigNode("intelligent_editing_recommendation", "viewBehavior", new NodeData(0, new int[]{2}, 0)));
        // Returned as built. No other field or map keeps a reference to it, so each caller gets
        // its own map of nodes.
        return configNodes;
    }
}
