/*
 * Turns gesture input (rotate, scale, scroll, fling, double-tap zoom) into changes of a target
 * transform, drives scrollers that animate the current pose toward it, and pulls the content back
 * inside the display area afterwards. Each gesture method records its delta into finalTransform in
 * the first block passed to changeTransform, and starts the rotate, scale or translate scrollers
 * in the second block. A Damper decides how much of each scroll or scale delta is absorbed;
 * updateConstraintState refreshes it from the display area, final bounding box and zoom limits. A
 * board of AnimationState flags tracks which automatic animation is under way: onGestureDown
 * clears every flag, while onGestureUp and the snapback and zoom methods set them. gesturePivot
 * keeps the last focus seen while a gesture is in progress, and zoom limits and overscroll
 * distances come from AnimationPropertyProvider callbacks, with built-in defaults when those are
 * unset.
 */
package com.oplus.gallery.photopager.animationcontrol.scrollerimpl

import android.content.Context
import android.graphics.RectF
import android.util.Size
import android.view.animation.Interpolator
import androidx.annotation.MainThread
import com.oplus.aiunit.vision.AngleSnapFunction
import com.oplus.aiunit.vision.SnapRotateBackMessage
import com.oplus.aiunit.vision.SnapScaleBackLog
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.aiunit.vision.ZoomScaleClamper
import com.oplus.gallery.photopager.Debugger
import com.oplus.gallery.photopager.animationcontrol.AnimationControl
import com.oplus.gallery.photopager.animationcontrol.AnimationPropertyProvider
import com.oplus.gallery.photopager.animationcontrol.AnimationScrollerParameter
import com.oplus.gallery.photopager.animationcontrol.Damper
import com.oplus.gallery.photopager.animationcontrol.GestureControl
import com.oplus.gallery.photopager.animationcontrol.mathkernel.Matrix
import com.oplus.gallery.photopager.animationcontrol.mathkernel.Vector
import com.oplus.gallery.photopager.animationcontrol.mix
import com.oplus.gallery.photopager.strategy.MutableStateBoard
import com.oplus.gallery.photopager.strategy.mutableStateBoardOf
import kotlin.math.abs
import kotlin.math.max

/**
 * A gesture animation control.
 */
