// Stand-in for the cloud SDK's RSA encryption of request keys (JDK crypto).
package com.heytap.cloudkit.libcommon.utils;

public final class CloudRsaUtils {
    private static volatile String netRequestRsaPublicKey;

    private CloudRsaUtils() {
    }

    public static void setNetRequestRsaPublicKey(String key) {
        netRequestRsaPublicKey = key;
    }

    public static String getNetRequestRsaPublicKey() {
        return netRequestRsaPublicKey;
    }

    /** Encrypts data with an X.509 encoded RSA public key; the transformation's mode is ignored by the JDK for RSA. */
    public static byte[] encryptByPublicKey(String transformation, byte[] data, byte[] publicKey) throws Exception {
        java.security.PublicKey key = java.security.KeyFactory.getInstance("RSA")
                .generatePublic(new java.security.spec.X509EncodedKeySpec(publicKey));
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(transformation.replace("/NONE/", "/ECB/"));
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
