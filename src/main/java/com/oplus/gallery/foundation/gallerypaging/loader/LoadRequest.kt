/*
 * Carries one load through the loader: the caller's key and option plus its environment, and the
 * mutable progress a run fills in. This progress is the key's index, the window, active and cache
 * ranges, and the current snapshot. hasActiveRangeLoaded reports whether the active range is
 * covered, and detailMsg prints this progress where toString prints only id and option.
 */
package com.oplus.gallery.foundation.gallerypaging.loader

import com.oplus.gallery.foundation.gallerypaging.PagingEnvironment
import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.gallerypaging.bean.LoadOption
import com.oplus.gallery.foundation.gallerypaging.containsAll
import java.util.UUID

/**
 * Being a data class, equals, hashCode and copy use only loadOption and environment, so two
 * requests with equal options compare equal even though each gets its own random id.
 */
data class LoadRequest<KEY : Any, DATA : Any>(val loadOption: LoadOption<KEY>, val environment: PagingEnvironment<KEY, DATA>) {
    val id = UUID.randomUUID().toString()
    var snapshot: DataSnapshot<DATA>? = null
    var indexOfKey = INVALID_INDEX
    var windowRange = IntRange.EMPTY
    var activeRange = IntRange.EMPTY
    var cacheRange = IntRange.EMPTY
    var lastDataLoaded: DataSnapshot<DATA>? = null

    /**
     * Returns false while no snapshot is set; otherwise it is true only when the snapshot's
     * dataRange contains all of activeRange.
     */
    fun hasActiveRangeLoaded() = snapshot?.dataRange?.containsAll(activeRange) ?: false

    override fun toString() = buildString {
        append("LoadRequest(id='").append(id).append("',").append(" loadOption=").append(loadOption).append(")")
    }

    fun detailMsg() = buildString {
        append("LoadRequest(id='").append(id).append("',").append(" loadOption=").append(loadOption)
            .append(", indexOfKey=").append(indexOfKey).append(", windowRange=").append(windowRange)
            .append(", activeRange=").append(activeRange).append(", cacheRange=").append(cacheRange)
            .append(", dataLoaded=").append(snapshot).append(")")
    }

    companion object {
        const val INVALID_INDEX = -1
    }
}
