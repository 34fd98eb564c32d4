/*
 * Holds shared constants for photo details: string keys that name detail attributes, and integer
 * codes that classify an item's format. The outer class and both nested holders each expose one
 * INSTANCE next to their static fields, so callers can reach the constants statically or through
 * that object.
 */
package com.oplus.gallery.photo_page.viewmodel.details;

import org.jetbrains.annotations.NotNull;

/**
 * 相册详情相关
 */
public final class PhotoDetails {
    @NotNull
    public static final PhotoDetails INSTANCE = new PhotoDetails();

    // 属性key
    public static final class Key {
        /**
         * Each key is a distinct plain string, so no two attributes share a name when used as map
         * keys.
         */
        @NotNull
        public static final Key INSTANCE = new Key();
        // 格式
        @NotNull
        public static final String FORMAT_TYPE = "format_type";
        // 格式化的日期时间
        @NotNull
        public static final String FORMAT_DATE_TIME = "format_date_time";
        // 修改日期
        @NotNull
        public static final String DATE = "date";
        // 拍摄日期
        @NotNull
        public static final String TIME = "time";
       // 位置
        @NotNull
        public static final String LOCATION = "location";
        // 收藏标志
        @NotNull
        public static final String IS_FAVORITE = "favorite";
        // 是否为分享文件
        @NotNull
        public static final String IS_SHARED_FILE = "is_shared_file";

        // 是否为视频
        @NotNull
        public static final String IS_VIDEO = "is_video";
    }

    // 格式属性
    public static final class FormatType {
        /**
         * Codes run from 0 (OTHER) to 6 (OLIVE) with no gaps; because OTHER is 0, an int that was
         * never set reads as OTHER.
         */
        @NotNull
        public static final FormatType INSTANCE = new FormatType();
        // 其他
        public static final int OTHER = 0;
        // raw
        public static final int RAW = 1;
        // xhd
        public static final int XHD = 2;
        // yuv
        public static final int YUV = 3;
        // hdr
        public static final int HDR = 4;
        // 杜比
        public static final int DOLBY = 5;
        // olive
        public static final int OLIVE = 6;
    }
}
