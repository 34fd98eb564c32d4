// Stand-in for the system compat library's intent helper: a plain Android intent carries no
// vendor flags, so they read as 0 and setting them does nothing.
package com.oplus.compat.content;

import android.content.Intent;

public class IntentNative {
    public static void setOplusFlags(Intent intent, int flags) {
        // no vendor flags on a plain Android intent
    }

    public static int getOplusFlags(Intent intent) {
        return 0;
    }
}
