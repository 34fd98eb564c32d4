/*
 * Declares a read interface over one data set identified by a DataKey and generic over its item
 * type. Callers fetch a Snapshot either by start index and count or starting from a Path. They can
 * look up a path's index and register listeners for content changes. Calling close ends the
 * gateway, and isClosed reports whether that has happened.
 */
package com.oplus.gallery.framework.dataability

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.framework.abilities.data.DataKey
import com.oplus.gallery.framework.abilities.data.Detail
import com.oplus.gallery.framework.abilities.data.IOperator
import com.oplus.gallery.framework.abilities.data.LoadOptions
import com.oplus.gallery.framework.abilities.data.Snapshot
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener

interface DataGateWay<DATA> {
    /**
     * Key this gateway was created for, used as its identity.
     */
    val id: DataKey

    val operator: IOperator?

    val detail: Detail

    val isClosed: Boolean

    fun getData(start: Int, count: Int, options: LoadOptions = LoadOptions.DEFAULT): Snapshot<DATA>

    fun getData(path: Path, count: Int, options: LoadOptions = LoadOptions.DEFAULT): Snapshot<DATA>

    /**
     * The default fromIndex of -1 and LoadOptions.DEFAULT are applied by the interface, so
     * implementations receive explicit values.
     */
    fun findIndex(path: Path, fromIndex: Int = -1, options: LoadOptions = LoadOptions.DEFAULT): Int

    fun registerContentChangedListener(onContentChangedListener: OnContentChangedListener)

    fun unregisterContentChangedListener(onContentChangedListener: OnContentChangedListener)

    fun close()
}
