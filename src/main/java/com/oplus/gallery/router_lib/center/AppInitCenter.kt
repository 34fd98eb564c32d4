/*
 * Collects init metadata for the current process and builds from it, on demand, an ordered and
 * cached list of BaseAppInit instances. add keeps only metas that apply to this process and marks
 * the cache stale. getAllInits rebuilds the list only when the cache is stale, and clear empties
 * everything and forces that rebuild.
 */
package com.oplus.gallery.router_lib.center

import android.app.Application
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.router_lib.classfactory.ApplicationFactory
import com.oplus.gallery.router_lib.classfactory.ProviderPool
import com.oplus.gallery.router_lib.meta.InitMeta
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

class AppInitCenter {
    private val initMetas = CopyOnWriteArraySet<InitMeta>()
    private var inits = LinkedList<BaseAppInit>()
    private val needsRefresh = AtomicBoolean(true)

    private fun isInProcess(meta: InitMeta): Boolean {
        // An empty processes list means the meta applies in every process.
        return meta.processes.isEmpty() || Application.getProcessName() in meta.processes
    }

    @MainThread
    fun add(initMeta: InitMeta) {
        if (isInProcess(initMeta)) {
            // The set ignores a meta that is equal to one already stored.
            initMetas.add(initMeta)
            // Without this flag the cached list would keep serving the old entries and never
            // include the new meta.
            needsRefresh.set(true)
        }
    }

    @MainThread
    fun clear() {
        initMetas.clear()
        inits.clear()
        needsRefresh.set(true)
    }

    @MainThread
    @VisibleForTesting(VisibleForTesting.PACKAGE_PRIVATE)
    fun getAllInits(app: Application): List<BaseAppInit> {
        // compareAndSet makes only the first call after a change rebuild the list; later calls
        // return the cached one.
        if (needsRefresh.compareAndSet(true, false)) {
            val factory = ApplicationFactory(app)
            // Ascending sort, so metas with sort 2 and 1 give the order [sort 1, sort 2]. A null
            // initClass, or an instance that is not a BaseAppInit, is dropped by filterIsInstance.
            inits = initMetas
                .sortedBy { it.sort }
                .map { if (isInProcess(it)) it.initClass?.let { ProviderPool.get(it, factory) } else null }
                .filterIsInstance<BaseAppInit>()
                .toCollection(LinkedList())
        }
        return inits
    }
}
