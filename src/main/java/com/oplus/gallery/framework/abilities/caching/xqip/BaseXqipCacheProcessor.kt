/*
 * Shared helpers for XQIP cache processors: a gate on device temperature and battery, a factory
 * that builds data loaders bound to this processor's task owner, and an inclusive test against a
 * debug-configured limit.
 */
package com.oplus.gallery.framework.abilities.caching.xqip

import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil
import com.oplus.gallery.framework.abilities.caching.options.CachePrepareOptions
import com.oplus.gallery.framework.abilities.caching.utils.XqipDebugUtils
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner

abstract class BaseXqipCacheProcessor(private val taskOwner: ILoadTaskOwner) : XqipCacheProcessor {

    internal fun allowToContinue(): Boolean {
        return TemperatureUtil.isTemperatureAllowContinueScan() && BatteryStatusUtil.isBatteryAllowRun()
    }

    internal fun createXqipDataLoader(
        loadType: XqipCacheDataLoader.LoadType,
        cachePrepareOptions: CachePrepareOptions
    ): XqipCacheDataLoader {
        // Priority is asked from the owner's task config strategy on each call, so loaders built
        // at different times can get different priorities.
        return XqipCacheDataLoader(
            name = "XQIP",
            taskOwner = taskOwner,
            priority = taskOwner.taskConfigStrategy.getPriority(taskOwner),
            loadType = loadType,
            cachePrepareOptions = cachePrepareOptions
        )
    }

    internal fun isBelowThreshold(threshold: Int) = threshold <= LOADING_THRESHOLD

    companion object {
        /**
         * Read once when the companion is initialized, so later changes to
         * XqipDebugUtils.threshold are not seen.
         */
        val LOADING_THRESHOLD: Int = XqipDebugUtils.threshold
    }
}
