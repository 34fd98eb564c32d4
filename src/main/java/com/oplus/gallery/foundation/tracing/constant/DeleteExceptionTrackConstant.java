/*
 * Names the statistics for deletion and recycle-bin failures: a type code, six event IDs built
 * from it, and the keys sent with those events. Each event ID is TYPE_DELETE_EXCEPTION with a
 * three-digit suffix, e.g. "2006010" + "001" gives "2006010001"; the suffixes run 001 to 006
 * without gaps. All members are static constants, so no state is shared.
 */
package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

public final class DeleteExceptionTrackConstant {

    /**
     * 删除异常事件
     */
    @NotNull
    public static final String TYPE_DELETE_EXCEPTION = "2006010";

    @NotNull
    public static final DeleteExceptionTrackConstant INSTANCE = new DeleteExceptionTrackConstant();

    public static final class EventId {
        /**
         * 试图删除一个文件夹，不支持
         */
        @NotNull
        public static final String TRY_TO_RECYCLE_FOLDER = TYPE_DELETE_EXCEPTION + "001";

        /**
         * 回收回收站数据文件
         */
        @NotNull
        public static final String RECYCLE_DATA_FILE = TYPE_DELETE_EXCEPTION + "002";

        /**
         * 回收站数据文件不在回收站数据数据库中
         */
        @NotNull
        public static final String DELETE_RECYCLED_FILE_NOT_IN_DB = TYPE_DELETE_EXCEPTION + "003";

        /**
         * 读取回收站数据数据库异常
         */
        @NotNull
        public static final String READ_RECYCLE_DB_EXCEPTION = TYPE_DELETE_EXCEPTION + "004";

        /**
         * 删除数据库记录，但文件不存在
         */
        @NotNull
        public static final String DELETE_DB_RECORD_BUT_FILE_NOT_EXIST = TYPE_DELETE_EXCEPTION + "005";

        /**
         * 尝试删除回收站数据失败
         */
        @NotNull
        public static final String DELETE_RECYCLE_FAILED = TYPE_DELETE_EXCEPTION + "006";

        @NotNull
        public static final EventId INSTANCE = new EventId();
    }

    /**
     * 删除异常事件key
     */
    public static final class Key {

        /** 已删除数量 **/
        @NotNull
        public static final String CURRENT_INDEX = "current";

        /** 总数量 **/
        @NotNull
        public static final String TOTAL_COUNT = "total_count";

        /** 是否euex用户 **/
        @NotNull
        public static final String IS_EUEX = "euex";

        /** 是否删sd卡文件 **/
        @NotNull
        public static final String IS_SDCARD = "is_sdcard";

        @NotNull
        public static final String EXCEPTION = "exception";

        /**
         * The media-store failure count is reported as a total plus separate image and video
         * counts under three distinct keys.
         */
        @NotNull
        public static final String MEDIA_STORE_DELETE_FAILED_COUNT = "media_store_delete_failed_count";

        @NotNull
        public static final String MEDIA_STORE_DELETE_FAILED_IMAGE_COUNT = "media_store_delete_failed_image_count";

        @NotNull
        public static final String MEDIA_STORE_DELETE_FAILED_VIDEO_COUNT = "media_store_delete_failed_video_count";

        /** 异常文件路径 **/
        @NotNull
        public static final String FILE_PATH = "file_path";

        /**
         * FILE_PATH above uses the same "file_path" string as CommonTrackConstant.Key.FILE_PATH,
         * so both name one field.
         */
        @NotNull
        public static final Key INSTANCE = new Key();
    }
}
