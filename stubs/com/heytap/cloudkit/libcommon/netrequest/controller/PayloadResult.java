// Stand-in for the cloud SDK's route payload (data and its key).
package com.heytap.cloudkit.libcommon.netrequest.controller;

public class PayloadResult {
    private final String payloadData;
    private final String payloadDek;

    public PayloadResult(String payloadData, String payloadDek) {
        this.payloadData = payloadData;
        this.payloadDek = payloadDek;
    }

    public String getPayloadData() {
        return payloadData;
    }

    public String getPayloadDek() {
        return payloadDek;
    }
}
