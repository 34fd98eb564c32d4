/*
 * Mutable record of a place name with its item count and cover, ordered so that larger counts sort
 * first.
 */
package com.oplus.gallery.business_lib.model.data.base.entry

class LocationEntry : Comparable<LocationEntry> {

    @JvmField
    var country: String? = null

    @JvmField
    var province: String? = null

    @JvmField
    var city: String? = null

    @JvmField
    var extraNames: String? = null

    @JvmField
    var count: Int = 0

    @JvmField
    var coverMediaEntry: CoverMediaEntry? = null



    override fun equals(other: Any?): Boolean = super.equals(other)

    override fun hashCode(): Int = super.hashCode()

    /**
     * Example: count 10 against 4 gives 4.compareTo(10) = -1, so the entry with 10 comes first.
     */
    override fun compareTo(entry: LocationEntry): Int = entry.count.compareTo(this.count)
}
