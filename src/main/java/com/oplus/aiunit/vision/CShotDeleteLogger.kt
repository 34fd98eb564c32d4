/*
 * Formats the results of a local CShot delete batch into one log line: the element count, then the
 * array's bracketed contents.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.dbaccess.bean.BatchResult

class CShotDeleteLogger(private val localResult: Array<BatchResult>) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[deleteCShotFileFromLocalMedia]: update gallery cshotId, local size = ").append(localResult.size).append(" localResult: ").append(localResult.contentToString()).toString()
    }
}
