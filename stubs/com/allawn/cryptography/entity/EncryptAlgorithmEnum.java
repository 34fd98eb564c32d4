// Stand-in for the crypto SDK's symmetric algorithms, with their JDK transformation and key size.
package com.allawn.cryptography.entity;

public enum EncryptAlgorithmEnum {
    AES_GCM_NOPADDING_128("AES/GCM/NoPadding", 128),
    AES_GCM_NOPADDING_256("AES/GCM/NoPadding", 256);

    private final String transformation;
    private final int keySize;

    EncryptAlgorithmEnum(String transformation, int keySize) {
        this.transformation = transformation;
        this.keySize = keySize;
    }

    public String getTransformation() {
        return transformation;
    }

    public int getKeySize() {
        return keySize;
    }
}
