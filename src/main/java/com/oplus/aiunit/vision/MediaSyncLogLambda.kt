/*
 * Supplies a fixed log message saying media sync is needed because the mediaId is still missing.
 */
package com.oplus.aiunit.vision

object MediaSyncLogLambda : () -> String? {
    override fun invoke(): String? = "processMetadataWithMediaId, need execute media sync when mediaId is still not found"
}
