// Stand-in for the cloud storage shop's cancel order reply.
package com.heytap.cloudkit.libpay.upgrade.http.response;

public class CloudCancelUnpaidOrderResponse {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
