/*
 * Holds the string and integer constants for shared-album tracking: the event type code, event
 * ids, parameter key names and parameter values, split into the nested EventId, Key and Value
 * holders. The outer class and each holder have a private constructor and expose one INSTANCE, so
 * they act only as namespaces. The String and int fields are compile-time constants, so Java
 * inlines them into callers, and changing a value means recompiling those callers. Two helper
 * methods turn integer codes into value strings: one for where album creation was entered from,
 * one for the album kind.
 */
package com.oplus.sharealbum.track;

import org.jetbrains.annotations.NotNull;

public final class SharedAlbumTrackConstant {
    /**
     * Assigned in the static initializer when the class loads, not inline.
     */
    @NotNull
    public static final SharedAlbumTrackConstant INSTANCE;
    /**
     * Every event id in EventId begins with these seven digits and adds a three-digit suffix, e.g.
     * 2006021 followed by 001 gives SHARED_ALBUM_PAGER.
     */
    @NotNull
    public static final String TYPE_SHARED_ALBUM = "2006021";

    /**
     * Event id strings only; the holder has no behaviour.
     */
    public static final class EventId {
        @NotNull
        public static final String CLICK_ACCOUNT_INVITE_PAGER = "2006021007";
        @NotNull
        public static final String CLICK_CREATE_ALBUM_BTN = "2006021003";
        @NotNull
        public static final String CLICK_CREATE_ALBUM_PAGER = "2006021004";
        @NotNull
        public static final String CLICK_SETTING_PAGER = "2006021012";
        @NotNull
        public static final String CLICK_SHARED_MEMBER_PAGER = "2006021013";
        @NotNull
        public static final String INVITE_CHANNEL = "2006021005";
        @NotNull
        public static final String INVITE_MSG_OPER = "2006021008";
        @NotNull
        public static final EventId INSTANCE = new EventId();
        @NotNull
        public static final String SHARED_ALBUM_PAGER = "2006021001";
        @NotNull
        public static final String SHARED_TIMELINE_PAGE_BUTTON_CLICK = "2006021010";
        @NotNull
        public static final String SHARED_TIMELINE_PAGE_SELECT_MODE = "2006021013";
        @NotNull
        public static final String SHARED_TIMELINE_PAGE_TOP_TIPS = "2006021010";
        @NotNull
        public static final String SHARED_TIMELINE_UPLOAD_FILE = "2006021009";
        @NotNull
        public static final String WECHAT_INVITE_RESULT = "2006021006";

        /**
         * Private, so INSTANCE is the only EventId object.
         */
        private EventId() {
        }
    }

    /**
     * Parameter key names in lowercase snake_case; each value matches its field name lowercased,
     * except TOAST, whose value is abnormal_toast.
     */
    public static final class Key {
        @NotNull
        public static final String ACCOUNT_COUNT = "account_count";
        @NotNull
        public static final String ALBUM_ID = "album_id";
        @NotNull
        public static final String ALBUM_TYPE = "album_type";
        @NotNull
        public static final String BUTTON = "button";
        @NotNull
        public static final String DOUBLE_CHECK = "double_check";
        @NotNull
        public static final String DURATION = "duration";
        @NotNull
        public static final String END_TYPE = "end_type";
        @NotNull
        public static final String ENTER_ID = "enter_id";
        @NotNull
        public static final String FAQ_ID = "faq_id";
        @NotNull
        public static final String FAQ_QUESTION = "faq_question";
        @NotNull
        public static final Key INSTANCE = new Key();
        @NotNull
        public static final String INVITATION_CHANNEL = "invitation_channel";
        @NotNull
        public static final String INVITATION_ID = "invitation_id";
        @NotNull
        public static final String IS_BLANK = "is_blank";
        @NotNull
        public static final String OPER_RESULT = "oper_result";
        @NotNull
        public static final String OPER_TYPE = "oper_type";
        @NotNull
        public static final String PAGE_ID = "page_id";
        @NotNull
        public static final String PAGE_STAY_TIME = "page_stay_time";
        @NotNull
        public static final String PANEL = "panel";
        @NotNull
        public static final String PHOTO_COUNT = "photo_count";
        @NotNull
        public static final String TAB = "tab";
        @NotNull
        public static final String TEXT = "text";
        @NotNull
        public static final String TOAST = "abnormal_toast";
        @NotNull
        public static final String UPLOAD_WAY = "upload_way";
        @NotNull
        public static final String VIDEO_COUNT = "video_count";

