/*
 * Produces, when invoked, a log message showing the capabilities of the network status it holds.
 */
package com.oplus.gallery.standard_lib.util.network

internal class NetworkCapabilityLogLambda(private val status: NetworkMonitor.NetworkStatus) : () -> String? {
    override fun invoke(): String? {
        return "[networkChangedDataProcess] networkCapability: ${status.networkCapabilities}"
    }
}
