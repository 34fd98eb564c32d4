/*
 * Holds the string and int constants used to record cloud-sync tracking events: event ids, the
 * parameter keys attached to an event, and the values written under those keys. EventId builds
 * each id by appending a three-digit suffix to TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD. Key holds plain
 * keys plus two nested groups of short keys. Value holds the codes callers store under those keys.
 * Every field is static and final, so the classes share no mutable state and need no call order;
 * each INSTANCE object carries nothing beyond what the static fields already give.
 */
package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

/*
 * 打点常量
 */
public final class CloudSyncTrackConstant {
    /**
     * Prefix shared by every id in EventId. Because the concatenations below are constant
     * expressions, the joined strings are inlined into calling code at compile time, so changing
     * this prefix only reaches callers that are recompiled.
     */
    public static final String TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD = "2006014";

    /**
     * Instance of the outer holder; every other member is static, so it is reached through the
     * class name and this object adds no data.
     */
    @NotNull
    public static final CloudSyncTrackConstant INSTANCE = new CloudSyncTrackConstant();

    /**
     * Event ids are formed by prefix plus suffix, e.g. TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD "2006014" +
     * "026" gives "2006014026". Each suffix below differs from the others, so the full ids are
     * pairwise distinct.
     */
    public static final class EventId {
        @NotNull
        public static final EventId INSTANCE = new EventId();

        /**
         * Ids in this group use suffixes 026 to 036, with gaps; a new id must pick a suffix not
         * already used in this class, or two events would share one id.
         */
        public static final String SYNC_RESULT = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "026";
        public static final String SETTINGS = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "027";
        public static final String BACKUP_ERROR = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "028";
        public static final String SYNC_ALBUM_DIR_CONFLICT_ERROR = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "029";
        public static final String ERROR_SCENE = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "030";
        public static final String SYNC_DETAIL = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "034";
        public static final String SETTING_DIALOG_BEHAVIOR = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "035";
        public static final String DELETION_CLOUD_STATUS = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "036";

        /**
         * Ids in this group use suffixes 005 to 021 plus 033, and are not in numeric order (013 is
         * declared before 012). Check the whole class before choosing a new suffix.
         */
        public static final String USER_ACTION_UPLOAD_SYNC_TYPE_EVENT_ID = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "005";
        public static final String USER_ACTION_UPLOAD_AND_DOWNLOAD_DURATION_EVENT_ID = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "007";
        public static final String USER_ACTION_SCHEDULER_START_SLIMMING_EVENT_ID = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "008";
        public static final String USER_ACTION_SLIMMING_COST_TIME_EVENT_ID = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "009";
        public static final String USER_ACTION_ACCOUNT_LOGOUT_LOGIN_EVENT_ID = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "013";
        public static final String USER_ACTION_TRACE_EVENT_ID = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "012";
        public static final String USER_ACTION_NOMEDIA_EVENT_ID = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "015";
        public static final String USER_ACTION_GALLERY_MEDIA_EVENT_ID = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "017";
        public static final String USER_ACTION_GALLERY_FILE_EVENT_ID = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "016";
        public static final String USER_ACTION_ALBUMS_DATABASE_EVENT_ID = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "019";
        public static final String USER_ACTION_SYNC_CLICK_OPEN_CLOUD_EVENT_ID = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "020";
        public static final String USER_ACTION_SYNC_DELETE_DIALOG_NUM_EVENT_ID = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "021";
        /**
         * Google 开关状态
         */
        public static final String USER_ACTION_GOOGLE_SYNC_SWITCH_STATE = TYPE_CLOUD_UPLOAD_WITH_DOWNLOAD + "033";
    }

    /**
     * Parameter names placed in an event's key/value payload. Some keys share one string value, so
     * they address the same slot if both are put into one payload.
     */
    public static final class Key {
        @NotNull
        public static final Key INSTANCE = new Key();

