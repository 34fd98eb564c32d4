/*
 * Holds the string codes for one tracking event type: a type code, parameter names in Key,
 * parameter values in Value, and event identifiers in EventId. The classes carry no state and no
 * behaviour, and nothing here pairs a key with a value or an event id with the type. That pairing
 * is left to the code that reads these constants. Every String field is static final and set from
 * a literal, so the compiler copies it into each calling class, and changing a string means
 * recompiling those callers. Each class also exposes one eagerly created INSTANCE.
 */
package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

/**
 * Declares no constructor, so Java supplies a public no-argument one. INSTANCE is the shared
 * object, but nothing stops further instances, and none of them hold any data.
 */
public final class LaunchExitPopupConstant {

    /**
     * Type code for this event group. Every EventId string below begins with these same four
     * digits, so a change here would no longer match their prefix.
     */
    @NotNull
    public static final String TYPE_LAUNCH_EXIT_POPUP = "2006";

    /**
     * Created once, when the class is initialized. It has no fields of its own, so it only gives
     * callers an object handle to the class.
     */
    @NotNull
    public static final LaunchExitPopupConstant INSTANCE = new LaunchExitPopupConstant();

    /**
     * Parameter names. The string, not the constant name, is what a receiver sees, so renaming a
     * constant is harmless, while editing a string changes the reported field name.
     */
    public static final class Key {
        @NotNull
        public static final String MOBILE_MODEL = "mobile_model";
        @NotNull
        public static final String PICTURE_COUNT = "pic_cnt";
        @NotNull
        public static final String VIDEO_COUNT = "video_cnt";
        @NotNull
        public static final String BUTTON = "button";
        @NotNull
        public static final String TAB = "tab";
        @NotNull
        public static final String SEND_TO = "send_to";
        @NotNull
        public static final String GALLERY_SCENE = "gallery_scene";
        @NotNull
        public static final String ITEM_TYPE = "item_type";
        @NotNull
        public static final String ITEM_ID = "item_id";
        @NotNull
        public static final String STARTUP_TIME = "startup_time";
        /**
         * The string carries an "_id" suffix that the constant name lacks, so search by the value
         * when matching reported data.
         */
        @NotNull
        public static final String PRE_PAGE = "pre_page_id";
        @NotNull
        public static final String CURRENT_PAGE_FOREGROUND_TIME = "current_page_foreground_time";
        @NotNull
        public static final String FRONT_DURATION = "front_duration";
        /**
         * The value "enter_page" drops the word "gallery" that appears in the constant name.
         */
        @NotNull
        public static final String ENTER_GALLERY_PAGE = "enter_page";
        /**
         * Value defines codes "0" to "7" under ALLOW_DIALOG_OPEN_NETWORK_FOR_ names and four
         * "remind" strings under ALLOW/NOT_ALLOW names. Nothing in this class binds them to this
         * key.
         */
        @NotNull
        public static final String ALLOW_DIALOG_OPEN_NETWORK = "dialog_allow_open_network";
        @NotNull
        public static final String OPER_RESULT = "oper_result";
        /**
         * The Dolby and HDR groups each have a status, time, count and duration key. Value holds
         * the TRANSCODING_ codes "0" to "3", which a caller may pair with either status key.
         */
        @NotNull
        public static final String DOLBY_TRANSCODING_STATUS = "dolby_transcoding_status";
        @NotNull
        public static final String DOLBY_TRANSCODE_TIME = "dolby_transcode_time";
        @NotNull
        public static final String DOLBY_NUM = "dolby_num";
        @NotNull
        public static final String DOLBY_DURATION = "dolby_duration";
        @NotNull
        public static final String HDR_TRANSCODING_STATUS = "hdr_transcoding_status";
        @NotNull
        public static final String HDR_TRANSCODE_TIME = "hdr_transcode_time";
        @NotNull
        public static final String HDR_NUM = "hdr_num";
        @NotNull
        public static final String HDR_DURATION = "hdr_duration";
        @NotNull
        public static final String BATCH_DELETE_WARNING = "batch_delete_warning";
        @NotNull
        public static final String BATCH_DELETE_WARNING_OPER = "batch_delete_warning_oper";
        @NotNull
        public static final String TOAST = "toast";
        @NotNull
        public static final String CALL_PACKAGE = "call_package";
        @NotNull
        public static final String TRANSCODING_CANCEL_TIME = "transcoding_cancel_time";
        @NotNull
        public static final String NUM_HEIF_SHARE = "num_heif_share";
        @NotNull
        public static final String TRANSCODING_STATUS = "transcoding_status";
        @NotNull
        public static final String TERMINATE_TIME = "terminate_time";
        @NotNull
        public static final String TERMINATE_REASON = "terminate_reason";
        @NotNull
        public static final String CURRENT_PAGE = "current_page";
        /**
         * Value encodes these flags as "0" for yes and "1" for no (HAS_HDR_YES, HAS_HEIF_YES). A
         * reader expecting "1" to mean true would invert them.
         */
        @NotNull
        public static final String HAS_HDR = "has_hdr";
        @NotNull
        public static final String HAS_HEIF = "has_heif";
        @NotNull
        public static final String HAS_DOLBY = "has_dolby";
        /**
         * Same pattern as the outer INSTANCE: one stateless object created when Key is
         * initialized.
         */
        @NotNull
        public static final Key INSTANCE = new Key();
    }

