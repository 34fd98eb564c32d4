// Stand-in for the cloud storage shop's free space gift reply.
package com.heytap.cloudkit.libpay.upgrade.http.response;

public class CloudGetFreeSpaceResponse {
    private long freeSpace;
    private String giftCode;

    public long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }
}
