/*
 * Adapts an IArgumentAccessor to the plugin's IPluginArgumentsAccessor by layering three local
 * maps (temporary, storeable, immediate) over the driver-side accessor. Reads check temporary,
 * then storeable, then immediate, then the driver accessor, then the caller's default. Immediate
 * writes are pushed at once to the observers registered on the driver accessor for that key.
 * Storeable writes are held until executionCompleted hands the map to the driver's callback. clear
 * empties all three maps, while replaceArgumentAccessor swaps only the backing accessor.
 */
package com.oplus.gallery.framework.editingability.pipeline

import android.util.ArrayMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.framework.editingability.track.usage.IArgumentAccessor
import com.oplus.gallery.framework.editingability.util.debug
import com.oplus.gallery.framework.editingability.util.warn
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginArgumentsAccessor

class AlgoArgumentAccessor(argumentAccessor: IArgumentAccessor) : IPluginArgumentsAccessor {
    companion object {
        private const val TAG: String = "AlgoArgumentAccessor"
    }

    // 驱动侧ArgumentAccessor，用于访问array中的数据
    private var accessor: IArgumentAccessor = argumentAccessor

    // 临时数据容器
    private val temporaryArgs = ArrayMap<String, Any>()

    // 该容器数据在整个算法的执行流程中都生效
    private val immediateArgs = ArrayMap<String, Any>()
    /**
     * Guarded by its own lock in clear and setStoreAbleArg; the other two maps take no lock.
     */
    private val storeableArgs = ArrayMap<String, Any>()

    fun clear() {
        synchronized(storeableArgs) {
            storeableArgs.clear()
        }
        temporaryArgs.clear()
        immediateArgs.clear()
    }

    /**
     * The live map itself is handed over, and nothing is cleared here, so stored values carry into
     * later executions until clear runs; an empty map triggers no callback.
     */
    fun executionCompleted() {
        // 执行完毕之后进行数据同步
        if (storeableArgs.isNotEmpty()) {
            accessor.storeableArgCallBack(storeableArgs)
        }
    }

    /**
     * Local maps shadow the driver: a key set both as temporary and storeable returns the
     * temporary value. A null at every level, or an exception during lookup (logged), yields the
     * default.
     */
    override fun <T : Any?> getArg(key: String, default: T?): T? {
        return runCatching {
            (temporaryArgs[key] ?: storeableArgs[key] ?: immediateArgs[key] ?: accessor.getArg(key) ?: default) as? T?
        }.onFailure { e ->
            GLog.debug(TAG) { "[getArg], get key error $e" }
        }.getOrNull() ?: default
    }

    /**
     * Later lookups, observer notifications and the storeable callback go to the new accessor;
     * values already in the local maps are kept.
     */
    fun replaceArgumentAccessor(accessor: IArgumentAccessor) {
        this.accessor = accessor
    }

    // 说明：左边与右边同时有immediateArgs，是因为左边类型为IArgumentsAccessor，右边类型为IAvEffectUsage
    override fun <T : Any> setImmediateArg(key: String, value: T) {
        immediateArgs[key] = value
        // 将数据同步到外面
        val observers = ArrayList<IAvEffectUsage.ValueObserver>()
        // Observers are snapshotted into a list before notifying; a key with no observers just
        // stores the value.
        observers.addAll(accessor.observers[key] ?: emptySet())
        observers.forEach {
            it.onValueChanged(key, value)
        }
    }

    override fun <T : Any> setStoreAbleArg(key: String, value: T) {
        if (GProperty.DEBUG_EDITING_ABILITY) {
            GLog.debug(TAG) {
                "[setStoreAbleArg], algorithm context information " +
                    "key = $key, value = $value, valueClass = ${value.javaClass.simpleName}"
            }
        }
        // 一些属性数据需要跨算法进行保证数据同步
        synchronized(storeableArgs) {
            // A repeated key overwrites the earlier value.
            storeableArgs[key] = value
        }
    }

    override fun <T : Any> setTemporaryArg(key: String, value: T) {
        // 一些临时数据的记录的不需要同步
        if (GProperty.DEBUG_EDITING_ABILITY) {
            // Logging only; these two keys carry the initialize result that AlgoSourcePool reads
            // back on failure.
            when (key) {
                "global_key_result_code" -> {
                    GLog.warn(TAG) { "[setTemporaryArg], algorithm execution status information, resultInfoCode = ${value as? Int}" }
                }

                "global_key_result_msg" -> {
                    GLog.warn(TAG) { "[setTemporaryArg], algorithm execution status information, resultInfoMsg = ${value as? String}" }
                }
            }
        }
        // Stored whether or not the debug flag is on.
        temporaryArgs[key] = value
    }
}
