package com.oplus.gallery.foundation.ui.systembar.toolbar;

import androidx.lifecycle.LiveData;

import org.jetbrains.annotations.NotNull;

/**
 * 差值器，目前只支持滑动时根据滑动百分比的差值约束
 *
 * @param <T> 根据差值获取到的自定义结果
 */
public interface IProgressChanger<T> {
    /**
     * 滑动百分比的差值处理起始值，百分比起始值
     */
    float PROGRESS_START = 0.0f;

    /**
     * 先左移动，再右移动场景可选择该进度的响应结果
     */
    float PROGRESS_HALF = 0.5f;

    /**
     * 滑动百分比的差值处理结束值，百分比结束值
     */
    float PROGRESS_END = 1.0f;

    /**
     * 常量定义
     */
    @NotNull
    Companion INSTANCE = Companion.INSTANCE;

    /**
     * 获取差值改变之后的数据
     *
     * @return 数据响应
     */
    @NotNull
    LiveData<ProgressValue<T>> getOnProgressChanged();

    /**
     * 常量定义
     */
    final class Companion {
        /**
         * Shared holder whose static fields copy the interface constants (start 0.0f, half 0.5f,
         * end 1.0f), so callers can reach them through IProgressChanger.INSTANCE as well as
         * directly.
         */
        public static final Companion INSTANCE = new Companion();

        /**
         * 滑动百分比的差值处理起始值，百分比起始值
         */
        public static final float PROGRESS_START = IProgressChanger.PROGRESS_START;

        /**
         * 先左移动，再右移动场景可选择该进度的响应结果
         */
        public static final float PROGRESS_HALF = IProgressChanger.PROGRESS_HALF;

        /**
         * 滑动百分比的差值处理结束值，百分比结束值
         */
        public static final float PROGRESS_END = IProgressChanger.PROGRESS_END;
    }
}
