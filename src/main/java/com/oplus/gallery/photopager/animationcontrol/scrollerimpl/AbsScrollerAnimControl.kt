/*
 * Drives a content transform toward a target through separate translate, scale and rotate
 * scrollers. It keeps three matched states, snapback, current and final, each held as a Matrix, a
 * Pose derived from it and an axis-aligned box mapped by it. changeTransform sets the target and
 * derives the final pose and box before the scrollers are configured. Frames are pulled through a
 * one-shot Choreographer callback that invokes onFrameUpdated, and every state change reposts it.
 * A display-area or content-size change rebuilds the boxes, passes the old and new state to
 * onDisplayConstraintChanged, and then re-derives the snapback pose and box from
 * snapbackTransform.
 */
package com.oplus.gallery.photopager.animationcontrol.scrollerimpl

import com.oplus.gallery.photopager.animationcontrol.mathkernel.Matrix
import android.content.Context
import android.util.Size
import android.view.Choreographer
import android.view.animation.Interpolator
import androidx.annotation.MainThread
import com.oplus.gallery.photopager.Debugger
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.animationcontrol.AnimationUpdateCallbacks
import com.oplus.gallery.photopager.animationcontrol.ScrollerParameter
import com.oplus.gallery.photopager.animationcontrol.mix
import com.oplus.gallery.photopager.animationcontrol.scrollerimpl.scroller.OverScroller
import com.oplus.gallery.photopager.animationcontrol.scrollerimpl.scroller.TwoAxisOverScroller
import kotlin.math.abs
import kotlin.math.pow

/**
 * Copies this matrix into target through set and returns target, so
 * finalTransform.assignTo(currentTransform) overwrites the current transform with the final one.
 */
fun Matrix.assignTo(target: Matrix): Matrix {
    target.set(this)
    return target
}

/**
 * Decomposes the matrix into target using the target pose's own convertTool, and returns what
 * parseMatrix returns.
 */
fun Matrix.convertTo(target: Pose): Pose {
    return target.convertTool.parseMatrix(this, target)
}

/**
 * Builds target from this pose through the pose's convertTool, the reverse direction of
 * Matrix.convertTo.
 */
fun Pose.convertTo(target: Matrix): Matrix {
    return this.convertTool.assembleMatrix(this, target)
}

abstract class AbsScrollerAnimControl(context: Context) : AnimationControl {

    internal val animationState = AnimationEventLookup()

    /**
     * Invoked with this control once per posted Choreographer frame; it is the only work a frame
     * does, so the per-frame update has to be placed here.
     */
    override var onFrameUpdated: (AnimationControl) -> Unit = {
        //default do nothing
    }

    /**
     * 当个内容的大小
     */
    var contentSize: Size = Size(0, 0)
        /**
         * Written only by setContentSize and reset; the zero default keeps canConstraintPose
         * false.
         */
        private set

    /**
     * 内容需要限制在其中的区域。一般为页面的全屏大小
     */
    var displayArea: ImmutableRect = ImmutableRect(0, 0, 0, 0)
        /**
         * Written only by setConstraintArea and reset; while it is empty, constraint changes skip
         * all recomputation.
         */
        private set

    override val animationUpdateCallback = AnimationUpdateCallbacks()

    //剪切矫正的目标位姿
    override val snapbackPose: Pose = Pose.obtain()

    //当前位姿
    override val currentPose: Pose = Pose.obtain()

    //动画完成后的位姿
    override val finalPose: Pose = Pose.obtain()

    /**
     * Target of the snapback correction; applyConstraintChange derives snapbackPose and
     * snapbackAabb from it after onDisplayConstraintChanged returns.
     */
    val snapbackTransform: Matrix = Matrix.obtain()

    /**
     * The transform being shown; forceFinish copies final into it, and abortAnimation copies it
     * into final.
     */
    val currentTransform: Matrix = Matrix.obtain()

    /**
     * Where the running animation ends; changeTransform sets it through its first lambda, then
     * derives finalPose and finalAabb from it.
     */
    val finalTransform: Matrix = Matrix.obtain()

    /**
     * Each box is mapped by its like-named transform through mapTo, and a constraint change
     * resizes all three to the content size.
     */
    val snapbackAabb: AlignedAxisBoundingBox = AlignedAxisBoundingBox()

    val currentAabb: AlignedAxisBoundingBox = AlignedAxisBoundingBox()

    val finalAabb: AlignedAxisBoundingBox = AlignedAxisBoundingBox()

