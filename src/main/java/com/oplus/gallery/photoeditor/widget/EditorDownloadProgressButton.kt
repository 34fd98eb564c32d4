/*
 * Draws a pill-shaped background that reflects a download state underneath the loading button's
 * own content. Setting progress or state triggers a redraw only when the value actually changes.
 * In the waiting state, onDraw fills the pill with the default color and adds a dashed border.
 * While downloading, it fills only a fraction of the width with the progress color, starting from
 * the leading side. When finished, it fills the pill with the finish color. The canvas is restored
 * before the base class draws on top.
 */
package com.oplus.gallery.photoeditor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import com.garberex.appcompat.button.COUILoadingButton
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.widget.DownloadState.STATE_DOWNLOADING
import com.oplus.gallery.photoeditor.widget.DownloadState.STATE_DOWNLOAD_FINISH
import com.oplus.gallery.photoeditor.widget.DownloadState.STATE_DOWNLOAD_WAIT

class EditorDownloadProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    COUILoadingButton(context, attrs, defStyleAttr) {

    /**
     * A fraction of the width: 0.4 on a 200px button fills 80px. The value is not clamped here, so
     * anything outside 0..1 under-fills or over-fills the clip.
     */
    var progress: Float = 0.0f
        set(value) {
            if (field != value) {
                field = value
                // postInvalidate lets the progress and state setters be called from a non-UI
                // thread.
                postInvalidate()
            }
        }

    private val paint = Paint()

    var state: DownloadState = STATE_DOWNLOAD_WAIT
        set(value) {
            if (field != value) {
                field = value
                postInvalidate()
            }
        }

    private val borderStrokeWidth: Int
    private val dashInterval: Float
    private val borderStrokeColor: Int
    private val defaultBackgroundColor: Int
    private val progressBackgroundColor: Int
    private val finishBackgroundColor: Int

    init {
        val typeArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.EditorDownloadProgressButton
        )
        borderStrokeWidth = typeArray.getDimensionPixelSize(
            R.styleable.EditorDownloadProgressButton_borderStrokeWidth,
            0
        )
        // Dash and gap are each twice the stroke width, so a 2px border gives 4px dashes separated
        // by 4px gaps.
        dashInterval = borderStrokeWidth * 2.0f
        // Every color attribute defaults to 0, which is fully transparent when the attribute is
        // not set.
        borderStrokeColor = typeArray.getColor(
            R.styleable.EditorDownloadProgressButton_borderStrokeColor,
            0
        )
        defaultBackgroundColor = typeArray.getColor(
            R.styleable.EditorDownloadProgressButton_defaultBackgroundColor,
            0
        )
        progressBackgroundColor = typeArray.getColor(
            R.styleable.EditorDownloadProgressButton_progressBackgroundColor,
            0
        )
        finishBackgroundColor = typeArray.getColor(
            R.styleable.EditorDownloadProgressButton_finishBackgroundColor,
            0
        )
        paint.isAntiAlias = true
        // The typed array is recycled only after every attribute has been read, because its values
        // cannot be read afterwards.
        typeArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // Both corner radii are half the height, so the short ends become full semicircles and the
        // button draws as a pill.
        val rx = (bottom - top) / 2.0f
        val ry = (bottom - top) / 2.0f

        val saveCount = canvas.save()
        // Shifting by the scroll offset keeps the background fixed to the view's visible bounds.
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        when (state) {
            STATE_DOWNLOAD_WAIT -> {
                paint.style = Paint.Style.FILL
                paint.pathEffect = null
                paint.color = defaultBackgroundColor
                canvas.drawRoundRect(rect, rx, ry, paint)

                paint.style = Paint.Style.STROKE
                // A stroke is centered on its path, so the rectangle is inset by half the stroke
                // width on each side to keep the whole border inside the view. A 2px stroke gives
                // a 1px inset.
                paint.strokeWidth = (borderStrokeWidth).toFloat()
                paint.color = borderStrokeColor
                paint.pathEffect = DashPathEffect(
                    floatArrayOf(
                        dashInterval,
                        dashInterval
                    ), 0f
                )
                val rect1 = RectF().apply {
                    left = rect.left + (borderStrokeWidth / 2.0f)
                    top = rect.top + (borderStrokeWidth / 2.0f)
                    right = rect.right - (borderStrokeWidth / 2.0f)
                    bottom = rect.bottom - (borderStrokeWidth / 2.0f)
                }
                canvas.drawRoundRect(rect1, rx, ry, paint)
            }

            STATE_DOWNLOADING -> {
                paint.style = Paint.Style.FILL
                paint.pathEffect = null
                paint.color = progressBackgroundColor
                // With a width of 200 and progress 0.25 this is 50, so the clip covers 0..50 left
                // to right or 150..200 in RTL. The full pill is drawn through that clip, so the
                // leading end stays rounded and the progress edge is straight.
                val rectProgress = width.toFloat() * progress
                if (ResourceUtils.isRTL(context)) {
                    canvas.clipRect(
                        width - rectProgress,
                        0f,
                        width.toFloat(),
                        height.toFloat()
                    )
                } else {
                    canvas.clipRect(0f, 0f, rectProgress, height.toFloat())
                }
                canvas.drawRoundRect(rect, rx, ry, paint)
            }

            STATE_DOWNLOAD_FINISH -> {
                paint.style = Paint.Style.FILL
                paint.pathEffect = null
                paint.color = finishBackgroundColor
                canvas.drawRoundRect(rect, rx, ry, paint)
            }

            else -> {}
        }
        // Removes the clip and the translation so the base class draws its content unclipped, on
        // top of the background.
        canvas.restoreToCount(saveCount)
        super.onDraw(canvas)
    }
}
