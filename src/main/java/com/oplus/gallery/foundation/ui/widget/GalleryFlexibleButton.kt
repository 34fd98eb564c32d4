/*
 * A COUIButton that reads a buttonType attribute once at construction. While attached to a window,
 * it holds a SingleButtonWrap created with that type. Detaching releases the wrapper and clears
 * the reference, so a later attach builds a fresh one.
 */
package com.oplus.gallery.foundation.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.button.SingleButtonWrap
import com.oplus.gallery.foundation.ui.R

/**
 * An extended button class to support [SingleButtonWrap].
 */
class GalleryFlexibleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : COUIButton(context, attrs, defStyleAttr) {

    private var buttonType: Int = 0

    private var buttonWrap: SingleButtonWrap? = null

    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.GalleryFlexibleButton,
            defStyleAttr,
            0
        ).apply {
            // When the attribute is absent, the initial value 0 is kept.
            buttonType = getInt(R.styleable.GalleryFlexibleButton_buttonType, buttonType)
            recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The guard prevents a second wrapper if attach is reported again without a detach in
        // between.
        if (this.buttonWrap == null) {
            this.buttonWrap = SingleButtonWrap(this, this.buttonType)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.buttonWrap?.release()
        this.buttonWrap = null
    }

}
