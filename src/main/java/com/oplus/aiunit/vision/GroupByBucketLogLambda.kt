/*
 * Builds a log message that names the operation type, formatted only when the lambda is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.trigger.operator.OperationType

class GroupByBucketLogLambda(private val operationType: OperationType) : () -> String? {
    override fun invoke(): String? {
        return "groupByBucketId: operationType=$operationType"
    }
}
