/*
 * Holds the outcome of one edit sub-module: the produced bitmap with its size, a state of
 * STATE_NONE, STATE_SUCCEED or STATE_ERROR, a flag, and extra cache entries kept in insertion
 * order.
 */
package com.oplus.gallery.pictureeditorpage.frame.data

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.graphic.BitmapUtils

/**
 * 编辑子模块处理完成后保存图片
 */
class ResultState(val tag: Int) : EditCacheEntry {

    /**
     * 编辑出来的图片
     */
    var bitmap: Bitmap? = null

    /**
     * 图片宽度
     */
    var width: Int = 0

    /**
     * 图片高度
     */
    var height: Int = 0

    /**
     * 图片编辑状态
     */
    var state: Int = STATE_NONE

    /**
     * 图片编辑标识
     */
    var flag: Int = -1

    /**
     * 图片额外缓存
     */
    val extendCacheMap: MutableMap<EditCacheType, EditCacheEntry> = linkedMapOf()

    companion object {
        /**
         * 初始状态
         */
        const val STATE_NONE = -1

        /**
         * 计算成功
         */
        const val STATE_SUCCEED = 0

        /**
         * 计算失败
         */
        const val STATE_ERROR = 1
    }

    /**
     * Only the bitmap is recycled. The reference, size, state and extendCacheMap entries stay as
     * they are, so isValid returns false afterwards.
     */
    override fun clear() {
        BitmapUtils.recycleSilently(bitmap)
    }

    /**
     * check result is valid
     *
     * @return true if [bitmap] is valid
     */
    fun isValid(): Boolean {
        return bitmap?.let { !it.isRecycled } ?: false
    }
}
