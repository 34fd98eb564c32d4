/*
 * Shows the geometry tool icon, accepts only a geometry Paint, and on every draw tints the icon's
 * color layer with that paint's color.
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

class GeometryView constructor(
    context: Context, attrs: AttributeSet? = null
) : AbsPenView(context, attrs) {

    init {
        contentDescription = context.getString(R.string.de_toolkit_geometry)
    }

    /**
     * Any paint type other than GEOMETRY throws, after the base class has logged the paint.
     */
    override fun onAttachPaint(paint: Paint) {
        super.onAttachPaint(paint)
        if (paint.mType != Paint.Type.GEOMETRY) {
            throw IllegalArgumentException(
                "Error paint type attach to this pen view: ${paint.mType}, ${paint.javaClass}"
            )
        }
    }

    /**
     * While animating, the _m_v icon is used; otherwise the icon follows the stored direction.
     */
    override fun onDirectionChanged(value: Int, animate: Boolean) {
        if (animate) {
            setImageResource(R.drawable.de_toolkit_ic_geometry_pen_m_v)
        } else {
            if (direction == DIRECTION_VERTICAL) {
                setImageResource(R.drawable.de_toolkit_ic_geometry_pen_v)
            } else {
                setImageResource(R.drawable.de_toolkit_ic_geometry_pen_h)
            }
        }
    }

    /**
     * When the icon is a LayerDrawable, tints its pen_color layer with paint's rgbColor().
     * runCatching swallows a failure such as a null paint or a non-vector layer, and the icon is
     * then drawn untinted.
     */
    override fun onDraw(canvas: Canvas) {
        drawable?.let { icon ->
            runCatching {
                if (icon is LayerDrawable) {
                    icon.findDrawableByLayerId(R.id.pen_color).let { drawable ->
                        drawable as VectorDrawable
                        drawable.setTint(paint!!.rgbColor())
                    }
                }
            }
        }
        super.onDraw(canvas)
    }

    override fun hasColorSettings() = true

    override fun hasStrokeOrAlphaSettings() = true

}
