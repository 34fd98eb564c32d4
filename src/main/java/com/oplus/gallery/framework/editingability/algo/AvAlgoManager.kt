/*
 * Keeps a map from each effect to its algorithm info, adding an entry only when the plugin proxy
 * accepts the algorithm's name. The same map object is handed to the instance manager, so removals
 * and clears made here are what it sees. HDR queries read this map and return an empty list or
 * false for effects that were never installed.
 */
package com.oplus.gallery.framework.editingability.algo

import android.app.Application

import com.oplus.gallery.framework.abilities.editing.algo.IAvAlgoInfo
import com.oplus.gallery.framework.abilities.editing.algo.IAvAlgoManager
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect

class AvAlgoManager(
    application: Application,
) : IAvAlgoManager {

    internal val pluginSdkProxy = PluginSDKProxy(application)

    override val algoRegistry = mutableMapOf<AvEffect, IAvAlgoInfo>()

    /**
     * Must stay below algoRegistry and pluginSdkProxy, because property initializers run in
     * declaration order and it receives both.
     */
    val algoInstanceManager = AlgoInstanceManager(application, algoRegistry, pluginSdkProxy)

    internal fun getHDRSchemes(effect: AvEffect): List<String> {
        return algoRegistry[effect]?.hdrSchemes ?: emptyList()
    }

    override fun installAlgo(effect: AvEffect, algoInfo: IAvAlgoInfo, config: Map<String, Any?>): Boolean {
        // Uses the name-only overload, so the reflection fallback is never tried, and a failed
        // attempt leaves any earlier entry for this effect in place.
        val isAuthoried = pluginSdkProxy.registerPlugin(algoInfo.algoName)
        if (isAuthoried) {
            algoRegistry[effect] = algoInfo
        }
        return isAuthoried
    }

    override fun recycle() {
        algoRegistry.clear()
        algoInstanceManager.destroy()
    }

    internal fun supportedHDR(effect: AvEffect) = algoRegistry[effect]?.supportHDR ?: false

    override fun uninstallAlgo(effect: AvEffect) {
        algoRegistry.remove(effect)?.also { algoInfo ->
            algoInstanceManager.releaseAlgo(algoInfo)
        }
    }

    override fun configureAlgo(effect: AvEffect, config: Map<String, Any?>) {
    }

    internal fun detectAlgoRequirement(effect: AvEffect): Boolean {
        return true
    }
}