        /**
         * 上传和下载的耗时
         */
        public static final String USER_ACTION_UPLOAD_DURATION_KEY = "user_action_upload_duration";
        /**
         * Paired with USER_ACTION_UPLOAD_DURATION_KEY above, so one event can carry both durations
         * under separate keys.
         */
        public static final String USER_ACTION_DOWNLOAD_DURATION_KEY = "user_action_download_duration";
        public static final String USER_ACTION_UPLOAD_TRIGGER_TYPE_KEY = "user_action_upload_trigger_type";
        /**
         * Same string "count" as USER_ACTION_SLIMMING_PARAM_COUNT_KEY, so either constant reads or
         * writes the same entry.
         */
        public static final String USER_ACTION_COUNT_KEY = "count";
        public static final String USER_ACTION_CLICK_SYNC_TYPE_KEY = "click_sync_type";
        public static final String USER_ACTION_DESCRIBE_KEY = "describe";
        public static final String USER_ACTION_DATE_KEY = "date";
        public static final String USER_ACTION_SLIMMING_PARAM_TIME_KEY = "time";
        /**
         * Same string as USER_ACTION_COUNT_KEY; a payload holding both would keep only one value
         * under "count".
         */
        public static final String USER_ACTION_SLIMMING_PARAM_COUNT_KEY = "count";
        /**
         * Values for this key come from the USER_ACTION_START_SLIMMING_RESULT_* codes in Value.
         */
        public static final String USER_ACTION_START_SLIMMING_PARAM_RESULT_KEY = "result";
        /**
         * Values for this key come from the USER_ACTION_START_SLIMMING_ENVIRONMENT_* codes in
         * Value.
         */
        public static final String USER_ACTION_START_SLIMMING_PARAM_ENVIRONMENT_KEY = "environment";
        public static final String USER_ACTION_ACCOUNT_LOGOUT_TIME_KEY = "logout_time";
        public static final String USER_ACTION_ACCOUNT_LOGIN_TIME_KEY = "login_time";
        public static final String USER_ACTION_ACCOUNT_LOGOUT_MEDIA_COUNT_KEY = "logout_media_count";
        public static final String USER_ACTION_ACCOUNT_LOGOUT_MEDIA_RECYCLE_COUNT_KEY = "logout_recyle_count";
        public static final String USER_ACTION_GALLERY_FILE_TIME_LINE_LLST_COUNT_KEY = "file_time_list_count";
        public static final String USER_ACTION_NOMEDIA_KEY = "nomedia_list";
        public static final String USER_ACTION_GALLERY_ALL_ALBUM_SET_KEY = "all_album_set";
        /**
         * The four ERROR_SCENE_* keys make up one error-scene payload; the type, subtype and
         * reason numbers are in Value.ErrorScene.
         */
        public static final String ERROR_SCENE_TYPE = "type";
        public static final String ERROR_SCENE_SUBTYPE = "subtype";
        public static final String ERROR_SCENE_MSG = "msg";
        public static final String ERROR_SCENE_REASON = "reason";
        /**
         * Same string "describe" as USER_ACTION_DESCRIBE_KEY, so the two are interchangeable in a
         * payload.
         */
        public static final String USER_ACTION_ALBUMS_DATABASE_DESCRIBE_KEY = "describe";

        /**
         * 开关设置页打点
         */
        public static final String DIALOG_BEHAVIOR = "dialog_behavior";
        /**
         * Values for this key are the provider strings in Value.
         */
        public static final String CLOUD_SERVICE_PROVIDER = "cloud_service_provider";
        public static final String IS_RETRY = "is_retry";
        public static final String ERROR_CODE = "error_code";
        public static final String INNER_ERROR_CODE = "inner_error_code";
        public static final String SERVER_ERROR_CODE = "server_error_code";
        /**
         * Values for this key are the CLOSE_DIALOG_TIPS_* ints in Value.
         */
        public static final String DIALOG_TYPE = "dialog_type";
        public static final String FAQ_TITLE = "faq_title";
        public static final String CORRECT_INFO = "correct_info";
        public static final String ERROR_PROCESS_RESULT = "error_process_result";
        /**
         * Values for this key come from Value.ErrorProcessFailReason.
         */
        public static final String ERROR_PROCESS_FAIL_REASON = "error_process_fail_reason";
        public static final String ITEM = "item";
        public static final String ERROR_MSG = "error_msg";
        public static final String ERROR_DATA_COUNT = "error_data_count";

