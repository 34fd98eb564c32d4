// Stand-in for the payment SDK's request headers: the package and its version.
package com.oplus.pay.opensdk.statistic.helper;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Map;

public final class HeaderHelper {
    private HeaderHelper() {
    }

    public static Map<String, String> buildHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("packageName", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            headers.put("appVersion", String.valueOf(info.versionName));
        } catch (Exception e) {
            headers.put("appVersion", "");
        }
        return headers;
    }
}
