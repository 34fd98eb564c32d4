// Stand-in for the cloud storage shop's cancel order request.
package com.heytap.cloudkit.libpay.upgrade.http.request;

public class CloudCancelUnpaidOrderRequest {
    public String paySn;
    public CloudCancelUnpaidOrderRequest(String paySn) { this.paySn = paySn; }
}
