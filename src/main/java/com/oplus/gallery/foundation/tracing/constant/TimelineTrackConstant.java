package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

/**
 * Constant holder for timeline tracking. The outer class, Key, Value and EventId hold only static
 * string constants and a shared INSTANCE, and no state.
 */
public final class TimelineTrackConstant {
    /**
     * Prefix of every EventId below, so changing it changes all of them at once. Because it is a
     * compile-time constant, callers compiled against it keep the old text until they are rebuilt.
     */
    @NotNull
    public static final String TYPE_TIMELINE = "2006001";

    /**
     * Shared instance. Every member is static, so it carries no data of its own.
     */
    @NotNull
    public static final TimelineTrackConstant INSTANCE = new TimelineTrackConstant();

    /**
     * Key names for tracking parameters. Most are lowercase snake_case strings, and the constant
     * name often differs from its string, as with EXPOSURE_COUNT = "exposure_cnt".
     */
    public static final class Key {
        /**
         * Clicked elements
         */
        @NotNull
        public static final String CLICK_PAGE_ID = "page_id";

        @NotNull
        public static final String CLICK_ENTER_SELECT_KEY = "enter_select";

        @NotNull
        public static final String CLICK_MAP_ENTER_ADDRESS = "enter_address";

        @NotNull
        public static final String CURRENT_PAGE = "current_page";

        @NotNull
        public static final String CLICK_SELECT_TYPE = "select_type";

        @NotNull
        public static final String ITEM_ID = "item_id";

        @NotNull
        public static final String TARGET_ALBUM = "target_album";

        @NotNull
        public static final String IMAGE_COUNT = "image_count";

        @NotNull
        public static final String VIDEO_COUNT = "video_count";

        @NotNull
        public static final String OPER_RESULT = "oper_result";

        @NotNull
        public static final String ALBUM_TYPE = "album_type";

        @NotNull
        public static final String IS_FROM_CLOUD = "is_from_cloud";

        @NotNull
        public static final String GESTURE_TAB_SELECT = "tab_select";

        /**
         * Same string as CURRENT_PAGE. Both names address one key, so setting either in the same
         * map replaces the other's entry.
         */
        @NotNull
        public static final String GESTURE_TAB_CURRENT_PAGE = "current_page";

        @NotNull
        public static final String EXPOSURE_DURATION = "exposure_duration";

        /**
        * Whether to perform Logon Status
        */
        @NotNull
        public static final String IS_LOGIN = "is_login";

        @NotNull
        public static final String SEND_TO = "send_to";

        /**
         * Gesture Function.
         */
        @NotNull
        public static final String GESTURE_ACT_TYPE = "act_type";

        @NotNull
        public static final String GESTURE_SWITCH_TYPE = "switch_type";

        /**
         * When the home page is a quick portal entrance, what home page was exposed, click portal entrance
         */
        @NotNull
        public static final String CLICK_SHORTCUT_ENTRANCE = "click_shortcutentrance";

        /**
         * When the home page appears empty, click the mark restore type: local restore, cloud restore
         */
        @NotNull
        public static final String CLICK_EMPTY_RESTORE_TYPE = "empty_restore_type";

        @NotNull
        public static final String CLICK_CONFIG_STAY_TIME = "stay_time";

        /**
        * Copywriting configuration content
        */
        @NotNull
        public static final String CLICK_CONFIG_TYPE_MESSAGE = "copywriting_content";

        @NotNull
        public static final String CLICK_CONFIG_TYPE_CLICK_MESSAGE = "copywriting_click_content";

        @NotNull
        public static final String COPYWRITING_CONFIG_CONTENT = "copywriting_config_content";

        @NotNull
        public static final String CLICK_ENTER_CLOUD_PAGE = "click_cloud";

        @NotNull
        public static final String EXPOSURE_COUNT = "exposure_cnt";

