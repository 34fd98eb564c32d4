package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.gcloudsync.ListResult
import com.oplus.gallery.framework.abilities.gcloudsync.sdk.GCloudSyncApi

class SyncDeletedMetaDataLogger(
    private val result: ListResult<String, GCloudSyncApi.ApiResultCode>
) : () -> String? {

    /** Builds the log message for a failed deleted metadata sync.
     *
     * @return The log message with the result code.
     */
    override fun invoke(): String? {
        // Only result.code goes into the message, and it is read when the logger is invoked.
        return "syncDeletedMetaData fail, code:${result.code}"
    }
}
