package com.oplus.gallery.business_lib.timeline.view

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Matches SelectionModeChangeProperty and calls changeSelectionMode only when the value actually
 * changes.
 */
internal class SelectionModeProperty2(initialValue: Boolean, private val timelineView: TimelineView) :
    ObservableProperty<Boolean>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        if (oldValue != newValue) {
            timelineView.changeSelectionMode()
        }
    }
}
