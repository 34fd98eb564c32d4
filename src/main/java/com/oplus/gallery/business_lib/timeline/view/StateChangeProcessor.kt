/*
 * Keeps four pieces of view state (selection-mode spec, checkbox animation flag, mask visibility
 * and RTL flag) and forwards changes to one registered StateChangeListener. Each setter writes an
 * observable delegate that calls the listener only when the new value differs from the old, so
 * setting the same value again fires nothing. Changes made before a listener registers are never
 * replayed to it.
 */
package com.oplus.gallery.business_lib.timeline.view

import com.oplus.gallery.standard_lib.baselist.view.makeSelectModeSpec
import kotlin.properties.Delegates

class StateChangeProcessor : StateChangeObserver {
    private var listener: StateChangeListener? = null

    /**
     * Starts as the spec for not in selection mode with selection allowed, matching the argument
     * order used by the touch helper.
     */
    private var selectModeSpecValue: Int by Delegates.observable(makeSelectModeSpec(false, true)) { _, old, new ->
        if (old != new) listener?.onSelectionModeChanged(new)
    }

    private var checkBoxAnimEnableValue: Boolean by Delegates.observable(true) { _, old, new ->
        if (old != new) listener?.onCheckBoxAnimEnableChanged(new)
    }
    private var maskVisibleValue: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) listener?.onMaskVisibleChanged(new)
    }

    private var rtlMode: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) listener?.onRtlModeChange(new)
    }


    override fun getSelectModeSpec(): Int = selectModeSpecValue

    override fun setSelectModeSpec(spec: Int) {
        selectModeSpecValue = spec
    }

    override fun isCheckBoxAnimEnable(): Boolean = checkBoxAnimEnableValue

    override fun setCheckBoxAnimEnable(enable: Boolean) {
        checkBoxAnimEnableValue = enable
    }

    override fun isMaskVisible(): Boolean = maskVisibleValue

    override fun setMaskVisible(visible: Boolean) {
        maskVisibleValue = visible
    }

    override fun isRTLMode(): Boolean = rtlMode

    override fun setRTLMode(rtl: Boolean) {
        rtlMode = rtl
    }

    /**
     * Accent color has no stored value, so every call reaches the listener.
     */
    override fun notifyAccentColorChanged() {
        listener?.onAccentColorChanged()
    }

    /**
     * Only one listener is kept: a new registration replaces the old one, and null stops all
     * callbacks.
     */
    override fun registerStateChangeListener(listener: StateChangeListener?) {
        this.listener = listener
    }
}
