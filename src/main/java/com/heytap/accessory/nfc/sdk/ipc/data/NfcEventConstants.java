/*
 * Holds string keys for NFC event data as constants, plus one shared INSTANCE; the class has no
 * behaviour of its own.
 */
package com.heytap.accessory.nfc.sdk.ipc.data;

public final class NfcEventConstants {
    public static final NfcEventConstants INSTANCE = new NfcEventConstants();

    public static final String KEY_NFC_CONTRACT_EVENT = "nfc_contract_event";

    public static final String KEY_NFC_EVENT_ROLE = "nfc_event_role";

    public static final String KEY_TRANSMIT_READY_TARGET_DEVICE_ID = "transmit_ready_target_id";
}
