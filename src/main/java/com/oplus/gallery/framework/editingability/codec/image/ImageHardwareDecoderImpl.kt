/*
 * Declares an ImageDecoder that reports CodecType.HARDWARE and passes mimetype, quality and the
 * requested output size to the base class. Each decode-step override only writes an error log
 * under TAG, and decodeBitmap and resizeBitmap return null, so callers must handle a null bitmap.
 */
package com.oplus.gallery.framework.editingability.codec.image

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.codec.CodecType
import com.oplus.gallery.framework.editingability.codec.inter.ImageDecoder
import com.oplus.gallery.framework.editingability.util.error

class ImageHardwareDecoderImpl(
    mimetype: String,
    quality: Float,
    outWidth: Int,
    outHeight: Int,
) : ImageDecoder(mimetype, quality, outWidth, outHeight) {

    companion object {
        private const val TAG = "Codec#ImageHardwareDecoderImpl"
    }

    /**
     * Supplies TAG as the tag override, the same prefix the error logs below use.
     */
    override val tag: String = TAG

    override fun getCodecType(): CodecType = CodecType.HARDWARE

    override fun assembleOptions() {
        GLog.error(TAG) { "assembleOptions, Not yet implemented" }
    }

    override fun assembleSampleSize() {
        GLog.error(TAG) { "assembleSampleSize, Not yet implemented" }
    }

    override fun decodeBonds() {
        GLog.error(TAG) { "decodeBonds, Not yet implemented" }
    }

    override fun decodeBitmap(realSize: Boolean): Bitmap? {
        GLog.error(TAG) { "decodeBitmap, Not yet implemented" }
        return null
    }

    override fun resizeBitmap(bitmap: Bitmap): Bitmap? {
        GLog.error(TAG) { "resizeBitmap, Not yet implemented" }
        return null
    }
}
