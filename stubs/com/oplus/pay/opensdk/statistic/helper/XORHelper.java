// Stand-in for the payment SDK's string hider. The first commit hides its package names and
// actions this way; no decoder is written here, so the text comes back as given.
package com.oplus.pay.opensdk.statistic.helper;

public final class XORHelper {
    private XORHelper() {
    }

    public static String encrypt(String text, int key) {
        return text;
    }
}
