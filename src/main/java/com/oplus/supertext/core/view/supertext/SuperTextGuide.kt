/*
 * Draws an animated highlight over the longest recognized text line in a view: a tinted
 * quadrilateral, two concentric circles at a center point, and two rounded handle shapes on a left
 * and a right rectangle. startGuideRender builds seven ValueAnimators and links them in a
 * GuideAnimChain so that each starts when the previous one ends, then starts the first. render
 * draws only from the internal RenderState, and the update listeners are handed this guide, whose
 * state they can change. The owning view must call render from its drawing code for anything to
 * appear. Once the last stage ends or disableGuide is called, guideDisabled stays true, render
 * draws nothing and the parent's clipping flags are set back to true.
 */
package com.oplus.supertext.core.view.supertext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import kotlin.math.min

import com.oplus.aiunit.vision.GuideAnimatorUpdateListener
import com.oplus.aiunit.vision.SuperTextGuideAnimatorUpdater
import com.oplus.supertext.core.utils.getBlueThemeColorWithAlpha
import com.oplus.supertext.ostatic.R

class SuperTextGuide(
    val mModel: SuperTextContract.IModel,
    val mView: View
) {
    internal val resources = GuideResources(mView.context)

    internal val state = RenderState(resources)

    /**
     * Set through setGuideCallback, but only read when startGuideRender builds a chain, so setting
     * it later does not reach a chain that is already running.
     */
    private var callback: SuperTextGuideCallback? = null

    private val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        .apply {
            color = resources.themeColor
        }

    private val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        .apply {
            color = resources.themeColor
        }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        .apply {
            color = resources.themeColor
            style = Paint.Style.FILL
        }

    /**
     * Unlike the other paints, its color is rebuilt on every render call from arcAlpha and
     * themeColor.
     */
    private var arcPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        .apply {
            style = Paint.Style.FILL
        }

    private val path = Path()

    private var animChain: GuideAnimChain? = null

    private var guideDisabled = false

    /**
     * Passing true turns off the parent's clipToPadding and clipChildren so the guide can draw
     * outside this view's bounds; passing false sets both flags to true.
     */
    private fun setParentClip(clip: Boolean) {
        (mView.parent as? ViewGroup)?.let { parent ->
            parent.clipToPadding = !clip
            parent.clipChildren = !clip
        }
    }

    /**
     * Removing the chain's listeners means neither dimAnimOut's end handler nor onGuideEnd runs,
     * so clipping has to be restored here directly.
     */
    fun disableGuide() {
        guideDisabled = true
        animChain?.cancel()
        setParentClip(false)
    }

    /**
     * True from construction until the guide is disabled, including before startGuideRender has
     * been called.
     */
    fun isGuideRunning(): Boolean {
        return !guideDisabled
    }

    /**
     * Sizes are divided by the canvas x scale so that circles and handles keep the same on-screen
     * size when the canvas is zoomed; at scale 2 an outerRadius of 60 is drawn as 30 canvas units,
     * which maps back to 60 pixels.
     */
    fun render(canvas: Canvas) {
        if (guideDisabled) return
        var scale = 1f
        val matrix = canvas.matrix
        FloatArray(9).let {
            matrix.getValues(it)
            // A non-positive scale falls back to 1, which avoids dividing by zero or flipping
            // sizes.
            scale = it[Matrix.MSCALE_X].takeIf { it > 0 } ?: 1f
        }

        // The quadrilateral is skipped while its first or third corner is still at the origin,
        // which is the RenderState default.
        if (!state.point1.equals(0f, 0f) && !state.point3.equals(0f, 0f)) {
            path.reset()
            path.moveTo(state.point1.x, state.point1.y)
            path.lineTo(state.point2.x, state.point2.y)
            path.lineTo(state.point3.x, state.point3.y)
            path.lineTo(state.point4.x, state.point4.y)
            path.close()
            fillPaint.alpha = state.fillAlpha
            canvas.drawPath(path, fillPaint)
        }

        // The outer circle is drawn first so the inner one is painted on top of it.
        canvas.drawCircle(
            state.center.x,
            state.center.y,
            state.outerRadius / scale,
            outerPaint.apply { alpha = state.outerAlpha }
        )
        canvas.drawCircle(
            state.center.x,
            state.center.y,
            state.innerRadius / scale,
            innerPaint.apply { alpha = state.innerAlpha }
        )

        if (state.leftRect.width() > 0 && state.rightRect.width() > 0) {
            // The left handle keeps its right edge and top fixed and shrinks toward them; for a
            // 16-wide rect from 0 to 16 at scale 2, left becomes 16 - 8 = 8.
            val leftRect = RectF(state.leftRect).apply {
                left = right - width() / scale
                bottom = top + height() / scale
                // Puts arcAlpha into the top byte and combines it with themeColor's bits by OR.
                arcPaint.color = (state.arcAlpha shl 24) or (resources.themeColor)
            }

            path.reset()
            path.addCircle(leftRect.centerX(), leftRect.centerY(), min(leftRect.width(), leftRect.height()) / 2, Path.Direction.CW)
            // A circle plus its upper-right quarter square gives a shape with one square corner
            // pointing up and to the right.
            path.addRect(leftRect.centerX(), leftRect.top, leftRect.right, leftRect.centerY(), Path.Direction.CW)

            // The right handle mirrors the left one: its left edge and top stay fixed, and its
            // square quarter is the upper-left one.
            val rightRect = RectF(state.rightRect).apply {
                right = left + width() / scale
                bottom = top + height() / scale
            }
            path.addCircle(rightRect.centerX(), rightRect.centerY(), min(rightRect.width(), rightRect.height()) / 2, Path.Direction.CW)
            path.addRect(rightRect.left, rightRect.top, rightRect.centerX(), rightRect.centerY(), Path.Direction.CW)

            canvas.drawPath(path, arcPaint)
        }
    }

    fun setGuideCallback(callback: SuperTextGuideCallback) {
        this.callback = callback
    }

    /**
     * Does nothing if the guide is disabled or the model has no longest line; otherwise the center
     * passed to onGuideStart is the midpoint of the line's ends, so p1 (100, 200) and p2 (300,
     * 200) give (200, 200).
     */
    fun startGuideRender() {
        if (guideDisabled) return
        val lineData = mModel.superTextData?.getLongestLineData() ?: return
        setParentClip(true)
        val centerPoint = PointF((lineData.p1.x + lineData.p2.x) / 2, (lineData.p1.y + lineData.p2.y) / 2)
        // Stages run in append order, and each startDelay counts from the end of the previous
        // stage, so the whole sequence takes 200 + 200 + 600 + 950 + 550 + 300 + 1300 = 4100 ms.
        val alphaAnimIn = ValueAnimator.ofInt(0, resources.highlightAlpha).apply {
            duration = 200
            interpolator = LinearInterpolator()
            addUpdateListener(GuideAnimatorUpdateListener(this@SuperTextGuide, lineData, 0))
        }
        // Each listener gets an integer argument that differs per stage: 0 to 4 for the updater
        // and 0 or 1 for the line listener.
        val radiusAnimIn1 = ValueAnimator.ofFloat(resources.innerRadius, resources.smallRadius).apply {
            duration = 200
            interpolator = LinearInterpolator()
            addUpdateListener(SuperTextGuideAnimatorUpdater(this@SuperTextGuide, 0))
        }
        val radiusAnimIn2 = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 600
            interpolator = DecelerateInterpolator()
            addUpdateListener(SuperTextGuideAnimatorUpdater(this@SuperTextGuide, 1))
        }
        val borderAnimIn = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 950
            interpolator = PathInterpolator(0.58f, 0.0f, 0.41f, 1.0f)
            addUpdateListener(GuideAnimatorUpdateListener(this@SuperTextGuide, lineData, 1))
        }
        val alphaAnimOut = ValueAnimator.ofInt(resources.highlightAlpha, 0).apply {
            duration = 300
            interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1f)
            startDelay = 250
            addUpdateListener(SuperTextGuideAnimatorUpdater(this@SuperTextGuide, 2))
        }
        val dimAnimIn = ValueAnimator.ofInt(0, resources.fullAlpha).apply {
            duration = 300
            interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1f)
            addUpdateListener(SuperTextGuideAnimatorUpdater(this@SuperTextGuide, 3))
        }
        val dimAnimOut = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 300
            interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1f)
            startDelay = 1000
            addUpdateListener(SuperTextGuideAnimatorUpdater(this@SuperTextGuide, 4))
            // Ending the last stage turns the guide off for good and restores the parent's
            // clipping.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    guideDisabled = true
                    setParentClip(false)
                }
            })
        }
        // Append order sets the play order: alphaAnimIn becomes the head and dimAnimOut the tail.
        val animChain = GuideAnimChain(callback, centerPoint).apply {
            append(alphaAnimIn)
            append(radiusAnimIn1)
            append(radiusAnimIn2)
            append(borderAnimIn)
            append(alphaAnimOut)
            append(dimAnimIn)
            append(dimAnimOut)
        }
        this.animChain = animChain
        // This listener is added after append has hooked up the chaining listeners, and it fires
        // onGuideStart as soon as the first stage begins.
        animChain.head?.apply {
            addListener(object: AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    animChain.callback?.onGuideStart(animChain.centerPoint)
                }
            })
        }
        // onGuideEnd runs after dimAnimOut's own end listener, because that one was added first; a
        // cancelled chain never reaches it.
        animChain.tail?.apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animChain.callback?.onGuideEnd()
                }
            })
        }
        // Only the head is started here; every later stage is started by the end listener on the
        // stage before it.
        animChain.head?.start()
    }

    /**
     * Mutable drawing state that render reads; zero alphas and a zero outer radius keep the
     * circles and handles invisible until the animators change them.
     */
    internal class RenderState(resource: GuideResources) {
        val point1 = PointF()
        val point2 = PointF()
        val point3 = PointF()
        val point4 = PointF()
        var fillAlpha = resource.fillAlpha
        val center = PointF()
        var innerRadius = resource.innerRadius
        var innerAlpha = 0
        var outerRadius = 0f
        var outerAlpha = 0
        /**
         * Both handle rects start as rectWidth squares at the origin, and render draws them only
         * while both have a positive width.
         */
        val leftRect = RectF(0f, 0f, resource.rectWidth.toFloat(), resource.rectWidth.toFloat())
        val rightRect = RectF(0f, 0f, resource.rectWidth.toFloat(), resource.rectWidth.toFloat())
        var arcAlpha = 0
    }

    /**
     * Alphas are 0–255 paint values, and each radius is half of its dimension resource.
     */
    internal class GuideResources(context: Context) {
        val themeColor = getBlueThemeColorWithAlpha(0)
        var dimAlpha = 0x33
        var highlightAlpha = 0xff
        var fullAlpha = 0xff
        var fillAlpha = 0x4d
        var rectWidth = context.resources.getDimension(R.dimen.dp_16).toInt()

        var outerRadius = context.resources.getDimension(R.dimen.dp_60) / 2

        var innerRadius = context.resources.getDimension(R.dimen.dp_50) / 2

        var smallRadius = context.resources.getDimension(R.dimen.dp_40) / 2
    }

    // Plays the appended animators one after another, each starting when the previous one ends.
    private class GuideAnimChain(
        val callback: SuperTextGuideCallback?,
        val centerPoint: PointF) {
        var head: ValueAnimator? = null
            private set
        var tail: ValueAnimator? = null
            private set
        private val animators = mutableListOf<ValueAnimator>()

        // Stops every stage without letting its end listeners start the next one.
        fun cancel() {
            animators.forEach {
                it.removeAllListeners()
                it.cancel()
            }
        }
        /**
         * The first animator becomes both head and tail; each later one is started from an end
         * listener on the current tail and then becomes the new tail. Returns the chain so that
         * calls can be chained.
         */
        fun append(animator: ValueAnimator): GuideAnimChain {
            animators.add(animator)
            if (head == null) {
                head = animator
                tail = animator
                return this
            }

            tail?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animator.start()
                }
            })
            tail = animator
            return this
        }
    }
}
