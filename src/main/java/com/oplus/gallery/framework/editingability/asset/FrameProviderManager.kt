/*
 * Pools FrameProvider instances per asset, handing out an idle one when available and otherwise
 * creating one, and marks them in use through their idle flag. activeCount tracks the providers
 * held in all lists; once it exceeds maxProviders, idle providers are stopped and dropped. Every
 * public method is synchronized on the manager. Providers are returned without start() being
 * called.
 */
package com.oplus.gallery.framework.editingability.asset

import android.app.Application

import com.oplus.gallery.framework.editingability.codec.AvCodecManager

class FrameProviderManager(private val application: Application, private val codecManager: AvCodecManager, private val maxProviders: Int = MAX_PROVIDER_NUM) {
    private val providersByAsset = mutableMapOf<AvAsset, MutableList<FrameProvider>>()
    private var activeCount = 0

    companion object {
        private const val MAX_PROVIDER_NUM = 10
    }

    /**
     * 查找一个可用的 FrameProvider。如果没有，则会出现新的 FrameProvider。
     *
     * @param asset 用于查找或创建 FrameProvider 的 AvAsset。
     * @return 可用的 FrameProvider。
     */
    @Synchronized
    fun findFrameProvider(asset: AvAsset): FrameProvider {
        // An asset seen for the first time gets an empty list that stays in the map even after
        // release.
        val providers = providersByAsset.computeIfAbsent(asset) { mutableListOf() }
        val availableProvider = providers.find { it.idle }

        return availableProvider?.apply {
            this.idle = false
        } ?: FrameProvider(application, asset, codecManager).apply {
            this.idle = false
            providers.add(this)
            activeCount++
            evictIdleProviders()
        }
    }

    /**
     * 把 Frameprovider 放回缓冲区。
     *
     * @param frameProvider  要回收的 FrameProvider
     */
    @Synchronized
    fun recycleFrameProvider(frameProvider: FrameProvider) {
        // The provider is not stopped here; it stays in its list for reuse unless the pool is over
        // its limit.
        frameProvider.idle = true
        evictIdleProviders()
    }

    /**
     * 释放给定 AvAsset 的 FrameProvider。
     *
     * @param asset 关联 FrameProvider 的 AvAsset。
     */
    @Synchronized
    fun releaseFrameProvider(asset: AvAsset) {
        // Stops every provider of the asset, busy ones included, and empties the list while
        // keeping the map entry.
        providersByAsset[asset]?.let {
            it.forEach { provider -> provider.stop() }
            activeCount -= it.size
            it.clear()
        }
    }

    /**
     * The limit is checked once per asset, and then all idle providers of that asset go at once.
     * Example: with max 10 and count 11, an asset holding 3 idle providers drops the count to 8.
     * Busy providers are never evicted, so the count can stay above the limit.
     */
    private fun evictIdleProviders() {
        providersByAsset.entries.forEach { (_, providers) ->
            if (activeCount <= maxProviders) return
            val idleProviders = providers.filter { it.idle }

            idleProviders.forEach { provider -> provider.stop() }
            activeCount -= idleProviders.size
            providers.removeAll(idleProviders)
        }
    }
}
