/*
 * Gson-mapped extra information for a record, holding a uuId and a MIME type. @SerializedName pins
 * the JSON keys to "uuId" and "mimeType", so renaming the Java fields does not change the JSON.
 */
package com.heytap.cloud.sdk.stream;

import com.google.gson.annotations.SerializedName;

public class ExtraInfoRecord {
    @SerializedName("uuId")
    private String uuId;
    @SerializedName("mimeType")
    private String mimeType;

    public ExtraInfoRecord(String uuId, String mimeType) {
        this.uuId = uuId;
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getUuId() {
        return uuId;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }
}
