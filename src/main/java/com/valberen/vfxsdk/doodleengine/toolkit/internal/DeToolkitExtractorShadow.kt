/*
 * Draws a soft shadow ring around a circle whose size comes from dimension resources. The circle
 * is clipped out first, so only the shadow outside it is drawn.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import com.valberen.vfxsdk.doodleengine.R

class DeToolkitExtractorShadow @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var viewSize: Float
    private var shadowRadius: Float
    private var shadowInset: Float

    private var shadowPaint: Paint
    private val circlePath = Path()

    init {
        viewSize = context.resources.getDimension(R.dimen.de_toolkit_color_extractor_view_size)
        shadowRadius =
            context.resources.getDimension(R.dimen.de_toolkit_color_extractor_shadow_radius)
        // Half the gap between the view size and the circle diameter; for example, a view size of
        // 48 and a shadowRadius of 40 give an inset of 4, which serves as both the arc's offset
        // and the shadow blur.
        shadowInset = (viewSize - shadowRadius) / 2f

        shadowPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 1f
            isAntiAlias = true
            // The stroke is transparent, so only its shadow layer is visible.
            color = Color.TRANSPARENT
        }
    }

    override fun onDraw(canvas: Canvas) {
        // shadowRadius is used here as the circle's diameter, so it is halved to give the radius.
        circlePath.addCircle(viewSize / 2f, viewSize / 2f, shadowRadius / 2.0f, Path.Direction.CW)
        canvas.clipOutPath(circlePath)
        // An opaque shadow colour would take the paint's zero alpha, so the shadow colour is kept
        // just below full opacity.
        shadowPaint.setShadowLayer(shadowInset, 0f, 0f, Color.argb(254, 0, 0, 0))
        // A full 360-degree arc traces the ring, and its blurred shadow spreads outward past the
        // clipped circle.
        canvas.drawArc(
            shadowInset, shadowInset, viewSize - shadowInset, viewSize - shadowInset, 0f, 360f, false, shadowPaint
        )
    }
}
