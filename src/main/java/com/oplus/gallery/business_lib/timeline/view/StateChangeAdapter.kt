package com.oplus.gallery.business_lib.timeline.view

/**
 * A [StateChangeListener] that ignores every change; subclasses override the ones they need.
 */
open class StateChangeAdapter : StateChangeListener {
    override fun onSelectionModeChanged(selectionMode: Int) {}

    override fun onCheckBoxAnimEnableChanged(enable: Boolean) {}

    override fun onMaskVisibleChanged(visible: Boolean) {}

    override fun onRtlModeChange(rtl: Boolean) {}

    override fun onAccentColorChanged() {}
}
