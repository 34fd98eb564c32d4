/*
 * Caches one AlgoSource per effect name, so each algorithm instance is fetched and initialized
 * once and then reused across runs. prepareAlgoSource walks the effect usages, builds missing
 * sources through the algorithm manager, and pairs each source with its usage as DriverAlgoData.
 * The first initialize failure aborts the whole preparation with that algorithm's result code and
 * message. cancelExecutingEffect rebinds a cached accessor to the given usage before cancelling.
 * algoResourceRecoveryOnGlThread unbinds GL, releases and clears every cached source, then empties
 * the cache.
 */
package com.oplus.gallery.framework.editingability.pipeline

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.algo.AvAlgoManager
import com.oplus.gallery.framework.editingability.track.usage.AvEffectUsage
import com.oplus.gallery.framework.editingability.util.error
import java.util.Collections
import java.util.HashMap

/**
 * AlgoSourcePool 管理算法资源，保证算法实例只被初始化一次，准备好算法资源。
 * 注意：创建AlgoSourcePool以及操作AlgoSourcePool时必须在OPENGL线程，另外整个工作流以及资源需要在同一个线程中进行。
 */
internal class AlgoSourcePool {
    companion object {
        private const val TAG: String = "AlgoSourcePool"
    }

    /**
     * Keyed by effect name, so usages that share an effect name share one instance and one
     * argument accessor.
     */
    private val algoSources = Collections.synchronizedMap(HashMap<String, AlgoSource>())

    /**
     * 释放算法资源
     */
    fun algoResourceRecoveryOnGlThread() {
        // Per source: unbind GL with its accessor, then release the instance, then clear the
        // accessor's maps.
        algoSources.entries.forEach { (_, algoSource) ->
            algoSource.algoInstance.onUnbindGL(algoSource.algoArgumentAccessor)
            algoSource.algoInstance.release()
            algoSource.algoArgumentAccessor.clear()
        }
        // 清理数据
        algoSources.clear()
    }

    /**
     * [cancelExecutingEffect] 停止执行特效算法资源
     * [effectUsage] 需要停止的算法usage
     */
    fun cancelExecutingEffect(effectUsage: AvEffectUsage) {
        val algoSource = algoSources[effectUsage.effect.name]
        if (algoSource != null) {
            // The accessor is pointed at this usage so that cancel reads arguments and notifies
            // observers through it.
            algoSource.algoArgumentAccessor.replaceArgumentAccessor(effectUsage)
            algoSource.algoInstance.cancel(algoSource.algoArgumentAccessor)
        } else {
            // With no cached source nothing is cancelled; the failure is only logged.
            GLog.error(TAG) { "[cancelExecutingEffect] failed, algo source is null." }
        }
    }

    /**
     * [effectUsages] 算法列表
     * [algoManager] 算法管理类，用以获取算法实例
     * return 算法资源包装类，用于后续的特效算法执行逻辑，存在初始化失败的情况
     */
    fun prepareAlgoSource(
        effectUsages: List<AvEffectUsage>,
        algoManager: AvAlgoManager
    ): AlgoSourceResult {
        // 单个特效算法执行的单元数据
        val driverAlgoDataList = ArrayList<DriverAlgoData>()
        effectUsages.forEach { effectUsage ->
            val algoSource: AlgoSource? = algoSources[effectUsage.effect.name] ?: let {
                val algoInstance = algoManager.algoInstanceManager.getAlgoInstance(effectUsage.effect)
                val instance = algoInstance.instance
                if (instance != null) {
                    val algoArgumentAccessor = AlgoArgumentAccessor(effectUsage)
                    // An already initialized instance skips initialize; otherwise initialize gets
                    // the new accessor so it can record its result code and message.
                    when (instance.hasInitialized() || instance.initialize(algoArgumentAccessor)) {
                        true -> {
                            val algoSource = AlgoSource(
                                algoInstance = instance,
                                info = algoInstance.info,
                                algoArgumentAccessor = algoArgumentAccessor
                            )
                            algoSources[effectUsage.effect.name] = algoSource
                            algoSource
                        }

                        else -> {
                            // Read back from what initialize wrote, falling back to 0 and an empty
                            // message.
                            val resultCode: Int = algoArgumentAccessor.getArg("global_key_result_code", 0) ?: 0
                            val resultMsg: String = algoArgumentAccessor.getArg("global_key_result_msg", "") ?: ""
                            GLog.error(TAG) {
                                "[prepareAlgoSource] failed: algo instance initialize failed. " +
                                    "$resultCode, $resultMsg"
                            }
                            // Returns from prepareAlgoSource itself, dropping entries collected so
                            // far; sources cached earlier in this loop stay cached.
                            return AlgoSourceResult(emptyList(), resultCode, resultMsg)
                        }
                    }
                } else {
                    GLog.error(TAG) { "[prepareAlgoSource] failed: algo instance is null." }
                    // A missing instance only skips this usage, and the overall result still
                    // reports code 0.
                    null
                }
            }
            algoSource?.let {
                driverAlgoDataList.add(
                    DriverAlgoData(
                        algoSource = algoSource,
                        effectUsage = effectUsage
                    )
                )
            }
        }
        // Success is code 0 with an empty message, even when the list is shorter than
        // effectUsages.
        return AlgoSourceResult(driverAlgoDataList, 0, "")
    }

    data class AlgoSourceResult(
        val driverAlgoDataList: List<DriverAlgoData>,
        val resultCode: Int,
        val resultMsg: String
    )
}
