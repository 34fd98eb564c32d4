// Stand-in for the system compat library's configuration helper: a plain Android configuration
// has no font-switch field, so it reads as 0 (no switched font).
package com.oplus.compat.content.res;

import android.content.res.Configuration;

public class ConfigurationNative {
    public static int getFlipFont(Configuration config) {
        return 0;
    }
}
