// Stand-in for the crypto SDK's handshake steps: the first message reads the peer's EC public key
// (Base64 X.509, field "pubKey") from the server's JSON into the state.
package com.allawn.cryptography.noiseprotocol;

import android.util.Base64;

import com.allawn.cryptography.EncryptException;
import com.allawn.cryptography.exception.InvalidArgumentException;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

public final class NoiseUtil {
    private NoiseUtil() {
    }

    public static void g(HandshakeState state, byte[] payload, JSONObject info, String bizName)
            throws InvalidArgumentException, JSONException, EncryptException {
        if (state == null || info == null) {
            throw new InvalidArgumentException("handshake of " + bizName + " has no state or info");
        }
        String key = info.getString("pubKey");
        try {
            byte[] encoded = Base64.decode(key, Base64.NO_WRAP);
            state.setRemotePublicKey(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(encoded)));
        } catch (Exception e) {
            throw new EncryptException("bad peer key for " + bizName, e);
        }
    }
}