        /**
         * 同步打点
         */
        public static final String OPERATION = "operation";
        /**
         * Shares the string "result" with USER_ACTION_START_SLIMMING_PARAM_RESULT_KEY, so the two
         * address one entry.
         */
        public static final String RESULT = "result";
        public static final String VALUE = "value";
        public static final String MODULE = "module";


        /**
         * 同步状态打点
         */
        public static final class SyncLink {
            @NotNull
            public static final SyncLink INSTANCE = new SyncLink();

            /**
             * Short keys for the sync-status payload. The strings in this class are pairwise
             * distinct and none matches a longer key in Key, so they can be mixed into one map.
             * Keep any new key unique against all of them, including near matches such as "cdcs"
             * and "cdcst".
             */
            public static final String RECYCLE_IMG_COUNT = "ric";
            public static final String RECYCLE_VID_COUNT = "rvc";
            public static final String ALL_IMG_COUNT = "tic";
            public static final String ALL_VID_COUNT = "tvc";
            public static final String ALL_IMG_SIZE = "tis";
            public static final String ALL_VID_SIZE = "tvs";
            public static final String ALBUM_OPEN_IMG_COUNT = "aic";
            public static final String ALBUM_OPEN_VID_COUNT = "avc";
            public static final String ALBUM_OPEN_IMG_SIZE = "ais";
            public static final String ALBUM_OPEN_VID_SIZE = "avs";
            public static final String ALBUM_CLOSE_IMG_COUNT = "acic";
            public static final String ALBUM_CLOSE_VID_COUNT = "acvc";
            public static final String ALBUM_CLOSE_IMG_SIZE = "acis";
            public static final String ALBUM_CLOSE_VID_SIZE = "acvs";
            public static final String NOT_RECYCLE_IMG_COUNT = "nric";
            public static final String NOT_RECYCLE_VID_COUNT = "nrvc";
            public static final String ALBUM_RECOVERY_COUNT = "arc";
            public static final String ALBUM_WAIT_BACKUP_COUNT = "abc";
            public static final String CURRENT_ALBUM_RECOVERY_COUNT = "carc";
            public static final String CURRENT_ALBUM_BACKUP_COUNT = "cabc";
            public static final String MEDIA_FILE_METADATA_BACKUP_IMG_COUNT = "mdbic";
            public static final String MEDIA_FILE_METADATA_BACKUP_VID_COUNT = "mdbvc";
            public static final String MEDIA_FILE_METADATA_RECOVERY_IMG_COUNT = "mdric";
            public static final String MEDIA_FILE_METADATA_RECOVERY_VID_COUNT = "mdrvc";
            public static final String CURRENT_MEDIA_FILE_METADATA_BACKUP_COUNT = "cmdbc";
            public static final String CURRENT_MEDIA_FILE_METADATA_RECOVERY_COUNT = "cmdrc";
            public static final String MEDIA_FILE_WAIT_UPLOAD_IMG_COUNT = "uwic";
            public static final String MEDIA_FILE_WAIT_UPLOAD_VID_COUNT = "uwvc";
            public static final String MEDIA_FILE_WAIT_UPLOAD_IMG_SIZE = "uwis";
            public static final String MEDIA_FILE_WAIT_UPLOAD_VID_SIZE = "uwvs";
            public static final String CURRENT_UPLOAD_IMAGE_COUNT = "cuic";
            public static final String CURRENT_UPLOAD_VIDEO_COUNT = "cuvc";
            public static final String CURRENT_UPLOAD_IMAGE_SIZE = "cuis";
            public static final String CURRENT_UPLOAD_VIDEO_SIZE = "cuvs";
            public static final String MEDIA_FILE_DOWNLOAD_ORIGIN_IMG_COUNT = "doic";
            public static final String MEDIA_FILE_DOWNLOAD_THUMB_IMG_COUNT = "dtic";
            public static final String MEDIA_FILE_DOWNLOAD_ORIGIN_VID_COUNT = "dovc";
            public static final String MEDIA_FILE_DOWNLOAD_COMPRESS_IMG_COUNT = "dcic";
            public static final String MEDIA_FILE_DOWNLOAD_THUMB_VID_COUNT = "dtvc";
            public static final String MEDIA_FILE_DOWNLOAD_IMG_SIZE = "dis";
            public static final String MEDIA_FILE_DOWNLOAD_VID_SIZE = "dvs";
            public static final String CURRENT_DOWNLOAD_IMAGE_ORIGIN_COUNT = "cdioc";
            public static final String CURRENT_DOWNLOAD_VIDEO_ORIGIN_COUNT = "cdvoc";
            public static final String CURRENT_DOWNLOAD_COMPRESS_COUNT = "cdcc";
            public static final String CURRENT_DOWNLOAD_THUMB_COUNT = "cdtc";
            public static final String CURRENT_DOWNLOAD_IMAGE_ORIGIN_SIZE = "cdios";
            public static final String CURRENT_DOWNLOAD_VIDEO_ORIGIN_SIZE = "cdvos";
            public static final String CURRENT_DOWNLOAD_COMPRESS_SIZE = "cdcs";
            public static final String CURRENT_DOWNLOAD_THUMB_SIZE = "cdts";
            /**
             * The only key here naming a version rather than a count, size, result, cost or switch
             * state.
             */
            public static final String CLOUDKIT_SDK_VERSION = "ckv";
            public static final String FILE_UPLOAD_RESULT = "sfu";
            public static final String FILE_DOWNLOAD_ORIGIN_RESULT = "sfdo";
            public static final String FILE_DOWNLOAD_COMPRESS_RESULT = "sfdc";
            public static final String FILE_DOWNLOAD_THUMB_RESULT = "sfdt";
            public static final String META_DATA_ALBUM_BACKUP_RESULT = "smab";
            public static final String META_DATA_ALBUM_RECOVERY_RESULT = "smar";
            public static final String META_DATA_MEDIA_FILE_BACKUP_RESULT = "smfb";
            public static final String META_DATA_MEDIA_FILE_RECOVERY_RESULT = "smfr";
            /**
             * Unlike the *_COST keys below, this is a single overall time for the sync run.
             */
            public static final String COST_TIME = "at";
            /**
             * The three SWITCH_* keys take the int values of Value.SyncLinkValuesSpec.Switch, 1
             * for open and 0 for closed.
             */
            public static final String SWITCH_ALLOW_UPLOAD_BIG_FILE = "swb";
            public static final String SWITCH_ALLOW_SLIMMING = "swo";
            public static final String SWITCH_ALLOW_GPRS_SYNC = "swg";
            /**
             * The *_START and *_END pairs record readings at both ends of a run, so a consumer can
             * take the difference between them.
             */
            public static final String BATTERY_POWER_START = "bats";
            public static final String BATTERY_POWER_END = "bate";
            public static final String TEMPERATURE_START = "tems";
            public static final String TEMPERATURE_END = "teme";
            /**
             * Takes Value.SyncLinkValuesSpec.SyncDone.DONE (1) or NOT_DONE (0).
             */
            public static final String IS_SYNC_DONE = "isd";
            public static final String MEDIA_FILE_UPLOAD_COST = "mfucst";
            public static final String MEDIA_FILE_METADATA_BACKUP_COST = "mfmbcst";
            public static final String MEDIA_FILE_METADATA_RECOVERY_COST = "mfmrcst";
            public static final String ALBUM_BACKUP_COST = "abcst";
            public static final String ALBUM_RECOVERY_COST = "arcst";
            public static final String ORIGINAL_DOWNLOAD_COST = "odcst";
            public static final String COMPRESS_DOWNLOAD_COST = "cdcst";
            public static final String THUMB_DOWNLOAD_COST = "tdcst";
            public static final String CONFLICT_INFO = "ci";
            public static final String SYNC_RESULT_CODE = "rc";
            public static final String STAGE_RESULT_TRIGGER = "st";
            public static final String SSOID = "soi";
        }