        /**
         * Private, so INSTANCE is the only Key object.
         */
        private Key() {
        }
    }

    /**
     * Parameter values, mixing strings and int codes. The int groups each number from their own
     * start, so one number means different things by group, e.g. 2 is
     * CREATE_PAGER_FROM_ALBUMS_TAB_PAGE, END_TYPE_CLICK and ERROR_NETWORK.
     */
    public static final class Value {
        @NotNull
        public static final String ACCOUNT = "account";
        @NotNull
        public static final String ALBUMS_CHOOSING_PAGE = "albums_choosing_page";
        @NotNull
        public static final String ALBUMS_PAGE = "albums_page";
        @NotNull
        public static final String ALBUMS_TAB = "albums_tab";
        @NotNull
        public static final String ALBUM_SEND_TO = "album_send_to";
        @NotNull
        public static final String ALBUM_TAB_CREATE = "album_tab_create";
        @NotNull
        public static final String ALBUM_TAB_SHARED_ALBUM = "album_tab_shared_album";
        @NotNull
        public static final String BUTTON_INVITE = "invite";
        @NotNull
        public static final String BUTTON_MEMBERS = "members";
        @NotNull
        public static final String BUTTON_SELECT = "select";
        @NotNull
        public static final String BUTTON_SETTING = "setting";
        @NotNull
        public static final String BUTTON_UPLOAD = "upload";
        @NotNull
        public static final String CANCEL = "cancel";
        @NotNull
        public static final String CLOUD_SERVICE_QUICK_APP = "cloud_service_quick_app";
        @NotNull
        public static final String CONFIRM = "confirm";
        @NotNull
        public static final String CONTACTS = "contacts";
        /**
         * Entry codes read by getCreateAlbumType: 1, 2 and 3 map to albums_choosing_page,
         * albums_tab and albums_page.
         */
        public static final int CREATE_PAGER_FROM_ALBUMS_PAGE = 3;
        public static final int CREATE_PAGER_FROM_ALBUMS_TAB_PAGE = 2;
        public static final int CREATE_PAGER_FROM_CHOOSING_PAGE = 1;
        @NotNull
        public static final String DECLARATION = "declaration";
        @NotNull
        public static final String DELETE = "delete";
        @NotNull
        public static final String DOWNLOAD = "download";
        /**
         * End-type codes: 0 leave, 1 touch, 2 click.
         */
        public static final int END_TYPE_CLICK = 2;
        public static final int END_TYPE_LEAVE = 0;
        public static final int END_TYPE_TOUCH = 1;
        /**
         * Error codes cover 0 through 6 with no gaps, 0 being ERROR_NONE.
         */
        public static final int ERROR_FAMILY = 6;
        public static final int ERROR_FILE_LIMIT = 5;
        public static final int ERROR_MEMBER_LIMIT = 4;
        public static final int ERROR_NETWORK = 2;
        public static final int ERROR_NONE = 0;
        public static final int ERROR_NO_NETWORK = 1;
        public static final int ERROR_SERVICE = 3;
        /**
         * FAIL_ is the common prefix of FAIL_01 to FAIL_05, each of which adds a two-digit number.
         */
        @NotNull
        public static final String FAIL_ = "fail_";
        @NotNull
        public static final String FAIL_01 = "fail_01";
        @NotNull
        public static final String FAIL_02 = "fail_02";
        @NotNull
        public static final String FAIL_03 = "fail_03";
        @NotNull
        public static final String FAIL_04 = "fail_04";
        @NotNull
        public static final String FAIL_05 = "fail_05";
        @NotNull
        public static final String FAMILY = "family";
        @NotNull
        public static final String FAQ = "faq";
        @NotNull
        public static final String INVITATION_MANAGEMENT = "invitation_management";
        @NotNull
        public static final String INVITATION_NOTIC = "invitation_notic";
        @NotNull
        public static final String INVITATION_NOTICE = "invitation_notice";
        @NotNull
        public static final String INVITE_AGAIN = "invite_again";
        @NotNull
        public static final String INVITE_EXPIRED = "invite_expired";
        @NotNull
        public static final String INVITE_INVALID = "invite_invalid";
        /**
         * Invite message operation codes: 0 refuse, 1 accept.
         */
        public static final int INVITE_MSG_OPER_ACCEPT = 1;
        public static final int INVITE_MSG_OPER_REFUSE = 0;
        @NotNull
        public static final String INVITE_UNEXPIRE = "invite_unexpire";
        @NotNull
        public static final String MEMBERS_PAGE = "member_page";
        @NotNull
        public static final String MEMBER_DELETE = "member_delete";
        @NotNull
        public static final String MEMBER_MANAGEMENT = "member_management";
        @NotNull
        public static final String NEWS_PAGE = "news_page";
        @NotNull
        public static final String OTHERS = "others";
        @NotNull
        public static final String PHOTOS_PAGE = "photos_page";
        @NotNull
        public static final String QUITE = "quit";
        @NotNull
        public static final String RECENT = "recent";
        @NotNull
        public static final String RECOMMEND = "recommend";
        @NotNull
        public static final String REINVITE = "reinvite";
        @NotNull
        public static final String RENAME = "rename";
        @NotNull
        public static final String SAVE = "save";
        @NotNull
        public static final String SUCCESS = "success";
        /**
         * UPLOAD_WAY_PHOTOS_PAGE and PHOTOS_PAGE hold the same string, photos_page, so the two
         * compare equal whichever constant a caller used.
         */
        @NotNull
        public static final String UPLOAD_WAY_NEW_CREATED = "new_created";
        @NotNull
        public static final String UPLOAD_WAY_PHOTOS_PAGE = "photos_page";
        @NotNull
        public static final String UPLOAD_WAY_SEND_TO = "send_to";
        @NotNull
        public static final String WECHAT = "WeChat";
        @NotNull
        public static final String WITHDRAW = "withdraw";
        @NotNull
        public static final Value INSTANCE = new Value();

        /**
         * Private, so INSTANCE is the only Value object.
         */
        private Value() {
        }
    }

    /**
     * Private, so the static initializer below creates the only instance.
     */
    private SharedAlbumTrackConstant() {
    }

    static {
        // Runs once when the class loads, before any caller can read INSTANCE.
        INSTANCE = new SharedAlbumTrackConstant();
    }

    /**
     * Nested conditionals: 1 gives albums_choosing_page, 2 gives albums_tab, and any other int,
     * including 3, 0 or a negative, falls through to albums_page. For enterId 2, the first test 2
     * != 1 is true, the inner test 2 != 2 is false, so ALBUMS_TAB is returned.
     */
    @NotNull
    public final String getCreateAlbumType(int enterId) {
        return enterId != 1 ? enterId != 2 ? Value.ALBUMS_PAGE : Value.ALBUMS_TAB : Value.ALBUMS_CHOOSING_PAGE;
    }

    /**
     * Only 2 maps to family; any other int, such as 0, 1 or -1, yields others.
     */
    @NotNull
    public final String getAlbumType(int albumType) {
        return albumType == 2 ? Value.FAMILY : Value.OTHERS;
    }
}
