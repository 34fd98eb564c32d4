/*
 * Supplies a fixed log line about skipping partition in debug mode, as a lazily invoked lambda.
 */
package com.oplus.aiunit.vision

object PartitionDebugMessage : (() -> String?) {
    override fun invoke() = "[isSupportAIPartition] enter debug model, don't partition"
}
