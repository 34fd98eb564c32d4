/*
 * Builds the list of effects for an editing session by merging effect-to-plugin mappings from a
 * global config and then a local config. Each config supplies remove, add and update sets, applied
 * in that order. For every merged entry it registers and loads the named plugin through the
 * algorithm manager and installs the algorithm on success. Effects that fail are dropped, and the
 * result is cached in sessionEffects so later calls return it without touching the configs or
 * plugins again.
 */
package com.oplus.gallery.framework.editingability.bootstrap

import android.app.Application
import androidx.annotation.WorkerThread
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.bootstrap.IAlgoBootstrapConfig
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.editingability.algo.AvAlgoInfo
import com.oplus.gallery.framework.editingability.algo.AvAlgoManager
import com.oplus.gallery.framework.editingability.util.debug
import com.oplus.gallery.framework.editingability.util.error

@Suppress("UseDataClass")
class AlgoBootstrap constructor(
    @Suppress("UNUSED_PARAMETER")
    application: Application,
    localBootstrapConfig: IAlgoBootstrapConfig,
    globalAlgoBootstrapConfig: IAlgoBootstrapConfig,
    algoManager: AvAlgoManager
) {
    private val localConfig: IAlgoBootstrapConfig = localBootstrapConfig
    private val globalConfig: IAlgoBootstrapConfig = globalAlgoBootstrapConfig
    private val algoManager: AvAlgoManager = algoManager
    /**
     * Cache for the session list; an empty list means "not loaded", so if every effect fails the
     * whole load reruns on the next call.
     */
    private var sessionEffects: List<AvEffect> = mutableListOf()

    @WorkerThread
    @Suppress("NestedBlockDepth", "LongMethod")
    internal fun loadSessionEffectsMapping(isPad: Boolean): List<AvEffect> {
        if (sessionEffects.isEmpty()) {
            var globalMapping: MutableMap<AvEffect, String> = mutableMapOf()
            val globalRemove = globalConfig.onSetupRemove()
            val globalAdd = globalConfig.onSetupAdd()
            val globalUpdate = globalConfig.onSetupUpdate()
            globalMapping = globalMapping.filterKeys { it !in globalRemove }.toMutableMap()
            globalMapping.apply {
                putAll(globalAdd)
                // Updates only replace values for keys already present, so an update cannot add an
                // effect: with add {A to "x"} and update {A to "y", B to "z"} the result is {A to
                // "y"}.
                globalUpdate.forEach { (key, value) ->
                    if (containsKey(key)) {
                        put(key, value)
                    }
                }
            }
            val globalResult = globalMapping.toMutableMap()
            var localMapping = globalResult.toMutableMap()
            val localAdd = localConfig.onSetupAdd()
            val localRemove = localConfig.onSetupRemove()
            val localUpdate = localConfig.onSetupUpdate()
            // Local changes are applied only when at least one local set is non-empty; otherwise
            // the global result is used as is.
            if (localAdd.isNotEmpty() || localRemove.isNotEmpty() || localUpdate.isNotEmpty()) {
                // Removal runs before add, so an effect both removed and added locally ends up
                // present with the local value.
                localMapping = globalResult.filterKeys { it !in localRemove }.toMutableMap()
                localMapping.apply {
                    putAll(localAdd)
                    localUpdate.forEach { (key, value) ->
                        if (containsKey(key)) {
                            put(key, value)
                        }
                    }
                }
            }
            val sessionMapping = localMapping.toMutableMap()
            val failedEffects = mutableListOf<AvEffect>()
            GLog.d(TAG, 3) { "[loadSessionEffectsMapping] sessionMapping: $sessionMapping" }
            sessionMapping.forEach { (effect, pluginName) ->
                val spiltContent = pluginName.split("#@")
                val name = spiltContent[1]
                val libName = spiltContent[4]
                // The && short-circuits, so the plugin is registered only when the manager detects
                // the effect's algorithm requirement.
                val registered = algoManager.detectAlgoRequirement(effect) &&
                        algoManager.pluginSdkProxy.registerPlugin(name, libName)
                // On a pad, entries whose field 3 equals "ipu" use the forced metadata load; all
                // other entries use the normal load.
                val supportAlgo = if (isPad && spiltContent[3] == "ipu") {
                    registered && algoManager.pluginSdkProxy.forceLoadPluginMetaByName(name)
                } else {
                    registered && algoManager.pluginSdkProxy.loadPluginMetaByName(name)
                }
                if (supportAlgo) {
                    // The algorithm info wraps the plugin metadata fetched by name after the load
                    // step succeeded.
                    val algoInfo = AvAlgoInfo(algoManager.pluginSdkProxy.getPluginMetaByName(name))
                    algoManager.installAlgo(effect, algoInfo)
                    GLog.debug(TAG) {
                        "[loadSessionEffectsMapping] installed effect: $effect, algo: $algoInfo, lib: $libName"
                    }
                } else {
                    GLog.error(TAG) { "[loadSessionEffectsMapping] unsupported effect: $effect" }
                    failedEffects.add(effect)
                }
            }
            // Only effects whose algorithm was installed are kept for the session
            val result = sessionMapping.filterKeys { it !in failedEffects }
            // Keys keep the map's iteration order, which for these map copies follows insertion
            // order.
            sessionEffects = result.keys.toMutableList()
        }
        return sessionEffects
    }

    companion object {
        private const val TAG = "AlgoBootstrap"
    }
}
