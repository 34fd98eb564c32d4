package com.oplus.gallery.business_lib.model.data.base.entry

/**
 * The cover media of a search result group (a month, a year, a location), with the number of
 * media in the group.
 */
class CoverMediaEntry : MediaIdEntry() {

    @JvmField
    var count: Int = 0
}
