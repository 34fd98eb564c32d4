/*
 * Receives discovery results or a failure code from startQueryDevice.
 */
package com.oplus.synergy.castkit

import com.oplus.linker.api.DisplayDevice

interface IQueryCastDeviceCallback {
    fun onQueriedCastDeviceResult(deviceList: List<DisplayDevice>)

    fun onQueriedFail(errorCode: Int)
}
