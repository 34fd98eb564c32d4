/*
 * Receives the ready channel's device or a failure from startChanelConnect.
 */
package com.oplus.synergy.castkit

import com.oplus.linker.api.DisplayDevice

interface IStartChannelConnectCallback {
    fun onSuccess(device: DisplayDevice?)

    fun onFail()
}
