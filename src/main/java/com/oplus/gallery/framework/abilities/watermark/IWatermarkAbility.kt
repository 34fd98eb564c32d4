package com.oplus.gallery.framework.abilities.watermark

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo

/**
 * This ability adds, removes and detects watermarks on a photo. Because it extends AutoCloseable,
 * the owner should close it after use, for example with use {}. The file operators it creates are
 * Closeable themselves and need their own close(). hasWatermark returns a nullable Boolean, so
 * callers must handle a result that is neither true nor false.
 */
interface IWatermarkAbility : AutoCloseable {

    /**
     * Add watermark to a photo.
     *
     * @param bitmap The sliced bitmap to be added watermark.
     * @param watermarkInfo The information for watermark.
     *
     */
    fun addWatermark(bitmap: Bitmap, watermarkInfo: WatermarkInfo): WatermarkEditResult

    /**
     * Remove watermark or privacy mode mark.
     *
     * @param maskBitmap privacy mode mask image.
     *
     */
    fun removeWatermark(bitmap: Bitmap, bottomWatermarkInfo: WatermarkInfo, maskBitmap: Bitmap?): WatermarkEditResult

    /**
     * Remove all non-AI watermarks.
     *
     * @param bitmap The sliced bitmap to be removed watermark.
     * @param uri The source uri of the photo.
     *
     */
    fun removeAllWatermark(bitmap: Bitmap, uri: Uri, dox: Int, doy: Int, mode: Int): Bitmap

    /**
     * Remove watermark.
     *
     * @param bitmap The sliced bitmap to be removed watermark.
     * @param normalSrcRect unnormalized split rectangular.
     *
     */
    fun removeWatermark(
        orientation: Int,
        normalSrcRect: RectF?,
        bitmap: Bitmap
    ): Bitmap

    /**
     * This takes the same orientation and rect inputs as captureBitmap. Unlike removeWatermark,
     * the rect here is an integer Rect that cannot be null, and an extra captureBitmap is
     * required. The result is non-null.
     */
    fun removeWatermarkWithCaptureBitmap(
        orientation: Int,
        normalSrcRect: Rect,
        sourceBitmap: Bitmap,
        captureBitmap: Bitmap
    ): Bitmap

    /**
     * Detect the image is watermark or not.
     *
     */
    fun hasWatermark(
        mediaId: Long,
        mediaType: Int,
        forceCheck: Boolean
    ): Boolean?

    fun captureBitmap(
        orientation: Int,
        normalSrcRect: Rect,
        bitmap: Bitmap
    ): Bitmap?

    /**
     * Whether the photo is Hasselblad watermark.
     *
     * @param mediaType 照片类型
     */
    fun isHasselDevicePhoto(mediaType: Int): Boolean

    /**
     * Create a new [WatermarkFileOperator].
     * 实例化新的[WatermarkFileOperator]，其暴露了写入/读取 需要写入xmp隐写的信息的功能；
     */
    fun newWatermarkFileOperator(): IWatermarkFileOperator?


    /**
     * 根据媒体uri创建水印文件操作器；
     */
    fun newWatermarkFileOperator(
        uri: Uri,
        mode: OpenFileMode = OpenFileMode.MODE_READ
    ): IWatermarkFileOperator?


    /**
     * 根据媒体文件的句柄创建水印文件操作器；
     */
    fun newWatermarkFileOperator(
        descriptor: ParcelFileDescriptor,
        mode: OpenFileMode = OpenFileMode.MODE_READ
    ): IWatermarkFileOperator?


    /**
     * Create a [PrivacyWatermarkAbility] if possible, return null if not support or init failed.
     */
    fun newPrivacyWatermarkAbility(): IPrivacyWatermarkAbility?
}
