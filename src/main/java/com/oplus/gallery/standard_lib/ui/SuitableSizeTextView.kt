/*
 * Reads a textSizeLevel attribute once at construction and hands COUIChangeTextUtil.adaptFontSize
 * a level from 1 to 5 for this view. Sizes set through the one-argument setTextSize are always
 * taken as pixels. The two-argument form first scales a size by the current system font scale and
 * level through FontSizeUtil, then passes the result to that pixel override.
 */
package com.oplus.gallery.standard_lib.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.foundation.util.typeface.FontSizeUtil

/**
 * A TextView whose text size follows the configured size level and the system font scale.
 */
class SuitableSizeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SuitableTextSize, defStyleAttr, 0)
        // Level 1 is used when the attribute is absent.
        val level = typedArray.getInt(R.styleable.SuitableTextSize_textSizeLevel, 1)

        level.let {
            COUIChangeTextUtil.adaptFontSize(
                this, when (level) {
                    // Levels 1 to 4 pass through unchanged, and every other value becomes 5; for
                    // example, 0, -2 or 7 all give 5.
                    1 -> 1
                    2 -> 2
                    3 -> 3
                    4 -> 4
                    else -> 5
                }
            )
        }
        // Recycled only after the single attribute read, since the TypedArray cannot be used
        // afterwards.
        typedArray.recycle()
    }

    override fun setTextSize(textSize: Float) {
        // Pixel units replace the platform default of sp, so a size that is already scaled is not
        // scaled by fontScale a second time.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    fun setTextSize(textSize: Float, suitableLevel: Int) {
        val scaleSize = FontSizeUtil.getSuitableFontSize(
            textSize,
            context.resources.configuration.fontScale,
            suitableLevel
        )
        setTextSize(scaleSize)
    }

    companion object
}
