/*
 * Holds at most one pending load request: each offer replaces any earlier request that was not yet
 * taken, and take returns it while emptying the pool in one atomic step.
 */
package com.oplus.gallery.foundation.gallerypaging

import com.oplus.gallery.foundation.gallerypaging.loader.LoadRequest
import com.oplus.gallery.foundation.gallerypaging.protocol.IRequestPool
import java.util.concurrent.atomic.AtomicReference

/**
 * a task pool
 */
class PagingRequestPool<KEY : Any, DATA : Any> : IRequestPool<LoadRequest<KEY, DATA>> {

    private val pendingRequest: AtomicReference<LoadRequest<KEY, DATA>?> = AtomicReference()

    override fun isEmpty(): Boolean =
        pendingRequest.get() == null

    override fun offer(request: LoadRequest<KEY, DATA>) {
        // Overwrites without checking, so only the most recent request survives.
        pendingRequest.set(request)
    }

    override fun take(): LoadRequest<KEY, DATA>? {
        // getAndSet means two concurrent takers cannot both receive the same request; the later
        // one gets null.
        return pendingRequest.getAndSet(null)
    }
}
