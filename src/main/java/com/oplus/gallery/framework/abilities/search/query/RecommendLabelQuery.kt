/*
 * Builds the category recommendation cursor for search suggestions. query returns the cursor held
 * by RecommendCache unless forceRefresh is set or the cache reports none. Otherwise it reads the
 * labels chosen by LabelSelector and fetches their database entries through DBSearchUtils. It
 * writes at most one row per label into a MatrixCursor with the companion's six columns, then
 * stores that cursor in the cache, so later calls without forceRefresh get it back.
 */
package com.oplus.gallery.framework.abilities.search.query

import android.database.Cursor
import android.database.MatrixCursor
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.business_lib.model.data.label.LabelSelector
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.search.cache.RecommendCache
import com.oplus.gallery.framework.abilities.search.utils.DBSearchUtils

/**
 * 内存缓存中类别推荐数据的处理
 */
class RecommendLabelQuery(
    val forceRefresh: Boolean,
    val recommendCache: RecommendCache,
    val labelSelector: LabelSelector
) : Query {

    override fun query(): Cursor? {
        // The database work is skipped only when no refresh is asked for and the cache reports a
        // label cursor; that cursor is returned as the cache gives it.
        if (!forceRefresh && recommendCache.hasLabelRecommend()) {
            val entries = recommendCache.obtainLabelRecommend()
            return entries
        }
        GTrace.traceBegin("RecommendLabelQuery")
        val startTime = System.currentTimeMillis()
        val cursor = MatrixCursor(columns)
        val displayLabels = labelSelector.getDisplayLabels()
        if (GProperty.DEBUG_LABEL) {
            GLog.d(TAG, "[query] displayLabels=$displayLabels")
        }
        if (!displayLabels.isNullOrEmpty()) {
            val queryStartTime = System.currentTimeMillis()
            val dbEntries = DBSearchUtils.queryLabelEntryForLabels(displayLabels)
            GLog.d(
                TAG,
                StringBuilder().append("[query] costTime:")
                    .append(GLog.getTime(queryStartTime))
                    .append(", query count = ")
                    .append(dbEntries.size)
                    .toString()
            )
            // Rows follow the order of displayLabels, not the database order. For labels ["Cat",
            // "Dog"] and entries keyed "dog", "cat", the rows come out as Cat, then Dog.
            for (displayLabel in displayLabels) {
                for (oneDbEntry in dbEntries) {
                    val labelKey = oneDbEntry.labelKey
                    // A null or empty labelKey never matches. Keys are compared without regard to
                    // case.
                    if (labelKey.isNullOrEmpty() || !labelKey.equals(displayLabel, ignoreCase = true)) {
                        continue
                    }
                    val coverMediaEntry = oneDbEntry.coverMediaEntry
                    if (coverMediaEntry != null) {
                        if (GProperty.DEBUG_LABEL) {
                            GLog.d(TAG, "[query] displayLabel=${displayLabel} $oneDbEntry");
                        }
                        cursor.addRow(
                            arrayOf(
                                oneDbEntry.labelName,
                                coverMediaEntry.mediaId,
                                oneDbEntry.count,
                                oneDbEntry.sceneId,
                                coverMediaEntry.mediaType,
                                coverMediaEntry.galleryId
                            )
                        )
                    }
                    // The loop stops at the first entry whose key matches, even when that entry
                    // has no cover. Such a label gets no row, and later entries with the same key
                    // are not tried.
                    break
                }
            }
        } else {
            GLog.d(TAG, "[query], no display label!")
        }
        // The cursor is handed to the cache even when it has no rows, for example when there are
        // no display labels.
        recommendCache.updateToLabelRecommend(cursor)
        // This rewinds the cursor to before the first row, so a caller that loops with moveToNext
        // starts at row 0.
        cursor.moveToPosition(-1)
        if (GProperty.LOG_GALLERY_OPEN) {
            GLog.v(
                TAG,
                StringBuilder().append("[query] costTime:").append(GLog.getTime(startTime)).toString()
            )
        }
        GTrace.traceEnd()
        return cursor
    }

    companion object {

        const val TAG = "Search.RecommendLabelQuery"

        /**
         * The order must match the addRow array in query: name, media id, count, scene id, media
         * type, gallery id.
         */
        val columns = arrayOf(
            SearchSuggestionProviderUtil.COLUMNNAME,
            SearchSuggestionProviderUtil.COLUMN_ID,
            SearchSuggestionProviderUtil.COLUMN_COUNT,
            SearchSuggestionProviderUtil.COLUMN_SCENE_ID,
            SearchSuggestionProviderUtil.COLUMN_MEDIA_TYPE,
            SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_GALLERY_ID
        )
    }
}
