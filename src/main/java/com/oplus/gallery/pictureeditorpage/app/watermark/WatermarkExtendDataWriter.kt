/*
 * Writes the watermark info and the optional preview bitmap into an image file as extended data.
 * The application's watermark ability opens a read-write file operator on the target Uri to do the
 * write.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.frame.task.IExtendDataWriter
import kotlin.use

class WatermarkExtendDataWriter(
    private val context: Context,
    private val watermarkInfo: WatermarkInfo,
    private val previewBitmap: Bitmap?
) : IExtendDataWriter {
    override fun prepare(): Boolean = true
    override fun getExtendDataTagFlags(): Int = 131072
    /**
     * The space needed is the preview's allocation size, or 0 when there is no preview.
     */
    override fun getNeedStorageSpace(): Int = previewBitmap?.allocationByteCount ?: 0
    override fun writeExtendData(fileUri: Uri): Boolean {
        // The result is false when the context is not a GalleryApplication, when the ability or
        // operator is unavailable, or when the save returns null. The ability and the operator are
        // each closed by use once the write ends.
        return (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IWatermarkAbility::class.java)
            ?.use {
                it.newWatermarkFileOperator(
                    fileUri, OpenFileMode.MODE_READ_AND_WRITE
                )?.use { op ->
                    op.saveCaptureBitmapAndInfo(previewBitmap, watermarkInfo)
                }
            } ?: false
    }
}
