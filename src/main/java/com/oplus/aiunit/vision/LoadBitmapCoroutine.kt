/*
 * Decodes a thumbnail file into a bitmap and installs it on the watermark record only if the
 * record still shows that thumbnail. Otherwise the bitmap is recycled. Any exception from decoding
 * or installing is caught and logged, so callers get no failure signal.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.oplus.decoder.Image
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.watermark.ThumbnailInfo
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkOperationRecord
import com.oplus.gallery.standard_lib.codec.DecodeUtils

private const val TAG = "WatermarkOperationRecord"

/**
 * 解码缩略图信息对应的位图，若当前记录仍对应该缩略图则更新当前位图，否则回收
 */
fun WatermarkOperationRecord.loadBitmapCoroutine(info: ThumbnailInfo) {
    runCatching {
        var newBitmap: Bitmap? = null
        info.run {
            newBitmap = if (!recordingEnabled) {
                BitmapFactory.decodeFile(filePath)
            } else {
                // The bitmap is allocated at full size before reading; for example, 1080x1920 at 4
                // bytes per pixel is 8,294,400 bytes.
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val bResult = Image.readBitmapFromStream(bitmap, filePath)
                if (bResult) bitmap else null
            }
            newBitmap = DecodeUtils.ensureGLCompatibleBitmap(newBitmap)
            colorSpace?.let { newBitmap?.colorSpace = it }
        }
        // A null current entry never matches, so in that case the bitmap is recycled.
        if (currentEntry?.thumbnailInfo == info) {
            setCurrentBitmap(newBitmap)
            GLog.d(TAG, "[loadBitmap] update current bitmap, thumbnail info is:$info")
        } else {
            newBitmap?.recycle()
            GLog.d(TAG, "[loadBitmap] currentBitmap is changed")
        }
    }.exceptionOrNull()?.let {
        GLog.e(TAG, "[loadBitmap] load fail", it)
    }
}
