/*
 * Holds the string constants for menu-framework tracking: one type code, two event ids, the field
 * names of an event record, the names of menu parameters, and the values those records can carry.
 * Every constant except the INSTANCE fields is a static final String set from a literal, so it is
 * a compile-time constant that the compiler copies into each class that reads it, and a changed
 * string reaches those classes only after they are recompiled. Each nested holder has a private
 * constructor and one INSTANCE field, so that field is the only instance of it, and no instance
 * carries any state.
 */
package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

public final class MenuFrameworkTrackConstant {
    /**
     * Shared instance of the outer class. The class has no instance fields, so any instance is
     * interchangeable with this one.
     */
    @NotNull
    public static final MenuFrameworkTrackConstant INSTANCE = new MenuFrameworkTrackConstant();

    /**
     * Event ids for this tracking type. Both strings begin with the seven digits of
     * Type.TYPE_MENU_FRAMEWORK and end with a three-digit suffix, 001 and 003.
     */
    public static final class EventId {
        @NotNull
        public static final String EVENT_ID_MENU_FRAMEWORK = "2006017001";

        @NotNull
        public static final String EVENT_ID_MENU_PIC_TO_PDF = "2006017003";

        @NotNull
        public static final EventId INSTANCE = new EventId();

        private EventId() {
        }
    }

    /**
     * Field names of a menu-framework record, sixteen strings in all. A constant name does not
     * always match its text: KEY_IMAGE_TO_PDF_COUNT is image_count and KEY_IMAGE_TO_PDF_INFO is
     * image_info. Search recorded data by the string value, not by the constant name.
     */
    public static final class Key {
        @NotNull
        public static final String KEY_CALLER_PAGE = "caller_page";

        @NotNull
        public static final String KEY_CALLER_PAGE_PATH = "caller_page_path";

        @NotNull
        public static final String KEY_CALLER_ROUTE = "caller_route";

        @NotNull
        public static final String KEY_CALLER_THREAD_NAME = "caller_thread_name";

        /**
         * KEY_CALL_TIME, KEY_START_TIME and KEY_END_TIME are three separate names: call_time,
         * start_time and end_time. One cannot stand in for another.
         */
        @NotNull
        public static final String KEY_CALL_TIME = "call_time";

        @NotNull
        public static final String KEY_END_TIME = "end_time";

        @NotNull
        public static final String KEY_IMAGE_TO_PDF_COUNT = "image_count";

        @NotNull
        public static final String KEY_IMAGE_TO_PDF_INFO = "image_info";

        @NotNull
        public static final String KEY_MENU_COUNT = "menu_count";

        @NotNull
        public static final String KEY_MENU_PARAM = "menu_param";

        @NotNull
        public static final String KEY_MENU_TYPE = "menu_type";

        /**
         * The image and video counts are separate keys, so a mixed selection can report both
         * numbers side by side.
         */
        @NotNull
        public static final String KEY_PARAM_IMAGE_COUNT = "param_image_count";

        @NotNull
        public static final String KEY_PARAM_VIDEO_COUNT = "param_video_count";

        @NotNull
        public static final String KEY_RESULT = "result";

        @NotNull
        public static final String KEY_RESULT_DESCRIPTION = "result_description";

        @NotNull
        public static final String KEY_START_TIME = "start_time";

        @NotNull
        public static final Key INSTANCE = new Key();

        private Key() {
        }
    }

    /**
     * Names for the parameters of a menu call, fifteen strings kept apart from Key. None of them
     * equals a Key string, so entries from both holders can sit in one map without one overwriting
     * another.
     */
    public static final class MenuParamKey {
        @NotNull
        public static final String KEY_CONTENT_URI = "content_uri";

        @NotNull
        public static final String KEY_DATE_TAKEN = "date_taken";

        @NotNull
        public static final String KEY_DEGREE = "degree";

        @NotNull
        public static final String KEY_FILE_PATH = "file_path";

        @NotNull
        public static final String KEY_GROUP_ID = "group_id";

        /**
         * This name and the two that follow begin with is_, as do their strings.
         */
        @NotNull
        public static final String KEY_IS_CONTAIN_CSHOT_COLLECTION = "is_contain_cshot_collection";

        @NotNull
        public static final String KEY_IS_LOCK_MODE = "is_lock_mode";

        @NotNull
        public static final String KEY_IS_SELECT_ALL = "is_select_all";

        @NotNull
        public static final String KEY_ITEMS_MEDIA_TYPE = "items_media_type";

        @NotNull
        public static final String KEY_MEDIA_OBJECT_PATH = "media_object_path";

