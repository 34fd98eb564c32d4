/*
 * Mutable holder pairing a list position and an item with item and set version numbers, defaulting
 * to -1 or null.
 */
package com.oplus.gallery.business_lib.viewmodel.base

@Suppress("UNUSED")
open class ItemInfo<TData>(
    var position: Int = -1,
    var item: TData? = null,
    var itemVersion: Long = -1,
    var setVersion: Long = -1,
) {
    override fun toString(): String {
        return "pos: $position, ver: $itemVersion, setVer: $setVersion, $item"
    }
}
