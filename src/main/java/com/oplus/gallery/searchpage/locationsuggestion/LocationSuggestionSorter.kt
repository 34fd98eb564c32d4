/*
 * Orders location media sets by a score that combines related-city membership with item count.
 */
package com.oplus.gallery.searchpage.locationsuggestion

import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.framework.abilities.data.model.LocationAlbumSetModel
import java.io.Serializable

class LocationSuggestionSorter(private val relativeCitySet : List<String> = listOf())
    : LocationAlbumSetModel.ISorter, Serializable {

    companion object {
        private const val serialVersionUID = 8465729591347152479L
        /**
         * Added to related cities' scores. A related city with 5 items scores 100000005 and
         * outranks an unrelated set with 900 items. This holds while counts stay below the bonus.
         */
        private const val LOCATION_RELATIVE_BONUS = 100000000
    }

    // Related cities come first, then larger sets; both in descending order.
    override fun sort(list: List<MediaSet>): MutableList<MediaSet> {
        return list.sortedWith(compareByDescending {
            (if (relativeCitySet.contains(it.name)) LOCATION_RELATIVE_BONUS else  0) +
                    it.count
        }).toMutableList()
    }
}
