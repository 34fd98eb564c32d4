/*
 * Builds the height spec from the width spec: min(maxHeight, width size), with the width's mode.
 */
package com.oplus.gallery.explorepage.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class MaxHeightRectImageView @JvmOverloads constructor(
    mContext: Context, mAttrs: AttributeSet? = null, mDefStyle: Int = 0
) : AppCompatImageView(mContext, mAttrs, mDefStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, EXACTLY 600 with maxHeight 400 gives EXACTLY 400, and with no maxHeight it
        // gives square bounds.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                Math.min(maxHeight, MeasureSpec.getSize(widthMeasureSpec)),
                MeasureSpec.getMode(widthMeasureSpec)
            )
        )
    }
}
