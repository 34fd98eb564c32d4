/*
 * Copies each non-trashed local_media row's _data into _original_data with one SQL update that
 * runs in place, so no rows move between databases. canMigrate checks whether any row matches.
 * needMigrateCount counts the matching rows and caches the number in migrateCount. migrateTo sends
 * the update through the gallery provider's "raw-execute" call. migrateTo returns the cached
 * count, not a figure reported by the update.
 */
package com.oplus.gallery.foundation.database.migrate

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.DbConverts
import com.oplus.aiunit.vision.DbReqHelper
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Copies the "_data" column of the "local_media" table into "_original_data"
 * for every non-trashed row where the two columns differ.
 */
class LocalMediaDataToOriginalDataMigrate : BaseMigrate() {
    /**
     * Row count from the last needMigrateCount call; -1 means no count has been taken yet, which
     * makes migrateTo count before it updates.
     */
    private var migrateCount: Int = -1

    override fun canMigrate(context: Context?): Boolean {
        // Reads at most one matching id, and hasDataConvert turns the result into a Boolean.
        return DbReqHelper.queryBuilder<Boolean>(0, 0)
            .setProjection(arrayOf("_id"))
            .setWhere(unmigratedWhere)
            .setLimit("1")
            .setConvert(DbConverts.hasDataConvert)
            .build()
            .exec()
    }

    override fun getMigrateToUri(): Uri {
        return GalleryStore.GalleryMedia.getContentUri()
    }

    override fun getTableType(): Int {
        return 16384
    }

    /**
     * migrateTo updates local_media where it stands, so no old database or old SQL is supplied,
     * and the cursor and delete hooks below do nothing.
     */
    override fun getOldDB(): String? {
        return null
    }

    override fun getOldSql(useOtherDb: Boolean): String? {
        return null
    }

    override fun buildContentValues(cursor: Cursor?): ContentValues? {
        return null
    }

    override fun compareAndDeleteSameMedias(context: Context?, database: SQLiteDatabase?): Int {

        return 0
    }

    override fun deleteOldMedias(
        context: Context?,
        oldDB: SQLiteDatabase?,
        migrateResult: Array<ContentValues?>?
    ): Int {
        return 0
    }

    override fun migrateTo(context: Context): Int {
        GLog.d(TAG, "migrateTo, start")
        var count = 0
        try {
            val startTime = System.currentTimeMillis()
            // The count is taken only on the first run; a count taken earlier is reused even if
            // rows have changed since.
            if (migrateCount < 0) {
                needMigrateCount(context)
            }
            val contentResolver = context.contentResolver
            val extras = Bundle()
            // Uses the same filter as the count, so the rows updated are the rows counted unless
            // the table changed in between.
            val sql = "update local_media set _original_data=_data where $unmigratedWhere"
            extras.putString("key_sql", sql)
            // Any non-null Bundle from the provider counts as success; a null result or a thrown
            // error leaves count at 0.
            val uri = contentResolver.call("com.oplus.gallery.database.provider.gallery", "raw-execute", null, extras)
            if (uri != null) {
                GLog.d(TAG) {
                    val builder = LogStringHelper.builderOf("migrateTo success, cost:")
                    AiUnitUtils.appendElapsed(System.currentTimeMillis(), startTime, builder)
                }
                // Example: if 120 rows matched when they were counted, 120 is returned whatever
                // the update actually touched.
                count = migrateCount
            } else {
                GLog.e(TAG, "migrateTo fail")
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "migrateTo, error: ", e)
        }
        return count
    }

    override fun needMigrateCount(context: Context?): Int {
        // After a successful migrateTo each updated row has _original_data equal to _data, so the
        // same filter then normally counts 0.
        val migrateCount: Int = DbReqHelper.queryBuilder<Int>(0, 0)
            .setProjection(arrayOf("count(*)"))
            .setWhere(unmigratedWhere)
            .setConvert(CountAllConvert())
            .build()
            .exec()
        this.migrateCount = migrateCount
        return this.migrateCount
    }

    override fun getTag(): String {
        return TAG
    }

    companion object {
        private const val TAG = "g_db.LocalMediaDataToOriginalDataMigrate"
        /**
         * "is not" compares NULL as a value, so a NULL in _original_data with a non-NULL _data
         * still matches. Such rows are counted and updated.
         */
        private val unmigratedWhere = "${DatabaseUtils.getFilterOutTrashedWhere(null)} and _original_data is not _data"
    }
}
