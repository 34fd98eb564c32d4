package com.oplus.gallery.business_lib.timeline.thumbnailload

/**
 * The order in which the sliding windows' thumbnail tasks are served: the first window type with
 * pending tasks goes first.
 */
interface ThumbTaskStrategy {
    val thumbLoadableTypeOrder: List<String>
}
