/*
 * Builds the loading-range log line only when invoked. The range values are appended using their
 * string form, so 0..99 appears as "0..99".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.loader.PipelineContext

internal class RangeUpdateLogSupplier(
    private val dataRange: kotlin.ranges.IntRange,
    private val windowRange: kotlin.ranges.IntRange,
    private val activeRange: kotlin.ranges.IntRange,
    private val cacheRange: kotlin.ranges.IntRange,
    private val context: PipelineContext<Any,Any>,
) : () -> String? {
    /**
     * The four stored ranges are fixed at construction, but loadingRange is read from the context
     * at invoke time. It can therefore show a newer value than the others.
     */
    override fun invoke(): String = LogMessageBuilder.newLogBuilder("[updateLoadingRange] updated , data range : ")
        .append(dataRange).append(" , window range : ").append(windowRange).append(" , active range : ").append(activeRange)
        .append(" , cache range : ").append(cacheRange)
        .append(" , loading range : ").append(context.loadingRange)
        .toString()
}
