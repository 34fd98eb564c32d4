// Stand-in for the crypto SDK's key negotiation algorithms, with their JDK key pair algorithm.
package com.allawn.cryptography.entity;

public enum NegotiationAlgorithmEnum {
    RSA("RSA", 2048),
    EC("EC", 256);

    private final String keyAlgorithm;
    private final int keySize;

    NegotiationAlgorithmEnum(String keyAlgorithm, int keySize) {
        this.keyAlgorithm = keyAlgorithm;
        this.keySize = keySize;
    }

    public String getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public int getKeySize() {
        return keySize;
    }
}
