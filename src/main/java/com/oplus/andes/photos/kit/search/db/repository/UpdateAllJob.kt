/*
 * Updates the given entries through the dao in slices inside a suspending job; failures are logged
 * with the entry count and not rethrown, and the elapsed time is logged either way.
 */
package com.oplus.andes.photos.kit.search.db.repository

import com.oplus.andes.photos.kit.search.common.forEachChunkSuspend
import com.oplus.andes.photos.kit.search.db.model.MediaDataEntry
import com.oplus.andes.photos.kit.utils.LogUtil

/**
 * 以指定条目集合更新数据库。
 */
internal class UpdateAllJob(
    private val entries: List<MediaDataEntry>,
    private val repository: MediaDataRepository,
) {

    suspend operator fun invoke() {
        val startTime = System.currentTimeMillis()
        runCatching {
            // Each call gets at most 5000 entries, so 7000 entries give calls of 5000 then 2000;
            // an exception skips the remaining slices.
            entries.forEachChunkSuspend(5000) { _, _, list ->
                repository.dao.updateAll(list)
            }
        }.onFailure {
            LogUtil.w(MediaDataRepository.TAG, "[updateAll] fail, entries.size: ${entries.size}", it)
        }
        val costTime = System.currentTimeMillis() - startTime
        LogUtil.d(
            MediaDataRepository.TAG,
            "[updateAll] finish, ${LogUtil.getCostTimeInfo(costTime)}, entries.size: ${entries.size}"
        )
    }
}
