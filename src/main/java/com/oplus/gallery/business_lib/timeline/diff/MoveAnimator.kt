/*
 * A float ValueAnimator that remembers its last animated value, so reverse() can turn an
 * interrupted run around from where it stands. It mirrors every added update listener in
 * updateListeners. This lets reverse() detach all listeners, restart with swapped bounds and
 * reattach them. Build it with ofFloat so that startValue and endValue match the animated range.
 */
package com.oplus.gallery.business_lib.timeline.diff

import android.animation.Animator
import android.animation.ValueAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.abs

/**
 *
 * 位移动画，继承自 ValueAnimator 类
 * 为了支持中断直接反向播放，重写 reverse() 函数
 *
 */
class MoveAnimator() : ValueAnimator() {
    var startValue: Float = 0f
    var endValue: Float = 1f
    /**
     * Set on each frame by the listener added in init and reset to 0 when a run ends, so a
     * finished animator reverses from its beginning.
     */
    internal var currentValue: Float = 0f

    /** 本类专用，需要覆盖 addUpdateListener removeUpdateListener 以支持 reverse() 的 listeners 保存 */
    private val updateListeners = ArrayList<ValueAnimator.AnimatorUpdateListener>()

    init {
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                currentValue = 0f
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        addUpdateListener {
            currentValue = it.animatedValue as Float
        }
    }

    override fun addUpdateListener(listener: ValueAnimator.AnimatorUpdateListener?) {
        super.addUpdateListener(listener)
        listener ?: return
        if (updateListeners.contains(listener)) return
        updateListeners.add(listener)
    }

    override fun removeUpdateListener(listener: ValueAnimator.AnimatorUpdateListener?) {
        super.removeUpdateListener(listener)
        listener ?: return
        updateListeners.remove(listener)
    }

    override fun reverse() {
        val listeners = listeners?.let { ArrayList(it) }

        val updateListeners = ArrayList(updateListeners)
        this.updateListeners.clear()
        removeAllUpdateListeners()

        // Listeners stay detached through cancel(), so the cancel and end callbacks of the
        // interrupted run reach none of them, and the end listener does not reset currentValue.
        removeAllListeners()

        cancel()
        val tmp = endValue
        endValue = startValue
        startValue = tmp
        setFloatValues(startValue, endValue)
        // Example: ofFloat(0f, 100f) stopped at 30 swaps to 100→0 and seeks to |30 - 100| / |0 -
        // 100| = 0.7, so it resumes at 30.
        val currentF = if (currentValue > 0f) {
            abs(currentValue - startValue) / abs(endValue - startValue)
        } else {
            0f
        }
        setCurrentFraction(currentF)
        start()
        GLog.d("MoveAnimator", "reverse.currentF=$currentF currentV=$currentValue $startValue->$endValue ")
        updateListeners.forEach { addUpdateListener(it) }
        listeners?.forEach { addListener(it) }
    }

    companion object {
        fun ofFloat(startV: Float, endV: Float): MoveAnimator {
            val moveAnim = MoveAnimator()
            moveAnim.startValue = startV
            moveAnim.endValue = endV
            moveAnim.setFloatValues(startV, endV)
            return moveAnim
        }
    }
}
