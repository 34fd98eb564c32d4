/*
 * Callback for NFC accessory events: errors, the registration result, contract events and transmit
 * readiness, with or without a bundle.
 */
package com.heytap.accessory.nfc.sdk;

import android.os.Bundle;

public interface INfcEventCallback {

    final class DefaultImpls {
        /**
         * Default for onNfcContractEvent that returns true whatever the bundle.
         */
        public static boolean onNfcContractEvent(INfcEventCallback iNfcEventCallback, Bundle bundle) {
            return true;
        }
    }

    void onError(int errorCode);

    boolean onNfcContractEvent(Bundle bundle);

    void onRegistered(boolean registered);

    @kotlin.Deprecated(message = "")
    void onTransmitReady();

    void onTransmitReady(Bundle bundle);
}
