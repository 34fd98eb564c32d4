package com.oplus.gallery.framework.abilities.caching.data

/**
 * Snapshot of storage figures; the three fields are never checked against each other.
 */
data class Usage(
    //used storage
    val using: Long,
    //available storage
    val remain: Long,
    //total storage
    val total: Long
)
