/*
 * Identifies XQIP cache tasks to the task manager with the id XQIP, tied to the ON_RESUME event,
 * with no container, linkages or affinities.
 */
package com.oplus.gallery.framework.abilities.caching.xqip

import androidx.lifecycle.Lifecycle
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy

class XqipLoadTaskOwner : ILoadTaskOwner {
    override val id: String
        get() = "XQIP"
    override val lifeCycleEvent: Lifecycle.Event
        get() = Lifecycle.Event.ON_RESUME
    /**
     * Built once on first access; allows background refresh and gives every preload item priority
     * 100, whatever its type.
     */
    override val taskConfigStrategy by lazy {
        object : TaskConfigStrategy() {
            override fun isAllowBackgroundRefresh() = true

            /**
             * 预加载资源的调度优先级（主要用于后台缓存）
             */
            override fun <T> getPreloadPriority(item: T?): Int = 100

        }
    }
    override val container: String?
        get() = null
    override val linkages: MutableSet<String>?
        get() = null
    override val affinities: MutableSet<String>?
        get() = null

}
