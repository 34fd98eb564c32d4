/*
 * Holds the outcome of one transfer batch: per-key results, the batch priority, an overall result,
 * and success and failure lists that start empty.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.task.filetransfer

import com.oplus.gallery.business_lib.cloud.TransferPriority
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData

data class GBatchResultInfo(
    val batchMap: HashMap<String, GFileTransferResult?>,
    val priority: TransferPriority,
    val batchResult: GFileTransferResult?,
    val successList: ArrayList<GFileMetaData> = arrayListOf(),
    val failedList: ArrayList<GFileTransferResult> = arrayListOf()
) {
    /**
     * Computed once from the constructor values, so later additions to successList or failedList
     * leave id unchanged.
     */
    val id = hashCode()
}