        @NotNull
        public static final String KEY_MOVE_ALBUM_TYPE = "move_album_type";

        @NotNull
        public static final String KEY_ORIGIN_ALBUM_SET_PATH = "origin_album_set_path";

        @NotNull
        public static final String KEY_SHOW_ENABLE = "show_enable";

        @NotNull
        public static final String KEY_TARGET_ALBUM_SET_NAME = "target_album_set_name";

        @NotNull
        public static final String KEY_TARGET_ALBUM_SET_PATH = "target_album_set_path";

        @NotNull
        public static final MenuParamKey INSTANCE = new MenuParamKey();

        private MenuParamKey() {
        }
    }

    /**
     * Type code for the menu framework. Its seven digits are the prefix of both EventId strings,
     * so keep the two in step if either one changes.
     */
    public static final class Type {
        @NotNull
        public static final String TYPE_MENU_FRAMEWORK = "2006017";

        @NotNull
        public static final Type INSTANCE = new Type();

        private Type() {
        }
    }

    /**
     * Value strings, all lower-case snake case, fall into visible groups. Page names end in
     * _fragment or _activity. Menu actions include share, rotate and rename_file. Outcomes include
     * success, cancel and the failed_ reasons.
     */
    public static final class Value {
        @NotNull
        public static final String VALUE_ADD_FAVORITES = "add_favorites";

        @NotNull
        public static final String VALUE_ALBUM_CREATE_MEMORY = "album_create_memory";

        @NotNull
        public static final String VALUE_ALBUM_FRAGMENT = "album_fragment";

        @NotNull
        public static final String VALUE_ALL_ALBUM_FRAGMENT = "all_album_fragment";

        @NotNull
        public static final String VALUE_APPEND_TO = "append_to";

        @NotNull
        public static final String VALUE_APPEND_TO_SHARE_ALBUM = "append_to_share_album";

        @NotNull
        public static final String VALUE_BASE_FRAGMENT = "base_fragment";

        @NotNull
        public static final String VALUE_CANCEL = "cancel";

        @NotNull
        public static final String VALUE_COLLAGE = "collage";

        @NotNull
        public static final String VALUE_CREATE_ALBUM = "create_album";

        @NotNull
        public static final String VALUE_CREATE_SHARE_ALBUM = "create_share_album";

        /**
         * This is the non-null text default_null, not the null reference. A null check does not
         * match it; only an equals check against this constant does.
         */
        @NotNull
        public static final String VALUE_DEFAULT_NULL = "default_null";

        @NotNull
        public static final String VALUE_DELETE_RECYCLE = "delete_recycle";

        @NotNull
        public static final String VALUE_DETAILS = "details";

        @NotNull
        public static final String VALUE_EDIT_PHOTO = "edit_photo";

        @NotNull
        public static final String VALUE_EDIT_VIDEO = "edit_video";

        @NotNull
        public static final String VALUE_ENCRYPT = "encrypt";

        @NotNull
        public static final String VALUE_EXPLORE_FRAGMENT = "explore_fragment";

        @NotNull
        public static final String VALUE_EXPORT_CSHOT = "export_cshot";

        /**
         * The declaration is split over two lines, but the value is a single literal with no line
         * break in it.
         */
        @NotNull
        public static final String VALUE_FAILED_EXTERNAL_DEPENDENCIES_UNSATISFIED =
                "failed_external_dependencies_unsatisfied";

        @NotNull
        public static final String VALUE_FAILED_EXTERNAL_RESULT = "failed_external_result";

        @NotNull
        public static final String VALUE_FAILED_FEATURE_SWITCHER_CLOSED = "failed_feature_switcher_closed";

        @NotNull
        public static final String VALUE_FAILED_JUMP_PAGE = "failed_jump_page";

        /**
         * Its text starts with value_failed rather than failed_. A match on the failed_ prefix
         * does not catch it, unlike the other VALUE_FAILED constants.
         */
        @NotNull
        public static final String VALUE_FAILED_META_DATA_CREATE = "value_failed_meta_data_create";

        @NotNull
        public static final String VALUE_FAILED_PARAM_INVALID = "failed_param_invalid";

        @NotNull
        public static final String VALUE_FAILED_PARAM_NO_CONTEXT = "failed_param_no_context";

        @NotNull
        public static final String VALUE_FAILED_PARAM_NO_DATA = "failed_param_no_data";

        @NotNull
        public static final String VALUE_FAILED_PROCESS_DATA_INVALID = "failed_process_data_invalid";

        @NotNull
        public static final String VALUE_FAILED_UNKNOWN = "failed_unknown";

