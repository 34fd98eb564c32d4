// Stand-in for the crypto SDK's key exchange state: a local key pair and, once received, the
// peer's public key.
package com.allawn.cryptography.noiseprotocol;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

public class HandshakeState {
    private final KeyPair localKeyPair;
    private PublicKey remotePublicKey;

    public HandshakeState() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        localKeyPair = generator.generateKeyPair();
    }

    public KeyPair getLocalKeyPair() {
        return localKeyPair;
    }

    public PublicKey getRemotePublicKey() {
        return remotePublicKey;
    }

    public void setRemotePublicKey(PublicKey remotePublicKey) {
        this.remotePublicKey = remotePublicKey;
    }
}
