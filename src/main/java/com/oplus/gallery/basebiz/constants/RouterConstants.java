package com.oplus.gallery.basebiz.constants;

import org.jetbrains.annotations.NotNull;

/**
 * Acts only as a namespace for the two nested holders. Nothing is computed at run time apart from
 * creating INSTANCE during class initialisation.
 */
public final class RouterConstants {
    /**
     * Created eagerly once, when the class is initialised. It only gives callers one shared object
     * to refer to, since the class carries no fields of its own.
     */
    @NotNull
    public static final RouterConstants INSTANCE = new RouterConstants();

    /**
     * Argument key names. The sender and the receiver of a route must use the same string for a
     * value to be found, so reference these constants rather than retyping the literals. Every key
     * uses the "key_" prefix, followed by the role of the value.
     */
    public static final class RouterKey {
        @NotNull
        public static final RouterKey INSTANCE = new RouterKey();

        /**
         * Identifies the target item. The type of the value stored under it is set by the code
         * that writes and reads it, not by this key.
         */
        @NotNull
        public static final String KEY_ID = "key_id";
        @NotNull
        public static final String KEY_MODEL_TYPE = "key_model_type";

        /**
         * Each key is a separate name. If two keys shared a string, a value written under one
         * would overwrite the other in the same argument set.
         */
        @NotNull
        public static final String KEY_TITLE = "key_title";

        @NotNull
        public static final String KEY_URL = "key_url";
    }

    public static final class RouterName {
        @NotNull
        public static final RouterName INSTANCE = new RouterName();

