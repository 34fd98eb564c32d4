/*
 * Holds the constants for recycle-bin tracking: a type code, five event ids, field names, and
 * values. The values include action names, int action and result codes, and two SQL select
 * expressions together with their column aliases. Every static final String or int here is set
 * from a literal, so it is a compile-time constant copied into readers when they compile. Each
 * nested holder keeps a private constructor and one INSTANCE field as its only instance.
 */
package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

public final class RecycleTrackConstant {
    /**
     * Seven digits that begin each of the five EventId strings.
     */
    @NotNull
    public static final String TYPE_RECYCLE = "2006008";

    @NotNull
    public static final RecycleTrackConstant INSTANCE = new RecycleTrackConstant();

    /**
     * Declared in alphabetical order of name, not by the three-digit suffix. The suffixes run from
     * 002 to 006, each used once.
     */
    public static final class EventId {
        @NotNull
        public static final String CURRENT_RECYCLE_ITEM_DATA = "2006008003";

        @NotNull
        public static final String DELETE_OR_RESTORE_CLICK = "2006008002";

        @NotNull
        public static final String GALLERY_OPEN_PROVIDER_DELETE_RECYCLE = "2006008006";

        @NotNull
        public static final EventId INSTANCE = new EventId();

        @NotNull
        public static final String STATISTICS_AUTO_DELETE_EXPIRE_IS_TRASHED_DATA = "2006008005";

        @NotNull
        public static final String STATISTICS_IS_TRASHED_DATA = "2006008004";

        private EventId() {
        }
    }

    /**
     * Some constant names differ from their text: RECYCLE_ACTION_RESULT is oper_result,
     * RECYCLE_ACTION_COUNT is count, and RECYCLE_ACTION_DELETE_TOTAL_COUNT is total_count. Look up
     * recorded data by the string.
     */
    public static final class Key {
        @NotNull
        public static final Key INSTANCE = new Key();

        @NotNull
        public static final String DELETE_MEDIA_STORE_COUNT = "delete_media_store_count";

        @NotNull
        public static final String DELETE_RECYCLE_COUNT = "delete_recycle_count";

        @NotNull
        public static final String EXPIRE_IS_TRASHED_DELETE_COUNT = "expire_is_trashed_delete_count";

        @NotNull
        public static final String EXPIRE_IS_TRASHED_IMAGE_COUNT = "expire_is_trashed_image_count";

        @NotNull
        public static final String EXPIRE_IS_TRASHED_TOTAL_COUNT = "expire_is_trashed_total_count";

        @NotNull
        public static final String EXPIRE_IS_TRASHED_VIDEO_COUNT = "expire_is_trashed_video_count";

        @NotNull
        public static final String IS_TRASHED_PICTURE_COUNT = "is_trashed_picture_count";

        @NotNull
        public static final String IS_TRASHED_PICTURE_SIZE = "is_trashed_picture_size";

        @NotNull
        public static final String IS_TRASHED_TOTAL_COUNT = "is_trashed_total_count";

        @NotNull
        public static final String IS_TRASHED_TOTAL_SIZE = "is_trashed_total_size";

        @NotNull
        public static final String IS_TRASHED_VIDEO_COUNT = "is_trashed_video_count";

        @NotNull
        public static final String IS_TRASHED_VIDEO_SIZE = "is_trashed_video_size";

        @NotNull
        public static final String PACKAGE_NAME = "package_name";

        @NotNull
        public static final String PACKAGE_VERSION_CODE = "package_version_code";

        @NotNull
        public static final String RECYCLE_ACTION_CLIENT_TIMESTAMP = "client_timestamp";

        @NotNull
        public static final String RECYCLE_ACTION_COUNT = "count";

        @NotNull
        public static final String RECYCLE_ACTION_DELETE_IS_SDCARD = "is_sdcard";

        @NotNull
        public static final String RECYCLE_ACTION_DELETE_PICTURE_COUNT = "auto_delete_picture_count";

        @NotNull
        public static final String RECYCLE_ACTION_DELETE_SIZE = "auto_delete_size";

        @NotNull
        public static final String RECYCLE_ACTION_DELETE_TOTAL_COUNT = "total_count";

        @NotNull
        public static final String RECYCLE_ACTION_DELETE_TYPE = "delete_type";

        @NotNull
        public static final String RECYCLE_ACTION_DELETE_VIDEO_COUNT = "auto_delete_video_count";

        @NotNull
        public static final String RECYCLE_ACTION_ENTER_TIME = "enter_time";

        @NotNull
        public static final String RECYCLE_ACTION_ITEM_ID = "item_id";

        @NotNull
        public static final String RECYCLE_ACTION_RECYCLE_DATA = "recycle_data";

        @NotNull
        public static final String RECYCLE_ACTION_RESTORE_TYPE = "restore_type";

        @NotNull
        public static final String RECYCLE_ACTION_RESULT = "oper_result";

        private Key() {
        }
    }

    public static final class Value {
        /**
         * These four codes are ints, not strings, so they must be stored as numbers. The two click
         * codes differ from each other, as do the two result codes.
         */
        public static final int RECYCLE_ACTION_CLICK_DELETE = 5;

        public static final int RECYCLE_ACTION_CLICK_RESTORE = 20;

        /**
         * Delete and restore each come in an all form and a selected form: all_delete versus
         * delete, and all_restore versus restore.
         */
        @NotNull
        public static final String RECYCLE_ACTION_DELETE_ALL = "all_delete";

        @NotNull
        public static final String RECYCLE_ACTION_DELETE_SELECTED = "delete";

        @NotNull
        public static final String RECYCLE_ACTION_RESTORE_ALL = "all_restore";

        @NotNull
        public static final String RECYCLE_ACTION_RESTORE_SELECTED = "restore";

        public static final int RECYCLE_ACTION_RESULT_CANCEL = 2;

        public static final int RECYCLE_ACTION_RESULT_SUCCESS = 1;

        @NotNull
        public static final String RECYCLE_COUNT_ID = "countId";

        /**
         * An SQL select expression that counts _id and names the result column countId, the same
         * text as RECYCLE_COUNT_ID. The two must stay equal, or a lookup by RECYCLE_COUNT_ID will
         * not find the column. Over no rows, count gives 0.
         */
        @NotNull
        public static final String RECYCLE_QUERY_COUNT_ID = "count(_id) as countId";

        /**
         * This sums _size and names the column sumSize, matching RECYCLE_SUM_SIZE. In SQL, sum
         * over no rows gives NULL, not 0, so an empty recycle bin yields a null size.
         */
        @NotNull
        public static final String RECYCLE_QUERY_SUM_SIZE = "sum(_size) as sumSize";

        @NotNull
        public static final String RECYCLE_SUM_SIZE = "sumSize";

        @NotNull
        public static final Value INSTANCE = new Value();

        private Value() {
        }
    }

}
