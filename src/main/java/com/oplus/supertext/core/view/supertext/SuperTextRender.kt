/*
 * Draws the recognized-text overlays for a view and fades the link and background highlight in or
 * out. highLight sets the paint alphas at once, or through a ValueAnimator whose updates call
 * highlightAlpha. That method scales the alphas and invalidates the view, so render runs again and
 * draws the model's paths with the updated paints. The setters only store flags, which render and
 * highlightAlpha read each time they run, so changing a flag mid-animation affects only later
 * frames.
 */
package com.oplus.supertext.core.view.supertext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.animation.PathInterpolator
import com.oplus.supertext.core.utils.getThemeColorWithAlpha
import com.oplus.supertext.core.utils.getThemeLinkColorWithAlpha
import com.oplus.supertext.ostatic.R
import kotlin.math.max

internal class SuperTextRender(private val view: View, mContext: Context, private val model: SuperTextContract.IModel) {

    companion object {
        /**
         * One highlight animation step for [render] (the animator update listener's form): the background
         * and link alphas scaled by [animFloatValue].
         */
        @JvmStatic
        fun applyHighlightAlpha(render: SuperTextRender, backgroundAlpha: Int, linkAlpha: Int, animFloatValue: Float) =
            render.highlightAlpha(backgroundAlpha, linkAlpha, animFloatValue)
    }

    /**
     * onHighlightAnimEnd receives the target state, either when the animator ends or at once for a
     * non-animated call.
     */
    interface HighlightCallback {
        fun onHighlightAnimEnd(highlight: Boolean)
    }

    private var debugMode = false
    private var linkLineVisible = false
    private var highlightEnabled: Boolean = false
    /**
     * Duration in ms for the next animated highLight call; an animator already started keeps its
     * own duration.
     */
    private var highlightAnimTime: Long = 300L

    /**
     * Kept so a later highLight call can cancel a running fade; it is cleared when the fade ends
     * or on a non-animated call.
     */
    private var highlightAnimator: ValueAnimator? = null
    private val linkPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val swipePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val redPointPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            color = Color.RED
            strokeWidth = 2f
            style = Paint.Style.FILL
        }
    }
    private val blackPointPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            color = Color.BLACK
            strokeWidth = 2f
            style = Paint.Style.FILL
        }
    }
    /**
     * The alpha byte of this color is the highest alpha the background fade reaches.
     */
    private val backgroundColor = mContext.getColor(R.color.background_color)
    private val linkColor = getThemeLinkColorWithAlpha(mContext)
    /**
     * Floor for the link stroke width, so a thin link path still shows.
     */
    private val minStrokeWidth = mContext.resources.getDimension(R.dimen.dp_1_6)

    /**
     * Always true; no field gates it.
     */
    val isRenderEnable: Boolean
        get() = true

    fun setDebugMode(debugMode: Boolean) {
        this.debugMode = debugMode
    }

    fun setEnableHighlight(enable: Boolean) {
        this.highlightEnabled = enable
    }

    fun setHighlightAnimTime(time: Long) {
        this.highlightAnimTime = time
    }

    fun setLinkLineVisible(visible: Boolean) {
        this.linkLineVisible = visible
    }

    fun highLight(state: Boolean, callback: HighlightCallback?, animate: Boolean = true) {
        // ushr 24 keeps the top byte, the alpha, as 0..255, e.g. 0x80FF0000 ushr 24 = 128; shr
        // would give a negative value for alphas of 128 or more.
        val linkAlpha = linkColor ushr 24
        val backgroundAlpha = backgroundColor ushr 24
        if (!animate) {
            // Cancelling a running animator also runs its onAnimationEnd, so the earlier caller's
            // callback fires with its own state before this one.
            highlightAnimator?.cancel()
            highlightAlpha(backgroundAlpha, linkAlpha, if (!state) 0f else 1f)
            highlightAnimator = null
            callback?.onHighlightAnimEnd(state)
        } else {
            val valueAnimator = highlightAnimator
            if (valueAnimator != null && valueAnimator.isRunning) {
                valueAnimator.cancel()
            }
            // Always starts from the full opposite end rather than the current alpha, so reversing
            // mid-fade jumps, e.g. a fade-in at 0.6 restarts a fade-out from 1.
            ValueAnimator.ofFloat(if (state) 0f else 1f, if (state) 1f else 0f).apply {
                duration = highlightAnimTime
                // Cubic curve with control points (0.3, 0) and (0.1, 1): it rises fast, then slows
                // towards the end.
                interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
                addUpdateListener {
                    highlightAlpha(backgroundAlpha, linkAlpha, it.animatedValue as Float)
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Clearing it lets the next call skip the cancel.
                        highlightAnimator = null
                        callback?.onHighlightAnimEnd(state)
                    }
                })
                start()
            }.let {
                highlightAnimator = it
            }
        }
    }

    /**
     * Does nothing while the model has no data; later draws land on top, so the swipe path covers
     * the highlight.
     */
    fun render(canvas: Canvas) {
        model.superTextData?.let { superTextData ->
            if (debugMode) {
                // Debug mode outlines the text box in full link color and marks each point's p1
                // red and p3 black.
                canvas.drawPath(superTextData.textBoxPath, linkPaint)
                for (lineTextData in superTextData.ocrLineTextDataList) {
                    lineTextData.textPointDataList.forEach { textPointData ->
                        canvas.drawCircle(textPointData.p1.x, textPointData.p1.y, 2f, redPointPaint)
                        canvas.drawCircle(textPointData.p3.x, textPointData.p3.y, 2f, blackPointPaint)
                    }
                }
            }
            // highlightPaint starts at alpha 0, so with only linkLineVisible the line stays
            // invisible until highLight raises the alpha.
            if (linkLineVisible || highlightEnabled) {
                val path = superTextData.renderLinkPath
                // E.g. a linkPathSize of 1 px with a 4 px floor gives a 4 px stroke.
                highlightPaint.strokeWidth = max(superTextData.linkPathSize, minStrokeWidth)
                canvas.drawPath(path, highlightPaint)
            }
            if (highlightEnabled) {
                canvas.drawPath(superTextData.renderBackgroundPath, backgroundPaint)
            }
            // Drawn on every call, in the theme color at alpha 77.
            canvas.drawPath(superTextData.swipePath, swipePaint)
        }
    }

    private fun highlightAlpha(backgroundAlpha: Int, linkAlpha: Int, animFloatValue: Float) {
        if (highlightEnabled) {
            // Skipped when highlight is disabled, so the background alpha stays where it was; e.g.
            // 200 × 0.25 = 50, with toInt truncating.
            backgroundPaint.alpha = (backgroundAlpha * animFloatValue).toInt()
        }
        highlightPaint.alpha = (linkAlpha * animFloatValue).toInt()
        // Triggers a redraw, which calls render with the new alphas.
        view.invalidate()
    }

    /**
     * Runs after the property initializers above, so linkColor and backgroundColor are already
     * set.
     */
    init {
        linkPaint.color = linkColor
        linkPaint.style = Paint.Style.STROKE
        highlightPaint.color = linkColor
        // Set after color because setting color also sets alpha; the highlight stays hidden until
        // highLight raises it.
        highlightPaint.alpha = 0
        highlightPaint.style = Paint.Style.STROKE
        highlightPaint.strokeWidth = mContext.resources.getDimension(R.dimen.stroke_width)
        swipePaint.color = getThemeColorWithAlpha(mContext, 77)
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = backgroundColor
        backgroundPaint.alpha = 0
    }

}
