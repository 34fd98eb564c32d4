/*
 * Writes parsed ContentValues for each media id to the database in one batch, then wakes a thread
 * waiting on ExpandParseManager.lock. It runs as a suspend lambda whose invoke only calls saveDb.
 * saveDb queues the updates, executes them, counts the results that have a positive row count into
 * successCount, logs, and then sets isCompleted before notify. The flag is set and notify is
 * called inside the same synchronized block, so a waiter that checks isCompleted while holding
 * that lock sees the flag.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.dbaccess.req.BatchReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.mediadbsync.parse.ExpandParseManager
import java.util.HashMap
import kotlin.jvm.internal.Ref

/**
 * successCount and isCompleted are shared Ref boxes, and the caller reads their updated values
 * after saveDb returns.
 */
class ExpandParseSaveDbCoroutine(
    private val valuesMap: HashMap<String, ContentValues>,
    private val successCount: Ref.IntRef,
    private val isCompleted: Ref.BooleanRef,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope is not used.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = saveDb()

    fun saveDb() {
        GTrace.traceBegin("ExpandParseManager.saveDb")
        // 开始保存数据
        val saveBegin = System.currentTimeMillis()
        val req = BatchReq.Builder()
            .setDaoType(0)
            .setTableType(0)
        // Each map entry gets one UpdateReq that matches media_id against the entry's key and
        // carries the "no-notify" uri parameter.
        for ((mediaId, values) in valuesMap) {
            val updateReq = UpdateReq.Builder()
                .setWhere("media_id = ? ")
                .setWhareArgs(arrayOf(mediaId))
                .setDaoType(0)
                .setTableType(0)
                .addUriParameter("no-notify", "1")
                .setConvert { passThroughValues(values, it) }
                .build()
            req.addDataReq(updateReq)
        }
        val updateResults = req.build().exec()
        for (rest in updateResults) {
            val count = rest.count
            // A null count or zero rows is not a success. For example, results of 1, 0 and null
            // add 1. The count adds to whatever successCount already held and is never reset here.
            if (count != null && count.toInt() > 0) {
                successCount.element++
            }
        }
        GLog.d("ExpandParseManager", null, SaveDbLogMessage(valuesMap, successCount, saveBegin))
        // 数据保存完成，通过notify函数通知等待的线程
        runCatching {
            // notify wakes one thread waiting on this shared monitor, and any failure here is only
            // logged.
            synchronized(ExpandParseManager.lock) {
                isCompleted.element = true
                ExpandParseManager.lock.notify()
            }
        }.onFailure {
            GLog.w("ExpandParseManager", "saveDb notify error:", it)
        }
        GTrace.traceEnd()
    }

    /**
     * Reads successCount and the clock when invoked, passing the current time and saveBegin to
     * appendElapsedDiff.
     */
    private class SaveDbLogMessage(
        private val valuesMap: HashMap<String, ContentValues>,
        private val successCount: Ref.IntRef,
        private val time: Long,
    ) : () -> String {
        override fun invoke(): String {
            val builder = newLogBuilder("saveDb, count:").append(valuesMap.size)
                .append(", successCount = ").append(successCount.element)
                .append(", cost:")
            return appendElapsedDiff(System.currentTimeMillis(), time, builder)
        }
    }

    companion object {
        @Suppress("UnusedParameter")
        internal fun passThroughValues(values: ContentValues, v: Void?): ContentValues {
            return values
        }
    }
}