        /**
         * Entries in the main group cover the tab pages, album sets, memories, people, recycle and
         * side-pane screens. Their values mirror the constant names in lower case.
         */
        public static final String ALBUM_FRAGMENT = "router://main/album_fragment";
        public static final String TIMELINE_TAB_FRAGMENT = "router://main/timeline_tab_fragment";
        public static final String ALBUM_TAB_FRAGMENT = "router://main/album_tab_fragment";
        public static final String EXPLORER_TAB_FRAGMENT = "router://main/explorer_tab_fragment";
        public static final String TAB_FRAGMENT = "router://main/tab_fragment";
        public static final String MEMORIES_ALBUM_SET_FRAGMENT
                = "router://main/memories_album_set_fragment";
        public static final String OTHER_ALBUM_SET_FRAGMENT
                = "router://main/other_album_set_fragment";
        public static final String MEMORIES_DETAIL_FRAGMENT
                = "router://main/memories_detail_fragment";
        public static final String TIME_NODE_FRAGMENT = "router://main/time_node_fragment";
        public static final String INNER_GALLERY_ACTIVITY = "router://main/inner_gallery_activity";
        public static final String VIEW_GALLERY_ACTIVITY = "router://main/view_gallery_activity";
        public static final String GALLERY_SHARE_ACTIVITY = "router://main/gallery_share_activity";
        public static final String CARD_CASE_FRAGMENT = "router://main/card_case_fragment";
        public static final String LOCATION_FRAGMENT = "router://main/location_fragment";
        public static final String LABEL_FRAGMENT = "router://main/label_fragment";
        /**
         * The setting group holds the privacy, agreement and personal-information pages. Long
         * values are split across two lines only for width; the string is still one literal.
         */
        public static final String SETTING_PRIVACY_POLICY = "router://setting/privacy_policy";
        public static final String SETTING_USER_AGREEMENT = "router://setting/user_agreement";
        public static final String SETTING_PRIVACY = "router://setting/privacy";
        public static final String SETTING_FUNCTION = "router://setting/function";
        public static final String SETTING_COLLECTION_OF_PERSONAL_INFO
                = "router://setting/collection_of_personal_info";
        public static final String SETTING_COLLECTION_OF_INFORMATION_CONTENT_DETAIL
                = "router://setting/collection_of_information_content_detail";
        public static final String SETTING_COLLECTION_OF_PERSONAL_COLLECT_INFO
                = "router://setting/collection_of_personal_collect_info";
        public static final String SETTING_COLLECTION_OF_PERSONAL_COLLECT_INFO_DETAIL
                = "router://setting/collection_of_personal_collect_info_detail";
        public static final String SETTING_COLLECTION_OF_INFORMATION_SHARE_WITH_FUNCTION_DETAIL
                = "router://setting/collection_of_information_share_with_function_detail";
        public static final String SETTING_THIRD_PARTY_INFO_SHARING
                = "router://setting/third_party_info_sharing";
        public static final String PRIVACY_STATEMENT_FRAGMENT
                = "router://main/privacy_statement_fragment";
        public static final String RECYCLE_FRAGMENT = "router://main/recycle_fragment";
        public static final String PERSON_FRAGMENT = "router://main/person_fragment";
        public static final String PERSON_DETAIL_FRAGMENT = "router://main/person_detail_fragment";
        public static final String OTHER_PERSON_FRAGMENT = "router://main/other_person_fragment";
        /**
         * The picture3d group is separate from the picture group used by
         * SET_AS_WALLPAPER_ACTIVITY. Routes in different groups with similar page names are
         * different addresses.
         */
        public static final String SLIDING_SHOW_FRAGMENT = "router://picture3d/sliding_show_fragment";
        public static final String PICTURE_FRAGMENT = "router://picture3d/picture_fragment";
        public static final String SIDE_PANE_FRAGMENT = "router://main/side_pane_fragment";
        public static final String SIDE_PANE_ALBUM_CONTAINER_FRAGMENT
                = "router://main/side_pane_album_container_fragment";
        /**
         * The value reads "photoeditor_fragment" with no underscore between the words. A target
         * must register this exact text, not one derived from the constant name.
         */
        public static final String PHOTO_EDITOR_FRAGMENT = "router://picture3d/photoeditor_fragment";
        public static final String GALLERY_ACTION_TRANSIT_ACTIVITY =
                "router://picture3d/gallery_action_transit_activity";
        public static final String EDITING_FRAGMENT = "router://photoedit/editing_fragment";
        public static final String COMMON_WEB_ACTIVITY = "router://base/common_web_activity";
        public static final String MAPVIEW_FRAGMENT = "router://map/mapview_fragment";
        public static final String MAP_ACTIVITY = "router://map/map_activity";
        public static final String CSHOT_ACTIVITY = "router://photopage/cshot_activity";
        public static final String MEMORIES_INNER_GALLERY_ACTIVITY
                = "router://videoeditor/memories_inner_gallery_activity";
        public static final String MEMORIES_ACTIVITY = "router://videoeditor/memories_activity";
        public static final String CLOUD_SAFE_BOX_DELETE_ACTIVITY
                = "router://cloud/safe_box_delete_activity";
        public static final String PICTURE_EXTEND_ACTIVITY
                = "router://main/picture_extend_activity";
        public static final String SHARED_ALBUM_MAIN_FRAGMENT
                = "router://shared_album/main_fragment";
        public static final String SHARED_ALBUM_MAIN_ACTIVITY
                = "router://shared_album/main_activity";
        public static final String SHARED_ALBUM_MEMBER_LIST_FRAGMENT
                = "router://shared_album/member_list_fragment";
        public static final String SHARED_ALBUM_INVITE_LIST_FRAGMENT
                = "router://shared_album/invite_list_fragment";
        public static final String SHARED_ALBUM_CHOOSE_FRAGMENT
                = "router://shared_album/choose_fragment";
        /**
         * The last path part here is "setting_activity" although the constant's name ends in
         * FRAGMENT. The string, not the name, is what a target must match.
         */
        public static final String SHARED_ALBUM_SETTING_FRAGMENT
                = "router://shared_album/setting_activity";