        /**
         * 删除云端状态打点
         */
        public static final class DeletionCloudStatus {
            /**
             * Holds the instance of the deletion-status group; its fields stay static and carry
             * all of its data.
             */
            @NotNull
            public static final DeletionCloudStatus INSTANCE = new DeletionCloudStatus();

            /**
             * Keys for the deletion-status payload. Their four strings are distinct from each
             * other and from every SyncLink key.
             */
            public static final String OPERATOR_PATH = "op";
            public static final String CLOUD_IMAGE_COUNT = "cic";
            public static final String CLOUD_VIDEO_COUNT = "cvc";
            public static final String TOTAL_COUNT = "tc";

        }
    }

    /**
     * 事件打点值说明
     */
    public static final class Value {
        /**
         * Holds the instance of the value holder; all of its codes are static fields.
         */
        @NotNull
        public static final Value INSTANCE = new Value();

        /**
         * 打开来源
         */
        public static final String USER_ACTION_OPEN_FROM_BOTTOM = "0";
        public static final String USER_ACTION_OPEN_FROM_EMPTY_PAGE = "1";

        /**
         * 启动瘦身环境
         */
        public static final String USER_ACTION_START_SLIMMING_ENVIRONMENT_NORMAL = "1";

        public static final String USER_ACTION_START_SLIMMING_ENVIRONMENT_FORCE = "2";

