// Stand-in for the crypto SDK's stored key of one scene: the key bytes and when it expires.
package com.allawn.cryptography.entity;

public class SceneData {
    private final byte[] key;
    private final long expireAtMillis;

    public SceneData(byte[] key, long expireAtMillis) {
        this.key = key;
        this.expireAtMillis = expireAtMillis;
    }

    public byte[] getKey() {
        return key;
    }

    public boolean isExpired() {
        return expireAtMillis > 0 && System.currentTimeMillis() > expireAtMillis;
    }
}
