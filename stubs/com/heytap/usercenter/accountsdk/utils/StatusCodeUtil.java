// Stand-in for the account SDK's status messages.
package com.heytap.usercenter.accountsdk.utils;

public final class StatusCodeUtil {
    private StatusCodeUtil() {
    }

    public static String matchResultMsg(String code) {
        switch (String.valueOf(code)) {
            case "2000":
                return "cache is fresh";
            case "30001":
                return "not signed in";
            default:
                return "error " + code;
        }
    }
}
