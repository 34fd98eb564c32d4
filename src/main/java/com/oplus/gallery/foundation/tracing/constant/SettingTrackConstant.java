/*
 * Collects the constants for tracking events on the settings screens: one type code, event IDs
 * formed by appending a suffix to it, the parameter names sent with those events, and the
 * parameter values. Every group is a nested final class with a private constructor and a single
 * eagerly built INSTANCE. All values are read statically, with no setup or call order. Many values
 * reuse the same short strings such as "0" and "1", so a value is only meaningful together with
 * the key it is sent under.
 */
package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

/**
 * 设置界面埋点自定义常量
 */
public final class SettingTrackConstant {
    /**
     * Built once at class initialization; the private constructor stops outside code from creating
     * more.
     */
    public static final SettingTrackConstant INSTANCE = new SettingTrackConstant();
    /**
     * Prefix for every EventId in this file.
     */
    @NotNull
    public static final String TYPE_SETTING = "2006003";

    /**
     * Private, so the class is only reached through its statics and INSTANCE.
     */
    private SettingTrackConstant() {
    }

    /**
     * 设置界面事件ID
     */
    public static final class EventId {
        /**
         * Each ID is a compile-time constant: for example TYPE_SETTING + "006" gives "2006003006"
         * for AUTO_PLAY_CLICK. Callers therefore hold a copied value and must be recompiled if the
         * prefix changes.
         */
        public static final EventId INSTANCE = new EventId();
        /**
         * 点击
         */
        public static final String CLICK = TYPE_SETTING + "001";
        /**
         * 修改
         */
        public static final String STATE = TYPE_SETTING + "002";
        /**
         * 同步相册
         */
        public static final String ALBUM_SYNC_CLICK = TYPE_SETTING + "003";
        /**
         * Suffixes used here are 001, 002, 003 and 006; a new event needs a suffix not already
         * taken to keep the IDs distinct.
         */
        public static final String AUTO_PLAY_CLICK = TYPE_SETTING + "006";

        private EventId() {
        }
    }

    /**
     * 设置界面埋点key定义
     */
    public static final class Key {
        /**
         * Key names are the strings actually sent, and several differ from their field names, such
         * as AUTO_UPLOAD sending "auto_sync".
         */
        public static final Key INSTANCE = new Key();
        /**
         * 点击事件（进入某某页面，等等，例如：点击进入反馈页）
         */
        @NotNull
        public static final String FEED_BACK = "feed_back";
        /**
         * 点击事件（点击open source license， 进入open source licence界面）
         */
        @NotNull
        public static final String OPEN_SOURCE_LICENSES = "open_source_licenses";
        /**
         * 点击事件（点击隐私政策，重新跳转隐私政策界面）
         */
        @NotNull
        public static final String PRIVACY_POLICY = "privacy_policy";
        /**
         * 点击事件（控制卡槽入口显示）
         */
        @NotNull
        public static final String CARDCASE = "cardcase";
        /**
         * 参数（进入界面）
         */
        @NotNull
        public static final String ENTER_PAGE = "setting_enter_page";
        /**
         * 参数（相册名称）
         */
        @NotNull
        public static final String ALBUM_NAME = "album_name";
        /**
         * 参数（自动播放点击）
         */
        @NotNull
        public static final String AUTO_PLAY = "autoplay_click";
        /**
         * 参数（账号登入）
         */
        @NotNull
        public static final String SHARE_ALBUM_LOG_IN = "share_album_log_in";
        /**
         * 参数（账号授权）
         */
        @NotNull
        public static final String SHARE_ALBUM_AUTHORIZATION = "share_album_authorization";
        /**
         * 参数（共享相册）
         */
        @NotNull
        public static final String SHARE_ALBUM = "share_album";
        /**
         * 参数（自动同步）
         */
        @NotNull
        public static final String AUTO_UPLOAD = "auto_sync";
        /**
         * 参数（允许使用蜂窝网络同步）
         */
        @NotNull
        public static final String GPRS_SYNC = "gprs_sync";
        /**
         * 参数（同步状态）
         */
        @NotNull
        public static final String SYNC_STATE = "sync_state";
        /**
         * 参数（照片排序弹窗）
         */
        @NotNull
        public static final String PHOTO_SORT_GUIDE_CONFIRMED = "photo_sort_guide_option";
        /**
         * 参数（照片排序顺序）
         */
        @NotNull
        public static final String PHOTO_SORT_GUIDE_ORDER = "photo_sort_guide_order";
        /**
         * 参数（照片排序顺序修改）
         */
        @NotNull
        public static final String PHOTO_SORT_ORDER_MODIFIED = "modify_photo_order";
        /**
         * 参数（允许上传大文件）
         */
        @NotNull
        public static final String ALLOW_BIG_FILE_UPLOAD = "allow_big_file_upload_is_open";
        /**
         * 参数（加密和保险箱）
         */
        @NotNull
        public static final String SAFE_BOX_ALBUM_CLICK = "safe_box_album";
        /**
         * 参数（显示精选）
         */
        @NotNull
        public static final String SHOW_SENIOR_PICKED_CLICK = "show_senior_picked";
        /**
         * 安全分享下，进入设置页面是否分享位置信息
         */
        @NotNull
        public static final String SECURITY_SHARE_LOCATION_STATE = "share_location_state";
        /**
         * 安全分享下，进入设置页面是否分享拍摄参数信息
         */
        @NotNull
        public static final String SECURITY_SHARE_SHOT_STATE = "share_shot_state";
        /**
         * 安全分享下，分享图片去掉位置信息
         */
        @NotNull
        public static final String SECURITY_SHARE_REMOVE_LOCATION = "remove_location";
        /**
         * 安全分享下，分享图片去掉拍摄参数信息
         */
        @NotNull
        public static final String SECURITY_SHARE_REMOVE_SHOT = "remove_shot";
        /**
         * 参数（高效原图相关）
         */
        @NotNull
        public static final String HEIF_STATE = "heif_status";
        /**
         * Sent as "hdr_status", a separate parameter from HEIF_STATE above.
         */
        @NotNull
        public static final String HDR_STATE = "hdr_status";
        /**
         * 查看原图和HDR图片
         */
        @NotNull
        public static final String LOCAL_HDR_VIEW = "local_hdr_view";
        /**
         * 对比原图和HDR图片
         */
        @NotNull
        public static final String LOCAL_HDR_COMPARE = "local_hdr_compare";
        /**
         * 相册瘦身相关，埋点
         */
        @NotNull
        public static final String SLIM = "slim";
        /**
         * SLIM_REMIND_PARAM_STATUE and SLIM_TYPE below both send the same string "type", so a
         * receiver sees one key for both. Putting both into one key-value map keeps only the last
         * one written.
         */
        @NotNull
        public static final String SLIM_REMIND_PARAM_STATUE = "type";
        @NotNull
        public static final String SLIM_REMIND_CATEGORY = "category";
        /**
         * 上报祼机标识
         */
        @NotNull
        public static final String SLIM_TYPE = "type";
        /**
         * net 连接状态变化埋点
         */
        @NotNull
        public static final String NET_CONNECT = "net_connect";
        /**
         * 图片编辑保存状态埋点
         */
        @NotNull
        public static final String EDIT_SAVE_STATUS = "set_save_popup_status";
        /**
         * 智能编辑推荐状态埋点
         */
        @NotNull
        public static final String INTELLIGENT_EDITOR_RECOMMEND_STATUS = "intelli_edit_rec";

