/*
 * Returns true when the network monitor reports Wi-Fi as not validated, checked fresh on each
 * call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

object WifiNotValidated : () -> Boolean {
    override fun invoke(): Boolean {
        return !NetworkMonitor.isWifiValidated()
    }

}
