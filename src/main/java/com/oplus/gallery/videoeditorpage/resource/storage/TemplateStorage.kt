/*
 * Wraps the template DAO with the same log-and-fallback pattern as the other storages, with each
 * method forwarding to one TemplateDao call. It differs in getAllOrderByPosition, which narrows
 * the return type to non-null. That method yields an empty list both when the DAO returns null and
 * when it throws. getByPath is not overridden, so it always returns null.
 */
package com.oplus.gallery.videoeditorpage.resource.storage

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.videoeditorpage.resource.room.bean.TemplateItem
import com.oplus.gallery.videoeditorpage.resource.room.dao.TemplateDao
import com.oplus.gallery.videoeditorpage.resource.room.helper.ResourceDatabaseHelper

class TemplateStorage : BaseResourceStorage<TemplateItem>() {

    private val templateDao: TemplateDao =
        ResourceDatabaseHelper.getInstance().db.templateDao

    override fun clear() {
        try {
            templateDao.clearTable()
        } catch (e: Exception) {
            GLog.e(TAG, "clear e:$e")
        }
    }

    override fun clearBuiltin() {
        try {
            templateDao.clearBuiltin()
        } catch (e: Exception) {
            GLog.e(TAG, "clearBuiltin e:$e")
        }
    }

    override val builtin: List<TemplateItem>
        get() {
            return try {
                templateDao.queryBuiltinItems().orEmpty()
            } catch (e: Exception) {
                GLog.e(TAG, "getBuiltin e:$e")
                return emptyList()
            }
        }

    override val loaded: List<TemplateItem>
        get() {
            return try {
                templateDao.queryLoadedItems().orEmpty()
            } catch (e: Exception) {
                GLog.e(TAG, "getLoaded e:$e")
                return emptyList()
            }
        }

    /**
     * Narrows the nullable base return type, so callers holding a TemplateStorage get a list they
     * need not null-check; a failing query gives an empty list rather than null.
     */
    override fun getAllOrderByPosition(): List<TemplateItem> {
        return try {
            templateDao.queryAllOrderByPosition().orEmpty()
        } catch (e: Exception) {
            GLog.e(TAG, "getAll e:$e")
            emptyList()
        }
    }

    override fun get(id: String): TemplateItem? {
        return try {
            templateDao.getItem(id)
        } catch (e: Exception) {
            GLog.e(TAG, "get e:$e")
            null
        }
    }

    /**
     * Any exception from the insert is logged and reported as -1; other results come straight from
     * the DAO.
     */
    override fun save(item: TemplateItem): Long {
        return try {
            templateDao.insert(item)
        } catch (e: Exception) {
            GLog.e(TAG, "save e:$e")
            -1
        }
    }

    /**
     * Nothing is returned, so a failed bulk insert is visible only in the log.
     */
    override fun save(items: List<TemplateItem>) {
        try {
            templateDao.insert(items)
        } catch (e: Exception) {
            GLog.e(TAG, "save e:$e")
        }
    }

    companion object {
        private const val TAG = "TemplateStorage"
    }
}
