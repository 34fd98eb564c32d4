/*
 * Finds media whose recognised text matches a keyword and appends them to the query result.
 * queryOcrCursor builds a full-text MATCH query over the OCR pages table, joined to local media by
 * file path and with trashed rows filtered out, and runs it through DataAccess. assemble walks the
 * cursor, drops recycled or invalid rows, and turns the rest into MediaIdEntry objects holding
 * gallery ID, media ID and date taken. A query failure yields a null cursor and a read failure is
 * logged, so in both cases only what was already collected is appended.
 */
package com.oplus.gallery.framework.abilities.search.result.assemble

import android.database.Cursor
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.search.entry.SearchEntry
import com.oplus.gallery.framework.abilities.search.result.SingleQueryResult

internal class OcrSearchResultAssembler : SearchResultAssembler {
    override fun getResultType(): Int = 1

    override fun assemble(singleQueryResult: SingleQueryResult, searchEntry: SearchEntry): SingleQueryResult {
        val singleKeyword = singleQueryResult.keyword ?: return singleQueryResult
        val startTime = System.currentTimeMillis()
        val result = mutableListOf<MediaIdEntry>()
        // OCR_INVALID names the invalid flag with the OCR table prefix because two tables are
        // joined. The cursor lookup below uses the bare name "invalid".
        val keywordMatchProjection = arrayOf(
            "_id",
            "media_id",
            "datetaken",
            OCR_INVALID,
            "is_recycled",
        )

        // Any exception is logged, for example a null or non-numeric value failing toInt or
        // toLong. Entries gathered before the exception are still appended.
        runCatching {
            // use closes the cursor even when reading fails and also accepts a null cursor; a null
            // or empty cursor adds nothing.
            queryOcrCursor(keywordMatchProjection, singleKeyword).use { cursor ->
                if (null != cursor && cursor.count > 0) {
                    val id: Int = cursor.getColumnIndex("_id")
                    val faceId: Int = cursor.getColumnIndex("media_id")
                    val dateIndex: Int = cursor.getColumnIndex("datetaken")
                    val isRecycledIndex: Int = cursor.getColumnIndex("is_recycled")
                    val invalidIndex: Int = cursor.getColumnIndex("invalid")
                    // The cursor starts before the first row, so moveToNext visits every row,
                    // beginning with the first.
                    while (cursor.moveToNext()) {
                        val galleryId = cursor.getString(id)
                        val mediaId = cursor.getString(faceId)
                        val dateTaken = cursor.getString(dateIndex)
                        val isRecycled = cursor.getInt(isRecycledIndex)
                        val invalid = cursor.getInt(invalidIndex)
                        // 尽量避免回收站的和无效对象
                        if (isRecycled != 1 && DatabaseUtils.isDataValid(invalid)) {
                            val mediaIdEntry = MediaIdEntry()
                            mediaIdEntry.galleryId = galleryId.toInt()
                            mediaIdEntry.mediaId = mediaId.toInt()
                            mediaIdEntry.dateTaken = dateTaken.toLong()
                            result.add(mediaIdEntry)
                        }
                    }
                }
            }
        }.onFailure {
            GLog.e(TAG, "queryMediaIdEntryFromOcrDB Exception:", it)
        }
        // When no row survived the filters, the result is left untouched.
        if (result.isNotEmpty()) {
            singleQueryResult.appendQueryResult(result, singleKeyword, resultType)
        }
        GLog.v(TAG, LogTextBuilderUtils.newStringBuilder("[build], costTime:").append(GLog.getTime(startTime)).toString())
        return singleQueryResult
    }

    /**
     * Returns null for a null or empty keyword or when the query throws, and assemble then adds
     * nothing.
     */
    private fun queryOcrCursor(columnArray: Array<String>, keyword: String?): Cursor? {
        val matchKeyword: String = if (keyword.isNullOrEmpty()) {
            return null
        } else {
            keyword
        }
        val projectionString = StringBuilder()
        // An empty projection selects every column; otherwise the columns are joined with commas,
        // so ["_id", "media_id"] becomes "_id,media_id".
        if (columnArray.isEmpty()) {
            projectionString.append(" * ")
        } else {
            val count = columnArray.size
            for (i in 0 until count) {
                val column = columnArray[i]
                projectionString.append(column)
                if (i != count - 1) {
                    projectionString.append(",")
                }
            }
        }
        // join local_media to filter  out trashed images
        val builder = LogTextBuilderUtils.newStringBuilder(" SELECT ")
            .append(projectionString.toString())
            .append(" FROM ")
            .append("ocr_pages_v2 INNER JOIN local_media ON ")
            .append("local_media._data = ocr_pages_v2._data")
        // The keyword is written into the SQL text rather than bound as an argument, which is why
        // setSqlArgs receives null below. For example, the keyword it's is written as 'it''s'.
        LogTextBuilderUtils.appendAll(builder, " WHERE ", "content", " MATCH ", "'")
        // single quotes are doubled so the keyword stays inside the SQL string literal
        builder.append(matchKeyword.replace("'", "''"))
            .append("'")
            .append(" AND ")
            .append(DatabaseUtils.getFilterOutTrashedWhere("local_media"))
        val req = RawQueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(20)
            .setConvert(CursorConvert())
            .setQuerySql(builder.toString())
            .setSqlArgs(null)
            .build()
        // Exceptions are unwrapped before logging. If unwrapping yields nothing, no log is
        // written, and null is returned either way.
        return try {
            DataAccess.getAccess().rawQuery(req)
        } catch (e: Throwable) {
            val exception = LogStringHelper.unwrapFailure(e)
            if (null != exception) {
                GLog.e(TAG, "[matchOcrKeyword], failed to match!", exception)
            }
            null
        }
    }

    companion object {
        private const val TAG = "Search.${OcrSearchResultAssembler.TAG_SIMPLE}"
        private const val TAG_SIMPLE = "OcrSearchResultAssembler"

        private const val OCR_INVALID = "ocr_pages_v2.invalid"
    }
}
