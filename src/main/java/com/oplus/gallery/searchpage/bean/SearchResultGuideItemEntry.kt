/*
 * Holds one guide item from search results: identifier and cover fields fixed at construction,
 * with result and keyword entries attached later through mutable properties. The two derived
 * properties read resultEntries on every access, so they follow whatever list was last assigned.
 */
package com.oplus.gallery.searchpage.bean

import com.oplus.gallery.framework.abilities.search.entry.KeywordEntry
import com.oplus.gallery.framework.abilities.search.entry.SearchResultEntry

data class SearchResultGuideItemEntry(
    val id: Int,
    var name: String,
    val idList: String,
    val type: Int,
    val count: Int,
    val coverPersonId: Int,
    val coverMemoriesId: Int,
    val coverGalleryId: Int,
    val albumType: Int,
    val mediaType: Int
) {
    var resultEntries: List<SearchResultEntry>? = null
    var keywordEntry: KeywordEntry? = null

    val combinationNameList: ArrayList<String>
        get() {
            val names = ArrayList<String>()
            // A new list is built on each access; entries with a null name are skipped, and a null
            // resultEntries gives an empty list.
            resultEntries?.forEach {
                it.name?.let { name ->
                    names.add(name)
                }
            }
            return names
        }

    val secondResultEntryType: Int
        get() {
            resultEntries?.let {
                if (it.size > 1) {
                    return it[1].type
                }
            }

            // -1 when resultEntries is null or has fewer than two entries, e.g. a one-entry list.
            return -1
        }

    companion object
}
