/*
 * Message supplier returning fixed text saying a metadata update was ignored because the session
 * was null.
 */
package com.oplus.aiunit.vision

object MetadataLogger : () -> String? {
    override fun invoke(): String? {
        return "[updateMetadata], ignore for session is null."
    }
}
