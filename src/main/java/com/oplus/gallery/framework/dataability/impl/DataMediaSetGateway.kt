/*
 * DataGateWay that keeps only its key and optional operator and serves no data. Both getData
 * overloads return the shared invalid snapshot, findIndex returns -1, detail is INVALID_DETAIL,
 * and the listener methods do nothing. The mediaSet constructor argument is not stored. Because
 * close does not touch the closed flag, isClosed stays false.
 */
package com.oplus.gallery.framework.dataability.impl

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.framework.abilities.data.DataKey
import com.oplus.gallery.framework.abilities.data.Detail
import com.oplus.gallery.framework.abilities.data.IOperator
import com.oplus.gallery.framework.abilities.data.LoadOptions
import com.oplus.gallery.framework.abilities.data.Snapshot
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener
import com.oplus.gallery.framework.dataability.DataGateWay
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 只是继承DataGateWay
 */
class DataMediaSetGateway<DATA> (
    private val dataKey: DataKey,
    mediaSet: MediaSet,
    override val operator: IOperator? = null
) : DataGateWay<DATA> {

    /**
     * Initialised to false and never written in this class.
     */
    private val closed: AtomicBoolean = AtomicBoolean(false)

    override val id: DataKey
        get() = dataKey

    override val detail: Detail
        get() = Detail.INVALID_DETAIL

    override val isClosed: Boolean
        get() = closed.get()

    override fun getData(start: Int, count: Int, options: LoadOptions): Snapshot<DATA> {
        // The same shared INVALID_SNAPSHOT instance is cast to the caller's DATA type without a
        // check.
        return Snapshot.INVALID_SNAPSHOT as Snapshot<DATA>
    }

    override fun getData(path: Path, count: Int, options: LoadOptions): Snapshot<DATA> {
        return Snapshot.INVALID_SNAPSHOT as Snapshot<DATA>
    }

    override fun close() {
    }

    override fun findIndex(path: Path, fromIndex: Int, options: LoadOptions): Int {
        // Gives -1 for every path, fromIndex and options.
        return -1
    }

    override fun registerContentChangedListener(
        onContentChangedListener: OnContentChangedListener
    ) {}

    override fun unregisterContentChangedListener(
        onContentChangedListener: OnContentChangedListener
    ) {}
}
