/*
 * Lazily builds a log line for a bitmap taken from the disk cache, giving its width, its height
 * and the requester's resource key path.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.FastCaptureBitmapRequester

class DiskCacheBitmapLog(
    private val bitmap: Bitmap,
    private val requester: FastCaptureBitmapRequester,
) : Function0<String?> {
    override fun invoke(): String =
        "<requestSource> got bitmap from disk cache, bmpWidth=${bitmap.width}, bmpHeight=${bitmap.height}" +
            " resPath=${requester.resourceKey.path}"
}
