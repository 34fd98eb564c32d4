/*
 * Runs a raw search-info database query described by a Bundle and returns the rows copied into an
 * in-memory MatrixCursor, with some columns rewritten. query reads selection, selection args,
 * limit and order from the Bundle and starts a background English dictionary load. It then copies
 * each row column by column. Tag id lists become label names through LabelDictionary, and bucket
 * names are replaced by a configured note name when one exists. Latitude and longitude are kept as
 * doubles and every other column is read as a string. Any exception ends the query with null.
 */
package com.oplus.gallery.framework.abilities.search.query

import android.database.Cursor
import android.database.MatrixCursor
import android.os.Bundle
import android.text.TextUtils
import com.oplus.gallery.business_lib.model.config.allowlist.FolderNoteConfig
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary
import com.oplus.gallery.business_lib.model.data.label.LabelSearchEngine
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty.DEBUG_SEARCH
import com.oplus.gallery.framework.abilities.search.utils.DBSearchUtils
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DmpQuery(projection: Array<out String?>?, private val args: Bundle?) : Query {
    override fun query(): Cursor? {
        // With a null args Bundle every parameter below is null and is passed on unchanged.
        val selection = args?.getString("selection")
        val selectionArgs = args?.getStringArray("selectionArgs")
        val limit = args?.getString("limit")
        val sortOrder = args?.getString("order")
        val begin = System.currentTimeMillis()
        return try {
            // The dictionary load is launched without being awaited, so the row mapping below does
            // not wait for it to finish.
            AppScope.launch(Dispatchers.IO) {
                LabelSearchEngine.getInstance().loadEnglishDicIfNeed(ContextGetter.context)
            }
            // use closes the database cursor when the block ends, including on the early null
            // return. The returned MatrixCursor holds its own copies of the values.
            DBSearchUtils.getSearchInfoRawQueryReq(selection, selectionArgs, limit, sortOrder).use { cursor ->
                GLog.d(LOG_TAG, "[query] getSearchInfoRawQueryReq costTime:${GLog.getTime(begin)}")
                if (cursor == null || cursor.columnNames == null) {
                    GLog.w(LOG_TAG, "[query], cursor or columnNames is null")
                    return@query null
                }
                val rawColumnNames = cursor.columnNames
                val matrixCursor = MatrixCursor(rawColumnNames)
                // getColumnIndex gives -1 for a missing column, and -1 never equals a loop index,
                // so such a column falls through to the plain string copy.
                val tagsIndex = cursor.getColumnIndex("tags")
                val englishTagsIndex = cursor.getColumnIndex("english_tags")
                val bucketIdKeyIndex = cursor.getColumnIndex("bucket_id")
                val bucketNameIndex = cursor.getColumnIndex("bucket_name")
                val latitudeIndex = cursor.getColumnIndex("latitude")
                val longitudeIndex = cursor.getColumnIndex("longitude")
                val dataIndex = cursor.getColumnIndex("_data")
                val objectsBegin = System.currentTimeMillis()
                while (cursor.moveToNext()) {
                    val objects = arrayOfNulls<Any>(rawColumnNames.size)
                    for (i in rawColumnNames.indices) {
                        when (i) {
                            tagsIndex -> mapTags(objects, i, cursor.getString(i))
                            englishTagsIndex -> mapEnglishTags(objects, i, cursor.getString(i))
                            bucketNameIndex -> mapNoteName(cursor.getString(i), objects, i, cursor.getInt(bucketIdKeyIndex))
                            latitudeIndex, longitudeIndex -> objects[i] = cursor.getDouble(i)
                            else -> objects[i] = cursor.getString(i)
                        }
                    }
                    if (DEBUG_SEARCH) {
                        GLog.d(
                            LOG_TAG,
                            "[query], objects:${
                                objects.toDisplayString(
                                    dataIndex, latitudeIndex, longitudeIndex, bucketNameIndex
                                )
                            }"
                        )
                    }
                    matrixCursor.addRow(objects)
                }
                GLog.d(LOG_TAG, "[query] while costTime:${GLog.getTime(objectsBegin)}")
                return@query matrixCursor
            }
        } catch (throwable: Throwable) {
            GLog.e(LOG_TAG, "[query] onFailure", throwable)
            return null
        }
    }

    /**
     * Writes the note name configured for the bucket id when there is one, and otherwise keeps the
     * bucket name from the row.
     */
    private fun mapNoteName(
        bucketName: String, objects: Array<Any?>, index: Int, bucketIdKey: Int
    ) {
        val begin = System.currentTimeMillis()
        val noteName = FolderNoteConfig.getInstance().getNoteName(bucketIdKey.toLong())
        if (DEBUG_SEARCH) {
            GLog.d(LOG_TAG, "[mappingNoteName], getNoteName costTime:${GLog.getTime(begin)}")
        }
        objects[index] = noteName ?: bucketName
    }

    /**
     * Turns a "|"-separated list of integer label ids into a "|"-separated list of label names,
     * dropping ids with an empty name. For "3|7" with no name for 7, the cell becomes the name for
     * 3 alone. A null list leaves the cell null. An id that is not an integer makes toInt throw,
     * and the catch in query then returns null.
     */
    private fun mapTags(objects: Array<Any?>, index: Int, tags: String?) {
        val begin = System.currentTimeMillis()
        tags?.also {
            objects[index] = it.split("\\|".toRegex()).fold(StringBuilder()) { sb, tag ->
                val label = LabelDictionary.getLabelName(tag.toInt())
                if (!TextUtils.isEmpty(label)) {
                    sb.append(label).append("|")
                }
                sb
            }.run {
                // Only the separator after the last kept name is removed. If no name was kept, the
                // builder is empty and the cell becomes "".
                val index = lastIndexOf("|")
                if (index != -1) {
                    deleteCharAt(index)
                }
                this.toString()
            }
        }
        if (DEBUG_SEARCH) {
            GLog.d(LOG_TAG, "[mappingTags], getTags cost time:${GLog.getTime(begin)}")
        }
    }

    /**
     * Works like mapTags but looks up English label names, with the same null and error behaviour.
     */
    private fun mapEnglishTags(objects: Array<Any?>, index: Int, englishTags: String?) {
        val begin = System.currentTimeMillis()
        englishTags?.also {
            objects[index] = it.split("\\|".toRegex()).fold(StringBuilder()) { sb, tag ->
                val label = LabelDictionary.getEnglishLabelName(tag.toInt())
                if (!TextUtils.isEmpty(label)) {
                    sb.append(label).append("|")
                }
                sb
            }.run {
                val index = lastIndexOf("|")
                if (index != -1) {
                    deleteCharAt(index)
                }
                this.toString()
            }
        }
        if (DEBUG_SEARCH) {
            GLog.d(LOG_TAG, "[mappingEnglishTags], getTags cost time:${GLog.getTime(begin)}")
        }
    }

    /**
     * Formats a row for the debug log as a bracketed list, leaving out the _data, latitude,
     * longitude and bucket name columns. An empty row prints "[]".
     */
    private fun Array<Any?>.toDisplayString(
        dataIndex: Int, latitudeIndex: Int, longitudeIndex: Int, bucketNameIndex: Int
    ): String {
        val iMax = size - 1
        if (iMax == -1) {
            return "[]"
        }

        val b = StringBuilder()
        b.append('[')
        for (i in 0..iMax) {
            if (i != dataIndex && i != latitudeIndex && i != longitudeIndex && i != bucketNameIndex) {
                b.append(this[i])
                if (i == iMax) {
                    return b.append(']').toString()
                }
                b.append(',').append(' ')
            }
        }
        return b.append(']').toString()
    }

    private companion object {
        const val LOG_TAG = "Search.DmpQuery"
    }
}
