// Stand-in for the cloud storage shop's order detail request.
package com.heytap.cloudkit.libpay.upgrade.http.request;

public class CloudGetUnpaidOrderDetailRequest {
    public String paySn;
    public CloudGetUnpaidOrderDetailRequest(String paySn) { this.paySn = paySn; }
}
