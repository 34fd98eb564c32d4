// Stand-in for the system compat library's older-OS path over the battery-use wrapper.
package com.oplus.compat.internal.os;

import com.oplus.inner.internal.os.BatterySipperWrapper;

public class BatterySipperNativeOplusCompat {
    public static Object getPkgNameCompat(BatterySipperWrapper wrapper) {
        return wrapper.getPackageName();
    }

    public static Object getUidCompat(BatterySipperWrapper wrapper) {
        return wrapper.getUid();
    }
}
