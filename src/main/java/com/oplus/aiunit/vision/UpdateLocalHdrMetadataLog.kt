/*
 * Supplies a fixed log message for skipping an HDR update.
 */
package com.oplus.aiunit.vision

object UpdateLocalHdrMetadataLog : Function0<String> {
    override fun invoke(): String {
        return "[updateLocalHdrMetadata], ignore for metadata is null."
    }
}
