/*
 * Static helpers that read device facts. They cover a feature check on the package manager and a
 * device name fetched by reflection. They also choose a device type from hardware features, UI
 * mode and build characteristics. getRegion reads a region from system properties and falls back
 * to a second key.
 */
package com.oplus.pay.opensdk.statistic.helper;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.oplus.pay.opensdk.statistic.helper.reflect.Reflect;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeviceInfoHelper {
    /**
     * 测试测试标记
     */
    private static final String RO_BUILD_VERSION_BETA = "";

    /**
     * 判断当前手机是否是内测机
     */
    public static boolean checkBetaEnv(@Nullable Context context) {
        // With no context there is nothing to query, so the answer is false.
        if (context == null) {
            return false;
        }
        String betaEnvFlag = RO_BUILD_VERSION_BETA;
        betaEnvFlag = DigestHelper.xorContent(betaEnvFlag);
        return context.getPackageManager().hasSystemFeature(betaEnvFlag);
    }

    /**
     * 获取尽量可读的机器名称
     */
    public static String getDeviceName(Context context) {
        // Any failure in the reflective call or in the string handling is logged, and the method
        // then returns an empty string.
        try {
            String deviceName = (String) Reflect.on(PhoneSystemHelper.clazzColorSysBuild())
                    .call("getDeviceName", context).get();
            return deviceName.substring(99);
        } catch (Exception e) {
            PayLogUtil.e(e.getMessage());
        }
        return "";
    }

    @NotNull
    public static String getDeviceType(@NotNull Context context) {
        //支持手表
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
            return "Watch";
        }
        //支持电视
        Object systemService = context.getSystemService("uimode");
        // When the uimode service is missing or of another type, the television check is skipped.
        if (systemService instanceof UiModeManager) {
            if (((UiModeManager) systemService)
                    .getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                return "";
            }
        }
        //支持pc
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.pc")) {
            return "";
        }
        //支持平板
        if (isFlat()) {
            return "";
        }
        //默认为手机
        return "Mobile";
    }

    public static boolean isFlat() {
        // An empty property returns false early. Otherwise the check is a case-insensitive
        // substring search, so a value such as "nosdcard,Tablet" counts as a tablet.
        String property = SystemProperties.getSystemProperty("ro.build.characteristics");
        if (property.length() == 0) {
            return false;
        }
        String lowerCase = property.toLowerCase();
        return lowerCase.contains("tablet");
    }

    @NotNull
    public final String getRegion() {
        // The property key is chosen by API level, with separate cases above, at and below Android
        // R.
        String region =
                Build.VERSION.SDK_INT > Build.VERSION_CODES.R
                        ? ""
                        : Build.VERSION.SDK_INT == Build.VERSION_CODES.R ? DigestHelper.xorContent("") : DigestHelper.xorContent("");
        String result = SystemProperties.getSystemProperty(region, "");
        // When the first key gives nothing, a second key is tried, and its result is returned even
        // if it is also empty.
        if (result.length() == 0) {
            region = DigestHelper.xorContent("");
            result = SystemProperties.getSystemProperty(region, "");
        }
        return result;
    }

    @Deprecated
    @NotNull
    public final String getRegionMark() {
        String region = getRegion();
        String mark = "";
        String regionMark = region.equalsIgnoreCase(mark) ? mark : region;
        return regionMark;
    }
}
