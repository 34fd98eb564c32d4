/*
 * Receives the mirrored device or a failure from startCast.
 */
package com.oplus.synergy.castkit

import com.oplus.linker.api.DisplayDevice

interface IStartCastCallback {
    fun onSuccess(device: DisplayDevice?)

    fun onFail()
}
