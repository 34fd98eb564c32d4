/*
 * Turns NFC off or on by sending a request for the named adapter method through a shared helper
 * and reading a boolean back from the reply bundle.
 */
package com.briberen.sysapi.nfc;

import android.util.Log;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.epona.Response;

public class NfcAdapterNative {
    public static boolean disable() {
        Response response = AiUnitUtils.buildComponentRequestAndExecute("android.nfc.NfcAdapter", "disable");
        // On success the answer is the "result" boolean; a failed call logs the reply message and
        // gives false, the same as a refusal.
        if (response.isSuccessful()) {
            return response.getBundle().getBoolean("result");
        }
        Log.e("NfcAdapterNative", response.getMessage());
        return false;
    }

    public static boolean enable() {
        Response response = AiUnitUtils.buildComponentRequestAndExecute("android.nfc.NfcAdapter", "enable");
        if (response.isSuccessful()) {
            return response.getBundle().getBoolean("result");
        }
        Log.e("NfcAdapterNative", response.getMessage());
        return false;
    }
}
