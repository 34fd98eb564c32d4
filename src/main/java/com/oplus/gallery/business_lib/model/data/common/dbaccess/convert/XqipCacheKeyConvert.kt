/*
 * Reads cursor rows, with columns in PROJECTION order, into XqipCacheKey records. A null or empty
 * cursor gives an empty list. An exception thrown while reading is only logged, and the rows read
 * before it are kept, so a partial list can come back.
 */
package com.oplus.gallery.business_lib.model.data.common.dbaccess.convert

import android.database.Cursor
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.debug.GLog

class XqipCacheKeyConvert : IConvert<Cursor?, List<XqipCacheKeyConvert.XqipCacheKey>> {
    override fun convert(cursor: Cursor?): List<XqipCacheKeyConvert.XqipCacheKey> {
        // runCatching is inline, so the labeled return inside it exits this apply block directly.
        return mutableListOf<XqipCacheKey>().apply querySharedMediaItemInfoList@{
            // Failures are not rethrown, so callers cannot tell a read error from an empty result
            // except through the log.
            runCatching {
                if (cursor == null || cursor.count <= 0) {
                    GLog.w(TAG, "convert cursor is empty!")
                    return@querySharedMediaItemInfoList
                }
                while (cursor.moveToNext()) {
                    // Column indexes 0–6 follow PROJECTION order, so reordering PROJECTION changes
                    // which value goes into each field. A null crop_rect is stored as an empty
                    // string.
                    this.add(
                        XqipCacheKey(
                            id = cursor.getInt(0),
                            size = cursor.getLong(1),
                            dateModified = cursor.getLong(2),
                            month = cursor.getInt(3),
                            orientation = cursor.getInt(4),
                            mediaType = cursor.getInt(5),
                            cropRectSet = cursor.getString(6) ?: "",
                        )
                    )
                }
            }.onFailure {
                GLog.e(TAG, "convert error", it)
            }
        }
    }

    companion object {
        private const val TAG = "XqipCacheKeyConvert"

        @JvmStatic
        val PROJECTION = arrayOf(
            "_id",
            "_size",
            "date_modified",
            "month",
            "orientation",
            "media_type",
            "crop_rect"
        )
    }

    /**
     * The generated equals and hashCode use all seven fields, so two keys with the same id but
     * different dateModified are unequal.
     */
    data class XqipCacheKey(
        val id: Int,
        val size: Long,
        val dateModified: Long,
        val month: Int,
        val orientation: Int,
        val mediaType: Int,
        val cropRectSet: String
    )
}
