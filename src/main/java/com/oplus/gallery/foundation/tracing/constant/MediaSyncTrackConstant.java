/*
 * Holds the string codes for a media sync tracking type: a type code, parameter names in Key and
 * event names in EventId. There is no Value class, so parameter values come from the calling code.
 * Every String field is a static final literal, copied into callers at compile time, so editing a
 * string needs those callers recompiled. Each class exposes an eagerly created, stateless
 * INSTANCE.
 */
package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

public final class MediaSyncTrackConstant {

    /**
     * Seven-digit code sharing its first four digits with TYPE_LAUNCH_EXIT_POPUP ("2006").
     */
    @NotNull
    public static final String TYPE_MEDIA_SYNC = "2006016";

    /**
     * Created once when the class is initialized. It has no fields, so it carries no data.
     */
    @NotNull
    public static final MediaSyncTrackConstant INSTANCE = new MediaSyncTrackConstant();

    /**
     * Parameter names, mostly short and generic. Several strings are reused under different
     * constants, so a receiver can only separate them by the event they arrive with.
     */
    public static final class Key {

        /**
         * The plain string "type" is the only thing told apart from "next_type" below, so the two
         * must not be swapped.
         */
        @NotNull
        public static final String SYNC_TASK_TYPE = "type";

        @NotNull
        public static final String SYNC_TASK_NEXT_TYPE = "next_type";

        @NotNull
        public static final String SYNC_TASK_COST_TIME = "cost_time";

        /**
         * "init" and "real" counters come in insert, update and delete triples. Each triple shares
         * a suffix and differs only in that prefix.
         */
        @NotNull
        public static final String SYNC_TASK_INIT_INSERT_COUNT = "init_insert_count";

        @NotNull
        public static final String SYNC_TASK_INIT_UPDATE_COUNT = "init_update_count";

        @NotNull
        public static final String SYNC_TASK_INIT_DELETE_COUNT = "init_delete_count";

        @NotNull
        public static final String SYNC_TASK_REAL_INSERT_COUNT = "real_insert_count";

        @NotNull
        public static final String SYNC_TASK_REAL_UPDATE_COUNT = "real_update_count";

        @NotNull
        public static final String SYNC_TASK_REAL_DELETE_COUNT = "real_delete_count";

        /**
         * Insert and update hit counters, plus one cost time, each with its own distinct string.
         */
        @NotNull
        public static final String SYNC_TASK_INSERT_SIMILAR_COUNT = "insert_similar_count";

        @NotNull
        public static final String SYNC_TASK_INSERT_SIMILAR_COST_TIME = "insert_similar_cost_time";

        @NotNull
        public static final String SYNC_TASK_INSERT_HIT_ONLY_RECORD_COUNT = "insert_hit_only_record_count";

        @NotNull
        public static final String SYNC_TASK_INSERT_HIT_MOVE_COUNT = "insert_hit_move_count";

        @NotNull
        public static final String SYNC_TASK_INSERT_HIT_SAME_PATH_COUNT = "insert_hit_same_path_count";

        @NotNull
        public static final String SYNC_TASK_UPDATE_HIT_SAME_COUNT = "update_hit_same_count";

        @NotNull
        public static final String SYNC_TASK_UPDATE_HIT_SAME_FILE_COUNT = "update_hit_same_file_count";

        @NotNull
        public static final String SYNC_TASK_UPDATE_HIT_SAME_NAME_COUNT = "update_hit_same_name_count";

        @NotNull
        public static final String SYNC_TASK_UPDATE_HIT_DIFF_COUNT = "update_hit_diff_count";

        /**
         * Mounted and unmounted delete counters differ only by the "un" prefix in their strings.
         */
        @NotNull
        public static final String SYNC_TASK_DELETE_HIT_MOUNTED_COUNT = "delete_hit_mounted_count";

        @NotNull
        public static final String SYNC_TASK_DELETE_HIT_UNMOUNTED_COUNT = "delete_hit_unmounted_count";

        /**
         * Same string "count" as SYNC_URIS_COUNT.
         */
        @NotNull
        public static final String SYNC_APP_LAUNCH_LOCAL_COUNT = "count";

        @NotNull
        public static final String SYNC_CHECK_WORK_DELETE_COUNT = "delete_count";

        @NotNull
        public static final String SYNC_CHECK_WORK_ONLY_FILE_COUNT = "only_file_count";

        /**
         * Date-taken keys include both old and new forms of the result and of the date modified.
         * The "old_" prefix is the only difference between each pair.
         */
        @NotNull
        public static final String SYNC_DATETAKEN_FROM = "from";

