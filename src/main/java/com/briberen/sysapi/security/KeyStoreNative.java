/*
 * Fetches the gatekeeper auth token as a byte array from the reply's "result" entry.
 */
package com.briberen.sysapi.security;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.epona.Response;

public class KeyStoreNative {
    public static byte[] getGateKeeperAuthToken() {
        Response response = AiUnitUtils.buildComponentRequestAndExecute("android.security.KeyStore", "getGateKeeperAuthToken");
        if (response.isSuccessful()) {
            return response.getBundle().getByteArray("result");
        }
        // Null on failure, and also when a successful reply holds no such entry.
        return null;
    }
}
