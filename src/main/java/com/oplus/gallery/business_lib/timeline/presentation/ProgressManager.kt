/*
 * Maps swipes and flings over an ordered list of string flags onto one integer axis. On that axis
 * flag i sits at i * GAP, and one GAP equals progress 1.0. Drags enter through moveBy or moveTo,
 * flings through fling, and fixed steps through animateTo or animateToNearBy. The animated paths
 * start the SnapOverScroller, and computeScroll must then run each frame to advance it. Every
 * position change passes through moveToPosition, which picks the current flag, records the
 * previous one and detects overscroll past the end flag. Listeners get onUpdate per change, onEnd
 * when an animation stops, and the flag callbacks.
 */
package com.oplus.gallery.business_lib.timeline.presentation

import android.content.Context
import android.view.animation.Interpolator
import com.oplus.gallery.business_lib.timeline.view.SnapOverScroller
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.Arrays
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * Holds the position, current and previous flag, and overscroll state that all methods share.
 * config is read on each call, except friction, which only setFlagList applies.
 */
class ProgressManager(
    context: Context,
    private val switchAnimationListener: OnSwitchAnimationListener,
    var config: AnimationProgressConfig
) {

    companion object {
        private const val TAG = "ProgressManager"

        /**
         * Prefix that addFlag writes over entries before the current flag, with the entry's index
         * appended.
         */
        internal const val PLACE_HOLDER_FLAG = "PLACE_HOLDER_FLAG"
        private const val INVALID_FLAG = "INVALID_FLAG"
        /**
         * Position units between neighbouring flags: flag i sits at i * GAP, so toProgress turns
         * 15000 into 1.5.
         */
        private const val GAP = 10000
    }

    /**
     * Lies between flags while moving, and is pinned to a flag's exact position after a snap.
     */
    private var currentPosition = 0

    var flagChangeListener: OnFlagChangeListener? = null

    /**
     * Right after setFlagList this equals currentFlag, which makes getProgressAt return 0.
     */
    private var lastFlag: String = INVALID_FLAG

    private var currentFlag: String = INVALID_FLAG

    /**
     * Set when movement passes the end flag; reset on a flag change and whenever an animation ends
     * or is cancelled.
     */
    private var zoomState = ZoomState.NORMAL

    val flagList = mutableListOf<String>()

    private val scroller by lazy { SnapOverScroller(context) }

    val currentProgress: Float
        get() = getProgressAt(currentPosition)

    fun isFinished() = scroller.isFinished

    /**
     * A startFlag missing from flags empties the list and returns. An identical list keeps the
     * position and flags, so repeated calls do not reset them. Every valid call refreshes the
     * friction.
     */
    fun setFlagList(flags: List<String>, startFlag: String) {
        if (!flags.contains(startFlag)) {
            flagList.clear()
            GLog.e(TAG, "setFlagList. invalid flags. flags=${Arrays.toString(flags.toTypedArray())}, startFlag=$startFlag")
            return
        }
        GLog.d(
            TAG,
            "setFlagList. flags=${Arrays.toString(flags.toTypedArray())}, startFlag=$startFlag " +
                "currentFlag:$currentFlag lastFlag:$lastFlag"
        )
        if (flags != flagList) {
            abortScroll()
            flagList.clear()
            flagList.addAll(flags)
            currentPosition = flags.indexOf(startFlag) * GAP
            currentFlag = startFlag
            lastFlag = startFlag
        }
        scroller.setFriction(config.flingFriction)
    }

    /**
     * Entries before the current flag become placeholders that keep their indices, so no flag
     * position moves. lastFlag is renamed along with its entry, so getFlagPosition still finds it.
     * A flag already present at or after the current index is not appended, but the renaming has
     * already run by then.
     */
    fun addFlag(flag: String) {
        GLog.d(TAG) { "addFlag flag:$flag" }
        val replace = PLACE_HOLDER_FLAG
        val currentFlagIndex = flagList.indexOf(currentFlag)
        for (index in 0 until flagList.size) {
            if (flagList[index].contains(PLACE_HOLDER_FLAG)) continue
            if (index < currentFlagIndex) {
                if (flagList[index] == lastFlag) lastFlag = replace + index
                flagList[index] = replace + index
            } else {
                if (flagList[index] == flag) {
                    GLog.d(TAG) {
                        "there contains flag:$flag in flagList:$flagList after currentFlag:$currentFlag"
                    }
                    return
                }
            }
        }
        flagList.add(flag)
    }

    /**
     * Predicts where a free fling would stop and picks the flag nearest that point. It then starts
     * a startScroll to that flag with a duration set by distance; computeScroll drives it.
     */
    fun fling(velocity: Float) {
        // velocity is in progress units. Its magnitude in position units is clamped to the config
        // limits, and then the sign is restored.
        val fixVelocityFlag = toPosition(velocity)
            .absoluteValue
            .coerceIn(config.flingVelocityMin, config.flingVelocityMax)
            .times(velocity.sign)
            .toInt()
        scroller.fling(
            currentPosition,
            fixVelocityFlag,
            Int.MIN_VALUE,
            Int.MAX_VALUE
        )
        val recommendPosition = scroller.finalX
        val flag = flagList.minByOrNull {
            (getFlagPosition(it) - recommendPosition).absoluteValue
        } ?: INVALID_FLAG

        val forward = fixVelocityFlag > 0
        // In NORMAL state the prediction is checked against the last transition. If the current
        // flag lies ahead in the fling direction and the prediction lands on lastFlag, the current
        // flag is kept. If the current flag lies behind and the prediction lands on it, lastFlag
        // is chosen.
        val finalFlag = if (zoomState == ZoomState.NORMAL &&
            (getFlagPosition(currentFlag) > currentPosition) == forward &&
            flag == lastFlag
        ) {
            currentFlag
        } else if (zoomState == ZoomState.NORMAL &&
            (getFlagPosition(currentFlag) > currentPosition) != forward &&
            flag == currentFlag
        ) {
            lastFlag
        } else {
            flag
        }
        val flingPosition = getFlagPosition(finalFlag)
        val dx = flingPosition - currentPosition
        // Duration grows linearly from min at zero distance to max for the span of the whole list.
        // Example: 3 flags, dx 10000, min 200, max 600 gives 0.5 * 400 + 200 = 400.
        val durationDx = toProgress(dx.absoluteValue) / (flagList.size - 1).coerceAtLeast(1) *
            (config.flingDurationMax - config.flingDurationMin)
        val finalDuration = config.flingDurationMin.toInt() + durationDx
        scroller.setInterpolator(config.defaultInterpolator)
        // A one-unit step runs through moveToPosition at once, so leaving a flag's exact position
        // switches the current flag before the first frame. The scroll covers dx minus that step
        // and ends exactly on the flag.
        moveToPosition(currentPosition + dx.sign)
        scroller.startScroll(
            currentPosition,
            0,
            dx - dx.sign,
            0,
            finalDuration.toInt()
        )
        GLog.d(TAG) {
            "fling velocity:$velocity" +
                " startVelocity:$fixVelocityFlag" +
                " currentPosition:$currentPosition" +
                " flingFriction:${config.flingFriction}" +
                " recommendPosition:$recommendPosition" +
                " recommendFlag:$flag" +
                " finalFlag:$finalFlag" +
                " currentFlag:$currentFlag" +
                " flingPosition:$flingPosition" +
                " dx:$dx" +
                " durationDx:$durationDx" +
                " finalDuration:$finalDuration"
        }
        switchAnimationListener.onUpdate()
    }

    /**
     * x is a relative move in progress units. The target is clamped to one GAP beyond the first
     * and last flag.
     */
    fun moveBy(x: Float) {
        val moveDistance = toPosition(x).coerceIn(
            (flagList.indices.first - 1) * GAP - currentPosition,
            (flagList.indices.last + 1) * GAP - currentPosition
        )

        // Example: if the over interpolator returns 0.3 for the target's overscroll progress, a
        // 1000-unit move shrinks to 700.
        val finalDistance = if (zoomState != ZoomState.NORMAL) {
            // 越界时按越界进度衰减移动距离
            ((1 - config.overInterpolator.getInterpolation(
                getProgressAt(currentPosition + moveDistance)
            )) * moveDistance).toInt()
        } else {
            moveDistance
        }
        val toPosition = toProgress(currentPosition + finalDistance)
        moveTo(toPosition)
    }

    /**
     * target is an absolute progress, so 1.5 lies halfway between flags 1 and 2. With 3 flags it
     * is clamped to -10000..30000 in position units.
     */
    fun moveTo(target: Float) {
        val distance = toPosition(target).coerceIn(
            (flagList.indices.first - 1) * GAP,
            (flagList.indices.last + 1) * GAP
        ) - currentPosition
        abortScroll()
        moveToPosition(currentPosition + distance)
        switchAnimationListener.onUpdate()
    }

    /**
     * Does nothing when the current flag is missing from the list or has no neighbour in that
     * direction.
     */
    fun animateToNearBy(
        forward: Boolean,
        duration: Long,
        interpolator: Interpolator? = null
    ) {
        GLog.d(TAG, "animateToNearBy. forward=$forward, duration=$duration")
        val currentFlagIndex = flagList.indexOf(currentFlag)
        if (currentFlagIndex < 0 || currentFlagIndex >= flagList.size) {
            GLog.e(
                TAG,
                "animateToNearBy. current flag is invalid. skip. forward=$forward, ${describeState()}"
            )
            return
        }

        val targetIndex = if (forward) currentFlagIndex + 1 else currentFlagIndex - 1
        if (targetIndex < 0 || targetIndex >= flagList.size) {
            GLog.w(
                TAG,
                "animateToNearBy. target flag is invalid. skip. forward=$forward ${describeState()}"
            )
            return
        }

        // Jumps straight to the current flag without calling moveToPosition, so no listener fires
        // and the animation spans exactly the distance between the two flags.
        currentPosition = getFlagPosition(currentFlag)
        animateTo(
            flagList[targetIndex],
            duration,
            interpolator
        )
    }

    fun animateTo(
        targetFlag: String,
        duration: Long,
        interpolator: Interpolator? = null
    ) {
        scroller.setInterpolator(interpolator ?: config.defaultInterpolator)
        // The interpolator above is set even when this check skips the call.
        if (!scroller.isFinished && scroller.finalX == getFlagPosition(targetFlag)) {
            // 动画未结束且终点与目标一致，跳过。
            GLog.d(TAG) { "animateTo. No change. skip." }
            return
        }
        val endPosition = getFlagPosition(targetFlag)
        val dx = endPosition - currentPosition
        GLog.d(TAG, "animateTo. flag=$targetFlag endPosition:$endPosition duration=$duration dx:$dx")
        abortScroll()
        moveToPosition(currentPosition + dx.sign)
        scroller.startScroll(
            currentPosition,
            0,
            dx - dx.sign,
            0,
            duration.toInt()
        )
        switchAnimationListener.onUpdate()
    }

    /**
     * Moves to the scroller's x and reports onUpdate. When the scroller stops, it reports onEnd
     * and returns to NORMAL, so later progress no longer measures overscroll.
     */
    fun computeScroll() {
        if (scroller.isFinished) {
            return
        }
        if (scroller.computeScrollOffset()) {
            GLog.d(TAG) { "computeScroll currentPosition:$currentPosition" }
            if (scroller.currX != currentPosition) {
                moveToPosition(scroller.currX)
            }
            switchAnimationListener.onUpdate()
            if (scroller.isFinished) {
                scroller.abortAnimation()
                GLog.d(TAG, "computeScroll isFinished before end ")
                switchAnimationListener.onEnd()
                zoomState = ZoomState.NORMAL
            }
        } else {
            scroller.abortAnimation()
            GLog.d(TAG, "computeScroll computeScrollOffset false")
            switchAnimationListener.onEnd()
            zoomState = ZoomState.NORMAL
        }
    }

    /**
     * Only a running animation is stopped; listeners then get a last onUpdate followed by onEnd.
     */
    fun cancelAnimation() {
        if (!scroller.isFinished) {
            scroller.abortAnimation()
            switchAnimationListener.onUpdate()
            switchAnimationListener.onEnd()
            zoomState = ZoomState.NORMAL
        }
    }

    /**
     * In over states the result is the overscroll distance from the current flag in GAP units:
     * 21000 past a last flag at 20000 gives 0.1.
     */
    fun getProgressAt(position: Int): Float {
        return when {
            ZoomState.OVER_MIN == zoomState -> toProgress(getFlagPosition(currentFlag) - position)
            ZoomState.OVER_MAX == zoomState -> toProgress(position - getFlagPosition(currentFlag))
            currentFlag == lastFlag -> 0f
            else -> {
                val flagPosition = getFlagPosition(currentFlag)
                // Fraction of the gap covered toward the current flag, since 0.0001 is 1 / GAP.
                // Coming from below, 17500 toward 20000 gives 0.75; coming from above, 21000
                // toward 20000 gives 0.9.
                val distance = if (flagPosition > position) position % GAP else flagPosition + GAP - position
                distance * 0.0001f
            }
        }
    }

    fun describeState() = "flags=${Arrays.toString(flagList.toTypedArray())}, current=$currentFlag"

    /**
     * 根据滑动进度获取对应的位置
     * @param progress 滑动进度
     * @return 对应的位置
     */
    private fun toPosition(progress: Float): Int {
        return (progress * GAP).toInt()
    }

    private fun toProgress(flagPosition: Int): Float {
        return flagPosition / GAP.toFloat()
    }
    /**
     * 获取position相对于range的距离，在range内时为0
     * @param position 当前位置
     * @param range 目标range
     */
    private fun distanceToRange(position: Int, range: IntRange): Int {
        if (range.first <= position && position <= range.last) {
            return 0
        }
        // The sign gives the side: against 1..9999, position 0 gives -1 and 15000 gives 5001.
        val distanceToMax = position - range.first
        val distanceToMin = position - range.last
        return if (distanceToMax.absoluteValue < distanceToMin.absoluteValue) {
            distanceToMax
        } else {
            distanceToMin
        }
    }

    /**
     * flagRange is the gap a move in this direction crosses to reach flag, with both flag
     * positions excluded. The pair holds the side signs of currentPosition and newPosition against
     * that gap.
     */
    private fun computeFlagSigns(flag: String, forward: Boolean, newPosition: Int): Pair<Int, Int> {
        val flagPosition = getFlagPosition(flag)
        val flagRange = if (forward) {
            IntRange(flagPosition - GAP + 1, flagPosition - 1)
        } else {
            IntRange(flagPosition + 1, flagPosition + GAP - 1)
        }
        val startDistance = distanceToRange(currentPosition, flagRange)
        val endDistance = distanceToRange(newPosition, flagRange)
        val startDeta = startDistance.sign
        val endDeta = endDistance.sign
        return startDeta to endDeta
    }

    /**
     * 获取flag在flagList中对应的位置
     * @param flag 目标flag
     * @return flag的位置，flagList中没有该flag时返回-1
     */
    private fun getFlagPosition(flag: String): Int {
        if (!flagList.contains(flag)) {
            GLog.e(TAG) { "flagPosition error flagList:$flagList don't contains flag:$flag" }
            return -1
        }
        return flagList.indexOf(flag) * GAP
    }

    private fun abortScroll() {
        if (!isFinished()) {
            scroller.abortAnimation()
        }
    }

    /**
     * Walks the flags in travel direction. A flag becomes current when the move enters, crosses or
     * leaves its gap, and currentPosition is pinned to that flag so the next flag is tested from
     * there. Example: with flags at 0, 10000 and 20000 and a move from 0 to 15000, b and then c
     * become current.
     */
    private fun moveToPosition(newPosition: Int) {
        if (newPosition == currentPosition) return
        val forward = newPosition - currentPosition > 0
        val flags = if (forward) flagList else flagList.reversed()
        for (flag in flags) {
            val (startDeta, endDeta) = computeFlagSigns(flag, forward, newPosition)

            // Differing signs that are not both zero mean the move entered, crossed or left the
            // gap; equal nonzero signs mean it stayed on one side.
            val endInFlag = endDeta * startDeta <= 0 && (startDeta != 0 || endDeta != 0)
            if (endInFlag) {
                if (currentFlag != flag) {
                    GLog.d(
                        TAG,
                        "setCurrentFlag. $currentFlag->$flag currentPosition=$currentPosition"
                    )
                    zoomState = ZoomState.NORMAL
                    lastFlag = currentFlag
                    currentFlag = flag
                    // lastFlag is already updated, so the callback receives the previous flag.
                    flagChangeListener?.onFlagChanged(flag, lastFlag)
                }
                currentPosition = getFlagPosition(flag)
            }
        }
        // When the move stays on the far side of the end flag's gap, overscroll starts. Example:
        // 20000 to 21000 with c last at 20000 sets OVER_MAX.
        if (currentFlag == flags.lastOrNull() && zoomState == ZoomState.NORMAL) {
            val (startDeta, endDeta) = computeFlagSigns(currentFlag, forward, newPosition)
            if (endDeta * startDeta > 0) {
                zoomState = if (forward) ZoomState.OVER_MAX else ZoomState.OVER_MIN
                flagChangeListener?.onFlagOverChanged(currentFlag, forward)
            }
        }
        currentPosition = newPosition
    }

    /**
     * onFlagChanged gets the new and the previous flag; onFlagOverChanged gets the end flag, with
     * forward true for OVER_MAX.
     */
    interface OnFlagChangeListener {
        fun onFlagChanged(flag: String, lastFlag: String)
        fun onFlagOverChanged(flag: String, forward: Boolean)
    }

    /**
     * OVER_MIN lies before the first flag and OVER_MAX after the last; getProgressAt then measures
     * overscroll.
     */
    enum class ZoomState {
        NORMAL, OVER_MIN, OVER_MAX
    }
}
