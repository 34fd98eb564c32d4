/*
 * Singleton supplier of a fixed log message for skipping null metadata.
 */
package com.oplus.aiunit.vision

object HdrMetadataNullMessage : () -> String? {
    override fun invoke(): String? = "[updateLocalHdrMetadata], ignore for metadata is null."
}
