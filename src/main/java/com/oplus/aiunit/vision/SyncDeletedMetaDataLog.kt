/*
 * Builds, only when invoked, the log line for a successful deleted metadata sync, appending the
 * result's data but not its result code.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.gcloudsync.ListResult
import com.oplus.gallery.framework.abilities.gcloudsync.sdk.GCloudSyncApi

class SyncDeletedMetaDataLog(
    private val result: ListResult<String, GCloudSyncApi.ApiResultCode>
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("syncDeletedMetaData success, result:").append(result.data).toString()
    }
}
