/*
 * Gives the effect resource table the same error-swallowing wrapper as the other storages. Each
 * call forwards to one FxDao method. On an exception it logs the error and returns an empty list,
 * null, -1 or nothing. getByPath is not overridden, so a path lookup on this storage always
 * returns null without touching the database.
 */
package com.oplus.gallery.videoeditorpage.resource.storage

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.videoeditorpage.resource.room.bean.FxItem
import com.oplus.gallery.videoeditorpage.resource.room.dao.FxDao
import com.oplus.gallery.videoeditorpage.resource.room.helper.ResourceDatabaseHelper

class FxStorage : BaseResourceStorage<FxItem>() {

    private val fxDao: FxDao = ResourceDatabaseHelper.getInstance().db.fxDao

    override fun clear() {
        try {
            fxDao.clearTable()
        } catch (e: Exception) {
            GLog.e(TAG, "clear e:$e")
        }
    }

    override fun clearBuiltin() {
        try {
            fxDao.clearBuiltin()
        } catch (e: Exception) {
            GLog.e(TAG, "clearBuiltin e:$e")
        }
    }

    /**
     * orEmpty maps a null DAO result to an empty list, so neither this getter nor loaded ever
     * returns null.
     */
    override val builtin: List<FxItem>
        get() {
            return try {
                fxDao.queryBuiltinItems().orEmpty()
            } catch (e: Exception) {
                GLog.e(TAG, "getBuiltin e:$e")
                return emptyList()
            }
        }

    override val loaded: List<FxItem>
        get() {
            return try {
                fxDao.queryLoadedItems().orEmpty()
            } catch (e: Exception) {
                GLog.e(TAG, "getLoaded e:$e")
                return emptyList()
            }
        }

    override fun getAllOrderByPosition(): List<FxItem>? {
        return try {
            fxDao.queryAllOrderByPosition()
        } catch (e: Exception) {
            GLog.e(TAG, "getAll e:$e")
            null
        }
    }

    override fun get(id: String): FxItem? {
        return try {
            fxDao.getItem(id)
        } catch (e: Exception) {
            GLog.e(TAG, "get e:$e")
            null
        }
    }

    override fun save(item: FxItem): Long {
        return try {
            fxDao.insert(item)
        } catch (e: Exception) {
            GLog.e(TAG, "save e:$e")
            -1
        }
    }

    /**
     * A failing bulk save is only logged, so callers get no signal that the write failed.
     */
    override fun save(items: List<FxItem>) {
        try {
            fxDao.insert(items)
        } catch (e: Exception) {
            GLog.e(TAG, "save e:$e")
        }
    }

    companion object {
        private const val TAG = "FxStorage"
    }
}
