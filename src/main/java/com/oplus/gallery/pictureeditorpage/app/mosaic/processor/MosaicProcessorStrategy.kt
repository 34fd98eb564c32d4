/*
 * Sizes the mosaic working image by CPU tier and throttles repeated mosaic brush steps.
 * calculateLongestSize turns a CPU-dependent pixel budget into a long-edge length for a given
 * aspect ratio. decide runs or skips each brush step using a skip factor.
 * recordAddMosaicProcessTime recomputes that factor from measured times, so decide skips nothing
 * until recorded times push the average over a threshold.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.processor

import com.oplus.gallery.foundation.util.cpu.CPUPerformanceManager
import kotlin.math.sqrt

/**
 * 马赛克处理策略
 */
class MosaicProcessorStrategy {

    companion object {
        const val NORMAL_CPU_MOSAIC_MAX_SIZE = 3328
        const val MEDIUM_CPU_MOSAIC_MAX_SIZE = 4992
        const val ADVANCED_CPU_MOSAIC_MAX_SIZE = 6656

        /**
         * 高负载状态时耗性能测试连续触发的忽略取样因子
         * 连续2次触发一次操作忽略
         */
        const val HIGH_LOAD_IGNORE_EFFECT_FACTOR = 2

        /**
         * 中负载状态时耗性能测试连续触发的忽略取样因子
         * 连续3次触发一次操作忽略
         */
        const val MEDIUM_LOAD_IGNORE_EFFECT_FACTOR = 3

        /**
         * 出现过载现象的平均时耗判定阀值
         */
        const val HIGH_LOAD_EFFECT_PROCESSING_MAX_TIME = 14

        /**
         * 出现中载状态的平均时耗判定阀值
         */
        const val MEDIUM_LOAD_EFFECT_PROCESSING_MAX_TIME = 8
    }

    /**
     * 根据CPU等级，取长边映射到的此最终像素点个数
     */
    private val limitSize: Lazy<Int> = lazy {
        // Evaluated once, on first use by calculateLongestSize, and then fixed for the life of
        // this instance.
        when (CPUPerformanceManager.cpuPerformanceLevel) {
            CPUPerformanceManager.CPUPerformanceLevel.NORMAL -> {
                NORMAL_CPU_MOSAIC_MAX_SIZE
            }
            CPUPerformanceManager.CPUPerformanceLevel.MEDIUM -> {
                MEDIUM_CPU_MOSAIC_MAX_SIZE
            }
            CPUPerformanceManager.CPUPerformanceLevel.ADVANCED -> {
                ADVANCED_CPU_MOSAIC_MAX_SIZE
            }
        }
    }

    /**
     * Counts ADD calls in a row; any other brush state resets it to zero.
     */
    private var consecutiveAddCount = 0
    /**
     * Zero means no step is skipped; otherwise every Nth consecutive ADD call is dropped.
     */
    private var ignoreEffectFactor = 0
    /**
     * These two keep a running average over all recorded times since creation and are never reset.
     */
    private var processedCount = 0
    private var totalProcessTime = 0

    /**
     * 根据手机的处理能力动态规划长边大小
     */
    fun calculateLongestSize(ratio: Float): Int {
        // Ratios below 1 are inverted, so 0.5 and 2 give the same length.
        var rat = ratio
        if (rat <= 0.0f) {
            // 当图片比例无法正确获取时，认定此时的ratio为1.0f
            rat = 1.0f
        }
        if (rat < 1.0f) {
            // ratio < 1.0f 时取其倒数
            rat = 1 / rat
        }
        // Square side of the budget times the square root of the ratio, e.g. NORMAL with ratio 2
        // gives sqrt(3328 * 3328 * 2) ≈ 4706.
        return sqrt(limitSize.value * limitSize.value * rat).toInt()
    }

    /**
     * 判定当前是否需要忽略本次操作
     *
     * @param state 当前是否是加载马赛克
     * @param runBlock 执行的操作
     */
    fun decide(state: MosaicEntry.BrushState, runBlock: () -> Unit): Boolean {
        // With factor 2 the 2nd, 4th, 6th... consecutive ADD calls return false without running
        // the block; with factor 3 the 3rd, 6th... are skipped.
        if (state == MosaicEntry.BrushState.ADD) {
            // 当前是马赛克加载的状态, 按取样因子判断是否忽略
            consecutiveAddCount++
            if (ignoreEffectFactor > 0 && consecutiveAddCount % ignoreEffectFactor == 0) {
                // 当前处于忽略本次操作的状态
                return false
            }
            runBlock.invoke()
        } else {
            // 当前不处于加载马赛克的状态, 不需要任何的拦截操作
            consecutiveAddCount = 0
            runBlock.invoke()
        }
        // 响应当前的事件
        return true
    }

    /**
     * 记录实际马赛克加载的时耗，并根据平均时耗更新忽略取样因子
     *
     * @param time 时耗
     */
    fun recordAddMosaicProcessTime(time: Long) {
        processedCount++
        if (processedCount > 0) {
            // Time is truncated to Int and averaged with integer division: totals of 30 over 2
            // calls give 15 > 14, so factor 2; an average of 10 gives 3; an average of exactly 8
            // gives 0.
            totalProcessTime += time.toInt()
            ignoreEffectFactor = when {
                totalProcessTime / processedCount > HIGH_LOAD_EFFECT_PROCESSING_MAX_TIME -> {
                    // 当前处于高负载的状态
                    HIGH_LOAD_IGNORE_EFFECT_FACTOR
                }
                totalProcessTime / processedCount > MEDIUM_LOAD_EFFECT_PROCESSING_MAX_TIME -> {
                    // 当前处于中负载的状态
                    MEDIUM_LOAD_IGNORE_EFFECT_FACTOR
                }
                else -> {
                    // 不忽略任何操作
                    0
                }
            }
        }
    }
}
