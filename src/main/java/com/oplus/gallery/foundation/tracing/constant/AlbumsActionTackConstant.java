/*
 * Holds the constants used to tag album-page tracking events. EventId builds each event code by
 * appending a suffix to the page tag TYPE_ALBUMS_ACTION. Key names the parameters sent with an
 * event, and Value lists strings and ints used as parameter values. The classes hold only static
 * final fields and no mutable state, so callers read the constants directly; each INSTANCE field
 * is just one shared object of its class. Every String here is a compile-time constant, so classes
 * that use one get the text inlined and must be rebuilt when it changes.
 */
package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

/**
 * 相册行为埋点
 */
public final class AlbumsActionTackConstant {
    /**
     * 相册行为页面埋点TAG
     */
    @NotNull
    public static final String TYPE_ALBUMS_ACTION = "2006002";
    /**
     * Shared object of the outer class. It carries no data, since every constant is static and
     * reachable without it.
     */
    @NotNull
    public static final AlbumsActionTackConstant INSTANCE = new AlbumsActionTackConstant();

    /**
     * Event codes are the seven-character page tag followed by a suffix, so a three-digit suffix
     * gives a ten-character code. For example, "2006002" + "005" gives "2006002005".
     */
    public static final class EventId {
        /**
         * Concatenating two constants is folded at compile time, so this field is itself a
         * constant expression equal to "2006002005" and can be used in a switch label.
         */
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_SINGLE_ALBUM = TYPE_ALBUMS_ACTION + "005";
        /**
         * show all action
         */
        @NotNull
        public static final String ALBUMS_ACTION_SHOW_ALL = TYPE_ALBUMS_ACTION + "006";
        /**
         * press memory action
         */
        @NotNull
        public static final String ALBUMS_ACTION_MEMORY_CLICK_PLAY = TYPE_ALBUMS_ACTION + "004";
        /**
         * rename album action
         */
        @NotNull
        public static final String ALBUMS_ACTION_RENAME_ALBUM = TYPE_ALBUMS_ACTION + "021";
        /**
         * enter safe box action
         */
        @NotNull
        public static final String ALBUMS_ACTION_ENTER_SAFE_BOX = TYPE_ALBUMS_ACTION + "022";
        /**
         * album bottom menu click action
         */
        @NotNull
        public static final String ALBUMS_ACTION_BOTTOM_MENU_CLICK = TYPE_ALBUMS_ACTION + "002";
        /**
         * drop action
         */
        @NotNull
        public static final String ALBUMS_ACTION_DROP = TYPE_ALBUMS_ACTION + "023";
        /**
         * album click action
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_CLICK = TYPE_ALBUMS_ACTION + "001";
        /**
         * The two-character suffix makes this code "200600217".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_GUIDE_CLICK = TYPE_ALBUMS_ACTION + "17";
        /**
         * album sort action
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_SORT = TYPE_ALBUMS_ACTION + "003";
        /**
         * press memory notice action
         */
        @NotNull

        public static final String ALBUMS_ACTION_PRESS_MEMORIES_NOTICE = TYPE_ALBUMS_ACTION + "012";

        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_PREVIEW = TYPE_ALBUMS_ACTION + "022";

        /**
         * Resolves to "200600219".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_GUIDE_EXPOSURE = TYPE_ALBUMS_ACTION + "19";

        /**
         * Resolves to "200600220".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_IMAGE_DELETE = TYPE_ALBUMS_ACTION + "20";

        /**
         * Resolves to "2006002008".
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_EDIT_BOTTOM_MENU_CLICK = TYPE_ALBUMS_ACTION + "008";

        /**
         * Resolves to "2006002011".
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_CREATE_MEMORY = TYPE_ALBUMS_ACTION + "011";

        /**
         * Resolves to "2006002009".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CREATE_ALBUM = TYPE_ALBUMS_ACTION + "009";

        /**
         * The private constructor below makes this the only EventId object that code outside this
         * file can obtain, and it holds no state of its own.
         */
        @NotNull
        public static final EventId INSTANCE = new EventId();

        /**
         * A private constructor of a nested class is still reachable from inside
         * AlbumsActionTackConstant, so only this file can create further EventId objects.
         */
        private EventId() {
        }
    }

