/*
 * Cross-fades between two quality levels of the same photo's thumbnail by keeping a start drawable
 * and an end drawable and drawing them in layers. Callers push each drawable through pushDrawable,
 * which resets everything when the id changes. prepareDrawableWrapper then decides whether the
 * drawable replaces the start or becomes the end, and it can swap in a medium-quality thumbnail
 * loaded off the main thread. A transitionState gates every step and only moves forward, except
 * for the reset in pushDrawable. Reaching TRANSITION_PREPARE_END starts the ValueAnimator; its
 * start moves the state to RUNNING so draw layers both drawables. Reaching TRANSITION_END promotes
 * end to start and runs any action queued by checkTransitionState.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection.thumbnailtransition

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.UiThread
import com.garberex.appcompat.animation.COUIOutEaseInterpolator
import com.oplus.aiunit.vision.AnimatorStartLog
import com.oplus.aiunit.vision.CheckPushDrawableLogMessage
import com.oplus.aiunit.vision.PushDrawableStateLogLambda
import com.oplus.aiunit.vision.ResetLog
import com.oplus.aiunit.vision.TransitionEndSkipLog
import com.oplus.aiunit.vision.UpdateDispatchListener
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business.drawable.getDrawableRotation
import com.oplus.gallery.business.drawable.isReleased
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.helper.PhotoSlotForceMediumQualityThumbnailHelper
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData.ContentQuality
import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [ThumbnailDrawable] 的切换动画
 * */
class ThumbnailTransitionDrawable(private val scope: CoroutineScope) : Drawable() {

    companion object {
        private const val TAG = "ThumbnailTransitionDrawable"

        /**
         * 默认的动画时长
         * */
        private const val DEFAULT_DURATION = 400L

        /**
         * 配置的快速过渡动画动画时长
         * */
        private const val QUICK_DURATION = 100L
    }

    /**
     * 当前 Drawable 的 id
     * id 一致时不会重置切换动画状态
     * */
    var currentId: String? = null

    /**
     * 当前viewData原始图像角度
     * */
    var rotation = 0

    /**
     * 启动动画的时候的一些回调
     * */
    var onTransitionStartAction: (() -> Unit)? = null

    /**
     * 是否在此处强制加载中等质量的缩略图
     * */
    var needLoadMediumDrawable = false

    /**
     * 是否正在加载 中等质量的缩略图
     * */
    var isMediumLoading = false

    /**
     * 切换动画的起始状态
     * */
    var startDrawableWrapper: DrawableWrapper? = null

    /**
     * 切换动画的终点状态
     * */
    var endDrawableWrapper: DrawableWrapper? = null

    /**
     * 动画
     * */
    var animator: ValueAnimator? = null

    /**
     * 动画结束回调
     * */
    var pendingTransitionAction: (() -> Unit)? = null

    /**
     * 处于切换中时在切换结束后执行，否则立即执行
     * */
    @UiThread
    fun checkTransitionState(pendingAction: (() -> Unit)? = null) {
        // The transition covers WAIT through RUNNING. A call made then replaces any action already
        // queued, and passing null clears it. The stored action runs once, when TRANSITION_END is
        // handled.
        if (isInTransition()) {
            pendingTransitionAction = pendingAction
        } else {
            pendingAction?.invoke()
        }
    }

