/*
 * Runs a list of UpdateReq in batches of 100. Each batch is executed as one BatchReq on dao type
 * 0, and its cost time is logged.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.sync

import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

object CShotUpdateHelper {
    private const val TAG = "CShotUpdateHelper"
    fun applyUpdateReqs(updateReqs: List<UpdateReq>) {
        val processor = object : BatchProcess<UpdateReq>(updateReqs, 100) {
            override fun processOneBatch(items: List<UpdateReq>): List<UpdateReq> {
                val startTime = System.currentTimeMillis()
                BatchReq.Builder()
                    .setDaoType(0)
                    .addDataReqs(items)
                    .build()
                    .exec()
                GLog.d(TAG, "processOneBatch, cost time: ${GLog.getTime(startTime)}")
                // No results are collected from a batch.
                return emptyList()
            }
        }
        processor.process()
    }
}
