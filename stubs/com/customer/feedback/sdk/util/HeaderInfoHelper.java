// Stand-in for the customer feedback SDK's request header facts.
package com.customer.feedback.sdk.util;

import android.os.Build;

public final class HeaderInfoHelper {
    private HeaderInfoHelper() {
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }
}
