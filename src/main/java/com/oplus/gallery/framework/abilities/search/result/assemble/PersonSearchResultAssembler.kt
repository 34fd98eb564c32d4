/*
 * Builds person results for one keyword. PersonCompletion first turns the keyword into person
 * names, reading the person keyword map that is loaded here on first use. The code then queries
 * for groups whose group_name equals any of those names and appends each matching group's media
 * entries to the result. If there are no names or the query fails, it falls back to the group id
 * carried by the SearchEntry, which is used only for an unnamed group. The SingleQueryResult
 * passed in is filled and returned as the same instance.
 */
package com.oplus.gallery.framework.abilities.search.result.assemble

import android.database.Cursor
import com.oplus.gallery.business_lib.model.data.person.utils.GroupHelper
import com.oplus.gallery.foundation.dbaccess.DataAccess
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.completion.PersonCompletion
import com.oplus.gallery.framework.abilities.search.entry.SearchEntry
import com.oplus.gallery.framework.abilities.search.result.SingleQueryResult
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Person search result assembler.
 *
 * First matches the completed person names against the group names; when nothing matches,
 * falls back to the searched group id for an unnamed person.
 */
class PersonSearchResultAssembler(
    private val keywordCacheManager: KeywordCacheManager,
) : SearchResultAssembler {

    override fun getResultType(): Int = 2

    override fun assemble(
        singleQueryResult: SingleQueryResult,
        searchEntry: SearchEntry,
    ): SingleQueryResult {
        // Without a keyword the result comes back untouched and no cache load or query runs.
        val singleKeyword = singleQueryResult.keyword ?: return singleQueryResult
        val searchGroupId = searchEntry.searchGroupId
        GLog.d(TAG, "[build] singleKeyword:$singleKeyword, searchGroupId:$searchGroupId")
        val begin = System.currentTimeMillis()

        // The map is filled before PersonCompletion is built because the completion reads names
        // through the same manager.
        if (keywordCacheManager.keywordCache.personKeywordMap == null) {
            keywordCacheManager.updatePersonNameMapCache()
        }
        val personCompletion = PersonCompletion(ContextGetter.context, keywordCacheManager)
        val listShootPerson = personCompletion.complete(singleKeyword)

        // Step 1: Exact match on GROUP_NAME.
        val newCursor: Cursor? = if (!listShootPerson.isNullOrEmpty()) {
            kotlin.runCatching {
                val projection = arrayOf("group_name", "group_id", "media_type")
                val whereSql: StringBuilder = StringBuilder()
                // For names Ann and O'Neil the clause becomes group_name = 'Ann' OR group_name =
                // 'O''Neil' OR, and the trailing separator is trimmed below.
                listShootPerson.forEach { shootPerson ->
                    // Single quotes are doubled so that the name stays inside the SQL string literal
                    whereSql.append("group_name").append(EQUALS_B)
                        .append(SINGLE_QUOTE_STR).append(shootPerson.shootKeyword?.replace("'", "''"))
                        .append(SINGLE_QUOTE_STR).append(SQL_OR)
                }
                // The last "OR" is always the separator appended for the final name, so deleting
                // from it to the end leaves only a trailing space, e.g. group_name = 'Ann' .
                val lastOR = whereSql.lastIndexOf(SQL_OR.trim())
                if (lastOR != -1) {
                    whereSql.delete(lastOR, whereSql.length)
                }
                val queryReq = QueryReq.Builder<Cursor>().setDaoType(0)
                    .setTableType(9)
                    .setProjection(projection)
                    .setWhere(whereSql.toString())
                    .setConvert(CursorConvert())
                    .build()
                // Any exception while building or running the query is logged, and the null cursor
                // then sends control to the group id fallback.
                DataAccess.getAccess().query(queryReq)
            }.onFailure {
                GLog.e(TAG, "getGroupIdByShootPerson query Exception:", it)
            }.getOrNull()
        } else null

        // Any non-null cursor, even one with zero rows, skips the group id fallback.
        if (newCursor != null) {
            val groupIdIndex = newCursor.getColumnIndex("group_id")
            val groupNameIndex = newCursor.getColumnIndex("group_name")
            val mediaTypeIndex = newCursor.getColumnIndex("media_type")
            while (newCursor.moveToNext()) {
                val id = newCursor.getInt(groupIdIndex)
                val groupName = newCursor.getString(groupNameIndex)
                val mediaType = newCursor.getInt(mediaTypeIndex)
                val smallList = GroupHelper.getMediaIdEntryByGroupId(id.toLong())
                // Each matching group adds its media entries together with its id, stored name and
                // media type.
                singleQueryResult.appendPersonQueryResult(smallList!!, id, groupName!!, mediaType, resultType)
            }
            IOUtils.closeQuietly(newCursor)
        } else {
            // Step 2: Group-ID fallback for unnamed persons (GROUP_NAME is null in DB).
            kotlin.runCatching {
                // This return is inside an inline lambda, so it leaves assemble itself and returns
                // the result unchanged.
                if (searchGroupId.isNullOrEmpty() || singleKeyword.isEmpty()) {
                    return singleQueryResult
                }
                // A non-numeric id throws NumberFormatException here, which onFailure logs as a
                // warning; the result is then returned without additions.
                val parsedId = searchGroupId.toInt()
                val modelBackTitle = ContextGetter.context.resources
                    .getString(R.string.model_back_title_with_no_name)
                val groupName = GroupHelper.getGroupNameByGroupId(parsedId.toLong())
                // All three conditions must hold: the id is positive, the keyword equals the
                // localized no-name title ignoring case, and the group has no stored name.
                if ((parsedId > 0) && singleKeyword.equals(modelBackTitle, ignoreCase = true) && (groupName == null)) {
                    val smallList = GroupHelper.getMediaIdEntryByGroupId(parsedId.toLong())
                    // The media type of the first entry stands for the whole group, so an empty
                    // list is skipped.
                    if (!smallList.isNullOrEmpty()) {
                        val displayName = ContextGetter.context.resources
                            .getString(R.string.model_back_title_with_no_name)
                        singleQueryResult.appendPersonQueryResult(
                            smallList, parsedId, displayName, smallList[0].mediaType, resultType,
                        )
                    }
                }
            }.onFailure { ex ->
                GLog.w(TAG, "[build], NumberFormatException, groupId = $searchGroupId, e:$ex")
            }
        }

        GLog.d(TAG, "[build] costTime:${System.currentTimeMillis() - begin}")
        return singleQueryResult
    }

    companion object {
        private const val TAG = "Search.PersonSearchResultAssembler"
        private const val EQUALS_B = " = "
        private const val SQL_OR = " OR "
        private const val SINGLE_QUOTE_STR = "'"
    }
}
