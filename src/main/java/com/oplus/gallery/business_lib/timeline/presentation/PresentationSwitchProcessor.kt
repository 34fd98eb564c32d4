/*
 * Animates switching between timeline presentations, driven either by pinch gestures or by direct
 * calls to startSwitchAnimation. When a pinch begins, the processor records a pivot, picks a
 * target item and gives ProgressManager a list of presentation flags. Gesture deltas then become
 * drag, step or fling motion on that progress. ProgressManager calls back when the flag changes,
 * which switches the presentation, resolves focus indices through the focus strategy and prepares
 * the paired switch animations. It also forwards each progress update, and on end it clears the
 * animations and notifies listeners. targetIndices and focusIndexPairs carry focus positions
 * across flag changes within one switch.
 */
package com.oplus.gallery.business_lib.timeline.presentation

import android.view.View
import androidx.core.math.MathUtils
import com.oplus.aiunit.vision.SwitchFocusUpdater
import com.oplus.gallery.addon.app.OplusJankWrapper
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.timeline.layout.Point
import com.oplus.gallery.business_lib.timeline.view.TimelinePinchController
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.abs

/**
 * 表现形式切换处理器，处理模式切换动画，缩放增删切换模式
 */
class PresentationSwitchProcessor(
    private val view: View,
    private val presentationManager: PresentationManager,
) {
    /**
     * The view width is clamped between pinchDistanceMin and pinchDistanceMax to get the pinch
     * distance for follow-finger mode. pinchDistanceStep is the accumulated delta that triggers
     * one step when fingers are not followed.
     */
    private val pinchDistanceMin = view.resources.getDimensionPixelSize(R.dimen.base_timeline_pinch_distance_min)
    private val pinchDistanceMax = view.resources.getDimensionPixelSize(R.dimen.base_timeline_pinch_distance_max)
    private val pinchDistanceStep = view.resources.getDimensionPixelSize(R.dimen.base_timeline_pinch_distance_step)
    /**
     * Called at the start of every pinch and every startSwitchAnimation, before
     * zoomConfig.presentationList is checked, so the owner can refill the shared config.
     */
    var zoomConfigUpdater: ((ZoomConfig) -> Unit)? = null
    /**
     * A single instance that is reused and mutated in place by zoomConfigUpdater. It is not
     * replaced per gesture.
     */
    private val zoomConfig = ZoomConfig()
    private val switchAnimationListeners = ArrayList<SwitchAnimationListener>()
    private val progressManager: ProgressManager = ProgressManager(
        view.context,
        object : OnSwitchAnimationListener {
            // Animations are cleared before anyone is notified, so isSwitching() already returns
            // false inside onSwitchAnimationEnd. The jank scene ends here, matching the
            // gfxSceneBegin in onFlagChanged.
            override fun onEnd() {
                GLog.d(TAG, "animationListener.onEnd")
                clearSwitchAnimations()
                presentationManager.onSwitchAnimationEnd(lastPresentation().type, currentPresentation().type)
                switchAnimationListeners.forEach {
                    it.onSwitchAnimationEnd(lastPresentation().type, currentPresentation().type)
                }
                OplusJankWrapper.gfxSceneEnd(view.context, SCENE_PRESENTATION_SWITCH)
            }

            // Forwards each progress tick unchanged. Presentations read their switch animations
            // against this value.
            override fun onUpdate() {
                presentationManager.updateSwitchProgress(progressManager.currentProgress)
            }
        },
        AnimationProgressConfig.build(view.context),
    ).apply {
        flagChangeListener = object : ProgressManager.OnFlagChangeListener {
            override fun onFlagChanged(flag: String, oldFlag: String) {
                GLog.d(TAG, "onFlagChanged. $oldFlag->$flag")
                // Read from the entry of the flag being left, before switchPresentation changes
                // the current and last presentations. It is -1 when that type has no cached
                // target.
                var targetIndex = targetIndices[oldFlag]?.first ?: -1
                // Only when this returns true are the indices resolved, an animation prepared and
                // the jank scene begun. A failed switch leaves the caches untouched.
                val success = presentationManager.switchPresentation(flag)
                GLog.d(TAG, "switchWithAnim. targetIndex=$targetIndex,presentationType=$flag, success=$success, pivot=$zoomPivot")
                if (success) {
                    OplusJankWrapper.gfxSceneBegin(view.context, SCENE_PRESENTATION_SWITCH, "PRESENTATION_SWITCH")
                    val lastType = lastPresentation().type
                    val curType = currentPresentation().type
                    // 新的 presentation 还未设置由 focusStrategy 传递的 targetIndex.
                    if (targetIndices[lastType] == null || targetIndices[curType] == null) {
                        // The last presentation's cached index is preferred as the anchor, and
                        // targetIndex is the fallback.
                        val focusIndex = focusStrategy.findFocusIndex(
                            targetIndices[lastType]?.first ?: targetIndex,
                            lastPresentation(),
                            currentPresentation(),
                        )
                        // 如果现在的 presentation 被修改了定位 index，不再给它设置目标位置.
                        if (targetIndices[lastType]?.first == -1) {
                            // Applies only when the last type has an entry whose index is -1; a
                            // missing entry compares as null and is skipped. The new type is
                            // stored with false so the next block syncs its scroll position once.
                            targetIndices[lastType] = focusIndex.first to true
                        }
                        targetIndices[curType] = focusIndex.second to false
                        // Each presentation is handed to SwitchFocusUpdater together with the type
                        // pair, the strategy, this processor and the original targetIndex.
                        presentationManager.forEachPresentation(
                            SwitchFocusUpdater(curType, lastType, focusStrategy, this@PresentationSwitchProcessor, targetIndex),
                        )
                    }
                    // 切走之前的 presentation 唯一确定的位置，将这个位置传递给新的 presentation 滚动到相应位置。
                    targetIndices[curType]?.let {
                        // A false second value means the position was not yet synced. Setting it
                        // to true afterwards keeps syncPosition to one call per type until the
                        // cache is cleared.
                        if (it.first > -1 && !it.second) {
                            GLog.d(TAG) { "switchWithAnim. syncPosition presentationType=$curType, target=$it" }
                            focusStrategy.syncPosition(lastPresentation(), targetIndices[lastType]?.first ?: -1, currentPresentation(), it.first)
                            targetIndices[curType] = it.first to true
                        }
                    }
                    // 获取新旧 presentation 的应该定位的目标位置
                    val focusPair = focusIndexPairs[pairKey(lastType, curType)] ?: run {
                        // Fallback order: the index from the old flag's entry, then the last
                        // presentation's cached index, else -1.
                        targetIndex = targetIndex.takeIf { it != -1 } ?: targetIndices[lastType]?.first ?: targetIndex
                        focusStrategy.findFocusIndex(targetIndex, lastPresentation(), currentPresentation()).also {
                            focusIndexPairs[pairKey(curType, lastType)] = it.second to it.first
                            focusIndexPairs[pairKey(lastType, curType)] = it
                        }
                    }
                    // Item indices are passed only when both items are visible in their own
                    // layouts. Otherwise -1 is passed for both and only the pivot is given.
                    if (lastPresentation().layouter.isItemVisible(focusPair.first) &&
                        currentPresentation().layouter.isItemVisible(focusPair.second)
                    ) {
                        prepareSwitchAnimation(focusPair.first, focusPair.second, zoomPivot)
                    } else {
                        prepareSwitchAnimation(-1, -1, zoomPivot)
                    }
                    GLog.d(TAG) {
                        "switchWithAnim. focusPair=$focusPair" +
                            " lastPresentation:${lastPresentation()} curPresentation:${currentPresentation()}"
                    }
                }
            }

            // The current presentation gets a switch animation built against itself with fixed
            // -100 indices. Then the exit or enter preparation is chosen by isOver, and both
            // indices are the cached target for the flag.
            override fun onFlagOverChanged(flag: String, isOver: Boolean) {
                GLog.d(TAG, "onFlagOverChanged. $flag->$isOver")
                val targetIndex = targetIndices[flag]?.first ?: -1
                // With fewer than two presentations the method returns before any listener or
                // animation is touched.
                if (!canSwitchPresentations(zoomConfig.presentationList)) {
                    GLog.d(TAG, "switchOverAnim, zoomConfig not support switch presentation")
                    return
                }
                // 传递结束手势的信号给 presentation，让 presentation 切换为正常布局
                notifySwitchAnimationStart()
                // Cleared before creating, so only the animation made here is active during this
                // state.
                clearSwitchAnimations()
                val switchAnimation = currentPresentation().createSwitchAnimation(currentPresentation(), -100, -100)
                if (isOver) {
                    switchAnimation.prepareExitFromTarget(targetIndex, targetIndex, zoomPivot)
                } else {
                    switchAnimation.prepareEnterTarget(targetIndex, targetIndex, zoomPivot)
                }
                presentationManager.updateSwitchProgress(0f)
            }
        }
    }
    /**
     * Replaced on each accepted onZoomBegin and read as the pivot by both flag callbacks.
     */
    private var zoomPivot = Point()
    val zoomListener = object : TimelinePinchController.OnZoomListener {
        // Returning false rejects the pinch. The checks run in order: refresh the config, check
        // reachability, reject an empty list, and require at least two presentations. The pivot
        // and caches change only after all of them pass.
        override fun onZoomBegin(x: Int, y: Int, isZoomIn: Boolean): Boolean {
            zoomConfigUpdater?.invoke(zoomConfig)
            if (!presentationManager.isPresentationReachable(zoomConfig.presentationList)) {
                GLog.d(TAG) { "onZoomBegin can not isPresentationReachable" }
                return false
            }
            if (zoomConfig.presentationList.isEmpty()) {
                GLog.d(TAG) { "onZoomBegin getPresentationList isEmpty" }
                return false
            }
            if (!canSwitchPresentations(zoomConfig.presentationList)) {
                GLog.d(TAG, "switchOverAnim, zoomConfig not support switch presentation")
                return false
            }
            zoomPivot = Point(x, y)
            // The strategy is replaced only when the config supplies one. Otherwise the previous
            // strategy stays, starting from NullSwitchFocusStrategy.
            zoomConfig.focusStrategy?.let {
                focusStrategy = it
            }
            updateConfig()
            // During an active switch the caches are kept, so a new pinch continues from the focus
            // already resolved.
            if (!isSwitching()) {
                clearFocusIndexCache()
                // 依次取手指下、屏幕中心、可见范围内的 item 作为定位目标
                val findItemIdx = currentPresentation().layouter.findVisibleItemUnder(
                    zoomPivot.x,
                    zoomPivot.y,
                    includeSpace = true,
                    includeFooterOrHeader = true,
                ).second
                // The target is the item under the finger, else the centre item, else an edge of
                // the visible range. For a range 10..20 the edge is 20 when revertLayoutDirection
                // is set, otherwise 10.
                val targetIdx = findItemIdx.takeIf { it != -1 } ?: currentPresentation().layouter.centerItemIndex().takeIf { it != -1 }
                    ?: currentPresentation().layouter.visibleItemRange().takeIf { !it.isEmpty() }?.let {
                        return@let if (currentPresentation().revertLayoutDirection) it.last else it.first
                    } ?: -1
                if (targetIdx == -1) {
                    GLog.e(TAG, "findVisibleItemUnder. Cannot find visible item. pivot=$zoomPivot")
                }
                if (targetIdx != -1) {
                    // Stored as already positioned, so the sync step in onFlagChanged never
                    // scrolls the presentation the gesture started on.
                    targetIndices[currentPresentation().type] = targetIdx to true
                }
            }
            // 不跟随手指时，只在当前表现形式与其缩放方向上相邻的表现形式之间切换
            val flagList = if (zoomConfig.isFollowFingers) {
                zoomConfig.presentationList
            } else {
                // The window is two adjacent entries around the current type. With [A,B,C] and
                // current B, zooming in gives 1..2 → [B,C] and zooming out gives 0..1 → [A,B]. At
                // the ends it clamps: C zooming in still gives [B,C]. If the current type is not
                // in the list, the result is empty.
                zoomConfig.presentationList.run {
                    val index = indexOf(currentPresentation().type)
                    if (index in indices) {
                        if (isZoomIn) {
                            (index + 1).coerceAtMost(size - 1).let {
                                (it - 1).coerceAtLeast(0)..it
                            }
                        } else {
                            (index - 1).coerceAtLeast(0).let {
                                it..(it + 1).coerceAtMost(size - 1)
                            }
                        }.let { range ->
                            filterIndexed { idx, _ -> idx in range }
                        }
                    } else {
                        emptyList()
                    }
                }
            }
            // The current type is passed as the starting flag of the new list.
            progressManager.setFlagList(flagList, currentPresentation().type)
            GLog.d(TAG, "onZoomBegin. type:${currentPresentation().type} zoomPivot=$zoomPivot, targetIndex=$targetIndices")
            // 在 zoom 开始时，重置切换 tips 的累积值
            accumulatedZoomDelta = 0f
            return true
        }

        // Summed only in step mode, and reset both at pinch start and after each step.
        private var accumulatedZoomDelta = 0f

        override fun onZooming(scale: Float, delta: Float) {
            if (zoomConfig.isFollowFingers) {
                // Progress moves by delta divided by the pinch distance. For example, a clamped
                // width of 800 with a factor of 0.5 gives a distance of 400, so a delta of 100
                // moves progress by 0.25.
                val pinchDistance = (switcherConfig.pinchDistanceFactor * MathUtils.clamp(view.width, pinchDistanceMin, pinchDistanceMax).toFloat()).toInt()
                val factor = delta / pinchDistance
                progressManager.moveBy(factor)
            } else {
                accumulatedZoomDelta += delta
                // One neighbouring step is animated, in the direction of the sign of the summed
                // delta, each time the threshold is crossed. The remainder is dropped rather than
                // carried over.
                if (abs(accumulatedZoomDelta) > pinchDistanceStep) {
                    progressManager.animateToNearBy(
                        accumulatedZoomDelta > 0f,
                        switcherConfig.zoomSwitchAnimationDuration,
                        zoomConfig.interpolator,
                    )
                    accumulatedZoomDelta = 0f
                }
            }
        }

        // Only follow-finger mode flings. In step mode the last step animation simply runs to its
        // end.
        override fun onZoomEnd(distance: Float, speed: Float, isZoomIn: Boolean) {
            GLog.d(TAG) { "onZoomEnd distance:$distance velocity:$speed isZoomIn:$isZoomIn" }
            if (zoomConfig.isFollowFingers) {
                val pinchDistance = (switcherConfig.pinchDistanceFactor * MathUtils.clamp(view.width, pinchDistanceMin, pinchDistanceMax).toFloat()).toInt()
                // Speed is scaled into progress units per pinch distance. It is negated for
                // zoom-out so the fling runs toward the other end of the flag list.
                var convert = switcherConfig.zoomFlingVelocityFactor * speed / pinchDistance
                if (!isZoomIn) {
                    convert = -convert
                }
                progressManager.fling(convert)
            }
        }
    }
    /**
     * Replaced by zoomConfig.focusStrategy in onZoomBegin, or by the strategy argument of
     * startSwitchAnimation.
     */
    private var focusStrategy: ISwitchFocusStrategy = NullSwitchFocusStrategy()

    /**
     * Keyed by presentation type. The value pairs the focus index with whether that presentation
     * is already positioned on it.
     */
    internal var targetIndices = mutableMapOf<String, Pair<Int, Boolean>>()
    /**
     * Keyed by pairKey(from, to), holding the resolved (from index, to index) for that direction.
     */
    internal var focusIndexPairs = mutableMapOf<String, Pair<Int, Int>>()

    private var switcherConfig: PresentationSwitcherConfig = PresentationSwitcherConfig.build(view.context)

    fun currentPresentation(): BasePresentation<*> {
        return presentationManager.curPresentation
    }
    fun lastPresentation(): BasePresentation<*> {
        return presentationManager.lastPresentation
    }
    fun removeSwitchAnimationListener(listener: SwitchAnimationListener) {
        switchAnimationListeners.remove(listener)
    }

    /**
     * Duplicates are ignored, so each listener is called at most once per event.
     */
    fun addSwitchAnimationListener(listener: SwitchAnimationListener) {
        if (!switchAnimationListeners.contains(listener)) {
            switchAnimationListeners.add(listener)
        }
    }

    fun cancelAnimation() {
        progressManager.cancelAnimation()
    }

    /**
     * Clearing both maps makes the next switch resolve its focus from scratch.
     */
    fun clearFocusIndexCache() {
        targetIndices.clear()
        focusIndexPairs.clear()
    }

    /**
     * Progress advances only while a switch animation exists, the progress is unfinished and the
     * flag list holds at least two flags.
     */
    fun computeScroll() {
        if (isSwitching() && !progressManager.isFinished() && canSwitchPresentations(progressManager.flagList)) {
            progressManager.computeScroll()
        }
    }

    /**
     * skipPresentationReachableCheck bypasses only the reachability test. An empty presentation
     * list still aborts.
     */
    fun startSwitchAnimation(
        index: Int,
        targetPresentationType: String,
        duration: Long,
        switchStrategy: ISwitchFocusStrategy,
        skipPresentationReachableCheck: Boolean,
    ) {
        // Requesting the current type is rejected before the config is refreshed.
        if (targetPresentationType == currentPresentation().type) {
            GLog.e(TAG, "startSwitchAnimation. Current presentation is already $targetPresentationType. skip...")
            return
        }
        zoomConfigUpdater?.invoke(zoomConfig)
        if (!presentationManager.isPresentationReachable(zoomConfig.presentationList)) {
            if (!skipPresentationReachableCheck) {
                GLog.d(TAG) { "startSwitchAnimation can not isPresentationReachable" }
                return
            }
        }
        if (zoomConfig.presentationList.isEmpty()) {
            GLog.d(TAG) { "startSwitchAnimation getPresentationList isEmpty" }
            return
        }
        updateConfig()
        this.focusStrategy = switchStrategy
        // If the previous animation finished, a fresh two-flag list is built. Otherwise the target
        // flag is appended and the animation continues from the current progress, with the caches
        // kept.
        if (progressManager.isFinished() || currentPresentation().type == targetPresentationType) {
            // 之前的动画结束了，根据第一次触发的位置来确定定位的目标不变
            val focusPair: Pair<Int, Boolean> = if (index != -1) {
                // An explicit index discards earlier caches. Without one, the cached entry for the
                // current type is reused, or (-1, true) when there is none.
                clearFocusIndexCache()
                index to true
            } else {
                targetIndices[currentPresentation().type] ?: (-1 to true)
            }
            progressManager.setFlagList(listOf(currentPresentation().type, targetPresentationType), currentPresentation().type)
            targetIndices[currentPresentation().type] = focusPair
            if (currentPresentation().type != targetPresentationType) {
                progressManager.animateTo(targetPresentationType, duration, zoomConfig.interpolator)
            }
        } else {
            // 之前的动画没结束，就接着动画从当前位置接着切换到新的目标位置,不清理缓存
            progressManager.addFlag(targetPresentationType)
            progressManager.animateTo(targetPresentationType, duration, zoomConfig.interpolator)
        }
    }

    /**
     * Switching needs at least two presentations; both empty and single-entry lists fail.
     */
    private fun canSwitchPresentations(presentationList: List<String>) = presentationList.size > 1
    /**
     * Existing animations are cleared first. Then the current presentation prepares its exit
     * against the last one and the last prepares its enter against the current one, both with the
     * same indices and pivot. Progress is reset to 0 before the first update tick.
     */
    private fun prepareSwitchAnimation(fromIndex: Int, toIndex: Int, pivot: Point) {
        GLog.d(TAG) {
            "prepareSwitchAnimation fromIndex:$fromIndex toIndex:$toIndex" +
                " lastPresentation:${lastPresentation()} curPresentation:${currentPresentation()}"
        }
        notifySwitchAnimationStart()
        clearSwitchAnimations()
        currentPresentation().createSwitchAnimation(lastPresentation(), fromIndex, toIndex).prepareExitFromTarget(fromIndex, toIndex, pivot)
        lastPresentation().createSwitchAnimation(currentPresentation(), fromIndex, toIndex).prepareEnterTarget(fromIndex, toIndex, pivot)
        presentationManager.updateSwitchProgress(0.0f)
    }

    /**
     * PresentationManager is notified before the registered listeners, which run in the order they
     * were added.
     */
    private fun notifySwitchAnimationStart() {
        presentationManager.onSwitchAnimationStart(lastPresentation().type, currentPresentation().type)
        switchAnimationListeners.forEach { listener ->
            listener.onSwitchAnimationStart(lastPresentation().type, currentPresentation().type)
        }
    }

    private fun clearSwitchAnimations() {
        presentationManager.forEachPresentation { presentation ->
            presentation.switchAnimation = null
        }
    }

    /**
     * True while any presentation holds a switch animation, so clearSwitchAnimations always makes
     * it false.
     */
    fun isSwitching(): Boolean {
        var switching = false
        presentationManager.forEachPresentation { presentation ->
            switching = switching || presentation.switchAnimation != null
        }
        return switching
    }

    /**
     * Rebuilt at every accepted gesture start and every startSwitchAnimation call.
     * TimelineUtils.DEBUG_ANIMATION_CONFIG selects the debug builds for both configs.
     */
    private fun updateConfig() {
        if (TimelineUtils.DEBUG_ANIMATION_CONFIG) {
            switcherConfig = PresentationSwitcherConfig.buildDebug(view.context)
            progressManager.config = AnimationProgressConfig.buildDebug(view.context)
        } else {
            switcherConfig = PresentationSwitcherConfig.build(view.context)
            progressManager.config = AnimationProgressConfig.build(view.context)
        }
    }

    /**
     * Order matters here: "A>B" and "B>A" are separate cache entries.
     */
    private fun pairKey(str1: String, str2: String) = "${str1}>$str2"

    private companion object {
        const val TAG = "PresentationSwitchProcessor"
        /**
         * Scene id passed to both gfxSceneBegin and gfxSceneEnd, so the two calls refer to the
         * same scene.
         */
        const val SCENE_PRESENTATION_SWITCH = 2
    }
}