    /**
     * drawable的包装类型，主要是DrawableWrapper的比较，主要用于切换动画场景，因为切换动画的时候需要比较各种不同的viewData和viewData和drawable的引用来源是否正确互相调用正确
     * @param drawable 绘制的Drawable
     * @param contentQuality 对应这个viewData 的contentQuality，主要用来标识 缩略图/中等/高 质量
     * @param viewData 关联的viewData 主要用于标识，或者说关联这个 contentQuality和drawable
     * */
    data class DrawableWrapper(
        val drawable: Drawable?,
        val contentQuality: ContentQuality?,
        val viewData: PhotoItemViewData,
    ) {
        /**
         * It is declared in the body, so it stays out of the data class's generated members and
         * out of the equals and hashCode below. Two wrappers created at different times can
         * therefore still be equal.
         */
        val initTimeMillis = System.currentTimeMillis()

        override fun toString(): String =
            "[ thisHashCode = ${hashCode()}, id = ${viewData.id}, slot = ${viewData.position}" +
                ", drawableHashCode = ${drawable?.hashCode()}, contentQuality = $contentQuality" +
                ", rotation=${drawable?.let { it.getDrawableRotation() }}" +
                ", intrinsicWidth = ${drawable?.intrinsicWidth}, intrinsicHeight = ${drawable?.intrinsicHeight}" +
                ", bounds = ${drawable?.bounds},initTimeMillis = ${initTimeMillis}ms ]"

        /**
         * Equality uses the same three constructor values that hashCode combines, so equal
         * wrappers always share a hash code.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DrawableWrapper) return false
            if (drawable != other.drawable) return false
            if (contentQuality != other.contentQuality) return false
            if (viewData != other.viewData) return false
            return true
        }

        override fun hashCode(): Int {
            var result = drawable?.hashCode() ?: 0
            result = 31 * result + (contentQuality?.hashCode() ?: 0)
            result = 31 * result + viewData.hashCode()
            return result
        }
    }

    /**
     * 切换状态机，关联内容质量和动画状态，主要是 质量切换的时候和动画的时候都要检查当前状态，已解决状态 或者视图逻辑的冲突
     * 切换动画状态 需要保证 start和end drawable wrapper 保持强一致
     * */
    enum class TransitionState constructor(i: Int) {
        /**
         * Comparisons such as < and >= use declaration order, not the numbers passed to the
         * constructor. That order is also the order the state machine moves through.
         */
        TRANSITION_NONE(0),
        TRANSITION_PREPARE_START(10),
        TRANSITION_WAIT(20),
        TRANSITION_PREPARE_END(30),
        TRANSITION_STARTED(40),
        TRANSITION_RUNNING(50),
        TRANSITION_END(60);
    }

    /**
     * 切换动画状态
     * 任务状态是递增关系，做了校验确保状态回滚的操作，必然是bug
     * */
    var transitionState = TransitionState.TRANSITION_NONE


    /**
     * Reports TRANSPARENT whatever the children hold.
     */
    override fun getOpacity() = PixelFormat.TRANSPARENT

    /**
     * 根据状态机来绘制这次需要在屏幕绘制的 drawable圈
     * */
    override fun draw(canvas: Canvas) {
        // The end drawable is drawn only while the animator runs, and the start drawable is drawn
        // over it. Outside RUNNING, only the start is visible.
        if (transitionState == TransitionState.TRANSITION_RUNNING) {
            if (startDrawableWrapper?.drawable?.isReleased() == true) {
                // If the start was released mid-animation, finishing first promotes end to start
                // and clears end. The end draw below then draws nothing, and the released drawable
                // is never drawn.
                GLog.w(TAG) { "[draw] startDrawableWrapper isReleased. end" }
                finishTransition()
            }
            endDrawableWrapper?.drawable?.draw(canvas)
        }
        startDrawableWrapper?.drawable?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        // Applies to both children. TRANSITION_END later forces the surviving drawable back to
        // 255.
        endDrawableWrapper?.drawable?.alpha = alpha
        startDrawableWrapper?.drawable?.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        startDrawableWrapper?.drawable?.colorFilter = colorFilter
        endDrawableWrapper?.drawable?.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getIntrinsicWidth(): Int {
        // The end drawable wins when present, so during a transition the size already reflects the
        // higher-quality target. With neither child, the size is 0.
        endDrawableWrapper?.drawable?.let { return it.intrinsicWidth }
        startDrawableWrapper?.drawable?.let { return it.intrinsicWidth }
        return 0
    }

    override fun getIntrinsicHeight(): Int {
        endDrawableWrapper?.drawable?.let { return it.intrinsicHeight }
        startDrawableWrapper?.drawable?.let { return it.intrinsicHeight }
        return 0
    }

    fun setStartDrawableProtected(isProtected: Boolean) {
        val drawable = startDrawableWrapper?.drawable
        // Only a ThumbnailDrawable takes protection; any other drawable type is left untouched.
        if (drawable != null && drawable is ThumbnailDrawable) {
            drawable.setProtected(isProtected)
            GLog.d(TAG, "[setStartDrawableProtected] isProtected : $isProtected, drawable : $drawable")
        }
    }

    fun isInTransition(): Boolean =
        transitionState >= TransitionState.TRANSITION_WAIT && transitionState < TransitionState.TRANSITION_END

    /**
     * 强制下屏幕状态机至等待状态 这个状态下 ，需要等待end drawable更新完成后再启动动画。避免需要等待中等质量才需要加载切换动画的时候，屏幕状态未更新导致提前开启动画的情况
     * */
    fun forceTransitionStateToWait(forceTransition: Boolean) {
        if (!forceTransition) {
            GLog.d(TAG) { "[forceTransitionStateToWait] forceTransition = false , return" }
            return
        }

        // needLoadMediumDrawable is set only when the state actually moved to WAIT. If the state
        // is already at WAIT or later, the flag keeps its value.
        if (updateTransitionStateToWait()) {
            needLoadMediumDrawable = true
        }
    }

    /**
     * 更新内部状态机 返回值表示，状态是否发生了改变
     * */
    fun updateTransitionStateIfNeed(newState: TransitionState): Boolean {
        val oldState = transitionState
        // Only forward moves are applied. For example, from RUNNING a request for WAIT or for
        // RUNNING leaves the state unchanged and returns false.
        if (oldState < newState) {
            transitionState = newState
        } else {
            GLog.w(TAG) {
                "[updateTransitionStateIfNeed] oldState = $oldState, newState = $newState, " +
                    "transitionState update warning, please check your code, may be a bug"
            }
        }
        // The side effects in onTransitionStateChanged run after transitionState already holds the
        // new value. A nested update from them therefore sees the current state, such as STARTED
        // set from startTransitionIfNeed.
        val isEquals = oldState == transitionState
        if (!isEquals) {
            onTransitionStateChanged(oldState, newState)
        }
        return !isEquals
    }

    private fun onTransitionStateChanged(oldState: TransitionState, newState: TransitionState) {
        GLog.d(TAG) { "[onTransitionStateChanged] oldState = $oldState, newState = $newState" }
        when (newState) {
            TransitionState.TRANSITION_PREPARE_END -> {
                // This nested call moves the state on to STARTED before the outer update returns.
                startTransitionIfNeed()
                GLog.d(TAG, null, DrawableDebugInfo(this))
            }

            TransitionState.TRANSITION_STARTED -> {
                onTransitionStartAction?.invoke()
            }

            TransitionState.TRANSITION_END -> {
                // Listeners are removed before cancel so that the cancel does not report back into
                // finishTransition.
                animator?.let {
                    it.removeAllUpdateListeners()
                    it.removeAllListeners()
                    it.cancel()
                }
                if (transitionState != TransitionState.TRANSITION_END) {
                    GLog.d(TAG, null, TransitionEndSkipLog)
                } else {
                    // The outgoing start is unprotected before it is replaced; the end is reset to
                    // full alpha and becomes the new start. With no end, the existing start is
                    // restored to full alpha instead.
                    endDrawableWrapper?.let {
                        setStartDrawableProtected(false)
                        it.drawable?.alpha = 255
                        startDrawableWrapper = it
                        endDrawableWrapper = null
                    } ?: run {
                        startDrawableWrapper?.drawable?.alpha = 255
                        setStartDrawableProtected(false)
                    }
                    invalidateSelf()
                }

                // The action is cleared before it is invoked, so it can queue a new action through
                // checkTransitionState.
                pendingTransitionAction?.also { pendingTransitionAction = null }?.invoke()
            }

            else -> {
            }
        }
    }

    /**
     * Returns false when the state is already TRANSITION_END, so repeated calls from draw, the
     * animator callbacks and pushDrawable change nothing more.
     */
    fun finishTransition(): Boolean = updateTransitionStateIfNeed(TransitionState.TRANSITION_END)

    /**
     * 检查是尝试更新我们的状态机至prepareEnd等待启动动画，这里避免了，前置和后置状态的提前启动。
     * */
    fun updateTransitionStateToPrepareEndIfNeed(): Boolean {
        val isDrawableReady = startDrawableWrapper?.drawable != null &&
            endDrawableWrapper?.drawable != null
        // Ready only when both drawables exist, the end is HIGH and the start is MEDIUM. Start
        // MEDIUM with end HIGH passes; a HIGH start or a MEDIUM end returns false without touching
        // the state.
        val isQualityReady = if (endDrawableWrapper?.contentQuality != ContentQuality.HIGH) {
            GLog.d(TAG, null, EndContentQualityMessage(this))
            false
        } else if (startDrawableWrapper?.contentQuality == ContentQuality.MEDIUM) {
            true
        } else {
            GLog.d(TAG, null, StartContentQualityMessage(this))
            false
        }
        val checkTransitionResIsReady = isDrawableReady && isQualityReady

        if (!checkTransitionResIsReady) {
            GLog.d(TAG) { "[updateTransitionStateToPrepareEndIfNeed] checkTransitionResIsReady is false, return" }
            return false
        }
        // This can still return false if the state has already passed PREPARE_END.
        return updateTransitionStateIfNeed(TransitionState.TRANSITION_PREPARE_END)
    }

    /**
     * 尝试将状态机转至wait状态。
     * */
    fun updateTransitionStateToWait(): Boolean = updateTransitionStateIfNeed(TransitionState.TRANSITION_WAIT)

    override fun onBoundsChange(bounds: Rect) {
        configureWrapperDrawableBounds(bounds)
    }

    private fun configureWrapperDrawableBounds(bounds: Rect) {
        // Empty bounds are ignored, leaving the children at their previous bounds.
        if (bounds.isEmpty) {
            GLog.w(TAG) { "[configureWrapperDrawableBounds] bounds is empty" }
            return
        }
        startDrawableWrapper?.drawable?.bounds = bounds
        endDrawableWrapper?.drawable?.bounds = bounds
    }

    /**
     * 为设置切换动画设置好准备，如果是同一个id的情况下，会根据不同质量缩略图的情况来配置不同的header/body需要被显示出来的drawable的引用
     * 主要为 startDrawable和endDrawable，这个切换动画 本质就是 start淡出，end淡入的过程。
     * @param viewData 获取质量信息等
     * @param drawable 被计算出vd是哪个质量渲染哪个drawable的原始drawable
     * */
    private suspend fun prepareDrawableWrapper(viewData: PhotoItemViewData, drawable: Drawable) {
        // Has no effect once the state is past PREPARE_START, for example during the WAIT set by a
        // forced medium load.
        updateTransitionStateIfNeed(TransitionState.TRANSITION_PREPARE_START)

        // With a start present, the incoming drawable replaces the start when the start is HIGH,
        // has no quality, or is below HIGH along with the incoming one. Otherwise a HIGH drawable
        // over a lower start becomes the end. Example: start MEDIUM with incoming HIGH updates
        // only the end, while start HIGH with incoming MEDIUM replaces the start.
        if (startDrawableWrapper != null) {
            // 已有 start，根据质量决定更新 start 还是 end
            val isNeedUpdateStartWrapper = startDrawableWrapper?.contentQuality?.let {
                // start 不是高质量时，仅当当前质量也不是高质量才更新start
                if (it != ContentQuality.HIGH) {
                    viewData.contentQuality < ContentQuality.HIGH
                } else {
                    true
                }
            } ?: true

            if (isNeedUpdateStartWrapper) {
                GLog.d(TAG) { "[prepareDrawableWrapper] isNeedUpdateStartWrapper = true" }
                startDrawableWrapper = DrawableWrapper(
                    drawable, viewData.contentQuality,
                    viewData
                )
            }

            val isNeedUpdateEndWrapper = startDrawableWrapper?.contentQuality?.let {
                // start 质量没有高质量的话，则检查当前质量是否是高质量来更新end
                if (it < ContentQuality.HIGH) {
                    viewData.contentQuality == ContentQuality.HIGH
                } else {
                    false
                }
            } ?: false

            // The guard makes the two updates exclusive, because the end check reads the start
            // that may just have been replaced.
            if (isNeedUpdateEndWrapper && !isNeedUpdateStartWrapper) {
                GLog.d(TAG) { "[prepareDrawableWrapper] isNeedUpdateEndWrapper = true" }
                endDrawableWrapper = DrawableWrapper(
                    drawable, viewData.contentQuality,
                    viewData
                )
            }
        } else {
            // start 还未赋值，首次设置
            if (!loadForceMediumQualityDrawable(viewData, drawable)) {
                // Reached only when the forced medium path did not take over. While a medium load
                // is running, the incoming drawable is dropped so it cannot overwrite the start
                // that the load will set.
                if (!isMediumLoading) {
                    // A MEDIUM first drawable moves the state to WAIT, so the transition waits for
                    // a HIGH end.
                    if (viewData.contentQuality == ContentQuality.MEDIUM) {
                        updateTransitionStateToWait()
                    }
                    startDrawableWrapper = DrawableWrapper(
                        drawable, viewData.contentQuality,
                        viewData
                    )
                } else {
                    GLog.w(TAG) { "[prepareDrawableWrapper] mediumDrawable is loading , ignore" }
                }
            }
            GLog.d(TAG) { "[prepareDrawableWrapper] isNeedLoadMediumDrawable = $needLoadMediumDrawable , id = $currentId" }
            // A start below HIGH gets protection here, and TRANSITION_END clears it.
            startDrawableWrapper?.contentQuality?.let {
                if (it < ContentQuality.HIGH) {
                    setStartDrawableProtected(true)
                }
            }
        }

        // Runs after either branch, so the transition starts as soon as a MEDIUM start and a HIGH
        // end are both in place.
        updateTransitionStateToPrepareEndIfNeed()

        GLog.d(TAG) { "[prepareDrawableWrapper] \nstartDrawableWrapper = $startDrawableWrapper ,\nendDrawableWrapper = $endDrawableWrapper" }
    }

    private suspend fun loadForceMediumQualityDrawable(viewData: PhotoItemViewData, drawable: Drawable): Boolean {
        // 如果需要强制加载中等画质的缩略图则替换成存量的中等画质缩略图drawable 来执行过度动画

        if (!needLoadMediumDrawable || viewData.contentQuality != ContentQuality.HIGH || isMediumLoading) {
            return false
        }

        // The forced path runs only when it was requested, the incoming drawable is HIGH and no
        // load is running. Within this class, isMediumLoading is cleared only by pushDrawable on
        // an id change.
        isMediumLoading = true

        updateTransitionStateToWait()

        GLog.d(TAG) { "[prepareDrawableWrapper] isNeedForceMediumQualityThumbnail id = $currentId" }

        // The HIGH drawable becomes the end right away; the medium drawable loaded below becomes
        // the start.
        endDrawableWrapper = DrawableWrapper(
            drawable, viewData.contentQuality,
            viewData
        )
        withContext(Dispatchers.IO) {
            val loadingQuickTimeStamp = System.currentTimeMillis()
            // It is requested at the larger intrinsic side; for example, 1080 by 1920 asks for
            // 1920.
            val mediumDrawable = PhotoSlotForceMediumQualityThumbnailHelper.getMediumThumbnailQualityDrawable(
                viewData, drawable.intrinsicWidth.coerceAtLeast(drawable.intrinsicHeight)
            )
            GLog.d(TAG) {
                "[prepareDrawableWrapper] mediumDrawable is null ${mediumDrawable == null}" +
                    ", loadingQuickTimeConsuming = ${System.currentTimeMillis() - loadingQuickTimeStamp}ms"
            }

            withContext(Dispatchers.Main) {
                if (mediumDrawable != null) {
                    // Bounds match the pushed drawable's intrinsic size, set through the end
                    // drawable's bounds. When the end has no drawable, this drawable's bounds are
                    // used instead.
                    mediumDrawable.bounds = endDrawableWrapper?.drawable?.bounds?.apply {
                        set(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    } ?: getBounds()
                    startDrawableWrapper = DrawableWrapper(
                        mediumDrawable,
                        ContentQuality.MEDIUM,
                        viewData
                    )
                } else {
                    // Without a medium drawable, if the end still holds this HIGH drawable, it
                    // becomes the start and the transition finishes without animation. If another
                    // push has replaced the end, nothing changes.
                    if (drawable == endDrawableWrapper?.drawable) {
                        startDrawableWrapper = endDrawableWrapper
                        endDrawableWrapper = null
                        finishTransition()
                    } else {
                        GLog.w(TAG) { "[prepareDrawableWrapper] endDrawableWrapper is change" }
                    }
                }

                // On success this moves to PREPARE_END and starts the animation on the main
                // thread.
                updateTransitionStateToPrepareEndIfNeed()
            }
        }
        // True tells prepareDrawableWrapper that the forced path handled the drawable. The load
        // has already been awaited by the time this returns.
        return true
    }

    /**
     * 推送新的drawable，用于切换动画
     * @param viewData 当前这个drawable对应的viewData
     * @param drawable 对应的原始request到的drawable
     * */
    @UiThread
    suspend fun pushDrawable(viewData: PhotoItemViewData, drawable: Drawable) {
        GLog.d(TAG, 5) {
            "[pushDrawable] this=${this@ThumbnailTransitionDrawable}, id=$viewData" +
                ", drawable= ${drawable.hashCode()}" +
                ", bitmap.width=${(drawable as? ThumbnailDrawable)?.bitmap?.width}" +
                ", bitmap.height=${(drawable as? ThumbnailDrawable)?.bitmap?.height}" +
                ", rotation=${drawable.getDrawableRotation()}" +
                ", quality=${viewData.contentQuality}" +
                ", intrinsicWidth=$intrinsicWidth" +
                ", intrinsicHeight=$intrinsicHeight" +
                ", currentTimeMillis =${System.currentTimeMillis()}ms"
        }

        // A null or empty currentId means nothing has been shown yet, so the first push counts as
        // the same id.
        val isIdEqual = viewData.id.let {
            // 这里的id原始请空的情况下，则说明是未初始化，直接返回true
            if (currentId.isNullOrEmpty()) {
                true
            } else {
                it == currentId
            }
        }

        // True only when the end and incoming drawables are both HIGH and their rotations differ.
        val isRotationEquals = endDrawableWrapper?.drawable?.let {
            endDrawableWrapper?.contentQuality == ContentQuality.HIGH && viewData.contentQuality == ContentQuality.HIGH &&
                drawable.getDrawableRotation() != it.getDrawableRotation()
        } == true

        if (!isIdEqual) {
            // id 切换的时候
            val oldState = transitionState
            // The reset writes the state directly because updateTransitionStateIfNeed never moves
            // backwards. When the state was already NONE, nothing is cleared.
            transitionState = TransitionState.TRANSITION_NONE
            val isChanged = oldState != transitionState
            if (isChanged) {
                GLog.d(TAG, null, ResetLog)
                startDrawableWrapper = null
                endDrawableWrapper = null
                // Listeners go first, so the cancel cannot call finishTransition on the cleared
                // wrappers.
                animator?.let {
                    it.removeAllUpdateListeners()
                    it.removeAllListeners()
                    it.cancel()
                }

                isMediumLoading = false

                onTransitionStateChanged(oldState, TransitionState.TRANSITION_NONE)
            }
            GLog.d(TAG, null, CheckPushDrawableLogMessage(isChanged))
        } else if (isRotationEquals && isInTransition()) {
            // The same id with a differently rotated HIGH image finishes the current transition,
            // promoting the current end before the new drawable is prepared.
            val isTransitionFinishSucceed = finishTransition()
            GLog.d(TAG, null, PushDrawableStateLogLambda(isTransitionFinishSucceed))
        }

        // 重制id
        currentId = viewData.id
        // Taken from the pushed drawable before preparing, whichever wrapper it ends up in.
        rotation = drawable.getDrawableRotation()
        //适配动画场景，每次都确保drawable为最新的绑定关系
        prepareDrawableWrapper(viewData, drawable)
        // 对齐currentDrawable的bounds
        with(drawable.bounds) {
            set(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // This runs after prepareDrawableWrapper, so any wrapper set there gets the pushed
            // drawable's intrinsic size. A zero size counts as empty and leaves bounds unchanged.
            configureWrapperDrawableBounds(this)
        }
    }

    @UiThread
    fun startTransitionIfNeed() {
        // Only PREPARE_END may start the animation, so repeated triggers after STARTED do nothing.
        if (transitionState != TransitionState.TRANSITION_PREPARE_END) {
            GLog.d(TAG) {
                "[startTransitionIfNeed] transitionState = $transitionState" +
                    ", transitionState is not TRANSITION_PREPARE_END, return"
            }
            return
        }

        // Moving to STARTED runs onTransitionStartAction before the animator is built.
        updateTransitionStateIfNeed(TransitionState.TRANSITION_STARTED)

        animator = ValueAnimator.ofInt(255, 0).apply {
            val isQuickDuration = ConfigAbilityWrapper.getBoolean("feature_is_quick_anim_duration_shot")
            GLog.d(TAG, null, AnimatorStartLog(isQuickDuration))
            // The config flag picks 100 ms over the 400 ms default.
            duration = if (isQuickDuration) QUICK_DURATION else DEFAULT_DURATION
            interpolator = COUIOutEaseInterpolator()
            addUpdateListener(UpdateDispatchListener(this@ThumbnailTransitionDrawable, 22))
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    GLog.d(TAG) { "[startAnimator] onAnimationStart:" }
                    // RUNNING is what makes draw include the end drawable.
                    updateTransitionStateIfNeed(TransitionState.TRANSITION_RUNNING)
                }

                override fun onAnimationEnd(animation: Animator) {
                    GLog.d(TAG) { "[startAnimator] onAnimationEnd:" }
                    // Both a normal end and a cancel finish the transition; whichever comes second
                    // returns false.
                    finishTransition()
                }

                override fun onAnimationCancel(animation: Animator) {
                    GLog.d(TAG) { "[startAnimator] onAnimationCancel:" }
                    finishTransition()
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }
}