        public static final String SHARED_ALBUM_TAB_FRAGMENT
                = "router://shared_album/tab_fragment";
        /**
         * The shared album home and dynamic tabs use the short page names "tab_home" and
         * "tab_dynamic". They do not follow the "_fragment" ending used by the other shared album
         * routes.
         */
        public static final String SHARED_ALBUM_HOME_TAB_FRAGMENT
                = "router://shared_album/tab_home";
        public static final String SHARED_ALBUM_DYNAMIC_TAB_FRAGMENT
                = "router://shared_album/tab_dynamic";
        public static final String SHARED_ALBUM_MEMBER_TAB_FRAGMENT
                = "router://shared_album/member_tab_fragment";
        public static final String SHARED_ALBUM_ACCOUNT_INVITE_FRAGMENT
                = "router://shared_album/account_invite_fragment";
        public static final String SHARED_ALBUM_TIMELINE_FRAGMENT
                = "router://shared_album/timeline_fragment";
        /**
         * The base group gathers the selection pages and ADD_TO_FRAGMENT. Related selection routes
         * in other groups, such as SELECTION_ACTIVITY and the selection panel dialogs, live under
         * main instead.
         */
        public static final String SELECTION_ALBUM_FRAGMENT = "router://base/selection_album_fragment";

        public static final String SELECTION_ALBUM_ONLY_FRAGMENT = "router://base/selection_album_only_fragment";
        public static final String SELECTION_TIMELINE_FRAGMENT = "router://base/selection_timeline_fragment";
        public static final String SELECTION_SECONDARY_ALBUM_FRAGMENT = "router://base/selection_secondary_album_fragment";
        public static final String SELECTION_OTHER_ALBUM_SET_FRAGMENT = "router://base/selection_other_album_set_fragment";
        public static final String SELECTION_ALBUM_SET_TAB_FRAGMENT = "router://base/selection_album_set_tab_fragment";
        public static final String SELECTION_TAB_FRAGMENT = "router://base/selection_tab_fragment";
        /**
         * The value ends in "add_to_album_fragment", which is longer than the constant name.
         */
        public static final String ADD_TO_FRAGMENT = "router://base/add_to_album_fragment";
        public static final String COLLAGE_ACTIVITY = "router://collage/collage_activity";
        public static final String SELECTION_ALBUM_SET_FRAGMENT = "router://base/selection_album_set_fragment";
        public static final String SELECTION_OTHER_ALBUM_SET_TAB_FRAGMENT = "router://base/selection_other_album_set_tab_fragment";
        public static final String SELECTION_PREVIEW_BTN_FRAGMENT = "router://base/selection_preview_btn_fragment";
        public static final String SELECTION_FRAGMENT = "router://base/selection_fragment";
        /**
         * The value's page part is "selection_action_activity", and the route sits under main
         * rather than base like most selection routes.
         */
        public static final String SELECTION_ACTIVITY = "router://main/selection_action_activity";
        public static final String SELECTION_ALBUM_PANEL_DIALOG
                = "router://main/selection_album_panel_dialog";
        /**
         * The page part is written "share_dialogfragment", with no underscore before "fragment".
         */
        public static final String SHARE_DIALOG_FRAGMENT = "router://main/share_dialogfragment";
        public static final String SPRING_FESTIVAL_WATERMARK_GUIDE_PANEL_DIALOG
                = "router://main/spring_festival_watermark_guide_panel_dialog";

        /**
         * The guide panel dialogs below all share the main group and the "_guide_panel_dialog"
         * ending. Only the leading word tells them apart.
         */
        public static final String LNS_GUIDE_PANEL_DIALOG
                = "router://main/lns_guide_panel_dialog";
        public static final String SELECTION_PANEL_DIALOG
                = "router://main/selection_panel_dialog";

        public static final String SELECTION_PREVIEW_PANEL_DIALOG
                = "router://main/selection_preview_panel_dialog";

        public static final String GROUP_PHOTO_GUIDE_PANEL_DIALOG
                = "router://main/group_photo_guide_panel_dialog";

        public static final String VIDEO_GUIDE_PANEL_DIALOG
                = "router://main/video_guide_panel_dialog";

