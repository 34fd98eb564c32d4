/*
 * Text view that reads image and video counts from a Bundle and posts a UiUpdateRunnable built
 * from them onto the view's message queue.
 */
package com.oplus.gallery.business_lib.timeline.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatTextView
import com.oplus.aiunit.vision.UiUpdateRunnable

/**
 * A TextView that shows image and video counts.
 */
class TimelineCountTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {
    companion object {
        const val DEFAULT_COUNT = 0
    }

    init {
        paint.isAntiAlias = true
    }


    fun updateContent(bundle: Bundle) {
        // A missing key reads as 0 through Bundle.getInt.
        val imageCount = bundle.getInt("key_image_count")
        val videoCount = bundle.getInt("key_video_count")
        // Posting queues the update, so the text changes after this call returns.
        post(UiUpdateRunnable(this, imageCount, videoCount, 1))
    }


}
