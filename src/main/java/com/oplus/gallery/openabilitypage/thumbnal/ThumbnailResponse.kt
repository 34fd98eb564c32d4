/*
 * Mutable result holding the status code and the decoded bitmap, which may be null.
 */
package com.oplus.gallery.openabilitypage.thumbnal

import android.graphics.Bitmap

data class ThumbnailResponse(
    var resultCode: Int = 0,
    var bitmap: Bitmap? = null,
)
