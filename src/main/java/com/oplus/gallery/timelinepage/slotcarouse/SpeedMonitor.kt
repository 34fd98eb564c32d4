/*
 * Rates scroll speed from the gap between the last two sampled values. update() moves currentValue
 * into previousValue, and isFast and isSlow compare their absolute difference against the two
 * thresholds. Both values start at -1 and return there on reset.
 */
package com.oplus.gallery.timelinepage.slotcarouse

import kotlin.math.abs

/**
 * 预览滚动速度监控器
 * 使用相邻两次检测值的差值跟踪预览滚动速度
 * @param slowThreshold 低速阈值: 差值不小于slowThreshold时视为慢速
 * @param fastThreshold 高速阈值: 差值不小于fastThreshold时视为快速
 */
class SpeedMonitor(
    private val slowThreshold: Int = SLOW_THRESHOLD,
    private val fastThreshold: Int = FAST_THRESHOLD,
) {
    var previousValue: Int = -1
        private set
    var currentValue: Int = -1
        private set

    enum class SpeedLevel {
        FAST,  // 快速变化
        SLOW,  // 慢速
        IDLE   // 初始或长时间无变化
    }

    /**
     * With the defaults, a diff of 30 is FAST, 20 is SLOW and 10 is IDLE.
     */
    private val level: SpeedLevel
        get() {
            val diff = abs(currentValue - previousValue)
            return when {
                diff >= fastThreshold -> SpeedLevel.FAST
                diff >= slowThreshold -> SpeedLevel.SLOW
                else -> SpeedLevel.IDLE
            }
        }

    val isFast: Boolean
        get() = level == SpeedLevel.FAST

    /**
     * IDLE counts as slow, so isSlow holds for any diff below fastThreshold.
     */
    val isSlow: Boolean
        get() = level == SpeedLevel.SLOW || level == SpeedLevel.IDLE

    /** 重置监控状态 */
    fun reset() {
        previousValue = -1
        currentValue = -1
    }

    /**
     * 更新检测值
     * @param value 当前检测值 (传负数则重置)
     */
    fun update(value: Int) {
        if (value < 0) {
            reset()
        }
        // The first sample after a reset is copied into both values, giving diff 0 (IDLE). A
        // negative value resets and then stores that value twice. Samples 10 then 40 give diff 30,
        // which is FAST.
        previousValue = currentValue.takeIf { it >= 0 } ?: value
        currentValue = value
    }

    companion object {
        const val SLOW_THRESHOLD = 15
        const val FAST_THRESHOLD = 25
    }
}
