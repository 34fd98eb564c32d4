/*
 * Holds one virtual item's id, node and item indices, element type, and its mutable description,
 * bounds and list of integer actions.
 */
package com.oplus.gallery.business_lib.timeline.view

import android.graphics.Rect

data class VirtualItem(
    val id: Int,
    val nodeIndex: Int,
    val itemIndex: Int,
    val elementType: String,
    var description: String = "",
    val rect: Rect = Rect(),
    val actions: MutableList<Int> = mutableListOf()
)
