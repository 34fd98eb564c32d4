package com.oplus.gallery.business_lib.timeline.view

import com.oplus.gallery.standard_lib.baselist.view.makeSelectModeSpec
import kotlin.properties.Delegates

class StateChangeProcessor : StateChangeObserver {
    private var listener: StateChangeListener? = null

    /**
     * Listeners fire only on a real change. Assigning the current value again is a no-op.
     */
    override var selectModeSpec: Int by Delegates.observable(makeSelectModeSpec(false, true)) { _, old, new ->
        if (old != new) listener?.onSelectionModeChanged(new)
    }

    override var isCheckBoxAnimEnable: Boolean by Delegates.observable(true) { _, old, new ->
        if (old != new) listener?.onCheckBoxAnimEnableChanged(new)
    }
    override var isMaskVisible: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) listener?.onMaskVisibleChanged(new)
    }

    override var isRTLMode: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) listener?.onRtlModeChange(new)
    }


    override fun notifyAccentColorChanged() {
        listener?.onAccentColorChanged()
    }

    /**
     * Holds a single listener. Registering replaces the previous one, and null detaches it.
     */
    override fun registerStateChangeListener(listener: StateChangeListener?) {
        this.listener = listener
    }
}