    /**
     * Translate and scale run on two axes each and rotate on one; the duration fields below hold
     * each channel's length.
     */
    val translateScroller: TwoAxisOverScroller

    val scaleScroller: TwoAxisOverScroller

    val rotateScroller: OverScroller

    private val choreographer: Choreographer = Choreographer.getInstance()

    /**
     * One shared callback instance lets scheduleFrame remove a pending post before it posts again.
     */
    private val frameCallback: Choreographer.FrameCallback = Choreographer.FrameCallback {
        onFrameUpdated(this)
    }

    /**
     * All three defaults are 250 ms; resetScrollerParameter restores the same values through other
     * constant names.
     */
    var translateScrollerDuration: Long = DURATION_MS_AFTER_SCALE

    var scaleScrollerDuration: Long = DURATION_MS

    var rotateScrollerDuration: Long = DURATION_MS

    init {
        translateScroller = TwoAxisOverScroller(
            context,
            Interpolator(sDecelerateInterpolator)
        )
        scaleScroller = TwoAxisOverScroller(
            context,
            Interpolator(sDecelerateInterpolator)
        )
        // Runs a scroll from 1f on both axes with zero deltas and zero duration, then aborts it
        // and computes once, so the scale scroller starts from a finished scroll at 1f rather than
        // from its defaults.
        scaleScroller.apply {
            startScroll(1f, 1f, 0f, 0f, 0)
            abortAnimation()
            computeScrollOffset()
        }
        rotateScroller = OverScroller(
            context,
            Interpolator(sDecelerateInterpolator)
        )
    }

    //for snapback
    val canConstraintPose: Boolean get() = !(displayArea.isEmpty || contentSize.width <= 0 || contentSize.height <= 0)

    override val isAnimating: Boolean
        get() = when (animationState.classifyState()) {
            // In AnimationEventLookup, 1 is framing and 2 is starting; going down (0) and complete
            // (3) count as idle.
            1, 2 -> true
            else -> false
        }

    /**
     * The base returns false for every frame time, so no correction is reported unless a subclass
     * overrides this.
     */
    open fun onCorrectAnimation(time: Long): Boolean {
        return false
    }

    /**
     * 限制区域或内容大小变化后，重新计算各位姿与包围盒
     */
    private fun applyConstraintChange(
        savedDisplayArea: ImmutableRect,
        currentDisplayArea: ImmutableRect,
        minScaleRatio: Float,
        maxScaleRatio: Float,
        zoomInTargetScaleRatio: Float
    ) {
        // Without a positive content size and a non-empty display area there is nothing to fit, so
        // all poses and boxes stay as they are.
        if (!canConstraintPose) {
            return
        }

        // Maps currentAabb while it still has the old polygon, so the clone below captures the box
        // as it was before the change.
        currentTransform.mapTo(currentAabb)
        // Pooled poses carry the pre-change final and current poses into the hook; both are
        // recycled once it returns, so the hook must not keep them.
        val finalWrappedPose = Pose.obtain()
        finalTransform.convertTo(finalWrappedPose)
        val currentWrappedPose = Pose.obtain()
        currentTransform.convertTo(currentWrappedPose)
        // The clones are taken before setupPolygon rebuilds the boxes; without them the hook would
        // see only the new sizes.
        val cachedCurrentPoly = currentAabb.clone()
        val cachedFinalPoly = finalAabb.clone()

        // All three boxes are rebuilt to the content size at depth 0, and current and final are
        // re-mapped at once; snapback is mapped only after the hook has set its transform.
        currentAabb.setupPolygon(contentSize.width.toFloat(), contentSize.height.toFloat(), 0f)
        finalAabb.setupPolygon(contentSize.width.toFloat(), contentSize.height.toFloat(), 0f)
        snapbackAabb.setupPolygon(contentSize.width.toFloat(), contentSize.height.toFloat(), 0f)
        currentTransform.mapTo(currentAabb)
        finalTransform.mapTo(finalAabb)

        onDisplayConstraintChanged(
            savedDisplayArea,
            currentDisplayArea,
            currentWrappedPose,
            finalWrappedPose,
            cachedCurrentPoly,
            cachedFinalPoly,
            minScaleRatio,
            maxScaleRatio,
            zoomInTargetScaleRatio
        )

        // Runs after the hook, so snapbackAabb and snapbackPose follow whatever snapbackTransform
        // the hook left.
        snapbackTransform.mapTo(snapbackAabb)
        snapbackTransform.convertTo(snapbackPose)
        currentWrappedPose.recycle()
        finalWrappedPose.recycle()
    }

