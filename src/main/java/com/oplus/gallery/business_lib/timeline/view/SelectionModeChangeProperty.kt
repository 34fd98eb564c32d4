/*
 * Acts as a Boolean delegate for selection mode that tells the timeline view to change its
 * selection mode after an assignment.
 */
package com.oplus.gallery.business_lib.timeline.view

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class SelectionModeChangeProperty(initialValue: Boolean, private val timelineView: TimelineView) :
    ObservableProperty<Boolean>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        // Assigning the value it already holds, such as true to true, does not call
        // changeSelectionMode.
        if (oldValue != newValue) {
            timelineView.changeSelectionMode()
        }
    }
}
