/*
 * Removes every row through the repository's dao inside a suspending job; a failure is logged as a
 * warning rather than thrown, and the elapsed time is logged either way.
 */
package com.oplus.andes.photos.kit.search.db.repository

import com.oplus.andes.photos.kit.utils.LogUtil

/**
 * 删除所有数据库条目。
 */
internal class DeleteAllJob(private val repository: MediaDataRepository) {
    suspend operator fun invoke() {
        val startTime = System.currentTimeMillis()
        runCatching {
            repository.dao.deleteAll()
        }.onFailure {
            LogUtil.w(MediaDataRepository.TAG, "[deleteAll] fail.", it)
        }
        val costTime = System.currentTimeMillis() - startTime
        LogUtil.d(MediaDataRepository.TAG, "[deleteAll] finish, ${LogUtil.getCostTimeInfo(costTime)}")
    }
}
