/*
 * Holds the configuration payload that Gson fills from the JSON keys publicKey and algorithm; a
 * missing key leaves its field null.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.data;

import com.google.gson.annotations.SerializedName;

public class ConfigResponse {
    @SerializedName("publicKey")
    private String publicKey;

    @SerializedName("algorithm")
    private String algorithm;

    public String getAlgorithm() {
        return algorithm;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
