/*
 * Defers building the check-cost log message until invoked, joining the stored millisecond count
 * with fixed surrounding text.
 */
package com.oplus.aiunit.vision

internal class OliveVideoCostLogSupplier(
    private val checkOliveVideoCost: Long,
) : Function0<String?> {
    override fun invoke(): String? = StringBuilderOutline.appendLongThenString(
        LogMessageBuilder.newLogBuilder("[checkOliveVideo] cost time "),
        checkOliveVideoCost,
        " ms"
    )
}
