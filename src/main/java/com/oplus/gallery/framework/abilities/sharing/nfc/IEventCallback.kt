package com.oplus.gallery.framework.abilities.sharing.nfc

import android.os.Bundle

/**
 * Carries scene, share type and count as mutable state alongside the NFC event callbacks.
 */
interface IEventCallback {

    var scene: Int

    var shareType: Int

    var count: Int

    fun onTransmitPreparing(): Boolean

    fun onTransmitReady(bundle: Bundle)

    fun onError(errorCode: Int)

    fun onRegistered(success: Boolean)
}
