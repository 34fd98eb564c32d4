/*
 * Media store count and newest date_added, used as a stored anchor.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.sync

data class MediaStoreAnchorInfo(val count: Int, val maxDateAdded: Long)
