/*
 * Collects rows passed to add into a map keyed by operation type and hands the whole map to
 * doBatch on a background looper once the rows stop arriving. Each add cancels the pending flush
 * message and sends it again, so the flush waits for a pause in the rows. The handler takes a copy
 * of the map and clears it under batchLock, then calls doBatch outside the lock. Subclasses supply
 * doBatch and tag, and can override isEnabled, onCreateBatch, interceptBatchData and
 * makeBatchLooper.
 */
package com.oplus.gallery.foundation.database.trigger.operator

import android.content.ContentValues
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.oplus.aiunit.vision.HandlerThreadUtils
import com.oplus.gallery.foundation.util.debug.GLog

abstract class BatchOperationProcessor : ITableOperationProcessor {
    /**
     * True from the first add of a batch until the flush message starts to run, which then sets it
     * back to false so the next add opens a new batch.
     */
    private var batchScheduled: Boolean = false
    /**
     * Set by the first add of each batch; add uses it to choose the flush delay, and it goes out
     * as the message obj for the log.
     */
    protected var batchStartTime: Long = 0
    /**
     * Each operation type keeps its own list of pairs in the order they arrived; reads and writes
     * go through batchLock.
     */
    private val batchMapHolder by lazy {
        mutableMapOf<OperationType, MutableList<Pair<ContentValues, ContentValues?>>>()
    }
    protected val batchMap get() = batchMapHolder
    val batchLock = Any()
    /**
     * Neither counter is reset here, so the log shows running totals rather than totals for each
     * batch.
     */
    protected var insertLocalCount = 0
    protected var skippedCount = 0

    abstract val tag: String

    /**
     * Created on the first add, on the looper returned by makeBatchLooper.
     */
    private val threadHandler by lazy {
        object : Handler(makeBatchLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    100 -> {
                        // The flag is cleared before the copy is taken, so an add that arrives
                        // while doBatch runs opens a new batch with a new start time.
                        synchronized(batchLock) { batchScheduled = false }
                        val map: Map<OperationType, List<Pair<ContentValues, ContentValues?>>> = if (isBatchEmpty()) {
                            emptyMap()
                        } else {
                            // After clear, later adds build new lists through computeIfAbsent, so
                            // the lists given to doBatch are not changed by those adds.
                            mutableMapOf<OperationType, MutableList<Pair<ContentValues, ContentValues?>>>().apply {
                                synchronized(batchLock) {
                                    putAll(batchMap)
                                    batchMap.clear()
                                }
                            }
                        }
                        GLog.d(tag, 5) {
                            buildString {
                                append("handlerMessage:doBatch ").append(msg.obj)
                                append("->").append(batchStartTime)
                                append(",cost=").append(GLog.getTime(batchStartTime))
                                append(",count=").append(insertLocalCount).append('+').append(skippedCount)
                                append(',').append(buildString {
                                    map.forEach {
                                        append("${it.key}->${it.value.size},")
                                    }
                                })
                                append(" \n")
                            }
                        }
                        // An empty batch, for example after removeRecordIf emptied it, never
                        // reaches doBatch.
                        if (map.isEmpty()) return
                        doBatch(map)
                    }
                }
            }
        }
    }

    private val batchHandler get() = threadHandler
    open fun onCreateBatch() {}

    open fun interceptBatchData(
        operationType: OperationType,
        contentPair: Pair<ContentValues, ContentValues?>,
        outBatchMap: MutableMap<OperationType, MutableList<Pair<ContentValues, ContentValues?>>>
    ) = false

    open fun onDropBatchData(operationType: OperationType, contentPair: Pair<ContentValues, ContentValues?>) {
    }

    /**
     * The default looper comes from a single companion thread, so every processor that keeps this
     * default runs its doBatch calls one after another on that thread.
     */
    open fun makeBatchLooper(): Looper {
        return batchHandlerThread.value.looper
    }

    abstract fun doBatch(batchMap: Map<OperationType, List<Pair<ContentValues, ContentValues?>>>)

    open fun isEnabled() = true

    final override fun add(operationType: OperationType, contentPair: Pair<ContentValues, ContentValues?>) {
        if (!isEnabled()) {
            ++skippedCount
            return
        }
        if (operationType == OperationType.INSERT_LOCAL) ++insertLocalCount
        // A message that is still pending also counts as an open batch, so onCreateBatch runs only
        // when no flush is waiting.
        synchronized(batchLock) { batchScheduled = batchScheduled || batchHandler.hasMessages(100) }
        if (!batchScheduled) {
            batchStartTime = System.currentTimeMillis()
            onCreateBatch() //onCreateBatch只在新批次开始时调用，其他时候不调用
            GLog.d(tag, 5) { "add:start batch cost=${GLog.getTime(batchStartTime)} $batchStartTime" }
        }
        synchronized(batchLock) {
            // When interceptBatchData returns true, the row is not added; the hook gets the live
            // map while the lock is held, so it may change the map itself.
            if (!interceptBatchData(operationType, contentPair, batchMap)) {
                // 未被拦截的数据加入批处理
                val list = batchMap.computeIfAbsent(operationType) { mutableListOf() }
                list.add(contentPair)
            }
        }
        // Removing and then sending again debounces the flush: only the most recent add decides
        // when the flush fires.
        batchHandler.removeMessages(100)
        batchHandler.sendMessageDelayed(Message.obtain().apply {
            what = 100
            obj = batchStartTime
        }, GLog.getTime(batchStartTime).let { time ->
            when {
                time >= 5000 -> 0L
                time < 250 -> 500L
                else -> 250L
            }
        })
    }

    fun isBatchEmpty() = batchMap.isEmpty()

    /**
     * Tests only the first ContentValues of each pair, and drops any type whose list becomes empty
     * so that isBatchEmpty stays correct.
     */
    fun removeRecordIf(filter: (ContentValues) -> Boolean) {
        synchronized(batchLock) {
            val iterator = batchMap.entries.iterator()
            while (iterator.hasNext()) {
                val value = iterator.next().value
                value.removeIf { row -> filter(row.first) }
                if (value.isEmpty()) iterator.remove()
            }
        }
    }

    companion object {
        private val batchHandlerThread = lazy {
            HandlerThreadUtils.createHandlerThread("BatchProcessThread")
        }
    }
}