    /**
     * Parameter values. Several constants share a string, so a receiver can tell them apart only
     * by the key they were sent under.
     */
    public static final class Value {
        /**
         * "upgrade" is also SOLOOP_OPER_UPGRADE, and "cancel" is also SOLOOP_OPER_CANCEL and
         * BATCH_DELETE_WARNING_OPER_CANCEL.
         */
        @NotNull
        public static final String UPGRADE = "upgrade";
        @NotNull
        public static final String CANCEL = "cancel";
        @NotNull
        public static final String RECOMMEND_PAGE = "recommend_page";
        /**
         * Same string as CUR_PAGE_TIMELINE_PAGE and TAB_TIMELINE_PAGE. RECOMMEND_PAGE likewise
         * equals TAB_RECOMMEND_PAGE.
         */
        @NotNull
        public static final String TIMELINE_PAGE = "timeline_page";
        @NotNull
        public static final String FACE_ALBUM_PAGE = "face_album_page";
        @NotNull
        public static final String SEARCH_PAGE = "search_page";
        @NotNull
        public static final String SETTING_PAGE = "setting_page";
        @NotNull
        public static final String LOCATION_ALBUM_PAGE = "location_album_page";
        @NotNull
        public static final String ALBUM_PAGE = "album_page";
        @NotNull
        public static final String RECYCLE_BIN = "recycle_bin";
        @NotNull
        public static final String GALLERY_SHARE_PAGE = "gallery_share_page";
        @NotNull
        public static final String PHOTO_PAGE = "photo_page";
        @NotNull
        public static final String CSHOT_PHOTO_PAGE = "cshot_photo_page";
        @NotNull
        public static final String PREVIEW_PHOTO_PAGE = "preview_photo_page";
        @NotNull
        public static final String EDITABLE_PHOTO_PAGE = "editable_photo_page";
        @NotNull
        public static final String CLOUD_SETTING_PAGE = "cloud_setting_page";
        @NotNull
        public static final String PHOTO_EDITOR_PAGE = "image_edit_page";
        /**
         * Both strings use camel case ("albumPage"), unlike the snake_case page names above.
         * Matching on the lower-case form would miss them.
         */
        @NotNull
        public static final String PHOTO_ENTER_CUR_PAGE_ALBUM_PAGE_VALUE = "albumPage";
        @NotNull
        public static final String PHOTO_ENTER_CUR_PAGE_MEMORY_ALBUM_PAGE = "memory_albumPage";
        /**
         * Codes "1" to "7" cover the listed entry points, and "0" (ENTER_APP) sits last in the
         * file but is the lowest code. Each code is distinct within this group, but "0" to "3"
         * also reappear in the TRANSCODING_ and HAS_ groups.
         */
        @NotNull
        public static final String ALLOW_DIALOG_OPEN_NETWORK_FOR_TIME_LINE_EMPTY = "1";
        @NotNull
        public static final String ALLOW_DIALOG_OPEN_NETWORK_FOR_TIME_LINE_FLOAT = "2";
        @NotNull
        public static final String ALLOW_DIALOG_OPEN_NETWORK_FOR_TIME_LINE_MAP = "3";
        @NotNull
        public static final String ALLOW_DIALOG_OPEN_NETWORK_FOR_ENTER_SEARCH = "4";
        @NotNull
        public static final String ALLOW_DIALOG_OPEN_NETWORK_FOR_ENTER_ALBUM_SET = "5";
        @NotNull
        public static final String ALLOW_DIALOG_OPEN_NETWORK_FOR_ENTER_STICKER = "6";
        @NotNull
        public static final String ALLOW_DIALOG_OPEN_NETWORK_FOR_ENTER_CONVERT_DOC = "7";
        @NotNull
        public static final String ALLOW_DIALOG_OPEN_NETWORK_FOR_ENTER_APP = "0";
        /**
         * Four combinations of allow or deny with remind again or not. Each string is unique, so a
         * receiver can decode them without the key.
         */
        @NotNull
        public static final String ALLOW_OPEN_NETWORK_NOT_REMIND = "allow_not_remind";
        @NotNull
        public static final String NOT_ALLOW_OPEN_NETWORK_NOT_REMIND = "not_allow_not_remind";
        @NotNull
        public static final String ALLOW_OPEN_NETWORK_REMIND = "allow_remind_again";
        @NotNull
        public static final String NOT_ALLOW_OPEN_NETWORK_REMIND = "not_allow_remind_again";
        @NotNull
        public static final String SOLOOP_OPER_UPGRADE = "upgrade";
        @NotNull
        public static final String SOLOOP_OPER_INSTALL = "install";
        @NotNull
        public static final String SOLOOP_OPER_CANCEL = "cancel";
        /**
         * Operation strings for the batch delete warning. "cancel" is shared with CANCEL and
         * SOLOOP_OPER_CANCEL.
         */
        @NotNull
        public static final String BATCH_DELETE_WARNING_OPER_DELETE = "delete";
        @NotNull
        public static final String BATCH_DELETE_WARNING_OPER_SIGNOUT = "signOut";
        @NotNull
        public static final String BATCH_DELETE_WARNING_OPER_CANCEL = "cancel";
        /**
         * Dialog variants: with sign-out and device name, device name only, sign-out only, or no
         * device name.
         */
        @NotNull
        public static final String BATCH_DELETE_WARNING_DIALOG_DEVICE_SIGNOUT = "withSignOutAndDeviceName";
        @NotNull
        public static final String BATCH_DELETE_WARNING_DIALOG_HAS_DEVICE = "withDeviceName";
        @NotNull
        public static final String BATCH_DELETE_WARNING_DIALOG_SIGNOUT = "withSignOut";
        @NotNull
        public static final String BATCH_DELETE_WARNING_DIALOG_NO_DEVICE = "noDeviceName";
        @NotNull
        public static final String TOAST_UPGRADE_SOLOOP = "upgrade_soloop";
        @NotNull
        public static final String TOAST_UNINSTALL_SOLOOP = "uninstall_soloop";
        /**
         * Four-state code from "0" to "3". The same digits appear in
         * ALLOW_DIALOG_OPEN_NETWORK_FOR_ and HAS_ constants, so only the key disambiguates.
         */
        @NotNull
        public static final String TRANSCODING_NO_NEED = "0";
        @NotNull
        public static final String TRANSCODING_SUCCESS = "1";
        @NotNull
        public static final String TRANSCODING_FAIL = "2";
        @NotNull
        public static final String NOT_TRANSCODING = "3";
        /**
         * Same string "new_album" as MENU_ACTION_NEW_ALBUM. Likewise, CUR_PAGE_FACE_ALBUM equals
         * TAB_FACE_ALBUM_PAGE and CUR_PAGE_USER_CREATE_ALBUM equals TAB_USER_CREATED_ALBUM_PAGE.
         */
        @NotNull
        public static final String CURRENT_PAGE_NEW_ALBUM = "new_album";
        @NotNull
        public static final String CUR_PAGE_LOCATION_ALBUM = "local_album";
        @NotNull
        public static final String CUR_PAGE_SYSTEM_ALBUM = "system_album";
        @NotNull
        public static final String CUR_PAGE_THIRD_APP_ALBUM = "non_system_app_album";
        @NotNull
        public static final String CUR_PAGE_FACE_ALBUM = "face_album";
        @NotNull
        public static final String CUR_PAGE_LABEL_ALBUM = "label_album";
        @NotNull
        public static final String CUR_PAGE_TIMELINE_PAGE = "timeline_page";
        @NotNull
        public static final String CUR_PAGE_USER_CREATE_ALBUM = "user_created_album";
        @NotNull
        public static final String CUR_PAGE_MEDIA_ALBUM = "media_album";
        @NotNull
        public static final String CUR_PAGE_MEMORY_ALBUM = "memory_album";
        @NotNull
        public static final String CUR_PAGE_SEARCH_RESULT = "search_result";
        @NotNull
        public static final String CUR_PAGE_PICKED_DAY_PAGE = "picked_day_page";
        @NotNull
        public static final String CUR_PAGE_PICKED_MONTH_PAGE = "picked_month_page";
        @NotNull
        public static final String CUR_PAGE_PICKED_YEAR_PAGE = "picked_year_page";
        /**
         * Yes is "0" and no is "1" here and in the HAS_HDR pair below.
         */
        @NotNull
        public static final String HAS_HEIF_YES = "0";
        @NotNull
        public static final String HAS_HEIF_NO = "1";
        @NotNull
        public static final String HAS_HDR_YES = "0";
        @NotNull
        public static final String HAS_HDR_NO = "1";
        /**
         * Action codes are numeric strings with gaps: 1 to 5, 19, 24 to 27, then 29 to 33. Each
         * value is distinct within this group.
         */
        @NotNull
        public static final String NAV_BAR_ACTION_SHARE = "1";
        @NotNull
        public static final String NAV_BAR_ACTION_ENCRYPT = "2";
        @NotNull
        public static final String NAV_BAR_ACTION_ADD_TO = "3";
        @NotNull
        public static final String NAV_BAR_ACTION_COLLAGE = "4";
        @NotNull
        public static final String NAV_BAR_ACTION_DELETE = "5";
        @NotNull
        public static final String NAV_BAR_ACTION_NOT_THIS_PERSON = "19";
        @NotNull
        public static final String NAV_BAR_ACTION_CREATE = "24";
        @NotNull
        public static final String NAV_BAR_ACTION_MOVIE = "25";
        @NotNull
        public static final String NAV_REMOVE_FROM_LABEL_ACTION = "26";
        @NotNull
        public static final String NAV_BAR_ACTION_MORE = "27";
        @NotNull
        public static final String NAV_BAR_ACTION_GIF_SYNTHESIS = "29";
        @NotNull
        public static final String NAV_BAR_ACTION_COPY_TO = "30";
        /**
         * @deprecated 文本矫正功能已删除
         */
        @NotNull
        @Deprecated
        public static final String NAV_BAR_ACTION_PIC_CORRECTION = "31";
        /**
         * Comes after the deprecated "31" entry, which still exists and keeps that string. Giving
         * "31" to another action would make two constants report the same code.
         */
        @NotNull
        public static final String NAV_BAR_ACTION_PIC_TO_PDF = "32";
        @NotNull
        public static final String NAV_BAR_ACTION_EXPORT_TO_VIDEO = "33";
        /**
         * Menu actions use words rather than digits. "new_album" duplicates
         * CURRENT_PAGE_NEW_ALBUM, and "more" differs from NAV_BAR_ACTION_MORE ("27").
         */
        @NotNull
        public static final String MENU_ACTION_NEW_ALBUM = "new_album";
        @NotNull
        public static final String MENU_ACTION_NEW_MEMORY = "new_memory";
        @NotNull
        public static final String MENU_ACTION_NEW_SHARE_ALBUM = "new_shared_album";
        @NotNull
        public static final String MENU_ACTION_SELECT = "select";
        @NotNull
        public static final String MENU_ACTION_EDIT = "edit";
        @NotNull
        public static final String MENU_ACTION_SETTING = "setting";
        @NotNull
        public static final String MENU_ACTION_MORE = "more";
        /**
         * Same string "main_album_set_page" as ALBUM_MAIN_SET_PAGE further down.
         */
        @NotNull
        public static final String TAB_MAIN_ALBUM_PAGE = "main_album_set_page";
        @NotNull
        public static final String TAB_RECOMMEND_PAGE = "recommend_page";
        @NotNull
        public static final String TAB_TIMELINE_PAGE = "timeline_page";
        @NotNull
        public static final String TAB_FACE_ALBUM_PAGE = "face_album";
        @NotNull
        public static final String TAB_USER_CREATED_ALBUM_PAGE = "user_created_album";
        @NotNull
        public static final String MEMORY_ALBUM_SET_PAGE = "memory_album_set_page";
        @NotNull
        public static final String FACE_ALBUM_SET_PAGE = "face_album_set_page";
        @NotNull
        public static final String LABEL_ALBUM_SET_PAGE = "label_album_set_page";
        @NotNull
        public static final String LOCATION_ALBUM_SET_PAGE = "location_album_set_page";
        @NotNull
        public static final String APPEND_ALBUM_SET_PAGE = "append_album_set_page";
        @NotNull
        public static final String MEMORY_ALBUM_PAGE = "memory_album_page";
        @NotNull
        public static final String ALBUM_MAIN_SET_PAGE = "main_album_set_page";
        @NotNull
        public static final String NOT_COMMONLY_USED_ALBUM_SET_PAGE = "not_commonly_used_album_set_page";
        /**
         * One stateless object created when Value is initialized.
         */
        @NotNull
        public static final Value INSTANCE = new Value();
    }