        /**
         * The only camelCase key in this class. The string has to stay exactly as written to match
         * the same key, whatever the constant is called.
         */
        @NotNull
        public static final String TRACK_ID = "trackId";

        /**
         * Shared instance. Every member is static, so it carries no data of its own.
         */
        @NotNull
        public static final Key INSTANCE = new Key();
    }

    /**
     * A value only has meaning together with its key. The same text, such as "1" or "2", is
     * defined under many names here. Codes are tied to names, not to declaration order:
     * NAV_BAR_ACTION_DELETE is "5" while NAV_BAR_ACTION_COLLAGE, declared after it, is "4".
     * Numeric codes are kept as strings.
     */
    public static final class Value {

        /**
         * Gesture Gameplay. Switch from the month view to the year view.
         */
        @NotNull
        public static final String GESTRUE_MONTH_TO_YEAR = "month_to_year";

        /**
         * Gesture Gameplay. Switch from the day view to the month view.
         */
        @NotNull
        public static final String GESTRUE_DAY_TO_MONTH = "day_to_month";

        /**
         * Gesture Gameplay. Switch from the month view to the day view.
         */
        @NotNull
        public static final String GESTRUE_MONTH_TO_DAY = "month_to_day";

        /**
         * Gesture Gameplay. Switch from the year view to the month view.
         */
        @NotNull
        public static final String GESTRUE_YEAR_TO_MONTH = "year_to_month";

        @NotNull
        public static final String CUR_PAGE_TIMELINE = "timeline_page";

        /**
         * Editing top banner mode bit：Appended to the default album
         */
        @NotNull
        public static final String APPEND_TO_DEFAULT_ALBUM = "2";

        /**
         * Editing top banner mode bit：Appended to individual photo albums
         */
        @NotNull
        public static final String APPEND_TO_SELF_ALBUM = "1";

        /**
         * Operation result：operate successfully
         */
        @NotNull
        public static final String OPER_RESULT_SUCCESS = "1";

        /**
         * Operation result：cancel operation
         */
        @NotNull
        public static final String OPER_RESULT_CANCEL = "2";

        /**
         * Select: Click Photos
         */
        @NotNull
        public static final String SELECT_CLICK_IMAGE = "1";

        /**
         * Select：Click Select
         */
        @NotNull
        public static final String SELECT_CLICK_SELECT = "2";

        /**
         * Select with one hand sliding
         */
        @NotNull
        public static final String SELECT_TOUCH_SLIDE = "3";

        /**
         * Clicked elements, Click on the map: day view
         */
        @NotNull
        public static final String CLICK_MAP_DAY = "1";

        /**
         * Clicked elements, Click on the map: month view
         */
        @NotNull
        public static final String CLICK_MAP_MONTH = "2";

        /**
         * Clicked elements, Click on the map: year view
         */
        @NotNull
        public static final String CLICK_MAP_YEAR = "3";

        /**
         * Share
         */
        @NotNull
        public static final String NAV_BAR_ACTION_SHARE = "1";

        /**
         * Encryption
         */
        @NotNull
        public static final String NAV_BAR_ACTION_ENCRYPT = "2";

        /**
         * Add To
         */
        @NotNull
        public static final String NAV_BAR_ACTION_ADD_TO = "3";

        /**
         * Delete
         */
        @NotNull
        public static final String NAV_BAR_ACTION_DELETE = "5";

        /**
         * Collage
         */
        @NotNull
        public static final String NAV_BAR_ACTION_COLLAGE = "4";

        /**
        * Click Open the entry mode value when you select it, enter the selection edit page: long press to enter
        */
        @NotNull
        public static final String CLICK_ENTER_SELECT_LONG_CLICK_VALUE = "1";

        /**
        * Click to open the entry mode value of the page and enter the selection edit page: press the select button
        */
        @NotNull
        public static final String CLICK_ENTER_SELECT_PRESS_SELECT_KEY = "2";

