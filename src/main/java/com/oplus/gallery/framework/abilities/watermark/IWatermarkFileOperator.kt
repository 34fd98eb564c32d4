package com.oplus.gallery.framework.abilities.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.masterextend.AiWatermarkFileExtendInfo
import java.io.Closeable

/**
 * Reads and writes the watermark data kept in a photo's XMP. Close the operator when done, since
 * it is Closeable. The two WithEditor save methods only stage changes on the given editor; nothing
 * is written until the caller calls apply() or commit() on it.
 */
interface IWatermarkFileOperator : Closeable {
    /**
     * This is declared non-null, so an implementation must supply a value even for a file without
     * watermark data.
     */
    val watermarkInfo: WatermarkInfo

    /**
     * 获取无水印的预览图;
     * @param [targetColorSpace][ColorSpace]，目标色彩空间，传null用默认值；
     * @param [scale][Float]，输出图片的压缩比例。1f是全尺寸，0.5f是压缩到原图的0.5倍；默认为1f；
     */
    fun getCaptureBitmap(
        targetColorSpace: ColorSpace?,
        scale: Float = 1f,
        inputWatermarkInfo: WatermarkInfo? = null
    ): Bitmap?

    fun getEffectImage(): Bitmap?

    /**
     *  根据水印类型获取adas算法增益信息；
     */
    fun getAiMasterWatermarkExtInfo(): AiWatermarkFileExtendInfo?

    /**
     *  保存adas算法信息，写入xmp
     */
    fun saveAiMasterWatermarkExtInfo(aiMasterWatermarkExtInfo: AiWatermarkFileExtendInfo?): Boolean

    /**
     * 保存去水印编辑情况的速览图和 隐式水印信息；
     * @param targetCaptureBitmap 需要保存用于隐式水印xmp自己提取数据的原始速览图（去水印前）；
     * @param targetWatermarkInfo [WatermarkInfo]，目标水印信息（去水印后的文件）；
     */
    fun saveCaptureBitmapAndInfo(
        targetCaptureBitmap: Bitmap?,
        targetWatermarkInfo: WatermarkInfo?
    ): Boolean

    /**
     * 保存[WatermarkInfo]进xmp；
     * @param watermarkInfo [WatermarkInfo]，目标水印信息（加水印后的文件），保存进xmp；
     * @param fileEditor [FileExtendedContainer.Editor] need call FileExtendedContainer.Editor.apply() or FileExtendedContainer.Editor.commit() explicitly
     */
    fun saveWatermarkInfoWithEditor(
        watermarkInfo: WatermarkInfo?,
        fileEditor: FileExtendedContainer.Editor
    )

    /**
     * 保存水印速览图进xmp；
     * @param captureImage 水印速览图
     * @param fileEditor [FileExtendedContainer.Editor] need call FileExtendedContainer.Editor.apply() or FileExtendedContainer.Editor.commit() explicitly
     */
    fun saveCaptureWithEditor(captureImage: Bitmap?, fileEditor: FileExtendedContainer.Editor)

    /**
     * 打开水印文件；
     * @param uri 需要打开的文件uri
     * @param mode [OpenFileMode]，可读，可读可写，默认可读
     */
    fun open(
        context: Context,
        uri: Uri,
        mode: OpenFileMode = OpenFileMode.MODE_READ
    )

    /**
     * 打开水印文件；
     * @param targetFd 需要打开的文件fd
     * @param mode [OpenFileMode]，可读，可读可写，默认可读
     */
    fun open(
        context: Context,
        targetFd: ParcelFileDescriptor,
        mode: OpenFileMode = OpenFileMode.MODE_READ
    )

}