        /**
         * 开始瘦身结果
         */
        public static final String USER_ACTION_START_SLIMMING_RESULT_YES_WITH_NO_CAHRGING = "1";

        public static final String USER_ACTION_START_SLIMMING_RESULT_YES_WITH_CAHRGING = "2";

        public static final String USER_ACTION_START_SLIMMING_RESULT_NO_WITH_NO_CAHRGING = "3";

        public static final String USER_ACTION_START_SLIMMING_RESULT_NO_WITH_CAHRGING = "4";

        /**
         * A string value, not a numeric code, unlike most entries in this class.
         */
        public static final String OP_OLD_HIDDEN_COLLECTION = "op_old_hidden_collection";

        public static final class SyncLinkValuesSpec {
            @NotNull
            public static final SyncLinkValuesSpec INSTANCE = new SyncLinkValuesSpec();

            public static final class Switch {
                @NotNull
                public static final Switch INSTANCE = new Switch();

                /**
                 * Int form of a switch state for the SWITCH_* keys; this differs from the string
                 * OPEN/CLOSE fields further down, so use the type the key expects.
                 */
                public static final int OPEN = 1;
                public static final int CLOSE = 0;
            }


            public static final class SyncDone {
                @NotNull
                public static final SyncDone INSTANCE = new SyncDone();

                /**
                 * Int flag for IS_SYNC_DONE: 1 when the sync finished, 0 when it did not.
                 */
                public static final int DONE = 1;
                public static final int NOT_DONE = 0;
            }
        }

        /**
         * Each nested class groups one TYPE with its own SUBTYPE and REASON numbers. Subtype and
         * reason numbers repeat across classes (0 and 1 appear in several), so they only mean
         * something together with their TYPE.
         */
        public static final class ErrorScene {
            @NotNull
            public static final ErrorScene INSTANCE = new ErrorScene();

