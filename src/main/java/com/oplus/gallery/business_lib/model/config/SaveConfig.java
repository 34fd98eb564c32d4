package com.oplus.gallery.business_lib.model.config;

import android.graphics.Bitmap;

/**
 * 保存配置
 */
public final class SaveConfig {
    /**
     * 压缩实现质量
     */
    public static final int COMPRESS_QUALITY = 100;

    /**
     * 压缩格式
     */
    public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * 秒为单位的时间戳
     */
    public static final String TIME_STAMP_NAME = "'IMG'_yyyyMMdd_HHmmss";

    /**
     * 毫秒为单位的时间戳
     */
    public static final String TIME_STAMP_TO_MILLI_SECOND_NAME = "'IMG'_yyyyMMdd_HHmmssSS";
}
