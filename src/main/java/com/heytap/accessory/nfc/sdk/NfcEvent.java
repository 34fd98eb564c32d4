/*
 * Wraps one NFC action and converts it to the parcelable form used for IPC.
 */
package com.heytap.accessory.nfc.sdk;

import android.content.Context;

import com.heytap.accessory.nfc.sdk.ipc.data.NfcEventParcelize;

public class NfcEvent {
    public final NfcAction action;

    public NfcEvent(NfcAction action) {
        this.action = action;
    }

    public final NfcAction getAction() {
        return this.action;
    }

    public NfcEventParcelize toInternal(Context context) {
        // Packs the caller's package name and the action's int value; the two trailing fields are
        // always 0.
        return new NfcEventParcelize(context.getPackageName(), this.action.getValue(), 0, 0);
    }
}
