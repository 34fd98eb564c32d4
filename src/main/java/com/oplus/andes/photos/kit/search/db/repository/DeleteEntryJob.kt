/*
 * Deletes the rows whose type, value and literal all equal those of one entry;
 * AndesPrivateRepository.delete runs it on an IO coroutine, and a failure is logged with the entry
 * type and not rethrown.
 */
package com.oplus.andes.photos.kit.search.db.repository

import com.oplus.andes.photos.kit.search.db.model.PrivateEntry
import com.oplus.andes.photos.kit.utils.LogUtil

/**
 * 以指定条目删除数据。
 * @param entry 指定条目。
 */
internal class DeleteEntryJob(private val repository: AndesPrivateRepository, private val entry: PrivateEntry) {

    suspend operator fun invoke() {
        val startTime = System.currentTimeMillis()
        runCatching {
            repository.dao.deleteByTypeValueLiteral(entry.type, entry.value, entry.literal)
        }.onFailure {
            LogUtil.w(AndesPrivateRepository.TAG, "[delete] fail, entry.type: ${entry.type}.", it)
        }
        // Timing is logged even after a failure.
        val costTime = System.currentTimeMillis() - startTime
        LogUtil.d(AndesPrivateRepository.TAG, "[delete] finish, ${LogUtil.getCostTimeInfo(costTime)}")
    }
}