    /**
     * Parameter names sent alongside an event code. Some constants share one string: "album_name"
     * appears twice, and "album_type" and "type" appear three times each. Whichever of these a
     * caller picks, the event carries the same parameter name.
     */
    public static final class Key {
        /**
         * enter select
         */
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_ENTER_SELECT_KEY = "enter_select";

        /**
         * album count
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_ITEM_COUNT_KEY = "album_count";
        /**
         * album item click and enter
         */
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_KEY = "click";
        /**
         * Holds "type", the same string as ALBUMS_ACTION_CREATE_MEMORY_TYPE_KEY and
         * ALBUMS_ACTION_PRESS_MEMORY_NOTICE_TYPE_KEY.
         */
        @NotNull
        public static final String ALBUMS_ACTION_ACTION_TYPE_KEY = "type";

        @NotNull
        public static final String ALBUMS_ACTION_MEMORY_NAME_KEY = "memory_name";
        /**
         * Holds "album_name", identical to ALBUMS_ACTION_ALBUM_CLICK_ALBUM_NAME_KEY below.
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_NAME_KEY = "album_name";

        /**
         * Holds "oper_type". The Value strings "cancel" and "save" have names that begin with this
         * key's prefix.
         */
        @NotNull
        public static final String ALBUMS_ACTION_RENAME_ALBUM_OPERATION_TYPE_KEY = "oper_type";

        /**
         * Holds the same "album_name" string as ALBUMS_ACTION_ALBUM_NAME_KEY, so the two are
         * interchangeable on the wire.
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_CLICK_ALBUM_NAME_KEY = "album_name";
        /**
         * click share album
         */
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_SHARE_ALBUM_KEY = "click_share_album";
        /**
         * album type
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_CLICK_ALBUM_TYPE_KEY = "album_type";
        /**
         * drop type
         */
        @NotNull
        public static final String ALBUMS_ACTION_DROP_TYPE = "drop_type";

        /**
         * enter safe box
         */
        @NotNull
        public static final String ALBUMS_ACTION_ENTER_SAFE_BOX_FROM_KEY = "from";

        /**
         * Holds "memory_album", the same text as Value.ALBUMS_ACTION_MEMORY_ALBUM_VALUE.
         */
        @NotNull
        public static final String ALBUMS_ACTION_MEMORY_ALBUM_ID_KEY = "memory_album";

        /**
         * rename album action
         */
        @NotNull
        public static final String ALBUMS_ACTION_RENAME_ALBUM_ALBUM_TYPE_KEY = "album_type";

        /**
         * target album
         */
        @NotNull
        public static final String ALBUMS_ACTION_TARGET_ALBUM_KEY = "target_album";
        /**
         * Holds "is_original". Value offers the string flags TRUE "1" and FALSE "0" for yes/no
         * parameters.
         */
        @NotNull
        public static final String ALBUMS_ACTION_IS_ORIGINAL_KEY = "is_original";

        /**
         * menu operation item id key
         */
        @NotNull
        public static final String ALBUMS_ACTION_MENU_OPERATION_ID_KEY = "item_id";
        /**
         * Holds "user_created_album", the same text as
         * Value.ALBUMS_ACTION_USER_CREATE_ALBUM_VALUE, so the same string can appear as both a
         * parameter name and a parameter value.
         */
        @NotNull
        public static final String ALBUMS_ACTION_USER_CREATED_ALBUM_KEY = "user_created_album";
        /**
         * album set type key
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_SET_TYPE_KEY = "album_set_type";
        /**
         * page type
         */
        @NotNull
        public static final String ALBUMS_ACTION_CURRENT_PAGE_KEY = "current_page";
        /**
         * Holds "send_to".
         */
        @NotNull
        public static final String ALBUMS_ACTION_SEND_KEY = "send_to";
        /**
         * Holds "bf_sort". It is paired by name with "af_sort" below, which carries the sort state
         * after the change.
         */
        @NotNull
        public static final String ALBUMS_ACTION_SORT_BEFORE_KEY = "bf_sort";
        /**
         * Holds "af_sort".
         */
        @NotNull
        public static final String ALBUMS_ACTION_SORT_AFTER_KEY = "af_sort";

