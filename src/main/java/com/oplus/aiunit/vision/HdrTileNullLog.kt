/*
 * Holds a constant message that is produced only when the logger invokes it.
 */
package com.oplus.aiunit.vision

/** hdrImageDrawable 为 null 时的日志。 */
private object HdrTileNullLog : () -> String? {
    override fun invoke(): String? {
        return "[createHdrTileDrawable] hdrImageDrawable is null. "
    }
}
