package com.oplus.gallery.business_lib.timeline.view

/**
 * Told of the changes of a [StateChangeObserver]'s state.
 */
interface StateChangeListener {
    fun onSelectionModeChanged(selectionMode: Int)

    fun onCheckBoxAnimEnableChanged(enable: Boolean)

    fun onMaskVisibleChanged(visible: Boolean)

    fun onRtlModeChange(rtl: Boolean)

    fun onAccentColorChanged()
}
