package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.graphics.Bitmap

import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo

/**
 * @param completeMask 完全遮罩
 * @param personMask 人物遮罩
 * @param isOnlyPreComplete 是否只有预完全遮罩
 * @param isCompleteResultExpand 完全遮罩结果是否扩展
 * @param isRefuseEliminate 是否需要拦截消除
 */
data class LayerRecognizeResult(
    // 完全遮罩
    val completeMask: Bitmap,
    // 人物遮罩
    val personMask: Bitmap?,
    // 是否只有预完全遮罩
    val isOnlyPreComplete: Boolean,
    // 完全遮罩结果是否扩展
    val isCompleteResultExpand: Boolean,
    // 是否需要拦截消除
    val isRefuseEliminate: Boolean,
    val textMask: Bitmap? = null,
    val layerInfoList: List<LayerInfo> = listOf(LayerInfo()),
    val completeMaskArea: Int = 0,
) {
    /**
     * Only completeMask and personMask go back to the pool. textMask is not recycled here. Neither
     * mask may be used after this call.
     */
    fun recycle() {
        BitmapPools.recycle(completeMask)
        BitmapPools.recycle(personMask)
    }
}
