/*
 * Deletes the rows matching the given gallery ids by handing them to the dao in slices; errors are
 * only logged, and the finish log prints the whole id list.
 */
package com.oplus.andes.photos.kit.search.db.repository

import com.oplus.andes.photos.kit.search.common.forEachChunkSuspend
import com.oplus.andes.photos.kit.utils.LogUtil

/**
 * 删除指定 [galleryIds] 条目。
 * @param galleryIds Gallery ID 集合。
 */
internal class DeleteByGalleryIdsJob(
    private val galleryIds: List<Int>,
    private val repository: MediaDataRepository,
) {

    suspend operator fun invoke() {
        val startTime = System.currentTimeMillis()
        runCatching {
            // Slices hold at most 5000 ids, so 12,000 ids give calls of 5000, 5000 and 2000;
            // runCatching wraps the whole loop, so an exception skips the remaining slices.
            galleryIds.forEachChunkSuspend(5000) { _, _, list ->
                repository.dao.deleteByGalleryIds(list)
            }
        }.onFailure {
            LogUtil.w(MediaDataRepository.TAG, "[delete] fail.", it)
        }
        val costTime = System.currentTimeMillis() - startTime
        LogUtil.d(
            MediaDataRepository.TAG,
            "[delete] finish, ${LogUtil.getCostTimeInfo(costTime)}, galleryIds: $galleryIds"
        )
    }
}
