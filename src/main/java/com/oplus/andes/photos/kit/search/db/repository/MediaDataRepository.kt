/*
 * Holds the sync dao from the shared database instance and is the handle the delete, update and
 * insert jobs use to reach it; its TAG labels their logs.
 */
package com.oplus.andes.photos.kit.search.db.repository

import android.content.Context
import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase
import com.oplus.andes.photos.kit.utils.LogUtil

/**
 * Andes 图库数据仓库。
 */
class MediaDataRepository internal constructor(
    context: Context,
) {

    /**
     * Andes 图库数据操作类。
     */
    val dao = AndesRoomDatabase.getInstance(context).syncDao

    /**
     * 读取全部条目，失败时返回空列表。
     */
    fun getAllEntries() = kotlin.run {
        val startTime = System.currentTimeMillis()
        // Any exception from the read yields an empty list, so a caller cannot tell a failure from
        // an empty table.
        val result = runCatching {
            dao.getAll()
        }.onFailure {
            LogUtil.w(TAG, "[getAllEntries] fail", it)
        }.getOrDefault(emptyList())
        LogUtil.d(TAG, "[getAllEntries] finish, ${LogUtil.getTimeInfo(startTime)}, entries.size: ${result.size}")
        result
    }

    companion object {
        const val TAG = "MediaDataRepository"
    }
}
