/*
 * One recommended search item, shaped like the guide item without its keyword entry. hashCode is
 * overridden while the data class equals still compares all constructor fields.
 */
package com.oplus.gallery.searchpage.bean

import com.oplus.gallery.framework.abilities.search.entry.SearchResultEntry

data class SearchResultRecommendItemEntry(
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

    val combinationNameList: ArrayList<String>
        get() {
            val names = ArrayList<String>()
            resultEntries?.forEach {
                it.name?.let { name ->
                    names.add(name)
                }
            }
            return names
        }

    // Hash only by name and idList
    override fun hashCode(): Int {
        // Folds fields with multiplier 31 from a seed of 1: result = 31 * (31 + name.hashCode()) +
        // idList.hashCode().
        var result = 1
        // name is a var, so renaming an item stored in a HashSet or as a HashMap key changes its
        // hash.
        result = 31 * result + name.hashCode()
        result = 31 * result + idList.hashCode()
        return result
    }
}
