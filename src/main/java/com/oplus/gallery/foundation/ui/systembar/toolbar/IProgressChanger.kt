package com.oplus.gallery.foundation.ui.systembar.toolbar

import androidx.lifecycle.LiveData

/**
 * 差值器，目前只支持滑动时根据滑动百分比的差值约束
 *
 * @param <T> 根据差值获取到的自定义结果
 */
interface IProgressChanger<T> {
    /**
     * 获取差值改变之后的数据
     */
    val onProgressChanged: LiveData<ProgressValue<T>>

    /**
     * 常量定义
     */
    companion object {
        /**
         * 滑动百分比的差值处理起始值，百分比起始值
         */
        const val PROGRESS_START = 0.0f

        /**
         * 先左移动，再右移动场景可选择该进度的响应结果
         */
        const val PROGRESS_HALF = 0.5f

        /**
         * 滑动百分比的差值处理结束值，百分比结束值
         */
        const val PROGRESS_END = 1.0f
    }
}
