/*
 * Runs one XQIP cache preparation for a token and tracks its status. The constructor picks a
 * processor: disk storage gets the disk processor, the "XQIP-ALL-MEM" token gets the all-memory
 * processor, and anything else gets the memory processor. start moves the status from LOADING to
 * COMPLETED or FAILED based on the processor's result, and stop halts the processor.
 */
package com.oplus.gallery.framework.abilities.caching.xqip

import com.oplus.appability.IAbilityBus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.caching.XqipCache
import com.oplus.gallery.framework.abilities.caching.ext.diskCache
import com.oplus.gallery.framework.abilities.caching.options.CachePrepareOptions
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner

internal class XqipCacheJob(
    val xqipCacheToken: String,
    private val cachePrepareOptions: CachePrepareOptions,
    xqipCache: XqipCache,
    abilityBus: IAbilityBus,
    taskOwner: ILoadTaskOwner,
) {
    enum class LoadingStatus {
        PREPARED,
        LOADING,
        STOPPED,
        COMPLETED,
        FAILED,
    }

    /**
     * Only start and stop change the status.
     */
    var loadedStatus = LoadingStatus.PREPARED
        private set

    private var xqipCacheProcessor: XqipCacheProcessor? =
        if (cachePrepareOptions.storageType.diskCache()) {
            XqipDiskCacheProcessor(cachePrepareOptions, xqipCache, abilityBus, taskOwner)
        } else if (xqipCacheToken == "XQIP-ALL-MEM") {
            XqipAllMemoryCacheProcessor(cachePrepareOptions, xqipCache, abilityBus, taskOwner)
        } else {
            XqipMemoryCacheProcessor(cachePrepareOptions, xqipCache, abilityBus, taskOwner)
        }

    fun start() {
        GLog.d(TAG) {
            "start xqipCacheToken=$xqipCacheToken, " +
                    "cachePrepareOptions=$cachePrepareOptions"
        }
        loadedStatus = LoadingStatus.LOADING
        // A null result, or a null processor, falls through to the failure log below.
        xqipCacheProcessor?.startProcessing()?.let {
            loadedStatus = if (it) LoadingStatus.COMPLETED else LoadingStatus.FAILED
            return
        }
        GLog.d(TAG) {
            "start fail. unknown storageType=" + cachePrepareOptions.storageType
        }
        loadedStatus = LoadingStatus.FAILED
    }

    fun stop() {
        GLog.d(TAG) {
            "stop xqipCacheToken=$xqipCacheToken, " +
                    "cachePrepareOptions=$cachePrepareOptions"
        }
        xqipCacheProcessor?.stopProcessing()
        // FAILED is kept after stop; any other status, COMPLETED included, becomes STOPPED.
        loadedStatus = if (loadedStatus != LoadingStatus.FAILED) {
            LoadingStatus.STOPPED
        } else {
            LoadingStatus.FAILED
        }
    }

    companion object {
        private const val TAG = "XqipCacheJob"
    }
}
