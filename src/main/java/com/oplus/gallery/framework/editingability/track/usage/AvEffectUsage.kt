/*
 * Wraps one AvEffect with the arguments that drive it, held in three maps: values staged by setArg
 * or modifyArg, values handed in through storeableArgCallBack, and the arguments map. Callers
 * stage values and then call mergeArg, which moves them into arguments, refreshes uiOverlayKey and
 * shouldCached, and notifies value observers about stored keys. getArg searches all three maps,
 * and a private lock guards most of the map work.
 */
package com.oplus.gallery.framework.editingability.track.usage

import android.util.ArrayMap
import com.oplus.gallery.foundation.util.collections.SpareMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import java.util.UUID

class AvEffectUsage(
    override val effect: AvEffect
) : IAvEffectUsage, IArgumentAccessor {
    private val lock = Any()
    /**
     * Random for each instance, and equals and hashCode use only this value, so two usages of one
     * effect with identical arguments still count as different entries in sets and maps.
     */
    private val uuid: String = UUID.randomUUID().toString()
    private val listeners = mutableSetOf<(EditorResultState) -> Unit>()

    var effectCacheKey: String = ""

    var gainBitmapKey: String = ""

    internal var uiOverlayKey: String = ""

    internal var requestCodeNum: Int = 0

    internal var lastModified: Long = System.currentTimeMillis()

    val arguments = SpareMap<String, Any?>()

    val uiOverlayArg = SpareMap<String, Any?>()

    /**
     * 是否需要缓存以及相关处理
     */
    var shouldCached: Boolean = true

    /**
     * 通过 storeableArgCallBack 传入的可存储参数
     */
    private val storedArgs: SpareMap<String, Any?> = SpareMap()

    private val valueObservers = mutableMapOf<String, MutableSet<IAvEffectUsage.ValueObserver>>()

    override fun getObservers() = valueObservers

    /**
     * Builds the key from the staged values only, so it must run before mergeArg clears
     * uiOverlayArg.
     */
    private fun updateUiOverlayKey() {
        val kvPairs = uiOverlayArg.toMap().map { (key, value) ->
            "$key=$value"
        }

        val key = kvPairs.joinToString("&")
        // With both debug flags on, the joined text stays readable, for example a=1&b=2. Otherwise
        // it is that text's hash written as decimal, so equal staged maps still give equal keys.
        uiOverlayKey = if (GProperty.DEBUG_EDITING_ABILITY && GProperty.DEBUG_V) key else key.hashCode().toString()
    }

    override val requestCode: Int
        get() = requestCodeNum

    override fun addResultListener(listener: (EditorResultState) -> Unit) {
        listeners.add(listener)
    }

    override fun removeResultListener(listener: (EditorResultState) -> Unit) {
        listeners.remove(listener)
    }

    override fun addValueObserver(key: String, observer: IAvEffectUsage.ValueObserver) {
        synchronized(lock) {
            observers.getOrPut(key) { mutableSetOf() }.add(observer)
        }
    }

    override fun removeValueObserver(key: String, observer: IAvEffectUsage.ValueObserver) {
        synchronized(lock) {
            observers[key]?.remove(observer)
        }
    }

    override fun storeableArgCallBack(map: ArrayMap<String, Any>) {
        synchronized(lock) {
            storedArgs.putAll(map)
        }
    }

    internal fun modifyArg(key: String, value: Any?) {
        synchronized(lock) {
            uiOverlayArg[key] = value
            lastModified = System.currentTimeMillis()
        }
    }

    /**
     * Writes only to the staging map. The arguments the renderer reads do not change until
     * mergeArg runs.
     */
    fun setArg(key: String, value: Any?) {
        synchronized(lock) {
            uiOverlayArg[key] = value
            lastModified = System.currentTimeMillis()
        }
    }

    fun getEffectGpuCacheKey(): String {
        return "$effectCacheKey$GPU_KEY"
    }

    fun getGainGpuCacheKey(): String {
        return "$gainBitmapKey$GPU_KEY"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is AvEffectUsage) {
            return this.uuid == other.uuid
        }
        return false
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getArg(key: String): T? {
        synchronized(lock) {
            // T is erased, so the as? casts never reject a value. Only a missing or null entry
            // makes the search fall through, from merged to staged to stored, and it returns null
            // when all three miss.
            return (arguments.get(key) as? T)
                ?: (uiOverlayArg.get(key) as? T)
                ?: (storedArgs.get(key) as? T)
        }
    }

    fun getResultListeners(): Set<(EditorResultState) -> Unit> =
        mutableSetOf<(EditorResultState) -> Unit>().apply { addAll(listeners) }

    override fun toString(): String {
        // If building the text throws, the failure is logged and an empty string is returned
        // instead of the exception propagating.
        return runCatching {
            "AvEffectUsage(effect=${effect}, " +
                "effectCacheKey='${effectCacheKey}', " +
                "arguments=${
                    arguments.entries.joinToString(prefix = "{ ", postfix = " }") { (key, value) ->
                        "[ key = ${key}, value = ${if (value is Array<*>) value.contentToString() else value.toString()} ]"
                    }
                })"
        }.onFailure { exception ->
            GLog.e("AvEffectUsage", 3, "[toString] runCatching onFailure $exception")
        }.getOrNull().orEmpty()
    }

    /**
     * 将通过 [uiOverlayArg] 设置的参数合并到 [arguments] 中, 变成真正能供渲染器消费到的参数
     */
    override fun mergeArg() {
        // 没有待合并的参数时直接返回
        if (uiOverlayArg.isEmpty() && storedArgs.isEmpty()) return
        synchronized(lock) {
            if (uiOverlayArg.isNotEmpty()) {
                updateUiOverlayKey()
                arguments.putAll(uiOverlayArg.toMap())
                uiOverlayArg.clear()
            }
            // Re-read on every merge, so shouldCached is true unless the merged arguments hold
            // should_cached_for_user as false. A non-Boolean value also gives true.
            shouldCached = arguments["should_cached_for_user"] as? Boolean ?: true
            if (storedArgs.isNotEmpty()) {
                // Stored values are copied after the staged ones, so for a shared key the stored
                // value wins.
                arguments.putAll(storedArgs.toMap())
                // Only observers whose key appears among the stored values are called, each with
                // that key's non-null value, while the lock is still held.
                observers.forEach { (key, value) ->
                    storedArgs[key]?.let { value.forEach { observer -> observer.onValueChanged(key, it) } }
                }
                storedArgs.clear()
            }
        }
    }

    internal fun destroy() {
        synchronized(lock) {
            arguments.clear()
            uiOverlayArg.clear()
            storedArgs.clear()
        }
    }

    companion object {
        const val GPU_KEY = "&GPU"
        const val HDR_KEY = "&HDR"
    }
}
