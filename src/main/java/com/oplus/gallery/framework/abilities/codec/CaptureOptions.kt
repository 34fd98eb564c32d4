/*
 * Options for a frame at a microsecond timestamp from a content URI. The handler defaults to a new
 * async main-looper handler.
 */
package com.oplus.gallery.framework.abilities.codec

import android.net.Uri
import android.os.Handler
import android.os.Looper

data class CaptureOptions(
    val frameAtTimeUs: Long,
    val contentUri: Uri,
    val codecType: String? = null,
    val callbackHandler: Handler? = Handler.createAsync(Looper.getMainLooper())
)
