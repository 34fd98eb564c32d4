package com.oplus.gallery.business_lib.helper

import android.graphics.BitmapFactory
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.jvm.JvmStatic

object FastCaptureBitmapResizeHelper {
    private const val TAG = "FastCaptureBitmapResizeHelper"

    /**
     * Checks whether the larger side of the decoded bounds exceeds [maxLength].
     *
     * @param options The Options object holds BitmapFactory's outWidth and outHeight values.
     * @param maxLength The maximum allowed length of the longer side.
     * @return Return true if this bitmap should be resized.
     */
    @JvmStatic
    fun shouldResizeBitmap(options: BitmapFactory.Options, maxLength: Int): Boolean {
        GLog.d(TAG) {
            "<shouldResizeBitmap> maxLength: $maxLength, " +
            "options width: ${options.outWidth}, options height: ${options.outHeight}"
        }
        // Only the longer side counts. For example, 4000x3000 with maxLength 3000 returns true,
        // but exactly 3000 returns false. Failed bounds of -1 return false.
        return options.outWidth.coerceAtLeast(options.outHeight) > maxLength
    }
}
