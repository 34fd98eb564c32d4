/*
 * Declares the contract each resource type's storage implements: clearing, querying builtin,
 * loaded or position-ordered items, lookup and saving.
 */
package com.oplus.gallery.videoeditorpage.resource.storage

import com.oplus.gallery.videoeditorpage.resource.room.bean.BaseItem

abstract class BaseResourceStorage<T : BaseItem> {
    abstract fun clear()
    abstract val builtin: List<T>
    val builtinSize: Int
        get() = builtin.size
    abstract fun clearBuiltin()
    abstract val loaded: List<T>
    abstract fun getAllOrderByPosition(): List<T>?
    abstract fun get(id: String): T?
    open fun getByPath(path: String): T? = null
    abstract fun save(item: T): Long
    abstract fun save(items: List<T>)
}
