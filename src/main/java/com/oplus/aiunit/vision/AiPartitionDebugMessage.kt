/*
 * Supplies a fixed log message saying debug mode forces partitioning.
 */
package com.oplus.aiunit.vision

object AiPartitionDebugMessage : () -> String?  {

    override fun invoke(): String? {
        return "[isSupportAIPartition] enter debug model, force partition"
    }
}
