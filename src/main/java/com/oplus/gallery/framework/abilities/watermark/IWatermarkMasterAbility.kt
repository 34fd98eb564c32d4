package com.oplus.gallery.framework.abilities.watermark

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Size
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle

/**
 * This is the AI master watermark counterpart of IWatermarkAbility, adding style loading and
 * operating. hasStyleBeenOperated, cacheStyleOperating and clearCache share one set of style ids:
 * an id counts as operated once cached, until clearCache empties the set. Frame removal accepts a
 * nullable RectF and source Size, while overlay removal needs a non-null Rect plus the watermark
 * bitmap. The owner closes it after use, as it is AutoCloseable.
 */
interface IWatermarkMasterAbility : AutoCloseable {

    /**
     * 为照片添加AI大师水印
     *
     * @param [bitmap] 原始照片图像.
     * @param [watermarkInfo] WatermarkInfo的实例，水印详情.
     */
    fun addWatermark(
        bitmap: Bitmap,
        watermarkInfo: WatermarkInfo
    ): WatermarkEditResult

    /**
     * 移除边框水印
     *
     * @param [orientation] 照片方向.
     * @param [normalSrcRect] 需要去除水印的区域，和处理后的[bitmap]大小一致.
     * @param [bitmap] 需要处理的照片的Bitmap.
     * @param [sourceBitmap] 待移除水印的原始照片尺寸
     */
    fun removeFrameWatermark(
        orientation: Int,
        normalSrcRect: RectF?,
        bitmap: Bitmap,
        sourceBitmap: Size?
    ): Bitmap

    /**
     * 移除悬浮水印
     *
     * @param [orientation] 照片方向
     * @param [normalSrcRect] 需要去除水印的区域，和处理后的[bitmap]大小一致
     * @param [bitmap] 需要处理的照片的Bitmap
     */
    fun removeOverlayWatermark(
        orientation: Int,
        normalSrcRect: Rect,
        bitmap: Bitmap,
        watermarkBitmap: Bitmap
    ): Bitmap

    /**
     * 移除所有水印
     *
     * @param [bitmap] 需要移除水印的原始照片Bitmap
     * @param [uri] 照片uri
     */
    fun removeAllWatermark(
        bitmap: Bitmap, uri: Uri,
        orientation: Int,
        windowWidth: Int,
        windowHeight: Int
    ): Bitmap

    /**
     * Create a new [IWatermarkStyleLoader].
     */
    fun newWatermarkStyleLoader(): IWatermarkStyleLoader

    /**
     * Create a new [WatermarkStyleOperator].
     */
    fun newWatermarkStyleOperator(
        style: WatermarkMasterStyle,
        isCache: Boolean
    ): IWatermarkStyleOperator

    /**
     * Judge if the operation is performing by the styleId.
     */
    fun hasStyleBeenOperated(styleId: String): Boolean

    /**
     * Cache the styleId when operating style.
     */
    fun cacheStyleOperating(styleId: String)

    /**
     * Clear the style ids cache List.
     */
    fun clearCache()

    /**
     * Create a new [WatermarkFileOperator].
     * 实例化新的[WatermarkFileOperator]，其暴露了写入/读取 需要写入xmp隐写的信息的功能；
     */
    fun newWatermarkFileOperator(): IWatermarkFileOperator?

    fun newWatermarkFileOperator(
        uri: Uri,
        mode: OpenFileMode = OpenFileMode.MODE_READ
    ): IWatermarkFileOperator?

    fun newWatermarkFileOperator(
        descriptor: ParcelFileDescriptor,
        mode: OpenFileMode = OpenFileMode.MODE_READ
    ): IWatermarkFileOperator?


    /**
     * Create a [PrivacyWatermarkAbility] if possible, return null if not support or init failed.
     */
    fun newPrivacyWatermarkAbility(): IPrivacyWatermarkAbility?

}
