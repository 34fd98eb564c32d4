package com.oplus.gallery.foundation.liftandshift.common;

/**
 * CommonParamsKt
 * <p>
 * 通用类型定义
 */
public final class CommonParamsKt {

    /**
     * 缓存图片最大长度
     */
    public static final int MAX_NUMBER_OF_PIXELS = 1280;
}
