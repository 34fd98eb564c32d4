/*
 * Records each state the OLive view reports as the renderer's current state. Only when that state
 * equals the renderer's target state does it notify the state operator and refresh the EDR
 * parameters.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.renderer.olive.OLiveRenderer
import com.oplus.gallery.olivesdk.view.IStateChangeCallback
import com.oplus.gallery.olivesdk.view.OliveState

class OLiveStateChangeListener(private val renderer: OLiveRenderer) : IStateChangeCallback {
    override fun onStateChange(state: OliveState) {
        with(renderer) {
            currentState = state
            if (targetState == state) {
                oliveStateOperator.notifyWhenOLiveStateChanged(oliveState)
                updateEdrParams()
            }
        }
    }
}
