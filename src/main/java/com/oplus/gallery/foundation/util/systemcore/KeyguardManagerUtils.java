/*
 * Caches the system KeyguardManager, taken from the application context on first use, and builds
 * lock-screen queries and unlock requests on it. Both unlock entry points swallow and log
 * exceptions. The locked check treats a missing manager as locked.
 */
package com.oplus.gallery.foundation.util.systemcore;

import android.app.Activity;
import android.app.KeyguardManager;

import com.oplus.gallery.addon.view.OplusWindowManagerWrapper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

public class KeyguardManagerUtils {
    public static volatile KeyguardManager keyguardManager = null;

    public static KeyguardManager getKeyguardManager() {
        if (keyguardManager == null) {
            // Double-checked locking on KeyguardManager.class creates the manager once. The
            // volatile field makes the stored reference visible to other threads.
            synchronized (KeyguardManager.class) {
                if (keyguardManager == null) {
                    keyguardManager = (KeyguardManager) ContextGetter.context.getSystemService("keyguard");
                }
            }
        }
        return keyguardManager;
    }

    public static void startScreenUnlockView(Activity activity) {
        try {
            KeyguardManager cloudKeyguardManager = getKeyguardManager();
            // A dismiss is only requested while the keyguard is actually locked, so an unlocked
            // device sees no call.
            if (cloudKeyguardManager != null && cloudKeyguardManager.isKeyguardLocked()) {
                cloudKeyguardManager.requestDismissKeyguard(activity, null);
            }
        } catch (Exception e) {
            GLog.e("KeyguardManagerUtils", "startScreenUnlockView error:", e);
        }
    }

    /**
     * Unlike the Activity overload, this one does not check the lock state before making the
     * request.
     */
    public static void startScreenUnlockView() {
        try {
            OplusWindowManagerWrapper.requestKeyguard("unlockOrShowSecurity");
        } catch (Exception e) {
            GLog.e("KeyguardManagerUtils", "startScreenUnlockView error:", e);
        }
    }

    /**
     * Returns true only when the device has a secure lock and the keyguard is showing. A keyguard
     * without a secure lock reports false. If no manager is available, the method assumes locked
     * and returns true.
     */
    public static boolean isKeyguardLocked() {
        KeyguardManager cloudKeyguardManager = getKeyguardManager();
        if (cloudKeyguardManager != null) {
            return (!cloudKeyguardManager.isDeviceSecure() || !cloudKeyguardManager.isKeyguardLocked()) ? false : true;
        }
        GLog.w("KeyguardManagerUtils", "isKeyguardLocked,not found");
        return true;
    }
}
