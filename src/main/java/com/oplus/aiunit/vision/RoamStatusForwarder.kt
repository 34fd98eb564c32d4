/*
 * Relays roam status results to a NavigationListener, passing true first, then the code and
 * message unchanged.
 */
package com.oplus.aiunit.vision

import com.oplus.travelengine.listener.NavigationListener
import com.oplus.travelengine.listener.RoamStatusListener

class RoamStatusForwarder(private val statusListener: NavigationListener) : RoamStatusListener {
    override fun onResult(code: Int, message: String?) = statusListener.onResult(true, code, message)
}
