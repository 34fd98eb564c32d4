/*
 * Text view whose onDraw draws the normal text, then fills the canvas with transparent color in
 * OVERLAY blend mode.
 */
package com.oplus.gallery.standard_lib.ui.scroller

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import com.garberex.appcompat.textview.COUITextView

class FastScrollerMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : COUITextView(context, attrs, defStyle) {

    init {
        // Clears the will-not-draw flag so onDraw runs when the view draws.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.OVERLAY)
    }
}
