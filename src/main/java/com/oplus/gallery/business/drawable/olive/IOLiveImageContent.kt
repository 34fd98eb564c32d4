package com.oplus.gallery.business.drawable.olive

import android.graphics.Bitmap
import android.graphics.RectF

interface IOLiveImageContent {

    var oliveVideoBackground: Bitmap?

    val videoDisplayRectF: RectF?

    val imageDisplayRectF: RectF?

    val shouldReleaseVideoBackground: Boolean

    /**
     * Names ending in Us are microseconds. videoOffset and videoLength carry no unit in
     * their names.
     */
    val coverTimeInUs: Long

    val videoStartUs: Long

    val videoEndUs: Long

    val videoOffset: Long

    val videoLength: Long
}
