/*
 * Splits a list into fixed-size pages and runs work on each page in order. A BatchProcess subclass
 * collects the results of every page, and doPagination runs a callback that returns nothing. Both
 * pass the whole list in one call when it fits in a single page. Calling stop makes process return
 * the results gathered so far before its next page.
 */
package com.oplus.gallery.standard_lib.scheduler

import com.oplus.gallery.foundation.util.debug.GLog

abstract class BatchProcess<T>(list: List<T>, pageSize: Int) {

    private val mData: List<T>
    private val batchSize: Int
    private var stopped = false

    init {
        mData = list
        // A non-positive page size falls back to 100 items per batch.
        batchSize = if (pageSize <= 0) PAGE_SIZE_100 else pageSize
    }

    fun process(): List<T> {
        if (mData.isEmpty()) {
            GLog.d(TAG, "process,empty")
            return emptyList()
        }

        val results: MutableList<T> = ArrayList()
        // The stop flag is only checked in this paged branch, so a list that fits in one batch is
        // always processed in full.
        if (mData.size > batchSize) {
            var pageIndex = 0
            var count = 0
            var pageItems: List<T> = getPageItems(mData, pageIndex, batchSize)
            while (pageItems.isNotEmpty()) {
                // Checked before every page, including the first. A stop made during
                // processOneBatch takes effect before the following page.
                if (isStopped) return results
                count += pageItems.size
                val result = processOneBatch(pageItems)
                if (result.isNotEmpty()) {
                    results.addAll(result)
                }
                pageIndex++
                pageItems = getPageItems(mData, pageIndex, batchSize)
            }

            GLog.d(TAG, "process, mData.size=${mData.size}, count=$count")
        } else {
            results.addAll(processOneBatch(mData))
        }
        return results
    }

    private val isStopped: Boolean
        get() = stopped

    /**
     * 停止
     */
    fun stop() {
        stopped = true
    }

    abstract fun processOneBatch(pageItems: List<T>): List<T>

    companion object {

        private const val TAG = "BatchProcess"

        const val PAGE_SIZE_900: Int = 900
        const val PAGE_SIZE_999: Int = 999
        const val PAGE_SIZE_400: Int = 400
        const val PAGE_SIZE_200: Int = 200
        const val PAGE_SIZE_100: Int = 100
        const val PAGE_SIZE_99: Int = 99
        const val PAGE_SIZE_499 = 499
        const val PAGE_LARGE_SIZE = 400

        // Returns the pageIndex-th slice as a new list. For example, 250 items with size 100 give
        // pages of 100, 100 and 50, then an empty list at index 3. A list no larger than one page
        // comes back itself at index 0 and empty after that.
        @JvmStatic
        fun <W> getPageItems(list: List<W>, pageIndex: Int, pageSize: Int): List<W> {
            var pageSizeLocal = pageSize
            if (pageSizeLocal <= 0) {
                pageSizeLocal = PAGE_SIZE_100
            }

            var size: Int = list.size
            val start = pageIndex * pageSizeLocal
            if (start >= size) {
                return emptyList()
            }

            if (size <= pageSizeLocal) {
                return list
            }

            val end = (pageIndex + 1) * pageSizeLocal
            // Clamps the end to the list size so the last partial page stops at the final item.
            if (end <= size) {
                size = end
            }

            val arrayList: MutableList<W> = ArrayList<W>()
            for (i in start..<size) {
                arrayList.add(list[i])
            }
            return arrayList
        }

        /**
         * 分页处理数据
         *
         * @param <T>          数据类型
         * @param totalList    需要处理的数据列表
         * @param pageSize     最大批次数据大小
         * @param batchMethod  数据批量处理方法
         */
        @JvmStatic
        fun <T> doPagination(totalList: List<T>?, pageSize: Int, batchMethod: (List<T>) -> Unit) {
            // A null or empty list returns without ever calling batchMethod.
            if (totalList.isNullOrEmpty()) return

            // A non-positive pageSize makes this test true, and getPageItems then pages by 100.
            if (totalList.size > pageSize) {
                var pageIndex = 0
                var pageItems: List<T> = getPageItems(totalList, pageIndex, pageSize)
                while (pageItems.isNotEmpty()) {
                    GLog.d(TAG, "doPagination total size=${totalList.size} pageItems.size=${pageItems.size}")
                    batchMethod(pageItems)
                    pageIndex++
                    pageItems = getPageItems(totalList, pageIndex, pageSize)
                }
            } else {
                GLog.d(TAG, "doPagination total size=${totalList.size}")
                batchMethod(totalList)
            }
        }

        // Wraps onBatch in an anonymous BatchProcess and runs it at once, so the caller gets no
        // handle to stop it.
        @JvmStatic
        fun <T> doBatch(list: List<T>, pageSize: Int, onBatch: (List<T>) -> List<T>): List<T> {
            return object : BatchProcess<T>(list, pageSize) {
                override fun processOneBatch(pageItems: List<T>): List<T> {
                    return onBatch(pageItems)
                }
            }.process()
        }

        // Batches of 999, with each batch's results joined in page order.
        @JvmStatic
        fun <T> doArgsQueryMaxBatch(list: List<T>, onBatch: (List<T>) -> List<T>): List<T> {
            return doBatch(list, PAGE_SIZE_999, onBatch)
        }
    }
}
