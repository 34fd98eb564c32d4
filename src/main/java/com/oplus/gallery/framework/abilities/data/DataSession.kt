/*
 * Contract for a paged view over a data set. Callers read Detail for the version and count, fetch
 * Snapshot pages by start index or by path, and register for change notifications.
 */
package com.oplus.gallery.framework.abilities.data

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.framework.annotation.GalleryApp

@GalleryApp
interface DataSession<DATA> {

    val detail: Detail

    fun getData(start: Int, count: Int, options: LoadOptions = LoadOptions.DEFAULT): Snapshot<DATA>

    fun getData(path: Path, count: Int, options: LoadOptions = LoadOptions.DEFAULT): Snapshot<DATA>

    /**
     * A hint of -1 matches LoadOptions.DEFAULT_HINT.
     */
    fun findIndex(path: Path, hint: Int = -1, options: LoadOptions = LoadOptions.DEFAULT): Int

    fun registerContentChangedListener(listener: OnContentChangedListener)

    fun unregisterContentChangedListener(listener: OnContentChangedListener)

    val operator: IOperator?

    val id: DataKey

    val isClosed: Boolean

    companion object
}
