/*
 * Builds the person recommendation cursor for search suggestions, either by reusing a cached
 * cursor or by reading face entries and copying each one into a MatrixCursor row. When
 * forceRefresh is false and the cache already holds a person recommendation, the cached cursor is
 * returned as it is. Otherwise a fresh cursor is built, stored back into RecommendCache and
 * returned, so the next non-forced call can reuse it.
 */
package com.oplus.gallery.framework.abilities.search.query

import android.database.Cursor
import android.database.MatrixCursor
import com.oplus.gallery.business_lib.model.data.base.entry.FaceEntry
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.business_lib.model.data.person.utils.GroupHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.search.cache.RecommendCache
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class RecommendPersonQuery(
    private val forceRefresh: Boolean,
    private val recommendCache: RecommendCache
) : Query {

    override fun query(): Cursor? {
        var cursor: Cursor?

        if (!forceRefresh && recommendCache.hasPersonRecommend()) {
            cursor = recommendCache.obtainPersonRecommend()
        } else {
            GTrace.traceBegin("RecommendPersonQuery")
            val startTime = System.currentTimeMillis()
            val matrixCursor = MatrixCursor(personColumns)

            val currentTime = System.currentTimeMillis()
            val entries = GroupHelper.queryFaceEntryFroRecommend(ContextGetter.context)
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "[query] queryFaceEntryFroRecommend costTime:" + GLog.getTime(currentTime))
                GLog.v(TAG, "[query] queryFaceEntryFroRecommend faceSize:" + entries.size)
            }
            // Each face entry becomes one row whose 13 values line up by position with
            // personColumns, and personId fills both the _id column and the cover person id
            // column. With no entries the cursor is empty, but it is still cached and returned,
            // not null.
            entries.forEach { entry: FaceEntry ->
                matrixCursor.addRow(
                    arrayOf(
                        entry.personId,
                        entry.mediaId,
                        entry.groupId,
                        entry.faceName,
                        entry.faceCount,
                        entry.left,
                        entry.top,
                        entry.right,
                        entry.bottom,
                        entry.width,
                        entry.height,
                        entry.mediaType,
                        entry.personId,
                    )
                )
            }
            recommendCache.updateToPersonRecommend(matrixCursor)
            // Rewinds to before the first row so a caller reading with moveToNext starts at the
            // first entry, even if the cache update moved the position.
            matrixCursor.moveToPosition(-1)
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "[query] costTime:" + GLog.getTime(startTime))
            }
            GTrace.traceEnd()
            cursor = matrixCursor
        }
        return cursor
    }

    companion object {
        private const val TAG = "Search.RecommendPersonQuery"

        /**
         * The order here must match the order of values in each addRow call, because MatrixCursor
         * maps row values to columns by position.
         */
        private val personColumns = arrayOf(
            "_id",
            "media_id",
            "group_id",
            "group_name",
            SearchSuggestionProviderUtil.COLUMN_COUNT,
            "rect_left",
            "rect_top",
            "rect_right",
            "rect_bottom",
            "thumb_width",
            "thumb_height",
            "media_type",
            SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_PERSON_ID
        )
    }
}