        /**
         * Holds "create_type". The Value constants prefixed ALBUMS_ACTION_ALBUM_CREATE_TYPE_ hold
         * "1", "2", "3" and "4".
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_CREATE_TYPE_KEY = "create_type";

        /**
         * Holds "memories_create_success".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CREATE_MEMORY_CREATE_SUCCESS_KEY = "memories_create_success";

        /**
         * Holds "memories_create_cost_time".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CREATE_MEMORY_CREATE_COST_TIME_KEY = "memories_create_cost_time";

        /**
         * media name
         */
        @NotNull
        public static final String ALBUMS_ACTION_MEDIA_NAME_KEY = "media_name";
        /**
         * Holds "oper_result". Unlike most neighbours, the constant name has no _KEY suffix.
         */
        @NotNull
        public static final String ALBUMS_ACTION_OPER_RESULT = "oper_result";
        /**
         * Holds "memory_sub_name".
         */
        @NotNull
        public static final String ALBUMS_ACTION_MEMORY_SUB_NAME_KEY = "memory_sub_name";

        /**
         * Holds "path".
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_PATH_KEY = "path";

        /**
         * Holds the third copy of "album_type", alongside ALBUMS_ACTION_ALBUM_CLICK_ALBUM_TYPE_KEY
         * and ALBUMS_ACTION_RENAME_ALBUM_ALBUM_TYPE_KEY.
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_ALBUM_TYPE_KEY = "album_type";

        /**
         * Holds "video_cnt".
         */
        @NotNull
        public static final String ALBUMS_ACTION_VIDEO_COUNT_KEY = "video_cnt";

        /**
         * Holds "opert_type", a different string from the "oper_type" of
         * ALBUMS_ACTION_RENAME_ALBUM_OPERATION_TYPE_KEY. Keep the spelling unchanged, or the
         * parameter name sent with the event changes.
         */
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_PREVIEW_OPERATION_TYPE_KEY = "opert_type";
        /**
         * Holds "cnt_selected".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_PREVIEW_SELECTED_COUNT_KEY = "cnt_selected";
        /**
         * Holds "cnt_unselected".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_PREVIEW_UNSELECTED_COUNT_KEY = "cnt_unselected";
        /**
         * Holds "cardcase_guid_oper". Value holds ALBUMS_ACTION_CARD_CASE_CLICK_OPER_IGNORE "1"
         * and ..._GENERATE "2".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_GUIDE_OPER_KEY = "cardcase_guid_oper";
        /**
         * Holds "cardcase_delete_count".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_DELETE_COUNT_KEY = "cardcase_delete_count";

        /**
         * Holds "guide_photo".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_GUIDE_EXPOSURE_KEY = "guide_photo";

        /**
         * Holds "cardcase_guid_type".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_GUIDE_TYPE_KEY = "cardcase_guid_type";

        /**
         * Holds "non_system_app_album", the same text as
         * Value.ALBUMS_ACTION_NON_SYSTEM_ALBUM_VALUE.
         */
        @NotNull
        public static final String ALBUMS_ACTION_NON_SYSTEM_ALBUM_KEY = "non_system_app_album";

        /**
         * Holds "photo_clean", the same text as Value.ALBUMS_ACTION_PHOTO_CLEAN_VALUE.
         */
        @NotNull
        public static final String ALBUMS_ACTION_PHOTO_CLEAN_ID_KEY = "photo_clean";

        /**
         * album info key
         */
        @NotNull
        public static final String ALBUMS_USER_ACTION_ALBUM_INFO_KEY = "album_info";

        /**
         * Holds "memory_info".
         */
        @NotNull
        public static final String ALBUMS_USER_ACTION_MEMORY_INFO_KEY = "memory_info";

        /**
         * Holds "face_album_name".
         */
        @NotNull
        public static final String ALBUMS_USER_ACTION_FACE_ALBUM_NAME_KEY = "face_album_name";

        /**
         * Holds "media_count".
         */
        @NotNull
        public static final String ALBUMS_ACTION_MEDIA_COUNT_KEY = "media_count";

