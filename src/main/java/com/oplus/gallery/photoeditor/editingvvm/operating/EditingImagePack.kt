package com.oplus.gallery.photoeditor.editingvvm.operating

import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveCoverItem

/**
 * 保存编辑器中一些需要跨操作持久的数据
 *
 * @param captureBitmap 原图索引操作的图片数据缓存
 * @param watermarkInfo 水印数据
 * @param watermarkBitmap 水印图片数据
 * @param portraitBlurInfo 人像模式数据
 * @param oliveOriginalCoverItem 实况模式原始封面数据
 */
data class EditingImagePack(
    var captureBitmap: Bitmap? = null,
    var watermarkInfo: WatermarkInfo? = null,
    var watermarkBitmap: Bitmap? = null,
    var portraitBlurInfo: PortraitBlurInfo? = null,
    var oliveOriginalCoverItem: OLiveCoverItem? = null
) {
    /**
     * This empty companion object lets extension members be declared and called as
     * EditingImagePack members without an instance.
     */
    companion object
}
