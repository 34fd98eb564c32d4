/*
 * Builds a log line counting the batch delete results; for example, three entries give
 * "executeDeleteBucketsIfNeed,ok del=3".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.dbaccess.bean.BatchResult

class DeleteBucketsLog(private val result: Array<BatchResult>) : () -> String? {
    override fun invoke(): String? = StringBuilder().append("executeDeleteBucketsIfNeed,ok del=")
        .append(result.size).toString()
}
