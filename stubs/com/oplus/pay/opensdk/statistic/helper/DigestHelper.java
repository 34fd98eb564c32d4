// Stand-in for the payment SDK's string hider. The first commit hides property and class names
// this way; no decoder is written here, so the text comes back as given.
package com.oplus.pay.opensdk.statistic.helper;

public final class DigestHelper {
    private DigestHelper() {
    }

    public static String xorContent(String content) {
        return content;
    }
}
