package com.oplus.gallery.framework.abilities.editing.bootstrap

import com.oplus.gallery.framework.abilities.editing.effect.AvEffect

/**
 * Bootstrap provider for algo info during algo installation.Convenient formatAlgoInfoKey function is provided.
 */
interface IAlgoBootstrapConfig {
    /**
     * This function will be called when the algo needs to be added.
     *
     * @return The map of algo configured. Effect that algo configured
     * with the assigned key and effect that algo configured with the default key.
     */
    fun onSetupAdd(): Map<AvEffect, String>

    /**
     * This function will be called when the algo need to bu removed.
     *
     * @return The algo is set to be removed using the key or the default key.
     */
    fun onSetupRemove(): Set<AvEffect>

    /**
     * This function will be called when the algo need to be replaced.
     *
     * @return The map of algo that updated. algo configured
     * with the assigned key and algo that configured with the default key.
     */
    fun onSetupUpdate(): Map<AvEffect, String>

    /**
     * Algo key format.
     *
     * @param source Algo source.
     * @param algoName Algo name, 本地侧算法名称.
     * @param version Algo version.
     * @param implementation Algo implementation type.
     * @param metaProviderPath Algo meta provider path.
     * @return String of source#@algoName#@version#@implementation#@metaProviderPath
     */
    fun formatAlgoInfoKey(
        source: String,
        algoName: String,
        version: Long,
        implementation: String,
        metaProviderPath: String
    ): String {
        // Fields are joined with "#@" in a fixed order. For example, ("a", "b", 2, "c", "d") gives
        // "a#@b#@2#@c#@d". The version is written as a decimal number. A field that itself
        // contains "#@" makes the key ambiguous if it is split back apart.
        return "$source#@$algoName#@$version#@$implementation#@$metaProviderPath"
    }
}
