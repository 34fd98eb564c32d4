/*
 * Gives the settings page a fixed task owner identity: id "Setting", a default config strategy,
 * and no affinities, linkages or container. Only lifeCycleEvent can change, and it starts at
 * ON_ANY.
 */
package com.oplus.gallery.settingpage

import androidx.lifecycle.Lifecycle
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner
import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy

class SettingLoadTaskOwner : ILoadTaskOwner {
    override val id: String = "Setting"

    override val taskConfigStrategy: TaskConfigStrategy = TaskConfigStrategy()

    override val affinities: MutableSet<String>? = null

    override val linkages: MutableSet<String>? = null

    override val container: String? = null

    override var lifeCycleEvent: Lifecycle.Event = Lifecycle.Event.ON_ANY
}
