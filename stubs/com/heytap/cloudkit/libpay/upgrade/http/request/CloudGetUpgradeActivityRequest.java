// Stand-in for the cloud storage shop's upgrade offer request.
package com.heytap.cloudkit.libpay.upgrade.http.request;

public class CloudGetUpgradeActivityRequest {
    private String module;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
