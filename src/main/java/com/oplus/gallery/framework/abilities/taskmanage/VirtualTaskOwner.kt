/*
 * Gives a task owner with no real lifecycle: subclasses supply id and isForeground, the lifecycle
 * event follows the foreground flag, and container, affinities and linkages are null.
 */
package com.oplus.gallery.framework.abilities.taskmanage

import androidx.lifecycle.Lifecycle
import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy

/**
 * A virtual owner of tasks.
 */
abstract class VirtualTaskOwner : ILoadTaskOwner {
    /**
     * whether the owner is in the foreground, decides [lifeCycleEvent]
     */
    abstract val isForeground: Boolean

    abstract override val id: String

    /**
     * Recomputed on every read, so a change of isForeground shows at once.
     */
    override val lifeCycleEvent: Lifecycle.Event
        get() = if (isForeground) {
            Lifecycle.Event.ON_RESUME
        } else {
            Lifecycle.Event.ON_PAUSE
        }

    override val container: String?
        get() = null

    override val affinities: Set<String>?
        get() = null

    override val linkages: Set<String>?
        get() = null

    /**
     * Built once per owner on first access; getTaskName ignores its argument and always returns
     * the same name.
     */
    private val lazyTaskConfigStrategy = lazy {
        object : TaskConfigStrategy() {
            private val taskName: String = "VirtualLoad"
            override fun <T> getTaskName(ownerObj: T?): String = taskName
        }
    }

    override val taskConfigStrategy: TaskConfigStrategy
        get() = lazyTaskConfigStrategy.value
}
