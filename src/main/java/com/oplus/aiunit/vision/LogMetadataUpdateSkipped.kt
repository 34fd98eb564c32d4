/*
 * Supplies a fixed log message for skipping a metadata update when there is no session.
 */
package com.oplus.aiunit.vision

internal object LogMetadataUpdateSkipped : () -> String {
    override fun invoke(): String {
        return "[updateMetadata], ignore for session is null."
    }
}
