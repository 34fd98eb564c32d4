/*
 * Builds a multi-line log message for resetDelayRecycleFlag that lists media ids and batch
 * results; the text is formatted only when invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.dbaccess.bean.BatchResult

class ResetDelayRecycleLogMessage(private val mediaIdList:List<Long>,private val updateResult:Array<BatchResult>) : Function0<String?> {
    override fun invoke(): String? {
        // trimIndent strips the shared leading whitespace, and joinToString separates entries with
        // a comma and a space.
        return """
                [resetDelayRecycleFlag]
                mediaIdList: ${mediaIdList.joinToString()}
                updateResult: ${updateResult.joinToString()}
            """.trimIndent()
    }
}
