/*
 * Resets a flag column to 0 on rows of the "media" table in gallery.db. Only rows whose media_id
 * is in the helper's list for the given force setting and that match the helper's hidden clause
 * are changed. The helper's status is then set to 2, both in memory and in preferences.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.oplus.gallery.business_lib.model.data.oldhidden.OPOldHiddenCollectionHelper
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 数据库操作，清理废弃的隐私相册集合标志位
 */
class ClearOldHiddenCollectionJob(
    private val force: Boolean,
    private val helper: OPOldHiddenCollectionHelper
) : Runnable {

    override fun run() {
        try {
            GLog.d("OPOldHiddenCollectionHelper", "[clear] force=$force")
            val values = ContentValues()
            values.put(OPOldHiddenCollectionHelper.opFlags, 0)

            // The database is opened read-write by path, and use closes it after the single
            // update, even if the update throws.
            SQLiteDatabase.openDatabase(
                ContextGetter.context.getDatabasePath("gallery.db").path, null, SQLiteDatabase.OPEN_READWRITE
            ).use {
                it.update(
                    "media",
                    values,
                    DatabaseUtils.getWhereIn("media_id", helper.getUpdateMediaTableMediaIdList(force)) + " AND " + OPOldHiddenCollectionHelper.hiddenWhereClause,
                    null
                )
            }

            // Runs only when the update threw no SQLException; on that exception both status
            // writes are skipped and only an error is logged.
            helper.dataStatus = 2
            helper.setDataStatusPreference(2)
        } catch (e: SQLException) {
            GLog.e("OPOldHiddenCollectionHelper", "[clear] e : $e")
        }
    }
}
