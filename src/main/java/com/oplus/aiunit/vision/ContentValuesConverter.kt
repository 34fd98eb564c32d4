/*
 * Converts the list held at construction into an array of ContentValues, with the conversion
 * chosen by mode and the cursor argument ignored. Modes other than 3 only cast the items to a list
 * or collection of ContentValues and copy them into an array. Mode 3 treats the items as
 * GFileMetaData. Items that are not both recycled and in MediaStore become rows directly. The
 * others are looked up in MediaStore's trash by media id, and each match gets its file path before
 * it is added.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.gcloudsync.GDataOperator
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData

class ContentValuesConverter(private val items: List<*>, private val mode: Int) :
    IConvert<Void?, Array<ContentValues>> {
    /**
     * Every branch casts the untyped items list, so items of the wrong element type fail with a
     * ClassCastException.
     */
    override fun convert(cursor: Void?): Array<ContentValues> {
        when (mode) {
            0 -> return (items as MutableList<ContentValues>).toTypedArray<ContentValues>()
            1 -> return (items as MutableList<ContentValues>).toTypedArray<ContentValues>()
            2 -> return (items as MutableList<ContentValues>).toTypedArray<ContentValues>()
            3 -> {
                val insertValuesList = ArrayList<ContentValues>()
                val exceptionValuesList: MutableMap<Long, ContentValues?> =
                    LinkedHashMap<Long, ContentValues?>()
                // Result order is every direct row in input order, then the trashed rows in the
                // order the MediaStore query returns them.
                for (metadata in items as Iterable<GFileMetaData>) {
                    if (!metadata.isRecycler() || !metadata.isInMediaStore()) {
                        insertValuesList.add(GDataOperator.toContentValues(metadata))
                        continue
                    }
                    // One recycled metadata may map to several media ids. Each id gets its own
                    // entry, and a later duplicate id replaces the earlier entry.
                    val mediaIds: LongArray? = metadata.mediaIds
                    if (mediaIds != null) {
                        for (mediaId in mediaIds) {
                            // The id is set on the shared metadata object before each conversion,
                            // so every entry is built with its own id.
                            metadata.mediaId = mediaId
                            exceptionValuesList.put(mediaId, GDataOperator.toContentValues(metadata))
                        }
                    }
                }

                // The count is taken before matches are removed, so the debug log reports how many
                // trashed rows were requested, not how many were left.
                val exceptionCount: Int = exceptionValuesList.size
                if (exceptionCount > 0) {
                    val whereQueryIn: String = DatabaseUtils.getWhereQueryIn("_id", exceptionValuesList.size)
                    val whereArgs: Array<String> = DatabaseUtils.getWhereArgs(exceptionValuesList.keys)
                    for (second in GDataOperator.queryTrashedFromMediaStore(
                        whereQueryIn,
                        whereArgs
                    )) {
                        // Each query result pairs an id with a path. For example, if ids 5 and 7
                        // were requested and only (5, "/p") comes back, entry 5 gets _data "/p"
                        // and is returned, while 7 stays in the map.
                        val values: ContentValues? = exceptionValuesList.remove(second.first)
                        if (values != null) {
                            values.put("_data", second.second)
                            insertValuesList.add(values)
                        }
                    }
                    // Unmatched trashed entries are only logged and are left out of the returned
                    // array.
                    if (!exceptionValuesList.isEmpty()) {
                        GLog.e(
                            "GDataOperator",
                            "toInsertValuesList has invalid trashed metadata:" + exceptionValuesList.values
                        )
                    }
                }
                GLog.d("GDataOperator", null, InsertValuesLogMessage(insertValuesList, exceptionCount))
                return insertValuesList.toTypedArray<ContentValues>()
            }

            4 -> return (items as Collection<ContentValues>).toTypedArray<ContentValues>()
            5 -> return (items as Collection<ContentValues>).toTypedArray<ContentValues>()
            else -> return (items as Collection<ContentValues>).toTypedArray<ContentValues>()
        }
    }
}
