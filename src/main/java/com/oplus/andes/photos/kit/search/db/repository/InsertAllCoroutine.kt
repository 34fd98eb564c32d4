/*
 * Writes a list of private entries to the database from a coroutine, passing them to the
 * repository's DAO in chunks of 5000 and logging the total elapsed time whether or not the insert
 * failed.
 */
package com.oplus.andes.photos.kit.search.db.repository

import com.oplus.andes.photos.kit.search.common.forEachChunkSuspend
import com.oplus.andes.photos.kit.search.db.model.PrivateEntry
import com.oplus.andes.photos.kit.utils.LogUtil

class InsertAllCoroutine(private val entries: List<PrivateEntry>, private val repository: AndesPrivateRepository) {
    companion object {
        private const val TAG = "AndesPrivateRepository"
    }

    suspend fun insertAll() {
        val start = System.currentTimeMillis()
        try {
            // 分批插入，每批 5000 条
            entries.forEachChunkSuspend(5000) { _, _, entities ->
                repository.dao.insertAll(entities)
            }
        } catch (e: Throwable) {
            // Any Throwable from a chunk, cancellation included, ends the loop here and is only
            // logged, so the caller never sees the failure.
            LogUtil.w(TAG, "[insertAll] fail, entries.size: ${entries.size}", e)
        }
        val costTme = System.currentTimeMillis() - start
        LogUtil.d(TAG, "[insertAll] finish, entries.size: ${entries.size}, ${LogUtil.getCostTimeInfo(costTme)}")
    }

}
