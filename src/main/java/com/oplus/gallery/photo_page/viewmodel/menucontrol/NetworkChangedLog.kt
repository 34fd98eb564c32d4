/*
 * Builds the onNetworkChanged log line on each invoke. It appends the captured connection type and
 * the isValidated flag to fixed text through LogMessageBuilder.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

class NetworkChangedLog(
    private val connectType: NetworkMonitor.ConnectType,
    private val isValidated: Boolean
) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[onNetworkChanged] emit, connectType: ")
            .append(connectType).append(", isValidated: ")
            .append(isValidated).toString()
    }
}
