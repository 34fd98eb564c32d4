/*
 * Builds a log line only when invoked, reporting how many batch results a local recycle update
 * returned; only the array size is read.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.dbaccess.bean.BatchResult

internal class LocalRecycleDataLogMessage(
    private val mediaResult: Array<BatchResult>,
) : () -> String? {
    override fun invoke(): String? =
        "execUpdateLocalRecycleData  mediaResult.size = ${mediaResult.size} "
}