        @NotNull
        public static final String VALUE_FILM_CREATE = "film_create";

        @NotNull
        public static final String VALUE_FREE_FROM_GROUP = "free_from_group";

        @NotNull
        public static final String VALUE_GALLERY_SHARE_ACTIVITY = "gallery_share_activity";

        @NotNull
        public static final String VALUE_GO_TO_SETTINGS = "go_to_settings";

        @NotNull
        public static final String VALUE_IMPORT = "import";

        @NotNull
        public static final String VALUE_LABEL_ALBUM_SET_FRAGMENT = "label_album_set_fragment";

        @NotNull
        public static final String VALUE_LOCATION_ALBUM_SET_FRAGMENT = "location_album_set_fragment";

        @NotNull
        public static final String VALUE_MANUAL_CREATE_MEMORY = "manual_create_memory";

        @NotNull
        public static final String VALUE_MEMORIES_ALBUM_SET_FRAGMENT = "memories_album_set_fragment";

        @NotNull
        public static final String VALUE_MEMORIES_DETAILS_FRAGMENT = "memories_details_fragment";

        @NotNull
        public static final String VALUE_MERGE_GROUP = "merge_group";

        /**
         * The text joins the merge and remove actions into one value, distinct from merge_group
         * and remove_from_other_group on their own.
         */
        @NotNull
        public static final String VALUE_MERGE_GROUP_AND_REMOVE_FROM_OTHER_GROUP =
                "merge_group_and_remove_from_other_group";

        @NotNull
        public static final String VALUE_MOVE_TO_OTHER_ALBUM = "move_to_other_album";

        @NotNull
        public static final String VALUE_MOVE_TO_OTHER_GROUP = "move_to_other_group";

        @NotNull
        public static final String VALUE_MOVE_TO_SIDE_PANE = "move_to_side_pane";

        @NotNull
        public static final String VALUE_OTHER_ALBUM_SET_FRAGMENT = "other_album_set_fragment";

        @NotNull
        public static final String VALUE_PERSON_ALBUM_SET_FRAGMENT = "person_album_set_fragment";

        @NotNull
        public static final String VALUE_PERSON_DETAILS_TIMELINE_FRAGMENT = "person_details_timeline_fragment";

        @NotNull
        public static final String VALUE_PICTURE_FRAGMENT = "picture_fragment";

        @NotNull
        public static final String VALUE_PROJECTION = "projection";

        @NotNull
        public static final String VALUE_RECYCLE = "recycle";

        @NotNull
        public static final String VALUE_RECYCLE_ALBUM_FRAGMENT = "recycle_album_fragment";

        @NotNull
        public static final String VALUE_RELEASE_CSHOT = "release_cshot";

        @NotNull
        public static final String VALUE_REMOVE_FAVORITES = "remove_favorites";

        @NotNull
        public static final String VALUE_REMOVE_FROM_LABEL = "remove_from_label";

        @NotNull
        public static final String VALUE_REMOVE_FROM_OTHER_ALBUM = "remove_from_other_album";

        @NotNull
        public static final String VALUE_REMOVE_FROM_OTHER_GROUP = "remove_from_other_group";

        @NotNull
        public static final String VALUE_RENAME_ALBUM = "rename_album";

        @NotNull
        public static final String VALUE_RENAME_FILE = "rename_file";

        @NotNull
        public static final String VALUE_RESTORE_RECYCLE = "restore_recycle";

        @NotNull
        public static final String VALUE_ROTATE = "rotate";

        @NotNull
        public static final String VALUE_SELECTION_ACTION_ACTIVITY = "selection_action_activity";

        @NotNull
        public static final String VALUE_SET_AS_CONTACT_PHOTO = "set_as_contact_photo";

        @NotNull
        public static final String VALUE_SET_AS_COVER = "set_as_cover";

        @NotNull
        public static final String VALUE_SET_WALLPAPER = "set_wallpaper";

        @NotNull
        public static final String VALUE_SHARE = "share";

        @NotNull
        public static final String VALUE_SHARED_MEDIA_UPLOAD_FAILED = "shared_media_upload_failed";

        /**
         * This is the plain success outcome next to the failed_ reasons. Compare with equals,
         * since it and the failure strings share no common prefix.
         */
        @NotNull
        public static final String VALUE_SUCCESS = "success";

        @NotNull
        public static final String VALUE_TIMELINE_FRAGMENT = "timeline_fragment";

        @NotNull
        public static final String VALUE_TRANSFORM_FORMAT = "transform_format";

        @NotNull
        public static final Value INSTANCE = new Value();

        private Value() {
        }
    }

}
