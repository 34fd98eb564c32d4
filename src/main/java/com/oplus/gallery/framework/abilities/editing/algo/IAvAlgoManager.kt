package com.oplus.gallery.framework.abilities.editing.algo

import com.oplus.gallery.framework.abilities.editing.effect.AvEffect

/**
 * Configure algo and install algo.
 */
interface IAvAlgoManager {
    /**
     * Configure algo.
     *
     * @param effect The target effect.
     * @param config The algo config.
     */
    fun configureAlgo(effect: AvEffect, config: Map<String, Any?>)

    /**
     * Get all algo info that has been added and configured.
     *
     * @return Readonly map form algo type to algo info.
     */
    val algoRegistry: Map<AvEffect, IAvAlgoInfo>

    /**
     * Install algo.
     *
     * @param effect The effect type.
     * @param algoInfo The algo info.
     * @param config The config initial algo.
     * @return True if algo installed.
     */
    fun installAlgo(
        effect: AvEffect,
        algoInfo: IAvAlgoInfo,
        config: Map<String, Any?> = mapOf()
    ): Boolean

    /**
     * Release all algo.
     */
    fun recycle()

    /**
     * Uninstall algo info.
     *
     * @param effect Uninstall effect algo.
     */
    fun uninstallAlgo(effect: AvEffect)
}
