/*
 * Caches one AvAlgo per algorithm name, resolving each effect to its algorithm info through the
 * registry and creating plugin instances through an AlgoAllocator. destroy releases every instance
 * and empties the cache.
 */
package com.oplus.gallery.framework.editingability.algo

import android.app.Application
import com.oplus.gallery.framework.abilities.editing.algo.IAvAlgoInfo
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect

/**
 * 算法实例管理器。
 *
 * 管理算法/效果映射，以及实例创建和释放。
 */
class AlgoInstanceManager(
    val application: Application,
    private val algoRegistry: Map<AvEffect, IAvAlgoInfo>,
    pluginManagerProxy: PluginSDKProxy
) {

    /**
     * Keyed by algoName, so effects registered to the same algorithm share one entry and one
     * plugin instance.
     */
    private val algoInstances = mutableMapOf<String, AvAlgo>()

    private val algoAllocator = AlgoAllocator(application, pluginManagerProxy)

    fun destroy() {
        algoInstances.forEach { (_, algo) ->
            algo.instance?.release()
        }
        algoInstances.clear()
    }

    fun getAlgoInstance(effect: AvEffect): AvAlgo {
        // An unregistered effect throws instead of returning null.
        val algoInfo = algoRegistry[effect]
            ?: throw IllegalArgumentException("You need to register the algo corresponding to the effect first effect name is ${effect.name}")
        // If an earlier allocation returned null, the cached entry gets another attempt. A new
        // entry is stored even when allocation returns null.
        return algoInstances[algoInfo.algoName]?.also {
            if (it.instance == null) it.instance = algoAllocator.allocatorAlgoInstance(algoInfo.algoName)
        } ?: run {
            val pluginFuncDelegate = algoAllocator.allocatorAlgoInstance(algoInfo.algoName)
            AvAlgo(algoInfo.algoName, algoInfo, pluginFuncDelegate).also { algoInstances[algoInfo.algoName] = it }
        }
    }

    fun releaseAlgo(algoInfo: IAvAlgoInfo) {
        // The entry is removed before release, so the next lookup builds a fresh one.
        algoInstances.remove(algoInfo.algoName)?.instance?.release()
    }

}