    internal fun changeTransform(
        calcFinalTransform: (AnimationControl) -> Unit,
        setupInterpolateScroller: (AnimationControl) -> Unit,
    ) {
        // Order matters: the final pose and box are derived before the setup lambda runs, so that
        // lambda can read finalPose and finalAabb, and the frame is posted last.
        calcFinalTransform(this)
        finalTransform.convertTo(finalPose)
        finalTransform.mapTo(finalAabb)
        setupInterpolateScroller(this)
        scheduleFrame()
    }

    /**
     * 将起止角度调整到相差不超过 180 度的范围后交给 onClamp
     */
    fun clampAngleRange(
        startAngle: Float,
        endAngle: Float,
        onClamp: (Float, Float) -> Unit,
    ) {
        // Angles at most 180 degrees apart pass through unchanged. Otherwise each is reduced mod
        // 360 (the sign follows the dividend) and shifted so the sweep takes the short way; e.g.
        // 10 and 350 become 10 and -10, a 20 degree sweep instead of 340.
        if (abs(endAngle - startAngle) > 180) {
            // fix input
            @Suppress("NAME_SHADOWING") var startAngle = startAngle % 360
            @Suppress("NAME_SHADOWING") var endAngle = endAngle % 360
            if (abs(startAngle) > 180) startAngle -= 360
            if (abs(endAngle) > 180) endAngle -= 360
            if (abs(endAngle - startAngle) > 180) {
                // If the two are still too far apart, start is moved into 0 to 360, and after that
                // end is moved into -360 to 0.
                startAngle = (startAngle % 360 + 360) % 360
            }
            // estimate real range
            if (abs(endAngle - startAngle) > 180) {
                endAngle = (endAngle % 360 - 360) % 360
            }
            onClamp(startAngle, endAngle)
        } else {
            onClamp(startAngle, endAngle)
        }
    }

    internal fun scheduleFrame() {
        // Removing before posting keeps at most one callback pending, so several changes within
        // one frame cause a single onFrameUpdated call.
        choreographer.removeFrameCallback(frameCallback)
        choreographer.postFrameCallback(frameCallback)
    }

    /**
     * Restores every scroller to the decelerate curve and a 250 ms duration.
     */
    fun resetScrollerParameter() {
        rotateScroller.setInterpolator(
            Interpolator(sDecelerateInterpolator)
        )
        rotateScrollerDuration = DURATION_MS

        translateScroller.setInterpolator(
            Interpolator(sDecelerateInterpolator)
        )

        translateScrollerDuration = DURATION_MS_AFTER_ROTATE

        scaleScroller.setInterpolator(
            Interpolator(sDecelerateInterpolator)
        )
        scaleScrollerDuration = DURATION_MS_AFTER_ROTATE
    }

    /**
     * 按照传入的限制区域更新动画实现。
     */
    @MainThread
    override fun setConstraintArea(left: Int, top: Int, right: Int, bottom: Int) {
        // An identical area is rejected early, so no recomputation is done and no frame is
        // scheduled.
        if (displayArea.left == left
            && displayArea.top == top
            && displayArea.right == right
            && displayArea.bottom == bottom
        ) {
            Debugger.i("AbsScrollerAnimControl") {
                "[setConstraintArea] constraint: ($left, $top - $right, $bottom), reject this change for same dimens"
            }
            return
        } else {
            Debugger.i("AbsScrollerAnimControl") {
                "[setConstraintArea] constraint: ($left, $top - $right, $bottom), accept this change"
            }
        }

        // The zoom limits and the snapback scale are read before displayArea is replaced, so
        // getSnapbackZoomScale measures against the old area; the old rectangle is copied for the
        // hook.
        val savedDisplayArea = ImmutableRect(displayArea.left, displayArea.top, displayArea.right, displayArea.bottom)
        val minZoom = onGetMinZoomScale.invoke()
        val maxZoom = onGetMaxZoomScale.invoke()
        val snapbackScale = getSnapbackZoomScale()
        displayArea = ImmutableRect(left, top, right, bottom)

        applyConstraintChange(savedDisplayArea, displayArea, minZoom, maxZoom, snapbackScale)

        scheduleFrame()
    }

