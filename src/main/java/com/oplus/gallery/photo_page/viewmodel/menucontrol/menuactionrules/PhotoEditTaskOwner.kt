/*
 * Provides a single load-task owner for photo editing. Its reported lifecycle event follows the
 * mutable resumed flag. Its task strategy names every task "PhotoEditLoad" whatever data is passed
 * in. It declares no container, affinities or linkages.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.lifecycle.Lifecycle
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy

object PhotoEditTaskOwner : ILoadTaskOwner {
    override val id: String = "PhotoEdit"
    override val container: String? = null
    override val affinities: Set<String>? = null
    override val linkages: Set<String>? = null
    /**
     * Starts false, so the owner reports ON_PAUSE until a caller sets it to true.
     */
    var resumed = false

    override val lifeCycleEvent: Lifecycle.Event
        get() = if (resumed) Lifecycle.Event.ON_RESUME else Lifecycle.Event.ON_PAUSE

    /**
     * Lazy, so one strategy instance is built on first access and then reused.
     */
    private val taskConfigStrategyLazy = lazy {
        object : TaskConfigStrategy() {
            private val taskName = "PhotoEditLoad"

            override fun <T : Any?> getTaskName(data: T?): String = taskName
        }
    }

    override val taskConfigStrategy: TaskConfigStrategy
        get() = taskConfigStrategyLazy.value
}
