/*
 * Reads the maximum screen brightness setting from a PowerManager, choosing a wrapper with
 * VersionHelper.isShouldUseOSDKApi(26, 1). If the selected call throws, it falls back to 255.
 */
package com.oplus.gallery.addon.os;

import android.os.PowerManager;

import com.oplus.compat.os.PowerManagerNative;
import com.oplus.gallery.addon.utils.SLog;
import com.oplus.gallery.addon.utils.VersionHelper;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// PowerManager兼容类
public final class PowerManagerWrapper {

    @NotNull
    public static final PowerManagerWrapper INSTANCE = new PowerManagerWrapper();

    private PowerManagerWrapper() {
    }

    // 获取最大亮度数值，失败时返回 255
    @JvmStatic
    public static int getMaximumScreenBrightnessSetting(@Nullable PowerManager powerManager) {
        // 255 is returned unchanged whenever the selected call throws, and the error is only
        // logged.
        Integer brightness = 255;
        try {
            // When the check passes, the com.oplus.wrapper PowerManager built around the given
            // instance is used. Otherwise the static PowerManagerNative call receives powerManager
            // as an argument.
            brightness = VersionHelper.INSTANCE.isShouldUseOSDKApi(26, 1)
                    ? new com.oplus.wrapper.os.PowerManager(powerManager).getMaximumScreenBrightnessSetting()
                    : PowerManagerNative.getMaximumScreenBrightnessSetting(powerManager);
        } catch (Throwable e) {
            SLog.e("PowerManagerWrapper", "getMaximumScreenBrightnessSetting, e:", e);
        }
        return brightness;
    }
}
