/*
 * Sorts the device CPU into one of three performance levels using Linux sysfs. The highest
 * per-core maximum frequency becomes a score, and the score becomes a level. Each value is
 * computed once, on first access, through a chain of lazies: level reads score, score reads max
 * frequency, and frequency reads core count.
 */
package com.oplus.gallery.foundation.util.cpu

import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import java.io.File
import java.io.FileReader

object CPUPerformanceManager {
    private const val TAG = "CPUPerformanceManager"

    enum class CPUPerformanceLevel {
        NORMAL, MEDIUM, ADVANCED
    }

    private val CoreCountSupplier = {
        val file = File("/sys/devices/system/cpu/")
        val files = file.list()
        files?.filter { (it matches Regex("cpu([0-9]+)$")) }?.size ?: 1
    }

    private val coreCountLazy: Lazy<Int> = lazy(CoreCountSupplier)

    val cpuCoreCount: Int
        get() = coreCountLazy.value

    private object PerformanceScoreSupplier : () -> Int {
        override fun invoke(): Int {
            val cpuPerformanceScore =
                GTrace.trace("cpuPerformanceLevel", PerformanceScoreSupplier.MaxFreqScoreSupplier)
            GLog.d(TAG, "cpuPerformanceScore = $cpuPerformanceScore")
            return cpuPerformanceScore
        }

        private object MaxFreqScoreSupplier : () -> Int {
            override fun invoke(): Int {
                // The sysfs value is in kHz. For example, 2500000 / 1000 / 10 = 250, minus 200
                // gives a score of 50. A failed read gives 0, so the score is -200.
                return (getMaxCPUFreq().toFloat() / 1000 / 10 - 200).toInt()
            }
        }
    }

    private val performanceScoreLazy: Lazy<Int> = lazy(PerformanceScoreSupplier)

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val cpuPerformanceScore: Int
        get() = performanceScoreLazy.value

    private object PerformanceLevelSupplier : () -> CPUPerformanceLevel {
        override fun invoke(): CPUPerformanceLevel {
            // A score of 60 or more is ADVANCED, so roughly 2.6 GHz or above; 30 to 59 is MEDIUM.
            return if (cpuPerformanceScore >= 60) {
                CPUPerformanceLevel.ADVANCED
            } else if (cpuPerformanceScore >= 30) {
                CPUPerformanceLevel.MEDIUM
            } else {
                CPUPerformanceLevel.NORMAL
            }
        }
    }

    private val performanceLevelLazy: Lazy<CPUPerformanceLevel> = lazy(PerformanceLevelSupplier)

    val cpuPerformanceLevel: CPUPerformanceLevel
        get() = performanceLevelLazy.value

    private fun getMaxCPUFreq(): Int {
        var result = 0
        // The first unreadable or non-numeric core ends the loop. The maximum of the cores read
        // before it is kept.
        try {
            for (i in 0 until cpuCoreCount) {
                FileReader(File("/sys/devices/system/cpu/cpu${i}/cpufreq/cpuinfo_max_freq"))
                    .buffered().readLines().joinToString("").trim { it <= ' ' }.toInt().also {
                        result = maxOf(result, it)
                    }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "getMaxCPUFreq, error = ", e)
        }
        return result
    }
}
