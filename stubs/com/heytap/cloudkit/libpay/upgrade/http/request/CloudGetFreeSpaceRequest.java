// Stand-in for the cloud storage shop's free space gift request.
package com.heytap.cloudkit.libpay.upgrade.http.request;

public class CloudGetFreeSpaceRequest {
    private String giftCode;

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }
}
