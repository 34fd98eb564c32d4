/*
 * Holds the bitmap configs used for decoding. Also decides whether region decoding applies, which
 * needs both a supported still-image MIME type and a positive hardware check.
 */
package com.oplus.gallery.framework.editingability.codec.utils

import android.graphics.Bitmap
import android.os.Build
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import java.util.regex.Pattern

internal object CodecSupportConfig {

    internal val IMAGE_DECODE_CONFIG: Bitmap.Config = Bitmap.Config.ARGB_8888
    internal val BITMAP_CONFIG_LOCAL_HDR: Bitmap.Config = Bitmap.Config.ALPHA_8

    /**
     * Lazy, so Build.HARDWARE is matched once per process and the result is reused on every later
     * call.
     */
    private val qcomHardwareCheck by lazy { Pattern.matches("qcom", Build.HARDWARE) }

    fun shouldUseReginDecode(mimeType: String): Boolean {
        return when {
            mimeType.isEmpty() -> false
            // For example, image/gif gives false whatever the hardware, while image/jpeg falls
            // through to the hardware check.
            !MimeTypeUtils.isJpeg(mimeType) &&
                !MimeTypeUtils.isPng(mimeType) &&
                !MimeTypeUtils.isWebp(mimeType) &&
                !MimeTypeUtils.isHeifOrHeic(mimeType) -> false
            else -> qcomHardwareCheck
        }
    }
}
