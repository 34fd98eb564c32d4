package com.oplus.gallery.framework.abilities.watermark

import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import kotlinx.coroutines.CoroutineScope

/**
 * Async loaders run in the caller's CoroutineScope and hand results to the callback, each style
 * mapped to its own operator. The sync methods return the same kind of result directly, or null
 * when no style is found. Implementations inherit these default arguments and cannot redeclare
 * them. isPreload defaults to false everywhere except loadRestrictStyleAsync, where it must be
 * passed. In loadStyleAsync, isForce comes after callback, so the lambda cannot be written as a
 * trailing lambda; pass it inside the parentheses, or name it when isForce is given.
 */
interface IWatermarkStyleLoader {
    /**
     * Loads all build-in styles asynchronously.
     */
    fun loadBuiltInAllStyles(scope: CoroutineScope, isPreload: Boolean = false, includeHassel: Boolean = false, includeRestrict: Boolean = false, callback: (Map<WatermarkMasterStyle, IWatermarkStyleOperator>) -> Unit)

    /**
     *  Loads build-in text styles asynchronously.
     */
    fun loadBuildInTextStyles(scope: CoroutineScope, isPreload: Boolean = false, callback: (Map<WatermarkMasterStyle, IWatermarkStyleOperator>) -> Unit)

    /**
     * Loads build-in Hasselblad styles asynchronously.
     */
    fun loadBuiltInHasselStyles(scope: CoroutineScope, isPreload: Boolean = false, callback: (Map<WatermarkMasterStyle, IWatermarkStyleOperator>) -> Unit)

    /**
     * Gets the restrict styles synchronously.
     */
    fun loadRestrictStyleSync(isPreload: Boolean = false): Map<WatermarkMasterStyle, IWatermarkStyleOperator>

    /**
     * Gets the restrict styles asynchronously.
     */
    fun loadRestrictStyleAsync(scope: CoroutineScope, isPreload: Boolean, callback: (Map<WatermarkMasterStyle, IWatermarkStyleOperator>) -> Unit)

    /**
     * Loads the styles by the given style names asynchronously.
     *
     * @param names The names of the styles to load.
     */
    fun loadSpecifyStyles(scope: CoroutineScope, names: List<String>, isPreload: Boolean = false, callback: (Map<WatermarkMasterStyle, IWatermarkStyleOperator>) -> Unit)

    /**
     * Loads the style by from specified source synchronously.
     *
     * @param source The source of style.
     * @param isForce Whether forcing to get the style from disk storage, otherwise gets it from the cache first.
     */
    fun loadStyleSync(source: WatermarkStyleSource, isPreload: Boolean = false, isForce: Boolean = false): Pair<WatermarkMasterStyle, IWatermarkStyleOperator>?

    /**
     * Loads the style by from specified source asynchronously.
     *
     * @param source The source of style.
     * @param isForce Whether forcing to get the style from disk storage, otherwise gets it from the cache first.
     */
    fun loadStyleAsync(scope: CoroutineScope, source: WatermarkStyleSource, isPreload: Boolean = false, callback: (WatermarkMasterStyle?, IWatermarkStyleOperator?) -> Unit, isForce: Boolean = false)

    /**
     * Get the style from the cache.
     *
     * @param source The source of style.
     * @param fromDisk Determines whether to search the cache first or directly retrieve it from disk storage.
     */
    fun getStyleFromCache(source: WatermarkStyleSource, fromDisk: Boolean = false): WatermarkMasterStyle?

    /**
     * Get the style operator from the cache.
     *
     * @param source The source of style.
     * @param fromDisk Determines whether to search the cache first or directly retrieve it from disk storage.
     */
    fun getOperatorFromCache(source: WatermarkStyleSource, fromDisk: Boolean = false): IWatermarkStyleOperator?

    /**
     * Gets the style and operation from the cache.
     *
     * @param source The source of style.
     * @param fromDisk Determines whether to search the cache first or directly retrieve it from disk storage.
     */
    fun getStyleOperatorCache(source: WatermarkStyleSource, fromDisk: Boolean = false): Pair<WatermarkMasterStyle, IWatermarkStyleOperator>?
}
