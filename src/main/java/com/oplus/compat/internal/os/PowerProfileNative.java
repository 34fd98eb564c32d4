/*
 * Reads power figures from the device power profile. On each call it picks one of three sources by
 * the order of the VersionUtils checks: a freshly built PowerProfile, the static
 * PowerProfileWrapper helpers, or PowerProfileNativeOplusCompat. Nothing is cached between calls.
 * Any case that no branch covers throws UnSupportedApiVersionException.
 */
package com.oplus.compat.internal.os;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.android.internal.os.PowerProfile;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.inner.internal.os.PowerProfileWrapper;

/**
 * PowerProfile
 */
public class PowerProfileNative {

    /**
     * 获取功耗
     *
     * @param context the Context
     * @param name    the String param
     * @return return a double
     * @throws UnSupportedApiVersionException unSupport exception
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static double getAveragePower(Context context, String name) throws UnSupportedApiVersionException {
        if (VersionUtils.isS()) {
            // A new PowerProfile is built on every call, and the same direct path serves the isO
            // branch below.
            return new PowerProfile(context).getAveragePower(name);
        } else if (VersionUtils.isOsVersion11_3()) {
            return PowerProfileWrapper.getAveragePower(context, name);
        } else if (VersionUtils.isQ()) {
            // The compat result is cast to Double and unboxed to the double return value.
            return (Double) PowerProfileNativeOplusCompat.getAveragePowerCompat(context, name);
        } else if (VersionUtils.isO()) {
            return new PowerProfile(context).getAveragePower(name);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    /**
     * 获取容量
     *
     * @param context the Context
     * @return return a double
     * @throws UnSupportedApiVersionException unSupport exception
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static double getBatteryCapacity(Context context) throws UnSupportedApiVersionException {
        // Unlike getAveragePower, this method has no isO branch, so only the isS, isOsVersion11_3
        // and isQ cases return a value.
        if (VersionUtils.isS()) {
            return new PowerProfile(context).getBatteryCapacity();
        } else if (VersionUtils.isOsVersion11_3()) {
            return PowerProfileWrapper.getBatteryCapacity(context);
        } else if (VersionUtils.isQ()) {
            return (Double) PowerProfileNativeOplusCompat.getBatteryCapacityCompat(context);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

}
