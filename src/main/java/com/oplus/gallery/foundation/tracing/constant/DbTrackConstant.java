/*
 * Names the database statistics: a type code, event IDs for database errors, main-thread access
 * and migration, the attribute keys those events carry, and values for table names, operation
 * types and two size limits. Unlike the other tracing constant classes, the event IDs here are
 * plain words rather than TYPE_DB plus a suffix. Everything is a static final constant, so callers
 * read the nested classes directly and share no state.
 */
package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

public final class DbTrackConstant {

    /**
     * 数据库操作统计
     */
    @NotNull
    public static final String TYPE_DB = "2006013";

    @NotNull
    public static final DbTrackConstant INSTANCE = new DbTrackConstant();

    /**
     * Event names are fixed words such as "db_error" and do not embed TYPE_DB.
     */
    public static final class EventId {
        @NotNull
        public static final String EVENT_DB_ERROR = "db_error";

        @NotNull
        public static final String EVENT_DB_ACCESS_MAIN_THREAD = "db_access_in_main_thread";

        @NotNull
        public static final String EVENT_MIGRATE_ALL = "db_migrate_all";

        @NotNull
        public static final String EVENT_MIGRATE_TABLE = "db_migrate_table";

        @NotNull
        public static final String EVENT_MIGRATE_ERROR = "db_migrate_error";

        @NotNull
        public static final EventId INSTANCE = new EventId();
    }

    public static final class Key {
        @NotNull
        public static final String KEY_TABLE_NAME = "table_name";

        @NotNull
        public static final String KEY_OPERATION_TYPE = "op_type";

        @NotNull
        public static final String KEY_MAX_TIME = "max_time";

        @NotNull
        public static final String KEY_MIN_TIME = "min_time";

        @NotNull
        public static final String KEY_AVG_TIME = "avg_time";

        @NotNull
        public static final String KEY_COUNT = "count";

        @NotNull
        public static final String KEY_ERROR_MSG = "err_msg";

        @NotNull
        public static final String KEY_ERROR_PKG = "err_pkg";

        @NotNull
        public static final String KEY_MIGRATE_CNT = "migrate_cnt";

        @NotNull
        public static final String KEY_TOTAL_CNT = "total_cnt";

        @NotNull
        public static final String KEY_DONE_TIMES = "done_times";

        @NotNull
        public static final String KEY_FAILED_TIMES = "failed_times";

        @NotNull
        public static final String KEY_INTERRUPT_TIMES = "interrupt_times";

        @NotNull
        public static final String KEY_COST_TIME = "cost_time";

        @NotNull
        public static final String KEY_WHERE_CLAUSE = "where";

        @NotNull
        public static final Key INSTANCE = new Key();
    }

    /**
     * Value mixes table names, operation types and two int limits in one class; table names are
     * the raw strings, e.g. "local_media", with no prefix added.
     */
    public static final class Value {
        /** 操作的表名 **/
        @NotNull
        public static final String LOCAL_MEDIA = "local_media";

        @NotNull
        public static final String CLOUD_MEDIA = "cloud_media";

        @NotNull
        public static final String RECYCLE_MEDIA = "recycle_media";

        @NotNull
        public static final String GEO_ROUTE = "geo_route";

        @NotNull
        public static final String SEARCH = "search";

        @NotNull
        public static final String SCAN_FACE = "scan_face";

        @NotNull
        public static final String SCAN_LABEL = "scan_label";

        @NotNull
        public static final String MEM_SET = "memories_set";

        @NotNull
        public static final String FACE_VIEW = "scan_face_view";

        @NotNull
        public static final String FACE_GROUP_VIEW = "scan_face_group_view";

        @NotNull
        public static final String MEM_SETMAP = "memories_setmap";

        @NotNull
        public static final String MEM_SETMAP_VIEW = "memories_setmap_view";

        @NotNull
        public static final String OCR_PAGES = "ocr_pages";

        /**
         * DOWN_DB holds the same "downDatabase" string as TYPE_DOWN_DB, and UPDATE_DB matches
         * TYPE_UPDATE_DB, so either constant of a pair yields an identical report.
         */
        @NotNull
        public static final String DOWN_DB = "downDatabase";

        /**
         * INVALID is the string "-1", not the int NUM_MINUS_ONE from CommonTrackConstant.Value, so
         * it only equals other strings.
         */
        @NotNull
        public static final String INVALID = "-1";

        /** 数据库操作类型 **/
        @NotNull
        public static final String TYPE_QUERY = "query";

        @NotNull
        public static final String TYPE_INSERT = "insert";

        @NotNull
        public static final String TYPE_UPDATE = "update";

        @NotNull
        public static final String UPDATE_DB = "updateDatabase";

        @NotNull
        public static final String TYPE_DELETE = "delete";

        /**
         * Each *_MULTI value is its single-row counterpart with "_m" appended, e.g. "query"
         * becomes "query_m".
         */
        @NotNull
        public static final String TYPE_QUERY_MULTI = "query_m";

        @NotNull
        public static final String TYPE_INSERT_MULTI = "insert_m";

        @NotNull
        public static final String TYPE_UPDATE_MULTI = "update_m";

        @NotNull
        public static final String TYPE_DELETE_MULTI = "delete_m";

        @NotNull
        public static final String TYPE_DOWN_DB = "downDatabase";

        @NotNull
        public static final String TYPE_UPDATE_DB = "updateDatabase";

        @NotNull
        public static final String RAW_QUERY = "raw_query";

        /**
         * These two limits, 20 and 1000, are the only int members of Value; every other value here
         * is a string.
         */
        public static final int ERR_STACK_LINE_MAX = 20;

        public static final int STRING_LEN_MAX = 1000;

        /**
         * Like every INSTANCE here, a stateless handle created at class load.
         */
        @NotNull
        public static final Value INSTANCE = new Value();
    }
}
