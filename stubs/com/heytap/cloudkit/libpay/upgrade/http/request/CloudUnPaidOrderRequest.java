// Stand-in for the cloud storage shop's unpaid order query.
package com.heytap.cloudkit.libpay.upgrade.http.request;

public class CloudUnPaidOrderRequest {
    public String module;
}