        /**
         * Shortcut entrance to people.
         */
        @NotNull
        public static final String SHORTCUT_ENTRANCE_PEOPLE = "people";

        /**
         * Shortcut entrance to locations.
         */
        @NotNull
        public static final String SHORTCUT_ENTRANCE_LOCATIONS = "locations";

        /**
         * Shortcut entrance to favorites.
         */
        @NotNull
        public static final String SHORTCUT_ENTRANCE_FAVORITES = "favorites";

        /**
         * Shortcut entrance to videos.
         */
        @NotNull
        public static final String SHORTCUT_ENTRANCE_VIDEOS = "videos";

        /**
         * Gesture Gameplay，tab selected by moving.
         */
        @NotNull
        public static final String GESTURE_MOVE_TAB = "1";

        /**
         * Gesture Gameplay，tab selected by clicking.
         */
        @NotNull
        public static final String GESTURE_CLICK_TAB = "2";

        /**
         * Gesture Gameplay，act type: drag.
         */
        @NotNull
        public static final String GESTURE_ACT_TYPE_DRAG = "1";

        /**
         * Gesture Gameplay，act type: switch.
         */
        @NotNull
        public static final String GESTURE_ACT_TYPE_SWITCH = "2";

        /**
         * From here on the values are descriptive lowercase words rather than numeric codes.
         */
        @NotNull
        public static final String CLICK_BACKUP_RESTORE = "backup_restore";

        @NotNull
        public static final String CLICK_CLOUD_LOGIN = "login";

        @NotNull
        public static final String CLICK_CLOUD_CLOUD_WEB_PAGE = "enter_cloud_web";

        @NotNull
        public static final String CLICK_CLOUD_STORAGE = "upgrade_storage";

        @NotNull
        public static final String CLICK_CLOUD_CONTINUE = "continue";

        @NotNull
        public static final String CLICK_CLOUD_DATA_NETWORK_OPEN = "datanetwork_open";

        @NotNull
        public static final String CLICK_CLOUD_POWER_SAVE_CLOSE = "powersave_close";

        @NotNull
        public static final String CLICK_CLOUD_WLAN_OPEN = "wlan_open";

        @NotNull
        public static final String CLICK_CLOUD_RESTORE = "cloud_restore";

        @NotNull
        public static final String CLICK_CLOUD_CLOUD_CLEAN = "clean";

        @NotNull
        public static final String CLICK_CLOUD_SYNC_CLOUD = "cloud_sync";

        /**
         * Shared instance. Every member is static, so it carries no data of its own.
         */
        @NotNull
        public static final Value INSTANCE = new Value();
    }

    /**
     * Each id is TYPE_TIMELINE followed by a three-digit suffix, for example "2006001" + "001" =
     * "2006001001" and "2006001" + "010" = "2006001010". Both parts are literals, so the result is
     * a compile-time constant that other classes inline. The suffixes are not contiguous: 005 to
     * 008 are absent, so keep new suffixes distinct from those in use.
     */
    public static final class EventId {
    /**
     * Click event on the timeline page
     */

    @NotNull
    public static final String CLICK = TYPE_TIMELINE + "001";

    /**
     * Click on a menu item
     */
    @NotNull
    public static final String CLICK_MENU = TYPE_TIMELINE + "002";

    /**
     * Gesture Gameplay
     */
    @NotNull
    public static final String GESTURE = TYPE_TIMELINE + "003";

    /**
    * Track home page copywriting configuration
    */
    @NotNull
    public static final String CLICK_CONFIG = TYPE_TIMELINE + "004";

    /**
    * Track the picked day page
    */
    @NotNull
    public static final String PICKED_DAY_PAGE = TYPE_TIMELINE + "009";

    @NotNull
    public static final String EXPOSURE_CONFIG = TYPE_TIMELINE + "010";

    /**
     * Shared instance. Every member is static, so it carries no data of its own.
     */
    @NotNull
    public static final EventId INSTANCE = new EventId();
}
}
