/*
 * Bundles a sync operation with its entries, the matching database entries, a retry count, the
 * last sync time and an optional progress listener. The generated equals, hashCode and copy use
 * all six properties; toString leaves out the database entries and the listener.
 */
package com.oplus.andes.photos.kit.search.db.model

import com.oplus.andes.photos.kit.search.common.DataObserver
import com.oplus.andes.photos.kit.search.common.ProgressListener2

data class OperateMediaDataGroup(
    @JvmField var operation: DataObserver.Operation,
    @JvmField var mediaDataEntries: List<MediaDataEntry>,
    var mediaDataEntriesOfDB: List<MediaDataEntry>,
    var retryTimes: Int,
    @JvmField var lastSynTime: Long,
    var observer: ProgressListener2?
) {
    override fun toString(): String {
        return "OperateMediaDataGroup(operation=$operation, mediaDataEntries=$mediaDataEntries, " +
            "retryTimes=$retryTimes, lastSynTime=$lastSynTime)"
    }
}
