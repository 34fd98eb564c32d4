/*
 * Formats the info log line for the de-reflection check. The line carries the support result and
 * the CPU and GPU performance levels that PerformanceLevelUtils reports when the line is built.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.cpu.PerformanceLevelUtils

fun deReflectionSupportMessage(supported: Boolean): String =
    buildString {
        append("[isSupportDeReflection] support:")
        append(supported)
        append("， cpuLevel:")
        append(PerformanceLevelUtils.cpuLevel)
        append(",gpuLevel:")
        append(PerformanceLevelUtils.gpuLevel)
    }