    /**
     * Event identifiers. Each is a ten-digit string starting with "2006000" and all twelve are
     * distinct. They are listed out of numeric order, so check the whole list before choosing a
     * new id.
     */
    public static final class EventId {
        @NotNull
        public static final String HEIF_TRANSCODING_DIALOG_CANCEL_CLICK = "2006000014";
        @NotNull
        public static final String SOLOOP_DIALOG_ITEM_CLICK = "2006000013";
        @NotNull
        public static final String MORE_ITEM_CLICK = "2006000012";
        @NotNull
        public static final String SHARE_ITEM_CLICK = "2006000010";
        @NotNull
        public static final String CLOUD_UPGRADE_CLICK = "2006000021";
        @NotNull
        public static final String TIMELINE_NAVIGATION_CLICK = "2006000008";
        @NotNull
        public static final String PAGE_FOREGROUND_TIME = "2006000006";
        @NotNull
        public static final String GALLERY_STARTUP = "2006000004";
        @NotNull
        public static final String OPEN_NETWORK = "2006000003";
        @NotNull
        public static final String GALLERY_EXIT = "2006000002";
        @NotNull
        public static final String GALLERY_ENTER = "2006000001";
        /**
         * "2006000024" is the highest id in the list, and it is declared last.
         */
        @NotNull
        public static final String GALLERY_TERMINATE = "2006000024";
        /**
         * One stateless object created when EventId is initialized.
         */
        @NotNull
        public static final EventId INSTANCE = new EventId();
    }
}
