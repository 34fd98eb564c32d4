/*
 * Forwards a fold-adaptation request to OplusActivityManager through a static entry point. Any
 * Throwable from the call, Errors included, is caught and logged, and the result is then false.
 */
package com.oplus.gallery.addon.app;

import android.app.OplusActivityManager;

import com.oplus.gallery.addon.utils.SLog;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

// ActivityManager 兼容类
public final class ActivityManagerWrapper {
    public static final int DEVICE_STATUS_DEFAULT = -1; // 取消双屏折叠自适应应用

    public static final int DEVICE_STATUS_DUAL_ON = 99; // 申请双屏折叠自适应应用

    public static final int DEVICE_STATUS_SEC_ON = 101; //申请小屏折叠自适应应用

    @NotNull
    public static final ActivityManagerWrapper INSTANCE = new ActivityManagerWrapper();

    private ActivityManagerWrapper() {
    }
    // request device folded：申请或取消折叠自适应，statusId 为 DEVICE_STATUS_* 之一；失败时返回 false
    @JvmStatic
    public static boolean requestDeviceFolded(int statusId, boolean reserved) {
        // Starts as false, and keeps that value whenever the call below throws.
        Boolean isDeviceFolded = false;
        try {
            // A new OplusActivityManager is built on every call, and nothing is cached between
            // requests; statusId is passed through as given.
            isDeviceFolded = new OplusActivityManager().requestDeviceFolded(statusId, reserved);
        } catch (Throwable e) {
            SLog.e("ActivityManagerWrapper", "requestDeviceFolded, e:", e);
        }
        return isDeviceFolded;
    }
}