    /**
     * 更新动画实现中的视图内容大小
     */
    @MainThread
    override fun setContentSize(width: Int, height: Int) {
        // A size equal to the current one returns early, with no recomputation and no frame.
        if (contentSize.width == width && contentSize.height == height) {
            Debugger.i("AbsScrollerAnimControl") {
                "[setContentSize] size: ($width, $height), reject this change for same dimens"
            }
            return
        } else {
            Debugger.i("AbsScrollerAnimControl") {
                "[setContentSize] size: ($width, $height), accept this change"
            }
        }

        // Read before contentSize changes, because getSnapbackZoomScale falls back to contentSize
        // when the final scale is invalid. The display area is passed as both old and new because
        // it has not changed.
        val minZoom = onGetMinZoomScale.invoke()
        val maxZoom = onGetMaxZoomScale.invoke()
        val snapbackZoomScale = getSnapbackZoomScale()
        contentSize = Size(width, height)

        applyConstraintChange(displayArea, displayArea, minZoom, maxZoom, snapbackZoomScale)

        scheduleFrame()
    }

    @MainThread
    override fun forceFinish() {
        Debugger.d("AbsScrollerAnimControl") { "[forceFinish]" }

        // Stops all three channels, then jumps current to final, so the view lands on the target
        // at once.
        translateScroller.abortAnimation()
        scaleScroller.abortAnimation()
        rotateScroller.abortAnimation(true)

        finalTransform.assignTo(currentTransform)
        currentTransform.convertTo(currentPose)
        currentTransform.mapTo(currentAabb)
        // Both boxes are re-mapped here, unlike in the per-channel finish and abort methods below.
        finalTransform.mapTo(finalAabb)

        scheduleFrame()
    }

    @MainThread
    override fun abortAnimation() {
        Debugger.d("AbsScrollerAnimControl") { "[abortAnimation]" }

        // Stops the scrollers where they are and makes the current transform the new final one, so
        // nothing moves on the next frame.
        scaleScroller.forceFinished(true)
        translateScroller.forceFinished(true)
        rotateScroller.forceFinished(true)

        currentTransform.assignTo(finalTransform)
        finalTransform.convertTo(finalPose)
        currentTransform.mapTo(currentAabb)
        finalTransform.mapTo(finalAabb)

        scheduleFrame()
    }

    override fun forceFinishTranslate() {
        Debugger.d("AbsScrollerAnimControl") { "[forceFinishTranslate]" }

        translateScroller.abortAnimation()

        // Copies the whole final transform, not only its translation part, and leaves the boxes as
        // they were; the scale and rotate variants behave the same way.
        finalTransform.assignTo(currentTransform)
        currentTransform.convertTo(currentPose)

        scheduleFrame()
    }

    override fun forceFinishScale() {
        Debugger.d("AbsScrollerAnimControl") { "[forceFinishScale]" }

        scaleScroller.abortAnimation()

        finalTransform.assignTo(currentTransform)
        currentTransform.convertTo(currentPose)

        scheduleFrame()
    }

    override fun forceFinishRotate() {
        Debugger.d("AbsScrollerAnimControl") { "[forceFinishRotate]" }

        rotateScroller.abortAnimation(true)

        finalTransform.assignTo(currentTransform)
        currentTransform.convertTo(currentPose)

        scheduleFrame()
    }

    override fun abortTranslateAnimation() {
        Debugger.d("AbsScrollerAnimControl") { "[abortTranslateAnimation]" }

        translateScroller.forceFinished(true)

        // Freezes final at current for the whole transform, not only translation; finalAabb is not
        // re-mapped here.
        currentTransform.assignTo(finalTransform)
        finalTransform.convertTo(finalPose)

        scheduleFrame()
    }

    override fun abortScaleAnimation() {
        Debugger.d("AbsScrollerAnimControl") { "[abortScaleAnimation]" }

        scaleScroller.forceFinished(true)

        currentTransform.assignTo(finalTransform)
        finalTransform.convertTo(finalPose)

        scheduleFrame()
    }

    override fun abortRotateAnimation() {
        Debugger.d("AbsScrollerAnimControl") { "[abortRotateAnimation]" }

        rotateScroller.forceFinished(true)

        currentTransform.assignTo(finalTransform)
        finalTransform.convertTo(finalPose)

        scheduleFrame()
    }

    fun getSnapbackZoomScale(): Float {
        // When mix is usable, the final box extents are divided by it to undo that scale; e.g. a
        // 2000x1000 box with mix 2 gives 1000x500, which returns 1080 / 1000 = 1.08 in a 1080x1920
        // area. An infinite, NaN or zero mix falls back to the raw content size.
        val mix = mix(finalPose.scaleX, finalPose.scaleY)
        val isScaleInvalid = mix.isInfinite() || mix.isNaN() || mix == 0f
        val aabbWidth = if (isScaleInvalid) contentSize.width.toFloat() else abs(finalAabb.right - finalAabb.left) / mix
        val aabbHeight = if (isScaleInvalid) contentSize.height.toFloat() else abs(finalAabb.bottom - finalAabb.top) / mix
        return calcScaleToInsideParentRoom(
            aabbWidth,
            aabbHeight,
            displayArea.width.toFloat(),
            displayArea.height.toFloat()
        )
    }

