/*
 * Wraps the filter DAO from the shared resource database so that each storage call logs exceptions
 * and swallows them instead of throwing. Each method forwards to one DAO call, and a failure
 * becomes a neutral value. That value is an empty list for builtin and loaded, null for the
 * ordered list and the lookups, and -1 for a single save. Clears and the bulk save return nothing.
 * Callers must treat these values as possible errors, not only as empty data.
 */
package com.oplus.gallery.videoeditorpage.resource.storage

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.videoeditorpage.resource.room.bean.FilterItem
import com.oplus.gallery.videoeditorpage.resource.room.dao.FilterDao
import com.oplus.gallery.videoeditorpage.resource.room.helper.ResourceDatabaseHelper

class FilterStorage : BaseResourceStorage<FilterItem>() {

    /**
     * Resolved once, when the storage is constructed, from the ResourceDatabaseHelper singleton,
     * and reused by every call.
     */
    private val filterDao: FilterDao =
        ResourceDatabaseHelper.getInstance().db.filterDao

    override fun clear() {
        try {
            filterDao.clearTable()
        } catch (e: Exception) {
            GLog.e(TAG, "clear e:$e")
        }
    }

    override fun clearBuiltin() {
        try {
            filterDao.clearBuiltin()
        } catch (e: Exception) {
            GLog.e(TAG, "clearBuiltin e:$e")
        }
    }

    override val builtin: List<FilterItem>
        get() {
            return try {
                filterDao.queryBuiltinItems().orEmpty()
            } catch (e: Exception) {
                GLog.e(TAG, "getBuiltin e:$e")
                return emptyList()
            }
        }

    override val loaded: List<FilterItem>
        get() {
            return try {
                filterDao.queryLoadedItems().orEmpty()
            } catch (e: Exception) {
                GLog.e(TAG, "getLoaded e:$e")
                return emptyList()
            }
        }

    /**
     * Unlike builtin and loaded, this passes the DAO result through unchanged, so null can mean a
     * null from the DAO or a caught failure.
     */
    override fun getAllOrderByPosition(): List<FilterItem>? {
        return try {
            filterDao.queryAllOrderByPosition()
        } catch (e: Exception) {
            GLog.e(TAG, "getAll e:$e")
            null
        }
    }

    override fun get(id: String): FilterItem? {
        return try {
            filterDao.getItem(id)
        } catch (e: Exception) {
            GLog.e(TAG, "get e:$e")
            null
        }
    }

    override fun getByPath(path: String): FilterItem? {
        return try {
            filterDao.getItemByPath(path)
        } catch (e: Exception) {
            GLog.e(TAG, "getByPath e:$e")
            null
        }
    }

    /**
     * Returns -1 when the insert throws; otherwise it returns whatever the DAO insert returns.
     */
    override fun save(item: FilterItem): Long {
        return try {
            filterDao.insert(item)
        } catch (e: Exception) {
            GLog.e(TAG, "save e:$e")
            -1
        }
    }

    override fun save(items: List<FilterItem>) {
        try {
            filterDao.insert(items)
        } catch (e: Exception) {
            GLog.e(TAG, "save e:$e")
        }
    }

    companion object {
        private const val TAG = "FilterStorage"
    }
}
