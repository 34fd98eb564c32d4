/*
 * Caches the system UserManager, taken lazily from the application context. Two queries are built
 * on it. Both answer true when the manager is missing or a call throws, so callers act as the
 * primary user and as unlocked.
 */
package com.oplus.gallery.foundation.util.systemcore;

import android.os.UserManager;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

public class UserManagerUtils {
    public static volatile UserManager userManager = null;

    public static UserManager getUserManager() {
        if (userManager == null) {
            // Double-checked locking on UserManager.class, with a volatile field, means the
            // service lookup runs once.
            synchronized (UserManager.class) {
                if (userManager == null) {
                    userManager = ContextGetter.context.getSystemService(UserManager.class);
                }
            }
        }
        return userManager;
    }

    /**
     * Any failure is read as the primary (system) user, after logging the exception.
     */
    public static boolean isPrimaryUser() {
        try {
            UserManager userManagerInstance = getUserManager();
            if (userManagerInstance != null) {
                return userManagerInstance.isSystemUser();
            }
            return true;
        } catch (Exception e) {
            GLog.e("UserManagerUtils", "isPrimaryUser, can not find class UserManager!", e);
            return true;
        }
    }

    /**
     * Reports unlocked when the manager is unavailable or the call throws.
     */
    public static boolean isUserUnLocked() {
        try {
            UserManager userManagerInstance = getUserManager();
            if (userManagerInstance != null) {
                return userManagerInstance.isUserUnlocked();
            }
            return true;
        } catch (Exception e) {
            GLog.e("UserManagerUtils", "isUserUnLocked, can not find class UserManager!", e);
            return true;
        }
    }
}
