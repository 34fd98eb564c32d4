package com.oplus.gallery.olivesdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

/**
 * The cover image of an OLive view unless a provider gives another: a plain ImageView.
 */
class DefaultOliveImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ImageView(context, attrs), IOliveImage {
    override val view: View
        get() = this
}