            /**
             * Explicit public no-argument constructor; the class has no instance fields, so
             * objects made here hold no state.
             */
            public ErrorScene() {}

            public static final class InvalidSysRecordId {
                @NotNull
                public static final InvalidSysRecordId INSTANCE = new InvalidSysRecordId();

                /**
                 * Reason 0 here is a reset and 1 is a cloud recovery, while in InvalidSysVersion 0
                 * is a backup. Always read REASON together with TYPE.
                 */
                public static final int TYPE = 202;
                public static final int SUBTYPE_SYS_RECORD_ID_NULL = 0;
                public static final int REASON_RESET_FOR_SYS_VERSION_INVALID = 0;
                public static final int REASON_CLOUD_RECOVERY = 1;
            }

            public static final class InvalidSysVersion {
                @NotNull
                public static final InvalidSysVersion INSTANCE = new InvalidSysVersion();

                /**
                 * Shares REASON_CLOUD_RECOVERY = 1 with InvalidSysRecordId; the TYPE field tells
                 * the two apart.
                 */
                public static final int TYPE = 201;
                public static final int SUBTYPE_SYS_VERSION_NULL = 0;
                public static final int REASON_CLOUD_BACKUP = 0;
                public static final int REASON_CLOUD_RECOVERY = 1;
            }

            public static final class CameraAlbumSwitchState {
                @NotNull
                public static final CameraAlbumSwitchState INSTANCE = new CameraAlbumSwitchState();

                /**
                 * Three subtypes, 0 to 2, each naming which albums exist and which are closed.
                 */
                public static final int TYPE = 101;
                public static final int SUBTYPE_ONLY_CUSTOM_EXIST_AND_CLOSE = 0;
                public static final int SUBTYPE_ALL_EXIST_AND_CUSTOM_CLOSE = 1;
                public static final int SUBTYPE_ALL_EXIST_AND_ALL_CLOSE = 2;
            }
        }

        /**
         * 同步设置界面打点
         */
        public static final String CLOSE = "close";

        /**
         * String switch states for the settings-page events; see Switch for the int form used in
         * sync-status payloads.
         */
        public static final String OPEN = "open";

        /*** 弹窗类型 ***/
        public static final int CLOSE_DIALOG_TIPS_DOWNLOAD_ORIGINAL_FILE = 1;

        /**
         * Dialog types 1 and 2 are written under DIALOG_TYPE; the button codes below are written
         * under DIALOG_BEHAVIOR.
         */
        public static final int CLOSE_DIALOG_TIPS_REMOVE_COMPRESSED_FILE = 2;

        /*** 弹窗行为 ***/
        public static final int CLICK_CANCEL = 1;

        /**
         * Button codes 1 to 4: 1 and 2 belong to either dialog, while 3 and 4 match the
         * download-original and remove-compressed dialogs respectively.
         */
        public static final int CLICK_STILL_CLOSE = 2;

        public static final int CLICK_DOWNLOAD_ORIGINAL_FILE = 3;

        public static final int CLICK_DELETE_AND_CLOSE = 4;

        /*** 服务商 ***/
        public static final String HEYTAP = "heytap";

        /**
         * Provider strings written under CLOUD_SERVICE_PROVIDER; only these two are defined.
         */
        public static final String GOOGLE = "google";

        /*** 设置页面 ***/
        public static final String SETTING_PAGE = "setting_page";

        /**
         * Page values name where a settings event came from; there are three of them.
         */
        public static final String DASHBOARD_PAGE = "dashboard_page";

        public static final String BLANK_PAGE = "blank_page";

        /*** 错误卡片类型 ***/
        public static final String MAIN_TIP = "main_tip";

        /**
         * Item strings name the setting row an error card or event refers to, written under ITEM.
         */
        public static final String ITEM_SYNC = "cloud_sync";

        public static final String ITEM_DATA = "cloud_data";

