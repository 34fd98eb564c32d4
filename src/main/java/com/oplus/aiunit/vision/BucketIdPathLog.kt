/*
 * Builds log text, only when invoked, for a bucket lookup whose root is null. It reads the id and
 * path from their Ref holders at that moment, e.g. "... INSERT 5:/a".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.trigger.operator.OperationType
import kotlin.jvm.internal.Ref

class BucketIdPathLog(
    private val operationType: OperationType,
    private val bucketId: Ref.IntRef,
    private val bucketPath: Ref.ObjectRef<String>
) : () -> String {
    override fun invoke(): String =
        VisionUtils.newLogBuilder("getBucketIdAndPath:root is null ")
            .append(operationType)
            .append(' ')
            .append(bucketId.element)
            .append(':')
            .append(bucketPath.element)
            .toString()
}
