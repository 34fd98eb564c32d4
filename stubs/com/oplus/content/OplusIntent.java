// Stand-in for the phone's intent extension: a plain Android intent carries no vendor flags, so
// they read as 0 and setting them does nothing.
package com.oplus.content;

import android.content.Intent;

public class OplusIntent {
    public static void setOplusFlags(Intent intent, int flags) {
    }

    public static int getOplusFlags(Intent intent) {
        return 0;
    }
}
