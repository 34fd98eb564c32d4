/*
 * Turns a progress stream whose target is true or false into callbacks for each direction.
 * register attaches a lifecycle-bound observer to the changer's onProgressChanged. Each
 * ProgressValue is remapped through earlyProgress, or forced to 1 when isSupportAnimation is
 * false, then sent to onObverse for a true target or onReverse for a false one. Subclasses
 * override the two hooks and the two open values, and unregister detaches the observer.
 */
package com.oplus.gallery.foundation.ui.systembar.toolbar

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * 动画控制工具类
 *
 * 主要用于动画的管理，轻松进行动画的开始、结束、状态设置
 */
open class DirectionAnimationElement(val changer: IProgressChanger<Boolean>) {

    /**
     * 监听进度变化，按目标方向分发到正向或反向回调
     */
    private val observer = Observer<ProgressValue<Boolean>> { progressValue ->
        runCatching {
            Log.d(TAG, "observer progressValue:$progressValue isSupportAnimation:$isSupportAnimation in:$this")
            // 不支持过渡动画时直接到达最终状态
            val progress = if (isSupportAnimation) {
                convertProgress(progressValue.progress, progressValue.target)
            } else {
                1f
            }
            if (progressValue.target) {
                onObverse(progress)
            } else {
                onReverse(progress)
            }
        }.onFailure {
            // An exception thrown from a subclass hook is logged here and does not leave the
            // observer.
            Log.e(TAG, "observer in:$this error:${it.message}")
        }
    }

    /**
     * Set by unregister and never cleared in this class.
     */
    var isUnregister = false

    /**
     * 该动画元素是否支持Night Mode和Dark Mode形成过度
     */
    open val isSupportAnimation = true

    /**
     * 该动画在暖黑转日间时过度进度提前到达1的百分比
     */
    open val earlyProgress = 1f

    fun register(owner: LifecycleOwner) {
        changer.onProgressChanged.observe(owner, observer)
    }

    open fun onObverse(progress: Float) {
    }

    open fun onReverse(progress: Float) {
    }

    open fun unregister() {
        isUnregister = true
        changer.onProgressChanged.removeObserver(observer)
    }

    /**
     * With earlyProgress 1 the raw value passes through. At 0.5, a true target maps 0.25 to 0.5
     * and 0.6 to 1, and a false target maps 0.25 to 0 and 0.75 to 0.5.
     */
    fun convertProgress(progress: Float, target: Boolean): Float {
        return if (earlyProgress != 1f) {
            if (target) {
                progress.toEarlyProgress(earlyProgress)
            } else {
                progress.toDelayProgress(earlyProgress)
            }
        } else {
            progress
        }
    }

    companion object {

        private const val TAG = "DirectionAnimationElement"

        /**
         * 当动画过早进入1的时候，将该进度进行缩放，将该修改后的进度设置为进度控制时基期
         *
         * Night Mode -> Dark Mode
         */
        fun Float.toEarlyProgress(earlyProgress: Float) =
            if (this > earlyProgress) 1f else this / earlyProgress

        /**
         * Works in time units: with duration 300 and earlyProgress 150, progress 0.4 becomes 120
         * and then 0.8.
         */
        fun Float.toEarlyProgress(duration: Long, earlyProgress: Long): Float =
            (this * duration).run {
                if (this > earlyProgress) 1f else this / earlyProgress
            }

        /**
         * 当动画过的落后时，将该进度进行缩放，将该修改后的进度设置为进度控制基期
         *
         * Dark Mode -> Night Mode
         */
        fun Float.toDelayProgress(earlyProgress: Float): Float =
            if (this < earlyProgress) 0f else (this - earlyProgress) / (1 - earlyProgress)

        /**
         * With duration 300 and earlyProgress 150, progress 0.8 becomes 240 and then (240 - 150) /
         * 150 = 0.6.
         */
        fun Float.toDelayProgress(duration: Long, earlyProgress: Long): Float =
            (this * duration).run {
                if (this < earlyProgress) 0f else (this - earlyProgress) / (duration - earlyProgress)
            }
    }

}
