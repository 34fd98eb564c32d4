/*
 * Inflates the loading layout into this RelativeLayout, keeps the container and progress bar, then
 * restyles them in applyLoadingStyle with a background color and an animated indeterminate
 * drawable.
 */
package com.oplus.feedback.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.customer.feedback.sdk.R

class FbLoadingView : RelativeLayout {

    /**
     * Property initializers below run before this body, so the views assigned here are not reset
     * to null.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.fb_loading_view, this)

        loadingContainer = findViewById(R.id.rl_loading)
        loadingProgress = findViewById(R.id.pb_loading)
        val loadingText = findViewById<TextView>(R.id.tv_loading)

        applyLoadingStyle()
    }

    var loadingContainer: View? = null
    var loadingProgress: ProgressBar? = null

    @SuppressLint("UseCompatLoadingForDrawables")
    fun applyLoadingStyle() {
        val nearProgressDrawable =
            context.getDrawable(R.drawable.fb_progress_anim)
        // keep the bounds of the previous drawable for the new one
        val bounds = loadingProgress?.indeterminateDrawable?.bounds
        loadingContainer?.setBackgroundColor(context.getColor(R.color.fb_loading_container_background_color))
        loadingProgress?.setIndeterminateDrawable(nearProgressDrawable)
        // Bounds were read before the drawable swap; with no earlier drawable an empty Rect is
        // used.
        loadingProgress?.indeterminateDrawable?.setBounds(bounds ?: Rect())
    }
}
