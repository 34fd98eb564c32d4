package com.oplus.gallery.framework.abilities.taskmanage

import androidx.lifecycle.Lifecycle
import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy

/**
 * The owner of load tasks: its identity, its lifecycle state and the owners it is tied to. The has
 * and is checks are derived from those values.
 */
interface ILoadTaskOwner {
    val lifeCycleEvent: Lifecycle.Event

    val container: String?

    val affinities: Set<String>?

    val linkages: Set<String>?

    val taskConfigStrategy: TaskConfigStrategy

    val id: String

    /**
     * Only ON_RESUME counts as foreground, so ON_START is neither foreground nor background.
     */
    fun isInForeground(): Boolean = lifeCycleEvent == Lifecycle.Event.ON_RESUME

    /**
     * Both ON_PAUSE and ON_STOP count as background; ON_DESTROY counts as neither background nor
     * foreground.
     */
    fun isInBackground(): Boolean =
        lifeCycleEvent == Lifecycle.Event.ON_PAUSE || lifeCycleEvent == Lifecycle.Event.ON_STOP

    /**
     * ON_CREATE and ON_START both count as preload, so this overlaps isOnCreate and isOnStart.
     */
    fun isOnPreload(): Boolean =
        lifeCycleEvent == Lifecycle.Event.ON_CREATE || lifeCycleEvent == Lifecycle.Event.ON_START

    fun isOnStart(): Boolean = lifeCycleEvent == Lifecycle.Event.ON_START

    fun isOnCreate(): Boolean = lifeCycleEvent == Lifecycle.Event.ON_CREATE

    fun isOnPause(): Boolean = lifeCycleEvent == Lifecycle.Event.ON_PAUSE

    fun isOnDestroy(): Boolean = lifeCycleEvent == Lifecycle.Event.ON_DESTROY

    /**
     * A null set and an empty set both count as having no affinities.
     */
    fun hasAffinity(): Boolean = !affinities.isNullOrEmpty()

    /**
     * A null set and an empty set both count as having no linkages.
     */
    fun hasLinkages(): Boolean = !linkages.isNullOrEmpty()

    /**
     * Any non-null container makes the owner a child, even an empty string.
     */
    fun isChild(): Boolean = container != null
}