        public static final String SORT_GUIDE_PANEL_DIALOG
                = "router://main/sort_guide_panel_dialog";

        public static final String SELECTION_PREVIEW_PANEL_FRAGMENT
                = "router://main/selection_preview_panel_fragment";
        public static final String SELECTION_PREVIEW_BOTTOM_FRAGMENT
                = "router://main/selection_preview_bottom_fragment";
        public static final String SELECTION_PREVIEW_TOP_FRAGMENT
                = "router://main/selection_preview_top_fragment";
        /**
         * This is the only route in the picture group.
         */
        public static final String SET_AS_WALLPAPER_ACTIVITY
                = "router://picture/set_as_wallpaper_activity";
        public static final String PHOTO_EDITOR_ACTIVITY
                = "router://picture3d/photoeditor_activity";
        /**
         * The app group holds the main and developer activities. It is distinct from the main
         * group used by most screen routes.
         */
        public static final String DEV_ACTIVITY = "router://app/dev_activity";
        public static final String MAIN_ACTIVITY = "router://app/main_activity";
        /**
         * The widget display list has both an activity route and a fragment route. The suffix is
         * the only difference between the two addresses.
         */
        public static final String WIDGET_DISPLAY_LIST_ACTIVITY
                = "router://widget/display_list_activity";
        public static final String WIDGET_DISPLAY_LIST_FRAGMENT
                = "router://widget/display_list_fragment";
        public static final String CROP_IMAGE_FRAGMENT = "router://picture3d/crop_image_fragment";
        public static final String VIDEO_EDITOR_ACTIVITY
                = "router://videoeditor/video_editor_activity";

        public static final String VIDEO_EDITOR_SEND_ACTIVITY
                = "router://videoeditor/video_editor_send_activity";
        /**
         * The value uses the plural "settings_activity" while the constant is named
         * SETTING_ACTIVITY. Later settings activity routes also use the "settings_" prefix.
         */
        public static final String SETTING_ACTIVITY = "router://setting/settings_activity";
        public static final String SETTINGS_ABOUT_ACTIVITY
                = "router://setting/settings_about_activity";
        public static final String SETTINGS_HDR_IMAGE_ACTIVITY
                = "router://setting/settings_hdr_image_activity";
        /**
         * For these setting routes the constant name adds an OPEN_ prefix that the path does not
         * contain, for example "compatible_format_activity".
         */
        public static final String OPEN_COMPATIBLE_FORMAT_ACTIVITY
                = "router://setting/compatible_format_activity";
        public static final String OPEN_SECURITY_ACTIVITY
                = "router://setting/open_security_activity";
        public static final String WATERMARK_INTRODUCTION_ACTIVITY
                = "router://setting/watermark_introduction_activity";
        public static final String AUTOMATIC_CODING_INTRODUCTION_ACTIVITY
                = "router://setting/automatic_coding_introduction_activity";

        /**
         * The selfsplit and search groups each hold a single activity route.
         */
        public static final String SELF_SPLIT_ACTIVITY = "router://selfsplit/selfsplit_activity";
        public static final String SEARCH_ACTIVITY = "router://search/search_activity";

        /**
         * The widget mode routes come in activity and dialog pairs. For example,
         * mode_selection_activity and mode_selection_dialog differ only in the ending, so each
         * pair names two separate targets.
         */
        public static final String WIDGET_MODE_SELECTION_ACTIVITY = "router://widget/mode_selection_activity";
        public static final String WIDGET_MODE_RECOMMENDED_ACTIVITY = "router://widget/mode_recommended_activity";
        public static final String WIDGET_MODE_SELECTION_DIALOG = "router://widget/mode_selection_dialog";
        public static final String WIDGET_MODE_RECOMMENDED_DIALOG = "router://widget/mode_recommended_dialog";
        /**
         * This route sits in the setting group beside the other settings activities. Its page part
         * is "google_settings_activity".
         */
        public static final String GOOGLE_SETTING_ACTIVITY = "router://setting/google_settings_activity";
    }
}