        /**
         * Holds "album_set_count".
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_SET_COUNT_KEY = "album_set_count";

        /**
         * Holds "album_cnt", a different string from the "album_count" of
         * ALBUMS_ACTION_ALBUM_ITEM_COUNT_KEY.
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUMS_COUNT_KEY = "album_cnt";

        /**
         * Holds "create_memory_image_count".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CREATE_MEMORY_IMAGE_COUNT_KEY = "create_memory_image_count";

        /**
         * Holds "memories_total_count".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CREATE_MEMORY_MEMORY_TOTAL_ITEM_COUNT_KEY = "memories_total_count";

        /**
         * Holds "type", shared with ALBUMS_ACTION_ACTION_TYPE_KEY.
         */
        @NotNull
        public static final String ALBUMS_ACTION_CREATE_MEMORY_TYPE_KEY = "type";

        /**
         * Holds "image_count".
         */
        @NotNull
        public static final String ALBUMS_ACTION_IMAGE_COUNT_KEY = "image_count";

        /**
         * Holds "type", the third constant with this text.
         */
        @NotNull
        public static final String ALBUMS_ACTION_PRESS_MEMORY_NOTICE_TYPE_KEY = "type";

        /**
         * Shared Key object with no state. Its constructor is private, so code outside this file
         * cannot create another.
         */
        @NotNull
        public static final Key INSTANCE = new Key();

        private Key() {
        }
    }

    /**
     * Strings and ints used as parameter values. Menu item codes are numeric text, for example
     * favorite "6" and de-favorite "6.1", so compare them as strings and not as numbers. One
     * string can serve several keys: "1" is the long-click select value, drop type selection, tab
     * create type, send menu item and preview confirm, so a value only has meaning next to its
     * key.
     */
    public static final class Value {

        /**
         * An int, not a String like most entries here.
         */
        public static final int INT_VALUE_ONE = 1;

        /**
         * An int; ALBUMS_ACTION_DIALOG_CLICK_CANCEL below is 2.
         */
        public static final int ALBUMS_ACTION_DIALOG_CLICK_OK = 1;

        public static final int ALBUMS_ACTION_DIALOG_CLICK_CANCEL = 2;

