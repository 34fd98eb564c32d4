/*
 * Resolves watermark style sources (asset files, or JSON files under a debug directory when
 * GProperty.DEBUG_AI_WATERMARK_MASTER_STYLES is set) into parsed WatermarkMasterStyle objects
 * paired with the WatermarkStyleOperatorImpl that parsed them. Every load path goes through the
 * shared WatermarkStyleCache, keyed by source plus the isFrameCameraEdit flag. After parsing a
 * source for one flag value, the loader also stores a deep copy for the opposite flag value, so a
 * later request in the other mode is a cache hit. Batch loads run on Dispatchers.IO inside the
 * caller's scope and return a map that keeps source order.
 */
package com.oplus.gallery.framework.abilities.watermarkmaster

import android.content.Context
import android.text.TextUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.watermark.AssetStyleFileSource
import com.oplus.gallery.framework.abilities.watermark.FileStyleSource
import com.oplus.gallery.framework.abilities.watermark.IWatermarkStyleLoader
import com.oplus.gallery.framework.abilities.watermark.IWatermarkStyleOperator
import com.oplus.gallery.framework.abilities.watermark.WatermarkStyleSource
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceDataHelper
import com.oplus.gallery.standard_lib.file.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WatermarkStyleLoaderImpl(private val context: Context) : IWatermarkStyleLoader {

    companion object {
        private const val TAG = "WatermarkStyleLoader"
    }

    /**
     * Root of the debug style files, for example <filesDir>/debugStyles/; every debug
     * FileStyleSource is built by appending a file name to this prefix, so it ends with a
     * separator.
     */
    private val debugStylePath =
        context.filesDir.absolutePath +
            "${File.separator}debugStyles${File.separator}"

    /**
     * Loads a single style on Dispatchers.IO and invokes callback on that IO coroutine, not on the
     * caller's thread; callback gets (null, operator) when parsing yields no style.
     */
    override fun loadStyleAsync(
        scope: CoroutineScope,
        styleSource: WatermarkStyleSource,
        isFrameCameraEdit: Boolean,
        callback: (WatermarkMasterStyle?, IWatermarkStyleOperator?) -> Unit,
        ignoreCache: Boolean,
    ) {
        scope.launch(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            val resolvedSource = resolveStyleSource(styleSource)
            // A hit is served only when ignoreCache is false; with ignoreCache true the source is
            // parsed again and the new pair replaces the cached entry for this key.
            if (isCached(resolvedSource, isFrameCameraEdit) && !ignoreCache) {
                val cached = WatermarkStyleCache[
                    WatermarkStyleCache.CacheKey(resolvedSource, isFrameCameraEdit)
                ]
                // The cache-hit path returns without logging cost time, so the cost log appears
                // only for fresh parses.
                callback(cached?.first, cached?.second)
            } else {
                val operator = WatermarkStyleOperatorImpl(resolvedSource, isFrameCameraEdit)
                val watermarkStyle = operator.parseStyle()
                watermarkStyle?.let {
                    WatermarkStyleCache.put(
                        WatermarkStyleCache.CacheKey(resolvedSource, isFrameCameraEdit),
                        Pair(it, operator),
                    )
                    // Also fills the opposite-mode entry for this source, but only if that entry
                    // is still missing.
                    cacheStylePair(resolvedSource, isFrameCameraEdit, it)
                }
                GLog.d(TAG, 3, "[loadStyleAsync] costTime:${System.currentTimeMillis() - startTime}")
                // The operator is passed even when watermarkStyle is null, and in that case
                // nothing is cached for this source.
                callback(watermarkStyle, operator)
            }
        }
    }

    /**
     * Blocking counterpart of loadStyleAsync that runs on the calling thread, so a cache miss
     * performs parsing there.
     */
    override fun loadStyleSync(
        styleSource: WatermarkStyleSource,
        isFrameCameraEdit: Boolean,
        ignoreCache: Boolean,
    ): Pair<WatermarkMasterStyle, IWatermarkStyleOperator>? {
        val startTime = System.currentTimeMillis()
        val resolvedSource = resolveStyleSource(styleSource)
        if (isCached(resolvedSource, isFrameCameraEdit) && !ignoreCache) {
            return WatermarkStyleCache[
                WatermarkStyleCache.CacheKey(resolvedSource, isFrameCameraEdit)
            ]
        }
        val operator = WatermarkStyleOperatorImpl(resolvedSource, isFrameCameraEdit)
        val watermarkStyle = operator.parseStyle()
        // The cost log and the non-null return happen only when parseStyle produced a style;
        // otherwise the method falls through to null and the cache is left untouched.
        watermarkStyle?.run {
            WatermarkStyleCache.put(
                WatermarkStyleCache.CacheKey(resolvedSource, isFrameCameraEdit),
                Pair(this, operator),
            )
            cacheStylePair(resolvedSource, isFrameCameraEdit, this)
            GLog.d(TAG, 3, "[loadStyleSync] costTime:${System.currentTimeMillis() - startTime}")
            return Pair(this, operator)
        }
        return null
    }

    override fun loadRestrictStyleAsync(
        scope: CoroutineScope,
        isFrameCameraEdit: Boolean,
        callback: (Map<WatermarkMasterStyle, IWatermarkStyleOperator>) -> Unit,
    ) {
        // The entity query runs on the caller's thread before loadStyleList switches to IO; only
        // the parsing is asynchronous.
        val watermarkStyles = WatermarkMasterResourceDataHelper
            .queryEntityByType(1)
        // Entities whose filePath is null or empty are dropped, so the resulting list can be
        // shorter than the query result.
        val styleSources = watermarkStyles.mapNotNull { entity ->
            val filePath = entity.filePath.takeIf { !TextUtils.isEmpty(it) }
            if (filePath != null) {
                FileStyleSource(filePath)
            } else {
                null
            }
        }

        loadStyleList(scope, styleSources, isFrameCameraEdit, callback)
    }

    override fun loadRestrictStyleSync(
        isFrameCameraEdit: Boolean,
    ): Map<WatermarkMasterStyle, IWatermarkStyleOperator> {
        val watermarkStyles = WatermarkMasterResourceDataHelper
            .queryEntityByType(1)
        val styleSources = watermarkStyles.mapNotNull { entity ->
            val filePath = entity.filePath.takeIf { !TextUtils.isEmpty(it) }
            if (filePath != null) {
                FileStyleSource(filePath)
            } else {
                null
            }
        }

        // Same per-source logic as loadStyleList, run synchronously; keys keep the order of
        // styleSources.
        val startTime = System.currentTimeMillis()
        val styleMap = LinkedHashMap<WatermarkMasterStyle, IWatermarkStyleOperator>()
        styleSources.forEach { styleSource ->
            if (!isCached(styleSource, isFrameCameraEdit)) {
                WatermarkStyleOperatorImpl(styleSource, isFrameCameraEdit).let { operator ->
                    operator.parseStyle()?.run {
                        styleMap[this] = operator
                        WatermarkStyleCache.put(
                            WatermarkStyleCache.CacheKey(styleSource, isFrameCameraEdit),
                            Pair(this, operator),
                        )
                        cacheStylePair(styleSource, isFrameCameraEdit, this)
                    }
                }
            } else {
                GLog.d(
                    TAG,
                    3,
                    "[loadStyleList] this styleSource:$styleSource already loaded.",
                )
                // A source already cached for this mode is reused without re-parsing; it is added
                // only when both the style and the operator are present in the cache.
                getStyleFromCache(styleSource, isFrameCameraEdit)?.let { style ->
                    getOperatorFromCache(styleSource, isFrameCameraEdit)?.let { operator ->
                        styleMap[style] = operator
                    }
                }
            }
        }
        GLog.d(
            TAG,
            3,
            "[loadStyleList] costTime:${System.currentTimeMillis() - startTime}, size: ${styleMap.size}",
        )
        return styleMap
    }

    /**
     * Loads the built-in groups in a fixed order: sources from builtInHasselSources, then
     * builtInTextSources, then the personal styles for the given region flags, then the restrict
     * styles. Map iteration follows that order.
     */
    override fun loadBuiltInAllStyles(
        scope: CoroutineScope,
        isFrameCameraEdit: Boolean,
        isJapanRegion: Boolean,
        isGlobalRegion: Boolean,
        callback: (Map<WatermarkMasterStyle, IWatermarkStyleOperator>) -> Unit,
    ) {
        val allBuiltInStyles = builtInHasselSources() + builtInTextSources() +
            buildList<WatermarkStyleSource> {
                // In debug mode each entry's first value becomes a file name such as
                // debugStylePath + "<first>.json". Otherwise the entry's second value is used as
                // the asset name.
                if (GProperty.DEBUG_AI_WATERMARK_MASTER_STYLES) {
                    WatermarkMasterStyle.getBuiltInPersonalStyles(isJapanRegion, isGlobalRegion)
                        .forEach { style ->
                            this += FileStyleSource(
                                debugStylePath +
                                    "${style.first}.json",
                            )
                        }
                } else {
                    WatermarkMasterStyle.getBuiltInPersonalStyles(isJapanRegion, isGlobalRegion)
                        .forEach { style ->
                            this += AssetStyleFileSource(this@WatermarkStyleLoaderImpl.context, style.second)
                        }
                }
            } +
            buildList<WatermarkStyleSource> {
                if (GProperty.DEBUG_AI_WATERMARK_MASTER_STYLES) {
                    WatermarkMasterStyle.builtInRestrictStyles.forEach { style ->
                        this += FileStyleSource(
                            debugStylePath +
                                    "${style.first}.json",
                        )
                    }
                } else {
                    WatermarkMasterStyle.builtInRestrictStyles.forEach { style ->
                        this += AssetStyleFileSource(this@WatermarkStyleLoaderImpl.context, style.second)
                    }
                }
            }
        loadStyleList(scope, allBuiltInStyles, isFrameCameraEdit, callback)
    }

    override fun loadBuiltInHasselStyles(
        scope: CoroutineScope,
        isFrameCameraEdit: Boolean,
        callback: (Map<WatermarkMasterStyle, IWatermarkStyleOperator>) -> Unit,
    ) {
        loadStyleList(scope, builtInHasselSources(), isFrameCameraEdit, callback)
    }

    override fun loadBuildInTextStyles(
        scope: CoroutineScope,
        isFrameCameraEdit: Boolean,
        callback: (Map<WatermarkMasterStyle, IWatermarkStyleOperator>) -> Unit,
    ) {
        loadStyleList(scope, builtInTextSources(), isFrameCameraEdit, callback)
    }

    override fun getStyleFromCache(
        styleSource: WatermarkStyleSource,
        isFrameCameraEdit: Boolean,
    ): WatermarkMasterStyle? = WatermarkStyleCache[
        WatermarkStyleCache.CacheKey(styleSource, isFrameCameraEdit)
    ]?.first

    override fun getOperatorFromCache(
        styleSource: WatermarkStyleSource,
        isFrameCameraEdit: Boolean,
    ): IWatermarkStyleOperator? = WatermarkStyleCache[
        WatermarkStyleCache.CacheKey(styleSource, isFrameCameraEdit)
    ]?.second

    /**
     * Returns the cached style/operator pair for this exact source and mode, or null; it never
     * triggers parsing.
     */
    override fun getStyleOperatorCache(
        styleSource: WatermarkStyleSource,
        isFrameCameraEdit: Boolean,
    ): Pair<WatermarkMasterStyle, IWatermarkStyleOperator>? {
        return WatermarkStyleCache[
            WatermarkStyleCache.CacheKey(styleSource, isFrameCameraEdit)
        ]
    }

    /**
     * Only asset sources are redirected in debug mode. The debug file name is the segment after
     * the first "/" of assetName, so "styles/a.json" becomes debugStylePath + "a.json";
     * FileStyleSource inputs pass through unchanged.
     */
    private fun resolveStyleSource(styleSource: WatermarkStyleSource): WatermarkStyleSource {
        return if (GProperty.DEBUG_AI_WATERMARK_MASTER_STYLES && styleSource is AssetStyleFileSource) {
            FileStyleSource(
                debugStylePath +
                    styleSource.assetName.split("/")[1],
            )
        } else {
            styleSource
        }
    }

    /**
     * The cache key includes the mode flag, so the same source can be cached in one mode and
     * missing in the other.
     */
    private fun isCached(styleSource: WatermarkStyleSource, isFrameCameraEdit: Boolean): Boolean {
        return WatermarkStyleCache[
            WatermarkStyleCache.CacheKey(styleSource, isFrameCameraEdit)
        ] != null
    }

    /**
     * Builds the opposite-mode entry from an already parsed style instead of parsing the source
     * again.
     */
    private fun cacheStylePair(
        watermarkStyleSource: WatermarkStyleSource,
        isFrameCameraEdit: Boolean,
        watermarkStyle: WatermarkMasterStyle,
    ) {
        // An existing opposite-mode entry is never overwritten, even when the current-mode entry
        // was just refreshed by ignoreCache.
        if (!isCached(watermarkStyleSource, !isFrameCameraEdit)) {
            WatermarkStyleOperatorImpl(
                watermarkStyleSource,
                !isFrameCameraEdit,
            ).let { operator ->
                val copiedWatermarkStyle = watermarkStyle.deepCopy()
                // The deep copy is adjusted for the opposite mode, so the style cached for the
                // current mode is not modified by this update.
                operator.updateWatermarkStyle(copiedWatermarkStyle, !isFrameCameraEdit)
                WatermarkStyleCache.put(
                    WatermarkStyleCache.CacheKey(watermarkStyleSource, !isFrameCameraEdit),
                    Pair(copiedWatermarkStyle, operator),
                )
            }
        }
    }

    private fun loadStyleList(
        scope: CoroutineScope,
        styleSources: List<WatermarkStyleSource>,
        isFrameCameraEdit: Boolean,
        callback: (Map<WatermarkMasterStyle, IWatermarkStyleOperator>) -> Unit,
    ) {
        // Runs the whole batch sequentially inside one IO coroutine; callback fires once, on that
        // coroutine, after every source has been handled.
        scope.launch(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            val styleMap = LinkedHashMap<WatermarkMasterStyle, IWatermarkStyleOperator>()
            // Each source is either parsed and cached in both modes, or, when already cached for
            // this mode, copied from the cache into the result.
            styleSources.forEach { styleSource ->
                if (!isCached(styleSource, isFrameCameraEdit)) {
                    WatermarkStyleOperatorImpl(styleSource, isFrameCameraEdit).let { operator ->
                        operator.parseStyle()?.run {
                            // A source whose parseStyle returns null is skipped silently, so the
                            // map can hold fewer entries than styleSources.
                            styleMap[this] = operator
                            WatermarkStyleCache.put(
                                WatermarkStyleCache.CacheKey(styleSource, isFrameCameraEdit),
                                Pair(this, operator),
                            )
                            // 将对应的反转样式也缓存
                            if (!isCached(styleSource, !isFrameCameraEdit)) {
                                WatermarkStyleOperatorImpl(
                                    styleSource,
                                    !isFrameCameraEdit,
                                ).let { operator ->
                                    val copiedWatermarkStyle = this.deepCopy()
                                    // Inside this let, operator is the new opposite-mode operator;
                                    // the outer operator stays cached for the requested mode.
                                    operator.updateWatermarkStyle(copiedWatermarkStyle, !isFrameCameraEdit)
                                    WatermarkStyleCache.put(
                                        WatermarkStyleCache.CacheKey(styleSource, !isFrameCameraEdit),
                                        Pair(copiedWatermarkStyle, operator),
                                    )
                                }
                            }
                        }
                    }
                } else {
                    GLog.d(
                        TAG,
                        3,
                        "[loadStyleList] this styleSource:$styleSource already loaded.",
                    )
                    // A cached source contributes an entry only when the cache still holds both
                    // the style and the operator for this mode.
                    getStyleFromCache(styleSource, isFrameCameraEdit)?.let { style ->
                        getOperatorFromCache(styleSource, isFrameCameraEdit)?.let { operator ->
                            styleMap[style] = operator
                        }
                    }
                }
            }
            GLog.d(
                TAG,
                3,
                "[loadStyleList] costTime:${System.currentTimeMillis() - startTime}, size: ${styleMap.size}",
            )
            // Given sources [A, B] where A is already cached and B fails to parse, callback
            // receives a map with only A's pair.
            callback(styleMap)
        }
    }

    /**
     * Each name in styles is treated as an asset name, or in debug mode as a file base name with
     * ".json" appended; the sources then load through loadStyleList like the built-in groups.
     */
    override fun loadSpecifyStyles(
        scope: CoroutineScope,
        styles: List<String>,
        isFrameCameraEdit: Boolean,
        callback: (Map<WatermarkMasterStyle, IWatermarkStyleOperator>) -> Unit,
    ) {
        val styleSources: MutableList<WatermarkStyleSource> = mutableListOf()
        // Unlike resolveStyleSource, the debug path here appends ".json" to the whole name and
        // does not split on "/".
        if (GProperty.DEBUG_AI_WATERMARK_MASTER_STYLES) {
            for (assetName in styles) {
                styleSources += FileStyleSource(debugStylePath + "$assetName.json")
            }
        } else {
            for (assetName in styles) {
                styleSources += AssetStyleFileSource(context, assetName)
            }
        }
        loadStyleList(scope, styleSources, isFrameCameraEdit, callback)
    }

    /**
     * 构建内置文字水印样式资源
     */
    private fun builtInTextSources(): List<WatermarkStyleSource> {
        // Sources follow the order of WatermarkMasterStyle.builtInTextStyles, and the debug flag
        // is read again on each call.
        return buildList {
            if (GProperty.DEBUG_AI_WATERMARK_MASTER_STYLES) {
                WatermarkMasterStyle.builtInTextStyles.forEach { style ->
                    this += FileStyleSource(
                        debugStylePath +
                            "${style.first}.json",
                    )
                }
            } else {
                WatermarkMasterStyle.builtInTextStyles.forEach { style ->
                    this += AssetStyleFileSource(this@WatermarkStyleLoaderImpl.context, style.second)
                }
            }
        }
    }

    /**
     * 构建内置哈苏水印样式资源
     */
    private fun builtInHasselSources(): List<WatermarkStyleSource> {
        // Sources follow the order returned by WatermarkMasterStyle.getBuiltInHasselStyles(),
        // using the same debug-file or asset choice as the other built-in groups.
        return buildList {
            if (GProperty.DEBUG_AI_WATERMARK_MASTER_STYLES) {
                WatermarkMasterStyle.getBuiltInHasselStyles().forEach { style ->
                    this += FileStyleSource(
                        debugStylePath +
                            "${style.first}.json",
                    )
                }
            } else {
                WatermarkMasterStyle.getBuiltInHasselStyles().forEach { style ->
                    this += AssetStyleFileSource(this@WatermarkStyleLoaderImpl.context, style.second)
                }
            }
        }
    }
}
