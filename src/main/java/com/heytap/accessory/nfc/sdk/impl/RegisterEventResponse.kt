/*
 * Turns a provider reply Bundle into a call on the INfcEventCallback, choosing the method by the
 * parcel's integer type. The Boolean goes back to the IPC layer: for contract events it is the
 * callback's own result, otherwise true.
 */
package com.heytap.accessory.nfc.sdk.impl

import android.os.Bundle
import com.heytap.accessory.nfc.sdk.INfcEventCallback
import com.heytap.accessory.nfc.sdk.ipc.data.NfcEventCallbackParcelize

internal class RegisterEventResponse(
    private val manager: NfcManagerImpl, private val callback: INfcEventCallback
) : (Bundle) -> Boolean {

    override fun invoke(data: Bundle): Boolean {
        // The class loader must be set before getParcelable so the parcel class can be
        // unmarshalled.
        data.classLoader = NfcEventCallbackParcelize::class.java.classLoader
        val parcelize = data.getParcelable<NfcEventCallbackParcelize>("data_parcel")
        // A missing parcel is skipped and still returns true.
        if (parcelize != null) {
            // An integer with no matching entry yields null, which falls to the else branch.
            val type = NfcManagerImpl.CallbackType.values().firstOrNull {
                it.value == parcelize.type
            }
            manager.logger.info("receive event callback: $type")
            when (type) {
                NfcManagerImpl.CallbackType.ON_ERROR -> callback.onError(parcelize.errorCode)
                NfcManagerImpl.CallbackType.ON_REGISTERED -> callback.onRegistered(parcelize.result)
                NfcManagerImpl.CallbackType.ON_TRANSMIT_READY -> {
                    // Both overloads are called, the no-argument one first.
                    callback.onTransmitReady()
                    callback.onTransmitReady(parcelize.bundle)
                }

                NfcManagerImpl.CallbackType.ON_NFC_CONTRACT_EVENT -> return callback.onNfcContractEvent(
                    parcelize.bundle
                )

                else -> manager.logger.error("unknown event callback type: ${parcelize.type}")
            }
        }
        return true
    }

}
