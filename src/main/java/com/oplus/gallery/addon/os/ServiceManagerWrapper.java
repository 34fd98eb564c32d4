/*
 * Looks up a system service IBinder by name, through com.oplus.wrapper ServiceManager or the
 * compat ServiceManagerNative as VersionHelper.isShouldUseOSDKApi(26, 1) decides.
 */
package com.oplus.gallery.addon.os;

import android.os.IBinder;

import com.oplus.compat.os.ServiceManagerNative;
import com.oplus.gallery.addon.utils.SLog;
import com.oplus.gallery.addon.utils.VersionHelper;
import com.oplus.wrapper.os.ServiceManager;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// ServiceManager 兼容类
public final class ServiceManagerWrapper {
    @NotNull
    public static final String TAG = "ServiceManagerWrapper";
    @NotNull
    public static final ServiceManagerWrapper INSTANCE = new ServiceManagerWrapper();

    private ServiceManagerWrapper() {
    }

    @JvmStatic
    @Nullable
    public static IBinder checkService(@Nullable String name) {
        // Stays null if the lookup throws. The error is only logged under TAG.
        IBinder iBinder = null;
        try {
            // Both branches are static calls that take the raw name, so no instance or Context is
            // needed.
            iBinder = VersionHelper.INSTANCE.isShouldUseOSDKApi(26, 1)
                    ? ServiceManager.checkService(name) : ServiceManagerNative.checkService(name);
        } catch (Throwable e) {
            SLog.e(TAG, "checkService, e:", e);
        }
        return iBinder;
    }
}