class GestureScrollerAnimControl(
    context: Context,
    override var onGetLogTag: () -> String
) : AbsScrollerAnimControl(context), GestureControl {
    /**
     * Log tag for every Debugger call in this class; onGetLogTag is only appended to the zoomOut
     * log line.
     */
    companion object {
        private const val TAG = "GestureScrollerAnimControl"
    }

    /**
     * 手势、自动动画过程中的动画标识
     */
    enum class AnimationState {
        /**
         * 可以自动结束的动画
         */
        AUTO_ANIM,

        /**
         * 自动位置回边界动画
         */
        SNAPBACK_POSITION,

        /**
         * 自动旋转回标准位姿动画
         */
        SNAPBACK_ROTATE,

        /**
         * 自动缩放回边界动画
         */
        SNAPBACK_SCALE,

        /**
         * 放大动画
         */
        ZOOM_IN,

        /**
         * 缩小动画
         */
        ZOOM_OUT,
    }

    /**
     * Horizontal overscroll starts disabled while vertical overscroll starts enabled; the damper
     * reads these flags through lambdas on every estimate, so changing them takes effect without
     * rebuilding it.
     */
    override var isOverScrollLeftEnabled: Boolean = false

    override var isOverScrollRightEnabled: Boolean = false

    /**
     * 手势焦点，未设置时（NaN）使用显示区域中心
     */
    private val gesturePivot: Vector = Vector(Float.NaN, Float.NaN, 0.0f, 1)

    /**
     * The damper pulls limits and flags lazily through these lambdas, but its constraintArea,
     * contentArea and zoom scales are pushed in by updateConstraintState, so that call must come
     * before each estimate (scale and scroll do it first).
     */
    private val damper: Damper = Damper(
        { onGetOverScrollDistance() },
        { onGetOverZoomOutScale() },
        { onGetOverZoomInScale() },
        { isOverScrollLeftEnabled },
        { isOverScrollTopEnabled },
        { isOverScrollRightEnabled },
        { isOverScrollBottomEnabled },
        { isScrollDampingEnabled },
        { isScaleDampingEnabled }
    )

    /**
     * Configuration surface for callers: each nullable lambda, when set, overrides the matching
     * onGet… default below, and when null the default is used; the read-only members expose this
     * controller's own state.
     */
    val animationProperties: AnimationPropertyProvider = object : AnimationPropertyProvider {
        override var maxZoomScale: (() -> Float)? = null
        override var doubleTapZoomInScale: (() -> Float)? = null
        override var minZoomScale: (() -> Float)? = null
        override var overZoomInScale: (() -> Float)? = null
        override var overZoomOutScale: (() -> Float)? = null
        override var overFlingDistanceX: (() -> Float)? = null
        override var overFlingDistanceY: (() -> Float)? = null
        override var overScrollDistance: (() -> Float)? = null
        override var minRotationThreshold: (() -> Float)? = null
        override var minScaleThreshold: (() -> Float)? = null
        override var animationScrollerParameter: (() -> AnimationScrollerParameter)? = null

        // Reused buffers so the aabb getters below do not allocate; every read returns the same
        // instance overwritten with fresh values, so a caller that keeps a rectangle must copy it.
        private val currentAabbRect: RectF = RectF().apply { setEmpty() }
        private val finalAabbRect: RectF = RectF().apply { setEmpty() }

        override val animationControl: AnimationControl
            get() = this@GestureScrollerAnimControl

        override val contentSize: Size
            get() = this@GestureScrollerAnimControl.contentSize

        // Copies the controller's current box into the shared buffer on each read.
        override val currentAabb: RectF
            get() {
                val aabb = this@GestureScrollerAnimControl.currentAabb
                currentAabbRect.set(aabb.left, aabb.top, aabb.right, aabb.bottom)
                return currentAabbRect
            }

        // Unlike the box getters, this allocates a new Size on every read.
        override val displaySize: Size
            get() = Size(displayArea.width, displayArea.height)

        override val finalAabb: RectF
            get() {
                val aabb = this@GestureScrollerAnimControl.finalAabb
                finalAabbRect.set(aabb.left, aabb.top, aabb.right, aabb.bottom)
                return finalAabbRect
            }
    }

    /**
     * All six states are registered up front; AUTO_ANIM gates pivot tracking in rotate and scale,
     * and ZOOM_IN/ZOOM_OUT feed isZooming.
     */
    private val animationFlags: MutableStateBoard<AnimationState> = mutableStateBoardOf(
        AnimationState.AUTO_ANIM,
        AnimationState.SNAPBACK_POSITION,
        AnimationState.SNAPBACK_ROTATE,
        AnimationState.SNAPBACK_SCALE,
        AnimationState.ZOOM_IN,
        AnimationState.ZOOM_OUT
    )

    /**
     * Zoom limits default to multiples of getSnapbackZoomScale() and are re-evaluated on every
     * call: with a snapback scale of 0.4, max is 2.0, double tap 1.0 and min 0.4.
     */
    override var onGetMaxZoomScale: () -> Float = {
        animationProperties.maxZoomScale?.invoke() ?: (getSnapbackZoomScale() * 5.0f)
    }

    override var onGetDoubleTapZoomInScale: () -> Float = {
        animationProperties.doubleTapZoomInScale?.invoke() ?: (getSnapbackZoomScale() * 2.5f)
    }

    override var onGetMinZoomScale: () -> Float = {
        animationProperties.minZoomScale?.invoke() ?: (getSnapbackZoomScale() * 1.0f)
    }

    /**
     * Default over-zoom allowances; the damper reads them through its lambdas.
     */
    override var onGetOverZoomInScale: () -> Float = {
        animationProperties.overZoomInScale?.invoke() ?: 0.5f
    }

    override var onGetOverZoomOutScale: () -> Float = {
        animationProperties.overZoomOutScale?.invoke() ?: 0.3f
    }

    /**
     * Default overshoot allowed past the spring-back area per axis, passed only to
     * translateScroller.fling.
     */
    override var onGetOverFlingDistanceX: () -> Float = {
        animationProperties.overFlingDistanceX?.invoke() ?: 100.0f
    }

    override var onGetOverFlingDistanceY: () -> Float = {
        animationProperties.overFlingDistanceY?.invoke() ?: 100.0f
    }

    /**
     * Default overscroll distance, read by the damper for scroll damping.
     */
    override var onGetOverScrollDistance: () -> Float = {
        animationProperties.overScrollDistance?.invoke() ?: 200.0f
    }

    /**
     * Default rotation and scale thresholds when the provider leaves them unset.
     */
    override var onGetMinRotationThreshold: () -> Float = {
        animationProperties.minRotationThreshold?.invoke() ?: 8.0f
    }

    override var onGetMinScaleThreshold: () -> Float = {
        animationProperties.minScaleThreshold?.invoke() ?: 0.1f
    }

    /**
     * No built-in default: this yields null whenever the provider lambda is unset.
     */
    override var onGetAnimationScrollerParameter: () -> AnimationScrollerParameter? = {
        animationProperties.animationScrollerParameter?.invoke()
    }

    /**
     * Vertical overscroll and both damping kinds start enabled; onDisplayConstraintChanged turns
     * damping off temporarily and then restores it.
     */
    override var isOverScrollTopEnabled: Boolean = true

    override var isOverScrollBottomEnabled: Boolean = true

    override var isScrollDampingEnabled: Boolean = true

    override var isScaleDampingEnabled: Boolean = true

    /**
     * 计算回弹约束区域，以 (minX, maxX, minY, maxY) 回调
     */
    private fun calcSpringBackConstraintAreaFromAABB(
        aabb: AlignedAxisBoundingBox,
        displayArea: ImmutableRect,
        callback: (Float, Float, Float, Float) -> Unit
    ) {
        // Per axis, when content is larger than the display the range is [display size − content
        // size, 0]; otherwise min and max both equal the centering offset, leaving no room to
        // move. Example: display 1000 wide, content 1600 gives [-600, 0]; content 600 gives [200,
        // 200].
        val width = aabb.right - aabb.left
        val minX = (if (width > displayArea.width) {
            displayArea.width - width
        } else (displayArea.width - width) / 2.0f).coerceAtMost(displayArea.centerX)
        val maxX = minX.coerceAtLeast(0f).coerceAtMost(displayArea.centerX)
        val height = aabb.bottom - aabb.top
        val minY = (if (height > displayArea.height) {
            displayArea.height - height
        } else (displayArea.height - height) / 2.0f).coerceAtMost(displayArea.centerY)
        val maxY = minY.coerceAtLeast(0f).coerceAtMost(displayArea.centerY)
        callback(minX, maxX, minY, maxY)
    }

    /**
     * With no recorded gesture focus (NaN), the pivot falls back to the display center.
     */
    fun getPivotX(): Float = if (gesturePivot.x.isNaN()) displayArea.centerX else gesturePivot.x

    fun getPivotY(): Float = if (gesturePivot.y.isNaN()) displayArea.centerY else gesturePivot.y

    /**
     * 用当前显示区域、最终包围盒和缩放比例更新阻尼器的约束
     */
    fun updateConstraintState() {
        // Pushes the current limits into the damper; scale and scroll call this right before
        // asking it for a damping rate.
        damper.constraintArea.set(displayArea.left.toFloat(), displayArea.top.toFloat(), displayArea.right.toFloat(), displayArea.bottom.toFloat())
        damper.contentArea.set(finalAabb.left, finalAabb.top, finalAabb.right, finalAabb.bottom)
        damper.minZoomScale = onGetMinZoomScale()
        damper.maxZoomScale = onGetMaxZoomScale()
        // Uses the target pose (finalPose), not the animating one, so damping is judged against
        // where the content will end up.
        damper.currentZoomScale = mix(finalPose.scaleX, finalPose.scaleY)
    }

    /**
     * 平移回边界，内容小于显示区域的方向居中
     */
    fun snapPositionBack(): Boolean {
        // Without a constrainable pose nothing is corrected, and the pivot is left untouched.
        if (!canConstraintPose) return false

        // The pivot is reset to the display center before the coverage check, so later snapback
        // rotations and scales pivot on the center even when no correction follows.
        gesturePivot.x = displayArea.centerX
        gesturePivot.y = displayArea.centerY

        val left = finalAabb.left
        val right = finalAabb.right
        val top = finalAabb.top
        val bottom = finalAabb.bottom
        val width = right - left
        val height = bottom - top
        val centerX = width / 2.0f + left
        val centerY = height / 2.0f + top

        // 内容已覆盖显示区域，无需回边界
        if (left <= displayArea.left && right >= displayArea.right
            && top <= displayArea.top && bottom >= displayArea.bottom
        ) {
            return false
        }

        // For content wider than the display, only a gap on one side is closed: display 0..1000
        // with content 200..1400 (center 800 right of 500) gives 0 − 200 = −200, and the coerce
        // keeps it from moving toward an edge already covered. Narrower content is centered:
        // 100..700 moves by 500 − 400 = 100.
        val translateHorizontal = if (width > displayArea.width) {
            if (displayArea.centerX < centerX) {
                (displayArea.left - left).coerceAtMost(0f)
            } else {
                (displayArea.right - right).coerceAtLeast(0f)
            }
        } else {
            displayArea.centerX - centerX
        }
        val translateVertical = if (height > displayArea.height) {
            if (displayArea.centerY < centerY) {
                (displayArea.top - top).coerceAtMost(0f)
            } else {
                (displayArea.bottom - bottom).coerceAtLeast(0f)
            }
        } else {
            displayArea.centerY - centerY
        }

        // The flag is set even when the correction is skipped below because a fling is running.
        animationFlags.set(AnimationState.SNAPBACK_POSITION, true)
        // During a fling no correction scroll starts and false is returned.
        if (!translateScroller.isFlinging) {
            Debugger.d(TAG) {
                "[snapPositionBack] correct offset: ($translateHorizontal, $translateVertical), " +
                    "display area: $displayArea, correct from $finalAabb, ${finalAabb.oobb}"
            }
            // Goes through the damped scroll path, so only (1 − damping rate) of this correction
            // is applied to finalTransform.
            scroll(translateHorizontal, translateVertical)
            return true
        }
        return false
    }

    /**
     * Zoom flags are only cleared on gesture down, so it is the scale scroller finishing that ends
     * the zooming state.
     */
    fun isZooming(): Boolean {
        val zoomFlag = animationFlags.get(AnimationState.ZOOM_IN) || animationFlags.get(AnimationState.ZOOM_OUT)
        val scaling = !scaleScroller.isFinished
        return zoomFlag && scaling
    }

    /**
     * Maps points in place; the array holds x,y pairs handed to map2DPoints.
     */
    fun mapLocationInCurrent(inOutPoint: FloatArray) {
        currentTransform.map2DPoints(inOutPoint)
    }

    fun mapLocationInFinal(inOutPoint: FloatArray) {
        finalTransform.map2DPoints(inOutPoint)
    }

    /**
     * Applies the inverse of currentTransform through a matrix obtained inside use, so it undoes
     * mapLocationInCurrent.
     */
    fun unmapLocationInCurrent(inOutPoint: FloatArray) {
        Matrix.obtain().use { matrix ->
            currentTransform.invert(matrix)
            matrix.map2DPoints(inOutPoint)
        }
    }

    /**
     * Same as above for finalTransform, undoing mapLocationInFinal.
     */
    fun unmapLocationInFinal(inOutPoint: FloatArray) {
        Matrix.obtain().use { matrix ->
            finalTransform.invert(matrix)
            matrix.map2DPoints(inOutPoint)
        }
    }

    @Deprecated("稳定阶段考虑去除这个方法的重写")
    override fun onCorrectAnimation(currentTimeMillis: Long): Boolean {
        if (animationFlags.isOff(AnimationState.AUTO_ANIM)) {
            return false
        }

        if (!canConstraintPose) {
            return false
        }

        if (animationFlags.isOn(AnimationState.SNAPBACK_POSITION)) {
            return false
        }

        if (currentAabb.left <= displayArea.left
            && currentAabb.right >= displayArea.right
            && currentAabb.top <= displayArea.top
            && currentAabb.bottom >= displayArea.bottom
        ) {
            return false
        }

        return false
    }

    /**
     * On a display change, first zooms out and finishes, then refreshes the snapback snapshot from
     * finalTransform; if the saved state is usable, it replays the saved angle, size and center
     * onto the new layout with damping off, and finally rotates back to the saved final angle.
     */
    override fun onDisplayConstraintChanged(
        savedDisplayArea: ImmutableRect,
        currentDisplayArea: ImmutableRect,
        savedCurrentPose: Pose,
        savedFinalPose: Pose,
        savedCurrentAabb: AlignedAxisBoundingBox,
        savedFinalAabb: AlignedAxisBoundingBox,
        savedZoomScale: Float,
        displayMarginLeft: Float,
        displayMarginRight: Float,
    ) {
        // 回弹
        this.zoomOut()
        this.forceFinish()

        // 更新快照
        finalTransform.assignTo(snapbackTransform)
        // The snapback box and pose are both derived from the copied snapback transform, so they
        // describe the zoomed-out, finished state.
        snapbackTransform.mapTo(snapbackAabb)
        snapbackTransform.convertTo(snapbackPose)
        // Captured before the restore steps, because rotate and scale overwrite gesturePivot
        // whenever AUTO_ANIM is off.
        val pivotX: Float = getPivotX()
        val pivotY: Float = getPivotY()

        // Restores only when the saved box has positive size, the saved pose zoom differs from
        // savedZoomScale by at least 0.001 (1.0 against 1.0005 is skipped), and the saved area is
        // empty or equals the current one; so the extra offset at the inequality check below only
        // runs for an empty saved area.
        val savedReadyToAdjust = savedCurrentAabb.run { !(width <= 0f) && !(height <= 0f) } && // 基本条件：aabb必须有效
            !(abs(mix(savedCurrentPose.scaleX, savedCurrentPose.scaleY) - savedZoomScale) < 0.001f) && // 基本条件：缩放必须变化较大
            (savedDisplayArea.isEmpty ||
                savedDisplayArea == currentDisplayArea)

        if (savedReadyToAdjust) {
            // 停止前状态
            val savedScrollDampingEnabled = isScrollDampingEnabled
            val savedScaleDampingEnabled = isScaleDampingEnabled
            isScrollDampingEnabled = false
            isScaleDampingEnabled = false

            // 以保存的中心旋转到保存的角度
            val savedCenterX = savedCurrentAabb.left.plus(savedCurrentAabb.right).times(0.5f)
            val savedCenterY = savedCurrentAabb.top.plus(savedCurrentAabb.bottom).times(0.5f)
            rotateTo(savedCurrentPose.angle, savedCenterX, savedCenterY)
            // Finishes before currentAabb is read below, so the size ratio is measured on the
            // rotated pose.
            forceFinish()

            // 保存的缩放比例应用到当前图像上
            val currentCenterX = currentAabb.left.plus(currentAabb.right).times(0.5f)
            val currentCenterY = currentAabb.top.plus(currentAabb.bottom).times(0.5f)
            // TODO zoom 使用长短边的最大比值还是面积的最大比值？
            val zoomScaleRatio = max(savedCurrentAabb.width, savedCurrentAabb.height) / max(currentAabb.width, currentAabb.height)
            scale(
                sx = zoomScaleRatio,
                sy = zoomScaleRatio,
                pivotX = currentCenterX,
                pivotY = currentCenterY
            )
            forceFinish()

            // 平移到保存的中心
            scroll(
                distanceX = savedCenterX - currentCenterX,
                distanceY = savedCenterY - currentCenterY
            )

            // 偏移保存的屏幕中心，与旧中心的差距
            if (savedDisplayArea != currentDisplayArea) {
                scroll(
                    distanceX = currentDisplayArea.centerX - savedDisplayArea.centerX,
                    distanceY = currentDisplayArea.centerY - savedDisplayArea.centerY
                )
            }
            forceFinish()

            // 恢复旧的设置
            isScrollDampingEnabled = savedScrollDampingEnabled
            isScaleDampingEnabled = savedScaleDampingEnabled

            // 基于缩放中心，回到正常的角度
            rotateTo(savedFinalPose.angle, pivotX, pivotY)
        }
    }

    /**
     * 手势 down 立刻停止所有动画，设置动画标识
     */
    @MainThread
    override fun onGestureDown() {
        // Aborts scale and translate animations (the rotate scroller is not aborted here) and
        // clears all flags; with AUTO_ANIM off, rotate and scale start recording the gesture
        // pivot.
        Debugger.d(TAG) { "[onGestureDown]" }
        abortScaleAnimation()
        abortTranslateAnimation()

        animationFlags.set(AnimationState.AUTO_ANIM, false)
        animationFlags.set(AnimationState.SNAPBACK_POSITION, false)
        animationFlags.set(AnimationState.SNAPBACK_ROTATE, false)
        animationFlags.set(AnimationState.SNAPBACK_SCALE, false)
        animationFlags.set(AnimationState.ZOOM_IN, false)
        animationFlags.set(AnimationState.ZOOM_OUT, false)
    }

    /**
     * 手势 up 不停止动画，设动画标识
     */
    @MainThread
    override fun onGestureUp() {
        // Running animations continue; once AUTO_ANIM is on, later rotate and scale calls stop
        // moving the remembered pivot.
        Debugger.d(TAG) { "[onGestureUp]" }
        animationFlags.set(AnimationState.AUTO_ANIM, true)
    }

    /**
     * 手势触发的旋转
     */
    @MainThread
    override fun rotate(degree: Float, pivotX: Float, pivotY: Float) {
        Debugger.d(TAG) {
            """[rotate] degree $degree° around pivot($pivotX, $pivotY)"""
        }

        // 手势进行中更新焦点
        if (animationFlags.isOff(AnimationState.AUTO_ANIM)) {
            // Only gesture-driven rotations update the pivot, so snapback rotations after gesture
            // up keep the last finger focus.
            gesturePivot.x = pivotX
            gesturePivot.y = pivotY
        }

        changeTransform(
            // 通过矩阵叠加旋转
            {
                // The delta rotation about the pivot is concatenated onto the target transform.
                val deltaTransform: Matrix = Matrix.obtain()
                deltaTransform.rotate(degree, pivotX, pivotY)
                finalTransform.postConcat(deltaTransform)
            },
            // 启动旋转和平移的滚动
            {
                // Both scrollers start, because rotating about a pivot other than the content
                // center also shifts the pose's position.
                clampAngleRange(currentPose.angle, finalPose.angle) { from, to ->
                    rotateScroller.startScroll(from, to - from, rotateScrollerDuration)
                    translateScroller.startScroll(
                        currentPose.positionX, currentPose.positionY,
                        finalPose.positionX - currentPose.positionX,
                        finalPose.positionY - currentPose.positionY, translateScrollerDuration
                    )
                }
            }
        )
    }

    @MainThread
    override fun rotateTo(degree: Float, pivotX: Float, pivotY: Float) {
        // Relative delta from the angles taken modulo 360 with Kotlin's sign-keeping %: target 90
        // against final 370 gives 90 − 10 = 80; target −90 against final 0 gives −90.
        rotate(
            degree = degree % 360.0f - finalPose.angle % 360.0f,
            pivotX = pivotX,
            pivotY = pivotY
        )
    }

    /**
     * 手势的缩放，按阻尼比例衰减缩放量
     */
    @MainThread
    override fun scale(sx: Float, sy: Float, pivotX: Float, pivotY: Float) {
        // 手势进行中更新焦点
        if (animationFlags.isOff(AnimationState.AUTO_ANIM)) {
            // As in rotate, the pivot is only recorded while a gesture is in progress.
            gesturePivot.x = pivotX
            gesturePivot.y = pivotY
        }

        updateConstraintState()
        // A single damping rate for both axes, derived from the combined delta of sx and sy.
        val scaleDampValue: Float = damper.estimateScaleDampingRate(mix(sx, sy))
        // 以接收者为比例，在 [min, max] 之间线性插值
        val smoothLinearInterpolation: Float.(Float, Float) -> Float = { min, max ->
            min + (this * (max - min))
        }

        // Non-finite or zero factors are only logged; the request still proceeds with the given
        // values.
        if (sx.isInfinite() || sx.isNaN()) {
            Debugger.e(
                TAG,
                "[scale] delta scaleX isn't finite: $sx, check your algo carefully!",
                Throwable("Illegal algorithm")
            )
        } else if (sx == 0.0f) {
            Debugger.w(
                TAG,
                LogTextBuilderUtils.newLogBuilder("[scale] warning, an ScaleX to 0% request received from ")
                    .append(LogTextBuilderUtils.currentStackTrace().run {
                        // Reports the second stack frame when present, else the first, so the log
                        // names the requesting code.
                        when {
                            size >= 2 -> get(1)
                            size == 1 -> get(0)
                            else -> "Unknown code"
                        }
                    }).toString()
            )
        }
        if (sy.isInfinite() || sy.isNaN()) {
            Debugger.e(
                TAG,
                "[scale] delta scaleY isn't finite: $sy, check your algo carefully!",
                Throwable("Illegal algorithm")
            )
        } else if (sy == 0.0f) {
            Debugger.w(
                TAG,
                LogTextBuilderUtils.newLogBuilder("[scale] warning, an ScaleY to 0% request received from ")
                    .append(LogTextBuilderUtils.currentStackTrace().run {
                        when {
                            size >= 2 -> get(1)
                            size == 1 -> get(0)
                            else -> "Unknown code"
                        }
                    }).toString()
            )
        }

        Debugger.d(TAG) {
            """[scale] delta scale: ($sx, $sy) around pivot($pivotX, $pivotY), """ +
                    "damping: ${scaleDampValue * 100}%"
        }

        changeTransform(
            // 叠加：矩阵的缩放
            {
                // A zero final scale is only logged; the concatenation below still runs.
                if (finalPose.scaleX == 0.0f || finalPose.scaleY == 0.0f) {
                    Debugger.e(TAG, "cannot post concat this transform valid")
                }

                val deltaTransform: Matrix = Matrix.obtain()
                // The applied factor works out to s + rate × (1 − s): rate 0 applies s fully, rate
                // 1 leaves the scale at 1, and s = 2 with rate 0.25 gives 1.75. A zero factor
                // bypasses the 1/s term.
                deltaTransform.scale(
                    if (sx == 0f) 0f else (scaleDampValue.smoothLinearInterpolation(1.0f, 1.0f / sx) * sx),
                    if (sy == 0f) 0f else (scaleDampValue.smoothLinearInterpolation(1.0f, 1.0f / sy) * sy),
                    1.0f,
                    pivotX,
                    pivotY
                )
                finalTransform.postConcat(deltaTransform)
            },
            // 启动缩放和平移的滚动
            {
                // Both scrollers start, because scaling about a pivot also moves the position.
                scaleScroller.startScroll(
                    currentPose.scaleX, currentPose.scaleY,
                    finalPose.scaleX - currentPose.scaleX,
                    finalPose.scaleY - currentPose.scaleY, scaleScrollerDuration
                )
                translateScroller.startScroll(
                    currentPose.positionX, currentPose.positionY,
                    finalPose.positionX - currentPose.positionX,
                    finalPose.positionY - currentPose.positionY, translateScrollerDuration
                )
            }
        )
    }

    @MainThread
    override fun scaleTo(sx: Float, sy: Float, pivotX: Float, pivotY: Float) {
        // Converts an absolute target into a factor relative to the final scale: target 2.5
        // against final 1.25 gives 2; a final scale of 0 makes the factor infinite, and scale()
        // logs that as an error.
        scale(
            sx = sx / finalPose.scaleX,
            sy = sy / finalPose.scaleY,
            pivotX = pivotX,
            pivotY = pivotY
        )
    }

    @MainThread
    override fun scroll(distanceX: Float, distanceY: Float) {
        // Plain scroll that discards the unconsumed distance.
        scroll(distanceX, distanceY) { _, _ -> }
    }

    @MainThread
    override fun scrollTo(x: Float, y: Float) {
        // Absolute target expressed as a distance from the final position, then damped like any
        // scroll.
        scroll(distanceX = x - finalPose.positionX, distanceY = y - finalPose.positionY)
    }

    /**
     * 旋转、缩放、平移回到约束范围
     */
    @MainThread
    override fun snapback(): Boolean {
        // Runs three steps in order: rotate to the snapped angle, fix the scale, then translate
        // back inside the display; only the translate step decides the return value.
        Debugger.d(TAG) { LogTextBuilderUtils.newLogBuilder("[snapback] can constraint pose: ").append(canConstraintPose).toString() }
        if (!canConstraintPose) return false

        // 旋转回标准角度
        run {
            // The snapped angle comes from AngleSnapFunction and is converted to Float through
            // Number.
            val snapAngle: Float = (AngleSnapFunction.invoke(finalPose.angle) as Number).toFloat()
            Debugger.d(TAG, null, SnapRotateBackMessage(snapAngle))
            animationFlags.set(AnimationState.SNAPBACK_ROTATE, true)
            rotateTo(snapAngle, getPivotX(), getPivotY())
        }

        // 缩放
        if (finalPose.angle == 0.0f) {
            // A new clamper is built from this controller on each snapback and maps the current
            // zoom to the scale to settle on.
            val zoomScaleClamper: (Float) -> Float = ZoomScaleClamper(this@GestureScrollerAnimControl)
            val zoomScale: Float = mix(finalPose.scaleX, finalPose.scaleY)
            val snapScale: Float = zoomScaleClamper.invoke(zoomScale)
            Debugger.d(TAG, null, SnapScaleBackLog(zoomScale, snapScale))
            animationFlags.set(AnimationState.SNAPBACK_SCALE, true)
            scaleTo(snapScale, snapScale, pivotX = getPivotX(), pivotY = getPivotY())
        } else {
            val nowMinScale = onGetMinZoomScale()
            scaleTo(nowMinScale, nowMinScale, getPivotX(), getPivotY())
            // Marking ZOOM_OUT makes isZooming report true while the scale scroller runs.
            animationFlags.set(AnimationState.ZOOM_OUT, true)
        }

        // 平移回边界
        return snapPositionBack()
    }

    /**
     * 惯性滑动，滑动范围限制在回弹约束区域内
     *
     * @param velocityX
     * @param velocityY
     * @param interpolator
     */
    @MainThread
    override fun fling(velocityX: Float, velocityY: Float, interpolator: Interpolator?) {
        // All work happens in the first block; the second is empty because fling itself starts the
        // translate scroller.
        changeTransform({
            Matrix.obtain().let { deltaTransform ->
                calcSpringBackConstraintAreaFromAABB(
                    this@GestureScrollerAnimControl.finalAabb,
                    this@GestureScrollerAnimControl.displayArea
                ) { minX, maxX, minY, maxY ->
                    // 没有可滑动范围的方向不接受速度
                    val acceptedVelocityX = if (minX == maxX) 0f else velocityX
                    val acceptedVelocityY = if (minY == maxY) 0f else velocityY

                    translateScroller.fling(
                        currentPose.positionX,
                        currentPose.positionY,
                        acceptedVelocityX,
                        acceptedVelocityY,
                        minX,
                        maxX,
                        minY,
                        maxY,
                        onGetOverFlingDistanceX(),
                        onGetOverFlingDistanceY(),
                        interpolator
                    )
                    // The scroller's predicted end minus its start is applied to finalTransform,
                    // so the target pose matches the fling destination.
                    val dx = translateScroller.finalX - translateScroller.currX
                    val dy = translateScroller.finalY - translateScroller.currY

                    deltaTransform.translate(dx, dy)
                    finalTransform.postConcat(deltaTransform)
                    Debugger.d(TAG) {
                        LogTextBuilderUtils.newLogBuilder("[fling] current position: (")
                            .append(translateScroller.currX).append(", ").append(translateScroller.currY)
                            .append("), velocity: ($acceptedVelocityX, $acceptedVelocityY), distance: ($dx, $dy), ")
                            .append("final position: (").append(translateScroller.finalX).append(", ")
                            .append(translateScroller.finalY).append("), spring back area: [$minX, $minY, $maxX, $maxY]. \n")
                            .append("current pose: ").append(currentPose).append(", finalTransform: ")
                            .append(finalTransform).toString()
                    }
                }
            }
        }, { })
    }

    @MainThread
    override fun zoomIn(pivotX: Float, pivotY: Float) {
        // Scales to the double-tap target, corrects position (which also resets the pivot to the
        // display center), then sets ZOOM_IN; canConstraintPose is only checked inside
        // snapPositionBack.
        val lastScale = onGetDoubleTapZoomInScale()

        Debugger.d(TAG) {
            LogTextBuilderUtils.newLogBuilder("[zoomIn] zoom to ").append(lastScale * 100)
                .append("% around pivot(").append(pivotX).append(", ").append(pivotY)
                .append("), content size: ").append(contentSize).append(", display size: ")
                .append(displayArea).toString()
        }

        // 放大
        scaleTo(lastScale, lastScale, pivotX, pivotY)

        // 回边界
        snapPositionBack()

        // 添加放大标识
        animationFlags.set(AnimationState.ZOOM_IN, true)
    }

    @MainThread
    override fun zoomOut(pivotX: Float, pivotY: Float) {
        Debugger.d(TAG) {
            LogTextBuilderUtils.newLogBuilder("[zoomOut] ").append(onGetLogTag())
                .append(", zoom to ").append(onGetMinZoomScale() * 100).append("% around pivot(")
                .append(pivotX).append(", ").append(pivotY).append("), content size: ")
                .append(contentSize).append(", display size: ").append(displayArea)
                .append(", canConstraintPose=").append(canConstraintPose).toString()
        }
        // Zooms to min scale and flags ZOOM_OUT, then snapback re-snaps angle, scale and position
        // around the display center.
        if (!canConstraintPose) return

        // 缩小
        val lastScale = onGetMinZoomScale()
        scaleTo(lastScale, lastScale, pivotX, pivotY)

        // 添加缩小标识
        animationFlags.set(AnimationState.ZOOM_OUT, true)

        // 回边界
        snapback()
    }

    /**
     * 带阻尼的滚动，未被消耗的距离通过 [unconsumedDistanceCallback] 回调
     */
    override fun scroll(distanceX: Float, distanceY: Float, unconsumedDistanceCallback: (Float, Float) -> Unit) {
        updateConstraintState()
        // Per-axis rates split each distance: the part consumed is (1 − rate) × distance and the
        // rest is reported through the callback. Distance 100 at rate 0.3 moves 70 and reports 30.
        val lastResult = damper.estimateScrollDampingRate(distanceX, distanceY)
        val dampDx = lastResult.first
        val dampDy = lastResult.second

        Debugger.d(TAG) {
            "[scroll] distance: ($distanceX, $distanceY), damping: (${dampDx * 100}%, " +
                    "${dampDy * 100}%), content area: ${damper.contentArea}, constraint area: ${damper.constraintArea}"
        }

        changeTransform(
            {
                val deltaMatrix = Matrix.obtain()
                deltaMatrix.translate(
                    (1.0f - dampDx) * distanceX,
                    (1.0f - dampDy) * distanceY
                )
                finalTransform.postConcat(deltaMatrix)
            },
            {
                translateScroller.startScroll(
                    currentPose.positionX, currentPose.positionY,
                    finalPose.positionX - currentPose.positionX,
                    finalPose.positionY - currentPose.positionY, translateScrollerDuration
                )
            }
        )
        // 回调未被消耗的距离
        unconsumedDistanceCallback(dampDx * distanceX, dampDy * distanceY)
    }
}
