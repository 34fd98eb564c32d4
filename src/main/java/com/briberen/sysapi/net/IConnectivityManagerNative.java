/*
 * Forwards a VPN authorization request for a package, user and VPN type to the connectivity
 * service through Epona.
 */
package com.briberen.sysapi.net;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;

public class IConnectivityManagerNative {
    public static void setVpnPackageAuthorization(String packageName, int userId, int vpnType) {
        Request request = CommonUtils.buildStringRequest(
                "android.net.IConnectivityManager",
                "setVpnPackageAuthorization",
                "packageName",
                packageName
        ).withInt("userId", userId).withInt("vpnType", vpnType).build();
        // The Response is discarded, so a failed call is not reported to the caller.
        Epona.newCall(request).execute();
    }
}
