/*
 * Routes a startup CPU-idle callback to one of several targets, chosen by the integer kind given
 * at construction. The target is untyped and is cast to the type that its kind expects. A
 * mismatched pair therefore throws ClassCastException only when the callback runs, not at
 * construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gstartup.BaseContentProvider
import com.oplus.gallery.foundation.gstartup.GStartup
import com.oplus.gallery.foundation.gstartup.GStartupLifecycle
import com.oplus.gallery.foundation.gstartup.task.ExecutePriority
import com.oplus.gallery.foundation.gstartup.task.TaskCollector
import com.oplus.gallery.foundation.gstartup.task.ThreadPriority
import com.oplus.gallery.framework.abilities.search.SearchAbilityImpl
import com.oplus.gallery.openabilitypage.GalleryOpenProvider
import com.oplus.gallery.openabilitypage.SmartOpenProvider

class CpuIdleTaskDispatcher(
    private val target: Any,
    private val kind: Int,
) : GStartup.OnCPUIdleListener {
    override fun onCPUIdle(collector: TaskCollector, stage: Int) {
        // Kinds 0 to 3 are matched explicitly. Any other value, negative ones included, falls to
        // the SmartOpenProvider branch.
        when (kind) {
            0 -> (target as BaseContentProvider).doOnCPUIdle(collector, stage)
            1 -> GStartup.dispatchCPUIdle(target as List<GStartupLifecycle>, collector, stage)
            2 -> {
                val search = target as SearchAbilityImpl
                // Search queues its low-priority startup task on every stage except 3. At stage 3
                // nothing is added to the collector.
                if (stage != 3) {
                    val threadPriority = ThreadPriority.LOW
                    val executePriority = ExecutePriority.LOW
                    collector.add(SearchAbilityImpl.GStartupTask(search, 500L, threadPriority, executePriority))
                }
            }
            3 -> GalleryOpenProvider.invokeOnCreateLambda(target as GalleryOpenProvider, collector, stage)
            else -> (target as SmartOpenProvider).prefetchFuture(collector, stage)
        }
    }
}
