package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData
import java.util.Arrays

class PendingMediaIdLogger(
    private val pendingMediaIdMap: Map<String, GFileMetaData>
) : () -> String? {

    /** Executes the operation for the PendingMediaIdLogger class.
     *
     * @return The log message listing the metadata that failed to match.
     */
    override fun invoke(): String? {
        // Lists every metadata value that failed to match and leaves out the keys. An empty map
        // prints "[]".
        return "processMetadataWithMediaId, has mediaId metadata match fail:" +
            Arrays.toString(pendingMediaIdMap.values.toTypedArray())
    }
}