        private Key() {
        }
    }

    /**
     * 埋点标识符
     */
    public static final class Value {
        /**
         * Values are strings except where noted, and the same text stands for different things
         * under different keys; for example "1" is IS_OPEN, TRUE, ORDER_DESC and
         * SLIM_REMIND_LEFT_1G.
         */
        public static final Value INSTANCE = new Value();
        /**
         * 参数值（是）;true
         */
        @NotNull
        public static final String IS_OPEN = "1";
        /**
         * 参数值（否）；false，close
         */
        @NotNull
        public static final String IS_CLOSE = "0";
        /**
         * 参数值（phone manager 跳转到cloud service 界面）
         */
        @NotNull
        public static final String GOTO_CLOUD_SERVICE_SETTING = "0";
        /**
         * 参数值（照片排序弹窗已确认）
         */
        @NotNull
        public static final String PHOTO_SORT_GUIDE_CONFIRMED = "1";
        /**
         * 参数值（开/关）
         */
        @NotNull
        public static final String IS_ON = "on";
        /**
         * IS_ON and IS_OFF send the words "on" and "off", whereas IS_OPEN/IS_CLOSE and TRUE/FALSE
         * send "1" and "0"; a key must be paired with the form its receiver expects.
         */
        @NotNull
        public static final String IS_OFF = "off";
        /**
         * Same strings as IS_OPEN and IS_CLOSE.
         */
        @NotNull
        public static final String TRUE = "1";
        @NotNull
        public static final String FALSE = "0";
        /**
         * 参数值（照片顺序修改）
         */
        @NotNull
        public static final String ORDER_ASC = "0";
        /**
         * ORDER_ASC is "0" and ORDER_DESC is "1", the same strings as FALSE and TRUE.
         */
        @NotNull
        public static final String ORDER_DESC = "1";
        /**
         * 参数值（自动播放状态变更）
         */
        @NotNull
        public static final String AUTO_PLAY_STATE_CHANGED = "1";
        /**
         * 参数值（手机自动同步状态）自动同步
         */
        @NotNull
        public static final String SLIM_AUDO_UPLOAD = "1";
        /**
         * 参数值（手机自动同步状态）不自动同步
         */
        @NotNull
        public static final String SLIM_NO_AUDO_UPLOADTYPE = "2";
        /**
         * 参数值（剩余空间不足时的空间图标提示）剩余＜1G
         */
        @NotNull
        public static final String SLIM_REMIND_LEFT_1G = "1";
        /**
         * 参数值（剩余空间不足时的空间图标提示）剩余＜4G
         */
        @NotNull
        public static final String SLIM_REMIND_LEFT_4G = "2";
        /**
         * 参数值（剩余空间不足时的空间图标提示）剩余＜8G
         */
        @NotNull
        public static final String SLIM_REMIND_LEFT_8G = "3";
        /**
         * slim 点击开启自动同步参数枚举值(开启 同步)
         */
        @NotNull
        public static final String SLIM_REMIND_PARAM_STATUE_OPEN_ALWAYS = "3";
        /**
         * The four SLIM_REMIND_PARAM_STATUE_* values are "0" to "3" with no repeats. In each, OPEN
         * adds 1 and ALWAYS adds 2, so OPEN_ALWAYS is 1 + 2 = 3 and CANCEL_NEVER is 0.
         */
        @NotNull
        public static final String SLIM_REMIND_PARAM_STATUE_OPEN_NEVER = "1";
        @NotNull
        public static final String SLIM_REMIND_PARAM_STATUE_CANCEL_ALWAYS = "2";
        @NotNull
        public static final String SLIM_REMIND_PARAM_STATUE_CANCEL_NEVER = "0";
        /**
         * SLIM_REMIND_OPEN_SYNC is "0", the same string as SLIM_REMIND_PARAM_STATUE_CANCEL_NEVER
         * and IS_CLOSE.
         */
        @NotNull
        public static final String SLIM_REMIND_OPEN_SYNC = "0";

        private Value() {
        }
    }
}