        @NotNull
        public static final String SYNC_DATETAKEN_RESULT = "datetaken";

        @NotNull
        public static final String SYNC_DATETAKEN_REASON = "reason";

        @NotNull
        public static final String SYNC_DATETAKEN_PROCESS_INFO = "process_info";

        @NotNull
        public static final String SYNC_DATETAKEN_PATH = "path";

        @NotNull
        public static final String SYNC_DATETAKEN_MEDIA_ID = "media_id";

        @NotNull
        public static final String SYNC_DATETAKEN_OLD_RESULT = "old_datetaken";

        @NotNull
        public static final String SYNC_DATETAKEN_DATE_MODIFIED = "date_modified";

        @NotNull
        public static final String SYNC_DATETAKEN_OLD_DATE_MODIFIED = "old_date_modified";

        /**
         * Database-corruption keys: current and anchor values for both the minimum date added and
         * the count.
         */
        @NotNull
        public static final String SYNC_DB_CORRUPT_CURRENT_MIN_DATE_ADDED = "current_min_date_added";

        @NotNull
        public static final String SYNC_DB_CORRUPT_ANCHOR_DATE_ADDED = "anchor_date_added";

        @NotNull
        public static final String SYNC_DB_CORRUPT_ANCHOR_COUNT = "anchor_count";

        @NotNull
        public static final String SYNC_DB_CORRUPT_CURRENT_COUNT = "current_count";

        /**
         * "tag" and "detail" are shared with SYNC_INFO_TAG and SYNC_INFO_DETAIL, so exception and
         * info reports carry the same field names.
         */
        @NotNull
        public static final String SYNC_EXCEPTION_TAG = "tag";

        @NotNull
        public static final String SYNC_EXCEPTION_DETAIL = "detail";

        @NotNull
        public static final String SYNC_INFO_TAG = "tag";

        @NotNull
        public static final String SYNC_INFO_DETAIL = "detail";

        @NotNull
        public static final String SYNC_PAUSE_STATUS = "status";

        @NotNull
        public static final String SYNC_RESCAN_TRIGGER_TIME = "trigger_time";

        @NotNull
        public static final String SYNC_STORAGE_MOUNT_STATUS_VOLUME_NAME = "volume_name";

        @NotNull
        public static final String SYNC_STORAGE_MOUNT_STATUS_MOUNTED = "mounted";

        @NotNull
        public static final String SYNC_URIS_COUNT = "count";

        /**
         * Same string "cost_time" as SYNC_TASK_COST_TIME.
         */
        @NotNull
        public static final String SYNC_TIME_CONSUMING_PARSE_COST_TIME = "cost_time";

        @NotNull
        public static final String SYNC_TIME_CONSUMING_PARSE_TEMPERATURE = "temperature";

        @NotNull
        public static final String SYNC_TIME_CONSUMING_PARSE_IMAGE_COUNT = "image_count";

        @NotNull
        public static final String SYNC_TIME_CONSUMING_PARSE_VIDEO_COUNT = "video_count";

        /**
         * One stateless object created when Key is initialized.
         */
        @NotNull
        public static final Key INSTANCE = new Key();
    }

    /**
     * Event names, unlike the numeric ids in LaunchExitPopupConstant. Each of the thirteen strings
     * is its constant name in lower case, for example SYNC_DB_CORRUPT is "sync_db_corrupt".
     */
    public static final class EventId {

        @NotNull
        public static final String SYNC_DB_CORRUPT = "sync_db_corrupt";

        @NotNull
        public static final String SYNC_TASK = "sync_task";

        @NotNull
        public static final String SYNC_CHECK_WORK = "sync_check_work";

        @NotNull
        public static final String SYNC_DATETAKEN = "sync_datetaken";

        @NotNull
        public static final String SYNC_RESCAN = "sync_rescan";

        @NotNull
        public static final String SYNC_EXCEPTION = "sync_exception";

        @NotNull
        public static final String SYNC_INFO = "sync_info";

        @NotNull
        public static final String SYNC_APP_LAUNCH = "sync_app_launch";

        @NotNull
        public static final String SYNC_BACK_TO_FRONT = "sync_back_to_front";

        @NotNull
        public static final String SYNC_TIME_CONSUMING_PARSE = "sync_time_consuming_parse";

        @NotNull
        public static final String SYNC_PAUSE = "sync_pause";

        @NotNull
        public static final String SYNC_URIS = "sync_uris";

        @NotNull
        public static final String SYNC_STORAGE_MOUNT_STATUS = "sync_storage_mount_status";

        /**
         * One stateless object created when EventId is initialized.
         */
        @NotNull
        public static final EventId INSTANCE = new EventId();
    }
}
