/*
 * Draws a circular progress ring: a full background circle stroked with bgProgressPaint, plus an
 * arc stroked with circlePaint whose sweep is proportional to progress over progressMax. Setting
 * progress or progressMax goes through updateSweepAngle, which stores the sweep in whole degrees
 * and invalidates the view. onSizeChanged rebuilds arcBounds from the width and strokeWidth.
 * onDraw rotates the canvas so the arc starts at the top.
 */
package com.oplus.gallery.foundation.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Dimension
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.foundation.util.math.MathUtil

internal class GalleryCircleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * @see getStrokeWidth
     * @see setStrokeWidth
     */
    @get:Dimension
    var strokeWidth: Float = 0F
        set(value) {
            field = value
            // The value is copied straight into circlePaint so the next draw uses it. arcBounds,
            // which is inset by half the stroke, is rebuilt only in onSizeChanged.
            circlePaint.strokeWidth = value
        }

    private var arcBounds: RectF = RectF()

    /**
     * @see getProgress
     * @see setProgress
     */
    var progress: Int = 0
        set(value) {
            // The value is bounded by the current progressMax, then the sweep is recomputed, which
            // also invalidates the view.
            field = MathUtil.clamp(value, 0, this.progressMax)
            updateSweepAngle()
        }

    /**
     * This operation will cause the current progress to be clamped
     * when the provided value is smaller than the current progress.
     *
     * @see getProgressMax
     * @see setProgressMax
     */
    var progressMax: Int = DEFAULT_MAX_PROGRESS
        set(value) {
            // A negative maximum becomes 0, and updateSweepAngle then yields a sweep of 0.
            val maxProgress = value.coerceAtLeast(minimumValue = 0)
            field = maxProgress
            // Assigning through the progress setter already recomputes the sweep. The call below
            // still covers the case where progress is left unchanged.
            if (progress > maxProgress) progress = maxProgress
            updateSweepAngle()
        }

    /**
     * 进度圆环颜色
     */
    var progressBarCircleColor = 0

    /**
     * 进度背景圆环的颜色
     */
    var progressBarBgCircleColor = 0

    /**
     * 背景宽度
     */
    @get:Dimension
    private var bgStrokeWidth: Float = 0F

    /**
     * Whole degrees in the range 0..360, consumed by onDraw.
     */
    private var sweepAngle = 0

    private val circlePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Assigned in init below. onDraw relies on it being set.
     */
    private lateinit var bgProgressPaint: Paint

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.CircleProgressBar,
            defStyleAttr,
            0
        )
        // Used for both the arc and the background stroke when their attributes are absent.
        val defaultStrokeWidth = resources.getDimension(com.support.appcompat.R.dimen.coui_loading_view_default_length)
        progressBarCircleColor = typedArray.getColor(R.styleable.CircleProgressBar_circleColor, 0)
        progressBarBgCircleColor = typedArray.getColor(R.styleable.CircleProgressBar_circleBgColor, 0)
        // progressMax still holds DEFAULT_MAX_PROGRESS here, so this value is bounded against 100,
        // not against the circleMax attribute.
        progress = typedArray.getInteger(R.styleable.CircleProgressBar_circleProgress, DEFAULT_PROGRESS)
        progressMax = typedArray.getInteger(R.styleable.CircleProgressBar_circleMax, DEFAULT_MAX_PROGRESS)
        strokeWidth = typedArray.getDimension(R.styleable.CircleProgressBar_circleStrokeWidth, defaultStrokeWidth)
        bgStrokeWidth = typedArray.getDimension(R.styleable.CircleProgressBar_circleBgStrokeWidth, defaultStrokeWidth)
        typedArray.recycle()
        // The colour is copied into the paint only once. Later assignments to
        // progressBarBgCircleColor do not change what is drawn; the same holds for
        // progressBarCircleColor below.
        bgProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = progressBarBgCircleColor }
        bgProgressPaint.let {
            it.style = Paint.Style.STROKE
        }
        circlePaint.let {
            it.style = Paint.Style.FILL_AND_STROKE
            it.color = progressBarCircleColor
            it.style = Paint.Style.STROKE
            it.strokeWidth = strokeWidth
            // A round cap extends each end of the arc by half the stroke width.
            it.strokeCap = Paint.Cap.ROUND
        }
        // Running the setter once more re-checks progress against the final maximum and recomputes
        // the sweep after all attributes are read.
        progressMax = progressMax
    }


    private fun updateSweepAngle() {
        if (progressMax > 0) {
            // This equals progress * 360 / progressMax, for example 50 of 100 gives 180.
            val sweepAngle: Float = progress / (progressMax.toFloat() / 360)
            this.sweepAngle = sweepAngle.toInt()
            // Truncation can leave 359 at almost full progress. For example, 998 of 1000 gives
            // 359.28, truncated to 359, and 360 - 359 < 2 snaps it to a closed ring. 358 stays as
            // it is.
            if (this.sweepAngle != 360 && 360 - this.sweepAngle < 2) {
                this.sweepAngle = 360
            }
        } else {
            sweepAngle = 0
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // 进度背景
        bgProgressPaint.strokeWidth = bgStrokeWidth
        // Subtracting half the stroke keeps it inside the view. The radius uses the width only.
        canvas.drawCircle(
            width / 2.0f, height / 2.0f,
            width / 2.0f - bgStrokeWidth / 2, bgProgressPaint
        )
        // 进度
        canvas.save()
        // Angle 0 normally points right. Rotating by -90 about the centre makes the clockwise arc
        // start at the top.
        canvas.rotate(-90f, width / 2f, height / 2f)
        // 从0度角度开始 绘制
        canvas.drawArc(arcBounds, 0f, sweepAngle.toFloat(), false, circlePaint)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: w = 100 and strokeWidth = 8 give strokeRadius 4 and covRadius 50 (integer
        // division), so the bounds are 4..96 on both axes. Height is not used, so the arc assumes
        // a square view.
        val strokeRadius = strokeWidth / DIVIDER
        val covRadius = w / DIVIDER
        arcBounds = RectF(
            covRadius - (covRadius - strokeRadius),
            covRadius - (covRadius - strokeRadius),
            covRadius + (covRadius - strokeRadius),
            covRadius + (covRadius - strokeRadius)
        )
    }

    companion object {
        private const val DEFAULT_MAX_PROGRESS = 100
        private const val DEFAULT_PROGRESS = 0
        private const val DIVIDER = 2
    }
}
