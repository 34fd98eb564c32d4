/*
 * Exposes device performance tiers for CPU, RAM, GPU, animation and Gaussian blur as process-wide
 * values that are each computed once, on first read. When the OS version check passes, each
 * property asks the platform level service for a raw integer, maps it through toPerformanceLevel,
 * logs the result and caches it; on older versions it caches null. animationLevelV2 reads a system
 * property first and falls back to animationLevel, so reading it may also compute that property.
 * No call order is needed, but ContextGetter.context must be usable when a property is first read.
 */
package com.oplus.gallery.foundation.util.cpu

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.util.OplusPlatformLevelUtils

object PerformanceLevelUtils {
    const val DEFAULT_LEVEL = 0
    /**
     * The lazy value, including a null result, is cached for the life of the process, so later
     * platform changes are never picked up.
     */
    val cpuLevel: PerformanceLevel? by lazy {
        when {
            OSVersionUtils.isAtLeast(26) -> toPerformanceLevel(
                OplusPlatformLevelUtils.getInstance(ContextGetter.context)
                    .getPlatformLevel(2)
            )
            else -> null
        }.apply {
            // apply hands back the same value it receives, so logging never changes the level that
            // is cached.
            GLog.d("PerformanceLevelUtils") { "cpuLevel:$this" }
        }
    }
    val ramLevel: PerformanceLevel? by lazy {
        when {
            OSVersionUtils.isAtLeast(26) -> toPerformanceLevel(
                OplusPlatformLevelUtils.getInstance(ContextGetter.context)
                    .getPlatformLevel(1)
            )
            else -> null
        }.apply {
            GLog.d("PerformanceLevelUtils") { "ramLevel:$this" }
        }
    }

    val gpuLevel: PerformanceLevel? by lazy {
        when {
            OSVersionUtils.isAtLeast(26) -> toPerformanceLevel(
                OplusPlatformLevelUtils.getInstance(ContextGetter.context)
                    .getPlatformLevel(3)
            )
            else -> null
        }.apply {
            GLog.d("PerformanceLevelUtils") { "gpuLevel:$this" }
        }
    }

    val animationLevel: PerformanceLevel? by lazy {
        when {
            OSVersionUtils.isAtLeast(26) -> toPerformanceLevel(
                OplusPlatformLevelUtils.getInstance(ContextGetter.context)
                    .getPlatformAnimationLevel()
            )
            else -> null
        }.apply {
            GLog.d("PerformanceLevelUtils") { "animationLevel:$this" }
        }
    }

    /**
     * This property is only read on OS versions that pass the isAtLeast(31) check.
     */
    const val KEY_OPLUS_ANIM_LEVEL = "persist.sys.oplus.anim_level"

    /**
     * Reads the animation level from the system property; falls back to [animationLevel]
     * when the property is undefined or the OS is too old.
     */
    val animationLevelV2: PerformanceLevel? by lazy {
        // For example, a property value of 4 gives HIGH. An unset property reads as 0, which maps
        // to UNDEF and then to null, so the elvis falls back to animationLevel, which is itself
        // null below version 26.
        when {
            OSVersionUtils.isAtLeast(31) -> toPerformanceLevel2(
                GallerySystemProperties.getInt(KEY_OPLUS_ANIM_LEVEL, DEFAULT_LEVEL)
            ).let { level ->
                if (level == PerformanceLevel.UNDEF) {
                    null
                } else {
                    level
                }
            } ?: animationLevel
            else -> animationLevel
        }.apply {
            GLog.d("PerformanceLevelUtils") { "animationLevelV2:$this" }
        }
    }

    val gaussianLevel: PerformanceLevel? by lazy {
        when {
            OSVersionUtils.isAtLeast(26) -> toPerformanceLevel(
                OplusPlatformLevelUtils.getInstance(ContextGetter.context)
                    .getPlatformGaussianLevel()
            )
            else -> null
        }.apply {
            GLog.d("PerformanceLevelUtils") { "gaussianLevel:$this" }
        }
    }

    /**
     * The platform's tier numbers run 1 (lowest) to 4 (highest); 0, unknown, and anything else are UNDEF.
     */
    private fun toPerformanceLevel(level: Int): PerformanceLevel = when (level) {
        // For example, a raw 3 gives MIDDLE, while 5 or a negative value gives UNDEF.
        1 -> PerformanceLevel.LOWER
        2 -> PerformanceLevel.LOW
        3 -> PerformanceLevel.MIDDLE
        4 -> PerformanceLevel.HIGH
        else -> PerformanceLevel.UNDEF
    }

    /**
     * [KEY_OPLUS_ANIM_LEVEL] uses the same scale (levels above 3 count as high, as the config storage reads it);
     * the unset default [DEFAULT_LEVEL] gives UNDEF.
     */
    private fun toPerformanceLevel2(level: Int): PerformanceLevel = toPerformanceLevel(level)

    /**
     * UNDEF is declared last, so comparing by ordinal ranks it above HIGH; check for UNDEF before
     * ordering levels.
     */
    enum class PerformanceLevel {
        LOWER,
        LOW,
        MIDDLE,
        HIGH,
        UNDEF
    }
}
