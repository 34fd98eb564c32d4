/*
 * Wraps the song DAO from the shared resource database. Each call delegates to one SongDao method
 * inside a try block, logs any exception under the SongStorage tag and returns a fallback instead
 * of rethrowing. The fallbacks are an empty list for builtin and loaded, and null for the
 * position-ordered list and the id and path lookups. A single save falls back to -1, while clears
 * and the bulk save return nothing.
 */
package com.oplus.gallery.videoeditorpage.resource.storage

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.videoeditorpage.resource.room.bean.SongItem
import com.oplus.gallery.videoeditorpage.resource.room.dao.SongDao
import com.oplus.gallery.videoeditorpage.resource.room.helper.ResourceDatabaseHelper

class SongStorage : BaseResourceStorage<SongItem>() {

    private val songDao: SongDao =
        ResourceDatabaseHelper.getInstance().db.songDao

    override fun clear() {
        try {
            songDao.clearTable()
        } catch (e: Exception) {
            GLog.e(TAG, "clear e:$e")
        }
    }

    override fun clearBuiltin() {
        try {
            songDao.clearBuiltin()
        } catch (e: Exception) {
            GLog.e(TAG, "clearBuiltin e:$e")
        }
    }

    override val builtin: List<SongItem>
        get() {
            return try {
                songDao.queryBuiltinItems().orEmpty()
            } catch (e: Exception) {
                GLog.e(TAG, "getBuiltin e:$e")
                return emptyList()
            }
        }

    override val loaded: List<SongItem>
        get() {
            return try {
                songDao.queryLoadedItems().orEmpty()
            } catch (e: Exception) {
                GLog.e(TAG, "getLoaded e:$e")
                return emptyList()
            }
        }

    /**
     * The result may be null either from the DAO or from a caught exception, and callers cannot
     * tell the two apart.
     */
    override fun getAllOrderByPosition(): List<SongItem>? {
        return try {
            songDao.queryAllOrderByPosition()
        } catch (e: Exception) {
            GLog.e(TAG, "getAll e:$e")
            null
        }
    }

    override fun get(id: String): SongItem? {
        return try {
            songDao.getItem(id)
        } catch (e: Exception) {
            GLog.e(TAG, "get e:$e")
            null
        }
    }

    /**
     * Overrides the base default of null so that songs can be found by their stored path; both no
     * match and a failure give null.
     */
    override fun getByPath(path: String): SongItem? {
        return try {
            songDao.getItemByPath(path)
        } catch (e: Exception) {
            GLog.e(TAG, "getByPath e:$e")
            null
        }
    }

    /**
     * -1 marks an insert that threw.
     */
    override fun save(item: SongItem): Long {
        return try {
            songDao.insert(item)
        } catch (e: Exception) {
            GLog.e(TAG, "save e:$e")
            -1
        }
    }

    override fun save(items: List<SongItem>) {
        try {
            songDao.insert(items)
        } catch (e: Exception) {
            GLog.e(TAG, "save e:$e")
        }
    }

    companion object {
        private const val TAG = "SongStorage"
    }
}
