// Stand-in for the cloud storage shop's unpaid order query reply.
package com.heytap.cloudkit.libpay.upgrade.http.response;

public class CloudUnPaidOrderResponse {
    private boolean hasUnpaidOrder;
    private String paySn;

    public boolean isHasUnpaidOrder() {
        return hasUnpaidOrder;
    }

    public void setHasUnpaidOrder(boolean hasUnpaidOrder) {
        this.hasUnpaidOrder = hasUnpaidOrder;
    }

    public String getPaySn() {
        return paySn;
    }

    public void setPaySn(String paySn) {
        this.paySn = paySn;
    }
}
