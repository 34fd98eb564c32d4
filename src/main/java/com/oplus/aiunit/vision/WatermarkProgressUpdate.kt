/*
 * Publishes a style item's loading progress on the UI bean channel, reusing the bus bean when
 * there is one.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterUIBean
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterUiBeanId
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM

/**
 * 更新样式item 加载进度
 */
fun WatermarkMasterVM.publishStyleProgress(styleId: String, progress: Int) {
    // Falls back to a fresh bean when vmBus is null or has no bean; a null uiBeanChannel silently
    // drops the update.
    val uiBean = vmBus?.get<WatermarkMasterUIBean>("WatermarkMasterVM/UiBean")
        ?: WatermarkMasterUIBean()
    uiBean.id = WatermarkMasterUiBeanId.UPDATE_STYLE_ITEM_LOADING_PROGRESS
    uiBean.watermarkStyleId = styleId
    // Int progress is stored as Float, e.g. 45 becomes 45.0.
    uiBean.watermarkStyleProgress = progress.toFloat()
    uiBeanChannel?.publish(uiBean)
}
