package com.oplus.andes.photos.kit.search.db.repository

import android.content.Context
import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase
import com.oplus.andes.photos.kit.search.db.AppScope2
import com.oplus.andes.photos.kit.search.db.model.PrivateEntry
import com.oplus.andes.photos.kit.utils.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Andes 私有条目仓库。
 */
class AndesPrivateRepository internal constructor(
    context: Context,
) {

    /**
     * 私有条目数据操作类。
     */
    val dao = AndesRoomDatabase.getInstance(context).mediaDao

    /**
     * 读取全部条目，失败时返回空列表。
     */
    fun getAll() = kotlin.run {
        val startTime = System.currentTimeMillis()
        // A failed read is logged and yields an empty list, so an empty result does not prove
        // there are no entries.
        val result = runCatching {
            dao.getAll()
        }.onFailure {
            LogUtil.w(TAG, "[getAll] fail", it)
        }.getOrDefault(emptyList())
        LogUtil.d(TAG, "[getAll] finish, ${LogUtil.getTimeInfo(startTime)}, entries.size: ${result.size}")
        result
    }

    /**
     * Inserts the entries in chunks on an IO coroutine (InsertAllCoroutine); returns at once.
     */
    fun insertAll(entries: List<PrivateEntry>) {
        AppScope2.scope.launch(Dispatchers.IO) {
            InsertAllCoroutine(entries, this@AndesPrivateRepository).insertAll()
        }
    }

    /**
     * Deletes the rows of the entry (same type, value and literal) on an IO coroutine (DeleteEntryJob).
     */
    fun delete(entry: PrivateEntry) {
        AppScope2.scope.launch(Dispatchers.IO) {
            DeleteEntryJob(this@AndesPrivateRepository, entry)()
        }
    }

    companion object {

        const val TAG = "AndesPrivateRepository"
    }
}
