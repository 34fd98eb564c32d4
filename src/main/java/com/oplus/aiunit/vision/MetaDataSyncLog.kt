/*
 * Lazy log supplier with a fixed message saying that restored metadata requires a media sync.
 */
package com.oplus.aiunit.vision

internal object MetaDataSyncLog : Function0<String?> {
    override fun invoke(): String? {
        return "processRestoredLocalMetaDataList, need execute media sync when some meta data restored"
    }
}
