/*
 * Icon view for the mark tool. It accepts only a MARK paint, chooses its image from the mirror
 * flag and the direction, and tints the pen_color layer with the paint's color before each draw.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.rgbColor

internal class MarkView(context: Context, attributeSet: AttributeSet? = null): AbsPenView(context, attributeSet) {
    init {
        contentDescription = context.getString(R.string.de_toolkit_mark)
    }

    override fun onAttachPaint(paint: Paint) {
        super.onAttachPaint(paint)
        // This check runs after super.onAttachPaint, so a wrong paint type throws only after the
        // base class has already handled the paint.
        if (paint.mType != Paint.Type.MARK) {
            throw IllegalArgumentException("Error paint type attach to this pen view: ${paint.mType}, ${paint.javaClass}")
        }
    }

    override fun onDirectionChanged(direction: Int, mirror: Boolean) {
        when {
            // The mirror flag wins. Otherwise the direction property, not the parameter, picks the
            // _v icon for 1 and the _h icon for any other value.
            mirror -> {
                setImageResource(R.drawable.de_toolkit_ic_mark_m_v)
            }
            this.direction == 1 -> {
                setImageResource(R.drawable.de_toolkit_ic_mark_v)
            }
            else -> {
                setImageResource(R.drawable.de_toolkit_ic_mark_h)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        drawable?.also { drawable ->
            runCatching {
                if (drawable is LayerDrawable) {
                    (drawable.findDrawableByLayerId(R.id.pen_color) as VectorDrawable).setTint(paint!!.rgbColor())
                }
            }
        }
        super.onDraw(canvas)
    }

    override fun hasStrokeOrAlphaSettings(): Boolean = true

    override fun hasColorSettings(): Boolean = true
}
