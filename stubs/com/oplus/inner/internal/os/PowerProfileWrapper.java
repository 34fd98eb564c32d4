// Stand-in for the system's inner power profile wrapper: hands on to the framework PowerProfile.
package com.oplus.inner.internal.os;

import android.content.Context;

import com.android.internal.os.PowerProfile;

public class PowerProfileWrapper {
    public static double getAveragePower(Context context, String name) {
        return new PowerProfile(context).getAveragePower(name);
    }

    public static double getBatteryCapacity(Context context) {
        return new PowerProfile(context).getBatteryCapacity();
    }
}