    open fun onDisplayConstraintChanged(
        savedDisplayArea: ImmutableRect,
        currentDisplayArea: ImmutableRect,
        savedCurrentPose: Pose,
        savedFinalPose: Pose,
        savedCurrentAabb: AlignedAxisBoundingBox,
        savedFinalAabb: AlignedAxisBoundingBox,
        minScaleRatio: Float,
        maxScaleRatio: Float,
        zoomInTargetScaleRatio: Float,
    ) {
        // The default ignores the saved state and the limits: it calls zoomOut and then
        // forceFinish, so current jumps to whatever final transform zoomOut left, with no
        // animation.
        zoomOut()
        forceFinish()
    }

    override fun reset() {
        Debugger.d("AbsScrollerAnimControl") { "[reset]" }

        // Sizes go back to zero, so canConstraintPose stays false until both are set again. The
        // boxes collapse to 0x0 before the transforms are reset and re-map them. Snapback state,
        // scrollers and durations are left as they are.
        contentSize = Size(0, 0)
        displayArea = ImmutableRect(0, 0, 0, 0)
        currentAabb.setupPolygon(0.0f, 0.0f, 0f)
        finalAabb.setupPolygon(0.0f, 0.0f, 0f)

        finalTransform.reset()
        finalTransform.convertTo(finalPose)
        finalTransform.mapTo(finalAabb)

        currentTransform.reset()
        currentTransform.convertTo(currentPose)
        currentTransform.mapTo(currentAabb)
    }

    /**
     * 设置平移动画的插值器
     */
    fun setTranslateScrollerParameter(parameter: ScrollerParameter) {
        // Applies the interpolator to the scroller at once and stores the duration in
        // translateScrollerDuration; the scale and rotate setters do the same for their channels.
        translateScroller.setInterpolator(parameter.interpolator)
        translateScrollerDuration = parameter.duration
    }

    /**
     * 设置缩放动画的插值器
     */
    fun setScaleScrollerParameter(parameter: ScrollerParameter) {
        scaleScroller.setInterpolator(parameter.interpolator)
        scaleScrollerDuration = parameter.duration
    }

    /**
     * 设置旋转动画的插值器
     */
    fun setRotateScrollerParameter(parameter: ScrollerParameter) {
        rotateScroller.setInterpolator(parameter.interpolator)
        rotateScrollerDuration = parameter.duration
    }

    fun calcScaleToFitParentRoom(
        sourceWidth: Int,
        sourceHeight: Int,
        targetWidth: Int,
        targetHeight: Int,
    ): Float {
        val w = sourceWidth.toFloat()
        val h = sourceHeight.toFloat()
        val pw = targetWidth.toFloat()
        val ph = targetHeight.toFloat()
        // Scales the source so it covers the target, using the larger ratio; e.g. 1000x500 into
        // 1080x1920 gives 1920 / 500 = 3.84. There is no zero check, so a zero source height
        // yields an infinite or NaN ratio.
        return if (w / h < pw / ph) pw / w else ph / h
    }

    fun calcScaleToInsideParentRoom(
        sourceWidth: Float,
        sourceHeight: Float,
        targetWidth: Float,
        targetHeight: Float,
    ): Float {
        // Any non-positive side returns 0 instead of dividing by zero.
        if (sourceWidth <= 0f || sourceHeight <= 0f
            || targetWidth <= 0f || targetHeight <= 0f
        ) {
            return 0f
        }
        // Fits the whole source inside the target; e.g. 1000x500 is wider than 1080x1920, so width
        // limits it and the result is 1080 / 1000 = 1.08.
        return if (sourceWidth / sourceHeight > targetWidth / targetHeight) {
            targetWidth / sourceWidth
        } else {
            targetHeight / sourceHeight
        }
    }

    companion object {
        private const val DURATION_MS_AFTER_ROTATE = 250L
        private const val DURATION_MS_AFTER_SCALE = 250L
        private const val DURATION_MS = 250L

        /**
         * Eases out: t = 0.5 gives 1 - 0.5^2.5, about 0.82, so most of the movement happens early.
         */
        private val sDecelerateInterpolator: (Float) -> Float = { input -> 1f - (1f - input).pow(2.5f) }
    }
}
