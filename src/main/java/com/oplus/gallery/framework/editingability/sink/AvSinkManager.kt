/*
 * Registers IAvSink instances in four lazily created maps, one per sink type, each keyed by the
 * sink's description key, and tracks one default sink. Each registration draws a request code from
 * the generator and reports it, with the key, through sinkConfigUpdateCallback.
 * parseSinkFromDescriptionKey later maps a key back to a sink, falling back to the default sink or
 * the shared empty sink. removeSink drops a sink by identity, and destroy clears every map.
 */
package com.oplus.gallery.framework.editingability.sink

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.generator.IntIncrementGenerator
import com.oplus.gallery.framework.abilities.editing.context.IAvSinkConfig
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.sink.emptySink
import com.oplus.gallery.framework.editingability.util.debug

class AvSinkManager(
    private val requestCodeIdGenerator: IntIncrementGenerator,
) : IAvSinkConfig {
    /**
     * Called after every add, including when the sink was not stored, so the receiver can pair the
     * returned request code with the key.
     */
    internal var sinkConfigUpdateCallback: (requestCode: Int, newSinkDescriptionKey: String) -> Unit =
        { _, _ -> }

    private val emptySink: IAvSink = emptySink()
    /**
     * Starts as the shared empty sink and falls back to it when the default sink is removed.
     */
    private var defaultSink: IAvSink = emptySink

    private val lazyPreviewSinks = lazy {
        mutableMapOf<String, IAvSink>()
    }
    private val lazyOutputSinks = lazy {
        mutableMapOf<String, IAvSink>()
    }
    private val lazyBitmapSinks = lazy {
        mutableMapOf<String, IAvSink>()
    }
    /**
     * Preloaded with the shared empty sink under its own key, so an EMPTY key can resolve before
     * anything is added.
     */
    private val lazyEmptySinks = lazy {
        mutableMapOf<String, IAvSink>().apply {
            put(emptySink.sinkDescriptionKey, emptySink)
        }
    }

    /**
     * The first sink stored under a key stays: a later sink with the same key is not stored. It
     * can still become the default sink, and it still triggers the callback.
     */
    private fun addSink(sinkType: IAvSink.AvSinkType, asDefaultSink: Boolean, sink: IAvSink): Int {
        val requestCode = requestCodeIdGenerator.generatorId()
        val sinkDescriptionKey = sink.sinkDescriptionKey
        GLog.debug(TAG) { "[addSink], sinkType = $sinkType sink = $sink asDefaultSink = $asDefaultSink" }
        when (sinkType) {
            IAvSink.AvSinkType.PREVIEW -> {
                if (!previewSinkMap.containsKey(sinkDescriptionKey)) {
                    previewSinkMap[sinkDescriptionKey] = sink
                }
            }

            IAvSink.AvSinkType.OUTPUT -> {
                if (!outputSinkMap.containsKey(sinkDescriptionKey)) {
                    outputSinkMap[sinkDescriptionKey] = sink
                }
            }

            IAvSink.AvSinkType.BITMAP -> {
                if (!bitmapSinkMap.containsKey(sinkDescriptionKey)) {
                    bitmapSinkMap[sinkDescriptionKey] = sink
                }
            }

            IAvSink.AvSinkType.EMPTY -> {
                if (!emptySinkMap.containsKey(sinkDescriptionKey)) {
                    emptySinkMap[sinkDescriptionKey] = sink
                }
            }

            else -> {
                /** 非法类型不保存， */
            }
        }

        if (asDefaultSink) {
            defaultSink = sink
        }

        sinkConfigUpdateCallback.invoke(requestCode, sinkDescriptionKey)
        return requestCode
    }

    override fun addAsDefaultSink(sinkType: IAvSink.AvSinkType, sink: IAvSink): Int {
        return addSink(sinkType, true, sink)
    }

    override fun addAsOnceFrameSink(sinkType: IAvSink.AvSinkType, sink: IAvSink): Int {
        return addSink(sinkType, false, sink)
    }

    fun destroy() {
        previewSinkMap.clear()
        outputSinkMap.clear()
        bitmapSinkMap.clear()
        emptySinkMap.clear()
    }

    /**
     * Reading this property creates the map on first access; destroy therefore also creates any
     * map not yet used.
     */
    private val previewSinkMap: MutableMap<String, IAvSink>
        get() = lazyPreviewSinks.value

    private val outputSinkMap: MutableMap<String, IAvSink>
        get() = lazyOutputSinks.value

    private val bitmapSinkMap: MutableMap<String, IAvSink>
        get() = lazyBitmapSinks.value

    /**
     * Also reached by destroy, which removes the preloaded empty sink as well. defaultSink is
     * kept.
     */
    private val emptySinkMap: MutableMap<String, IAvSink>
        get() = lazyEmptySinks.value

    /**
     * The type comes from the text before the first "-" or "x": "PREVIEW-a" gives PREVIEW. An
     * empty first token, from an empty key or one starting with "-" or "x", returns the default
     * sink. A name that valueOf rejects throws, is logged, and yields the empty sink. A known type
     * whose map lacks the full key returns the default sink only if its type matches, else the
     * empty sink.
     */
    fun parseSinkFromDescriptionKey(sinkDescriptionKey: String): IAvSink {
        val sinkTypeStr = sinkDescriptionKey.split("-", "x").first()
        if (sinkTypeStr.isEmpty()) {
            return defaultSink
        }
        return kotlin.runCatching {
            val sinkType = IAvSink.AvSinkType.valueOf(sinkTypeStr)
            when (sinkType) {
                IAvSink.AvSinkType.PREVIEW -> {
                    previewSinkMap[sinkDescriptionKey]
                }

                IAvSink.AvSinkType.OUTPUT -> {
                    outputSinkMap[sinkDescriptionKey]
                }

                IAvSink.AvSinkType.BITMAP -> {
                    bitmapSinkMap[sinkDescriptionKey]
                }

                IAvSink.AvSinkType.EMPTY -> {
                    emptySinkMap[sinkDescriptionKey]
                }
            } ?: run {
                /**
                 * 根据typeString解析的sinkType不是null, 在sinkMap没有找到，则查看sinkType和默认sink的类型是否相等
                 * 相等，则默认sink， 不相等，则返回empty sink.
                 */
                if (sinkType == defaultSink.sinkType) defaultSink else emptySink
            }
        }.onFailure { e ->
            GLog.debug(TAG) { "[parseSinkFromDescriptionKey], error msg = $e" }
        }.getOrElse { emptySink }
    }

    /**
     * Matches by reference, not by key, so every entry that holds this exact sink in the chosen
     * map is removed. It does not invoke the callback, yet it still uses a fresh request code as
     * its result.
     */
    override fun removeSink(sinkType: IAvSink.AvSinkType, sink: IAvSink): Int {
        GLog.debug(TAG) { "[removeSink], sinkType = $sinkType sink = $sink" }
        when (sinkType) {
            IAvSink.AvSinkType.PREVIEW -> {
                previewSinkMap.entries.removeIf { (_, value) -> value === sink }
            }

            IAvSink.AvSinkType.OUTPUT -> {
                outputSinkMap.entries.removeIf { (_, value) -> value === sink }
            }

            IAvSink.AvSinkType.BITMAP -> {
                bitmapSinkMap.entries.removeIf { (_, value) -> value === sink }
            }

            IAvSink.AvSinkType.EMPTY -> {
                emptySinkMap.entries.removeIf { (_, value) -> value === sink }
            }

            else -> {
                /** 防止出现其他非法值，做保护 */
            }
        }
        /** 如果是默认sink，在删掉后，将默认sink设为EmptySink*/
        if (sink === defaultSink) {
            defaultSink = emptySink
        }
        return requestCodeIdGenerator.generatorId()
    }

    /**
     * This returns the live map typed as read-only, so it reflects later adds, removals and
     * destroy.
     */
    internal val previewSinks: Map<String, IAvSink>
        get() = previewSinkMap

    internal val outputSinks: Map<String, IAvSink>
        get() = outputSinkMap

    internal val bitmapSinks: Map<String, IAvSink>
        get() = bitmapSinkMap

    internal val emptySinks: Map<String, IAvSink>
        get() = emptySinkMap

    companion object {
        private const val TAG = "AvSinkManager"
    }
}