        public static final String ITEM_ALBUM = "sync_album_setting";

        public static final String ITEM_LARGE_VIDEO = "large_video";

        public static final String ITEM_MOBILE_DATA_SYNC = "mobile_data_sync";

        public static final String ITEM_STORAGE_OPTIMIZATION = "storage_optimization";

        /**
         * These four provider-specific item strings start with the same prefix, which keeps them
         * apart from the generic item strings above.
         */
        public static final String ITEM_G_MANAGER_STORAGE = "google_manag_storage_setting";

        public static final String ITEM_G_SYNC_ALBUM = "google_sync_album_setting";
        public static final String ITEM_G_CLOUD_SYNC = "google_cloud_sync_setting";
        public static final String ITEM_G_MOBILE_DATA = "google_mobile_data_setting";

        /**
         * 错误处理失败原因
         */
        public static final class ErrorProcessFailReason {
            /**
             * Holds the instance of the fail-reason group; its codes are static.
             */
            @NotNull
            public static final ErrorProcessFailReason INSTANCE = new ErrorProcessFailReason();

            /**
             * Each reason is a distinct power of two (1 to 64), so several can be OR-ed into one
             * int and tested with AND. For example, INVALID_ID | FILE_NOT_EXISTS = 2 | 4 = 6, and
             * 6 & FILE_NOT_EXISTS is non-zero.
             */
            public static final int RETRY = 1;

            public static final int INVALID_ID = 2;

            public static final int FILE_NOT_EXISTS = 4;

            public static final int RECORD_NOT_EXISTS = 8;

            public static final int CLEAR_CLOUD_COLUMNS_FAIL = 16;

            public static final int RECORD_DELETE_FAIL = 32;

            public static final int ERROR_OPERATOR_TYPE = 64;
        }

        /**
         * 上传及同步结果
         */
        public static final int RESULT_SUCCESS = 0;
        /**
         * Result codes run 0 to 23 with no gaps or repeats; 0 is success and every other code is a
         * distinct failure or blocking condition.
         */
        public static final int RESULT_FAIL = 1;
        public static final int RESULT_PERMISSION_DENIED = 2;
        public static final int RESULT_NO_NETWORK_PERMISSION = 3;
        public static final int RESULT_POWER_SAVING_MODE = 4;
        public static final int RESULT_LOW_BATTERY = 5;
        public static final int RESULT_LITTLE_LOW_BATTERY_NOT_CHARGING = 6;
        public static final int RESULT_TEMPERATURE_HIGH = 7;
        public static final int RESULT_NOT_LOGIN_OR_SWITCH_CLOSE = 8;
        public static final int RESULT_NETWORK_NO_CONNECT = 9;
        public static final int RESULT_TRAFFIC_LIMIT = 10;
        public static final int RESULT_THIRD_APP_FULL_FRONT = 11;
        public static final int RESULT_NETWORK_ERROR = 12;
        public static final int RESULT_AUTH_ERROR = 13;
        public static final int RESULT_INSUFFICIENT_SPACE = 14;
        public static final int RESULT_LOCAL_INSUFFICIENT_SPACE = 15;
        public static final int RESULT_REQUEST_TOO_FREQUENT = 16;
        public static final int RESULT_DATA_COLD_STANDBY = 17;
        /**
         * Codes 18 to 22 are tied to the second cloud provider; a new code should take the next
         * free number after RESULT_KILL.
         */
        public static final int RESULT_G_UNINSTALL = 18;

        public static final int RESULT_G_LOW_VERSION = 19;
        public static final int RESULT_G_AUTHORIZATION_REVOKED = 20;
        public static final int RESULT_G_ACCOUNT_CHANGE = 21;
        public static final int RESULT_G_DISABLE = 22;

        /**
         * Highest code so far; anything reading these results as a range must cover up to 23.
         */
        public static final int RESULT_KILL = 23;
    }
}
