/*
 * Holds the fixed strings and numbers used to tag scan-related tracking events: one shared type
 * code, event IDs built from it, parameter key names and parameter values. Each group sits in its
 * own nested final class with a private constructor and one eagerly created INSTANCE. Callers
 * reach every value as a static constant, so nothing needs to be called or set up first. No member
 * holds state that changes.
 */
package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

/**
 * 扫描埋点常量
 */
public final class ScanTrackConstant {
    /**
     * Created once when the class is initialized; the private constructor below keeps outside code
     * from making another.
     */
    public static final ScanTrackConstant INSTANCE = new ScanTrackConstant();
    /**
     * Prefix shared by every EventId below, each of which appends a three-digit suffix to it.
     */
    @NotNull
    public static final String TYPE_SCAN = "2006012";

    private ScanTrackConstant() {
    }

    /**
     * 扫描结果事件显性事件
     */
    public static final class EventId {
        /**
         * The event IDs are constant expressions: for example TYPE_SCAN + "019" gives "2006012019"
         * at compile time and is copied into calling classes, so changing the prefix or a suffix
         * needs those callers recompiled.
         */
        public static final EventId INSTANCE = new EventId();
        public static final String SCAN_OTHER_PROTECTED = TYPE_SCAN + "011";
        /**
         * Shares its simple name with Key.MEMORIES_SCAN_RESULT, which is a parameter name rather
         * than an event ID, so qualify it by the nested class when both are used in one place.
         */
        public static final String MEMORIES_SCAN_RESULT = TYPE_SCAN + "007";
        public static final String SCAN_RESULT = TYPE_SCAN + "019";
        private EventId() {
        }
    }

    /**
     * 参数定义
     */
    public static final class Key {
        /**
         * Parameter names; the string that is reported is the right-hand value, which does not
         * always match the field name.
         */
        public static final Key INSTANCE = new Key();
        @NotNull
        public static final String SCAN_COST_TIME = "scan_cost_time";
        @NotNull
        public static final String SCAN_START_BATTERY = "scan_start_battery";
        @NotNull
        public static final String SCAN_END_BATTERY = "scan_end_battery";
        @NotNull
        public static final String SCAN_TRIGGER_TYPE = "scan_trigger_type";
        @NotNull
        public static final String SCAN_IMAGE_COUNT = "scan_image_count";
        @NotNull
        public static final String REASON_TYPE = "reason_type";
        @NotNull
        public static final String MEMORIES_TOTAL_COUNT = "memories_total_count";
        @NotNull
        public static final String MEMORIES_VIDEO_COUNT = "memories_video_count";
        @NotNull
        public static final String SCAN_VIDEO_COUNT = "scan_video_count";
        @NotNull
        public static final String IS_FIRST_SCAN = "is_first_scan";
        @NotNull
        public static final String SCAN_START_TIME = "scan_start_time";
        /**
         * Field names and sent strings differ here: DOWNLOAD_ERROR_CODE sends
         * "download_model_failreason" and IS_DOWNLOAD_SUCCESSFUL sends "download_model_t_result".
         */
        @NotNull
        public static final String DOWNLOAD_ERROR_CODE = "download_model_failreason";
        @NotNull
        public static final String IS_DOWNLOAD_SUCCESSFUL = "download_model_t_result";
        @NotNull
        public static final String NEED_DOWNLOAD_MODEL_TYPE = "need_download_model_type";
        @NotNull
        public static final String DOWNLOAD_MODEL_TYPE = "download_model_type";
        @NotNull
        public static final String END_NATIVE_HEAP_SIZE = "end_native_heap_size";
        @NotNull
        public static final String START_NATIVE_HEAP_SIZE = "start_native_heap_size";
        @NotNull
        public static final String START_TEMPERATURE = "start_temperature";
        @NotNull
        public static final String END_TEMPERATURE = "end_temperature";
        @NotNull
        public static final String MEMORIES_CREATE_COST_TIME = "memories_create_cost_time";
        @NotNull
        public static final String MEMORIES_SCAN_RESULT = "memories_scan_result";
        @NotNull
        public static final String MEMORIES_CREATE_SUCCESS = "memories_create_success";
        @NotNull
        public static final String SCENE = "scene";
        @NotNull
        public static final String ADDITIONAL_INFO = "additional_info";
        @NotNull
        public static final String IS_CHARGING = "is_charging";
        @NotNull
        public static final String LABEL_ID = "label_id";
        @NotNull
        public static final String LABEL_NAME = "label_name";
        @NotNull
        public static final String LABEL_NAME_LANGUAGE = "label_name_language";
        /**
         * LABEL_COUNT sends "file_count" while LABEL_TOTAL_COUNT below sends "label_file_count",
         * so the two keys stay distinct strings.
         */
        @NotNull
        public static final String LABEL_COUNT = "file_count";
        @NotNull
        public static final String LABEL_SDK_VERSION = "label_sdk_version";
        @NotNull
        public static final String LABEL_REMOVE_COUNT = "label_remove_count";
        @NotNull
        public static final String LABEL_TOTAL_COUNT = "label_file_count";
        /**
         * LABEL_IMAGE and LABEL_VIDEO are the short values "1" and "2", kept here among the key
         * names rather than in Value.
         */
        @NotNull
        public static final String LABEL_IMAGE = "1";
        @NotNull
        public static final String LABEL_VIDEO = "2";
        @NotNull
        public static final String LABEL_FILE_TYPE = "file_type";
        @NotNull
        public static final String LABEL_FILE_INFO = "file_info";
        @NotNull
        public static final String FACE_ATTRIBUTE_PICTURE_ROOT = "root";
        @NotNull
        public static final String FACE_ATTRIBUTE_PICTURE_TITLE = "title";
        @NotNull
        public static final String FACE_ATTRIBUTE_PICTURE_CREATETIME = "create_time";
        @NotNull
        public static final String FACE_ATTRIBUTE_PICTURE_BEAUTYCAMERA = "beauty_camera";
        @NotNull
        public static final String FACE_ATTRIBUTE_PICTURE_PRECAMERA = "pre_camera";
        @NotNull
        public static final String FACE_ATTRIBUTE_PICTURE_FACEATTRIBUTE = "face_attribute";
        private Key() {
        }
    }

    /**
     * 参数值定义
     */
    public static final class Value {
        public static final Value INSTANCE = new Value();
        /**
         * 模型类型
         */
        @NotNull
        public static final String LABEL_MODEL = "videolabel";
        @NotNull
        public static final String FACE_MODEL = "people";
        /**
         * Network states are ints, not strings, unlike the model types above.
         */
        public static final int CELLULAR_NETWORK = 1;
        public static final int NETWORK_NOT_AVAILABLE = 0;
        /**
         * Trigger types are ints; ALARM_SCAN_TRIGGER shares the number 0 with
         * NETWORK_NOT_AVAILABLE, so a value only has meaning next to its key.
         */
        public static final int ALARM_SCAN_TRIGGER = 0;
        /**
         * JobScheduler触发的扫描
         */
        public static final int SCHEDULE_JOB_SCAN_TRIGGER = 2;
        private Value() {
        }
    }
}
