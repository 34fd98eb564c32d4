// Stand-in for the system compat library's older-OS path: hands on to the framework PowerProfile.
package com.oplus.compat.internal.os;

import android.content.Context;

import com.android.internal.os.PowerProfile;

public class PowerProfileNativeOplusCompat {
    public static Object getAveragePowerCompat(Context context, String name) {
        return new PowerProfile(context).getAveragePower(name);
    }

    public static Object getBatteryCapacityCompat(Context context) {
        return new PowerProfile(context).getBatteryCapacity();
    }
}