        /**
         * Yes/no parameters are sent as the strings "1" and "0" rather than Java booleans.
         */
        @NotNull
        public static final String TRUE = "1";
        @NotNull
        public static final String FALSE = "0";
        /**
         * LONG CLICK ALBUM SELECT
         */
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_ENTER_SELECT_LONG_CLICK_VALUE = "1";
        /**
         * "2" here, against "1" for the long-click entry above.
         */
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_ENTER_SELECT_PRESS_SELECT_VALUE = "2";
        /**
         * Holds "merge".
         */
        @NotNull
        public static final String ALBUMS_ACTION_NAVIGATION_ITEM_MERGE = "merge";
        /**
         * Holds "delete".
         */
        @NotNull
        public static final String ALBUMS_ACTION_NAVIGATION_ITEM_DELETE = "delete";
        /**
         * Holds "single_share_album". ALBUMS_ACTION_CLICK_MORE_SHARE_ALBUM_VALUE holds
         * "more_share_album".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_SINGLE_SHARE_ALBUM_VALUE = "single_share_album";
        /**
         * Holds "1". ALBUMS_ACTION_DROP_TYPE_DIRECT_SAVE below holds "2".
         */
        @NotNull
        public static final String ALBUMS_ACTION_DROP_TYPE_SELECTION = "1";
        @NotNull
        public static final String ALBUMS_ACTION_DROP_TYPE_DIRECT_SAVE = "2";
        /**
         * Holds "bottom_tab". ALBUMS_ACTION_ENTER_SAFE_BOX_FROM_SAFE_BOX_ALBUM below holds
         * "safe_box_album".
         */
        @NotNull
        public static final String ALBUMS_ACTION_ENTER_SAFE_BOX_FROM_BOTTOM_TAB = "bottom_tab";
        @NotNull
        public static final String ALBUMS_ACTION_ENTER_SAFE_BOX_FROM_SAFE_BOX_ALBUM = "safe_box_album";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MORE_SHARE_ALBUM_VALUE = "more_share_album";
        /**
         * Holds "more", a word where most menu item codes are numbers.
         */
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_MORE_VALUE = "more";
        /**
         * Holds "user_created_album", identical to Key.ALBUMS_ACTION_USER_CREATED_ALBUM_KEY.
         */
        @NotNull
        public static final String ALBUMS_ACTION_USER_CREATE_ALBUM_VALUE = "user_created_album";
        /**
         * Holds "memory_album", identical to Key.ALBUMS_ACTION_MEMORY_ALBUM_ID_KEY.
         */
        @NotNull
        public static final String ALBUMS_ACTION_MEMORY_ALBUM_VALUE = "memory_album";
        //创建相册
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_CREATE_TYPE_CREATE_ALBUM_VALUE = "4";
        /**
         * Page names such as this one end in "_page", for example "album_set_page" and
         * "face_album_set_page".
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_SET_PAGE = "album_set_page";
        //附加保存
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_CREATE_TYPE_APPEND_TO_VALUE = "2";
        @NotNull
        public static final String ALBUMS_ACTION_LABEL_ALBUM_VALUE = "label_album";
        /**
         * Holds "2"; the matching IGNORE entry holds "1".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_CLICK_OPER_GENERATE = "2";
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_CREATE_TYPE_TAB_VALUE = "1";
        @NotNull
        public static final String ALBUMS_ACTION_MEDIA_ALBUM_VALUE = "media_album";
        /**
         * Holds "6". The de-favorite entry extends it to "6.1".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_FAVORITE_VALUE = "6";
        @NotNull
        public static final String ALBUMS_ACTION_FACE_PAGE_VALUE = "face_album_page";
        /**
         * Holds "1"; the matching GENERATE entry holds "2".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_CLICK_OPER_IGNORE = "1";
        @NotNull
        public static final String ALBUMS_ACTION_APPEND_ALBUM_SET_PAGE_VALUE = "append_album_set_page";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_REMOVE_FACE_ALBUM_VALUE = "16";
        /**
         * Holds "8", a different code from ALBUMS_ACTION_CLICK_MENU_ITEM_SET_CONTACT_VALUE, which
         * holds "23". Pick by code, since the names differ only by one letter.
         */
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_SET_CONTACTS_VALUE = "8";
        /**
         * album detail page
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_PAGE_VALUE = "album_page";
        /**
         * Holds "0", beside the "1" and "2" click entries for the same exposure.
         */
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_GUIDE_EXPOSURE_NO_OPER = "0";
        /**
         * Holds "0"; CONFIRM below holds "1".
         */
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_PREVIEW_CANCEL = "0";
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_PREVIEW_CONFIRM = "1";

        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_DELETE_VALUE = "5";
        @NotNull
        public static final String ALBUMS_ACTION_SHARE_ALBUM_ENTRANCE_VALUE = "shared_album_entrance";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_REMOVE_FROM_LABEL_ALBUM_VALUE = "26";
        @NotNull
        public static final String ALBUMS_ACTION_FACE_ALBUM_VALUE = "face_album";
        @NotNull
        public static final String ALBUMS_ACTION_NON_SYSTEM_ALBUM_VALUE = "non_system_app_album";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_SET_ENCRYPT_VALUE = "2";
        @NotNull
        public static final String ALBUMS_ACTION_NOT_COMMONLY_USE_ALBUM_PAGE_VALUE = "not_commonly_used_album_set_page";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_DECRYPT_VALUE = "19";
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_GUIDE_EXPOSURE_CLICK_GENERATE = "2";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_PHOTO_EDIT_VALUE = "10";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_SHOW_ALBUM_VALUE = "12";
        /**
         * Holds "6.1", so this code cannot be parsed as an integer.
         */
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_DEFAVORITE_VALUE = "6.1";
        @NotNull
        public static final String ALBUMS_ACTION_PHOTO_CLEAN_VALUE = "photo_clean";
        @NotNull
        public static final String ALBUMS_ACTION_NAVIGATION_ITEM_MOVE_IN = "move_in";
        /**
         * Holds "27", the highest menu item code here.
         */
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_MOVE_IN_SIDE_PANE = "27";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_RENAME_FACE_ALBUM_VALUE = "17";
        @NotNull
        public static final String ALBUMS_ACTION_LOCATION_ALBUM_VALUE = "local_album";
        /**
         * Holds "3". The create-type values are "1" for tab, "2" for append, "3" for face album
         * and "4" for create album.
         */
        @NotNull
        public static final String ALBUMS_ACTION_ALBUM_CREATE_TYPE_FACE_ALBUM_VALUE = "3";
        @NotNull
        public static final String ALBUMS_ACTION_CREATE_MEMORY_VALUE = "create_memory";
        @NotNull
        public static final String ALBUMS_ACTION_MORE_FACE_ALBUM_SET_PAGE_VALUE = "more_face_album_set_page";
        @NotNull
        public static final String ALBUMS_ACTION_NAVIGATION_ITEM_MOVE_OUT = "move_out";
        @NotNull
        public static final String ALBUMS_ACTION_MEMORY_ALBUM_PAGE_VALUE = "memory_album_set_page";
        //取消保存
        @NotNull
        public static final String ALBUMS_ACTION_RENAME_ALBUM_OPERATION_TYPE_CANCEL = "cancel";
        /**
         * Holds "save". CANCEL above holds "cancel".
         */
        @NotNull
        public static final String ALBUMS_ACTION_RENAME_ALBUM_OPERATION_TYPE_SAVE = "save";
        @NotNull
        public static final String ALBUMS_ACTION_RECYCLE_PAGE_VALUE = "recycle_page";
        /**
         * Holds "other". ALBUMS_ACTION_RENAME_ALBUM_ALBUM_TYPE_USER_CREATE holds
         * "user_create_album", which differs from the "user_created_album" value.
         */
        @NotNull
        public static final String ALBUMS_ACTION_RENAME_ALBUM_ALBUM_TYPE_OTHER = "other";
        @NotNull
        public static final String ALBUMS_ACTION_SHARE_ALBUM_VALUE = "shared_album";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_SET_WALLPAPERS_VALUE = "7";
        @NotNull
        public static final String ALBUMS_ACTION_INTELLIGENCE_ALBUM_PAGE_VALUE = "intelligence_album_set_page";
        @NotNull
        public static final String ALBUMS_ACTION_RECYCLE_ALBUM_VALUE = "recycle_album";
        @NotNull
        public static final String ALBUMS_ACTION_RENAME_ALBUM_ALBUM_TYPE_USER_CREATE = "user_create_album";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_HIDE_ALBUM_VALUE = "11";
        @NotNull
        public static final String ALBUMS_ACTION_MAIN_ALBUM_SET_PAGE_VALUE = "main_album_set_page";
        @NotNull
        public static final String ALBUMS_ACTION_SYSTEM_ALBUM_VALUE = "system_album";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_HIDE_FACE_ALBUM_VALUE = "14";
        @NotNull
        public static final String ALBUMS_ACTION_RECOMMEND_PAGE_VALUE = "recommend_page";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_RENAME_ALBUM_VALUE = "24";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_SEND_VALUE = "1";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_APPEND_TO_VALUE = "3";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_COPY_VALUE = "21";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_COLLAGE_VALUE = "4";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_RESTORE_VALUE = "20";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_SHOW_FACE_ALBUM_VALUE = "15";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_SET_CONTACT_VALUE = "23";
        @NotNull
        public static final String ALBUMS_ACTION_LOCATION_ALBUM_PAGE_VALUE = "location_album_set_page";
        @NotNull
        public static final String ALBUMS_ACTION_CLICK_MENU_ITEM_MERGE_FACE_ALBUM_VALUE = "13";
        /**
         * Holds "9001", a four-digit code unlike the short menu codes.
         */
        @NotNull
        public static final String ALBUMS_ACTION_CREATE_MEMORY_TYPE = "9001";
        @NotNull
        public static final String ALBUMS_ACTION_CARD_CASE_GUIDE_EXPOSURE_CLICK_IGNORE = "1";
        @NotNull
        public static final String ALBUMS_ACTION_FACE_ALBUM_SET_PAGE_VALUE = "face_album_set_page";

        /**
         * Writing "final static" instead of "static final" makes no difference to the field.
         */
        @NotNull
        public final static String ALBUMS_ACTION_CLICK_MENU_ITEM_DETAIL_VALUE = "9";
        @NotNull
        public final static String ALBUMS_ACTION_CLICK_MENU_ITEM_DLNA_VALUE = "18";
        @NotNull
        public final static String ALBUMS_ACTION_CLICK_MENU_ITEM_MOVE_VALUE = "22";

        /**
         * Shared Value object with no state. The private constructor below stops other code from
         * creating more.
         */
        @NotNull
        public static final Value INSTANCE = new Value();

        /**
         * Only code inside AlbumsActionTackConstant can call this constructor.
         */
        private Value() {
        }
    }
}
