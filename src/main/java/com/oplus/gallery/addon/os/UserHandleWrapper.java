/*
 * Returns the calling user's id through com.oplus.wrapper UserHandle or the compat
 * UserHandleNative, with null standing for a failed lookup.
 */
package com.oplus.gallery.addon.os;

import com.oplus.compat.os.UserHandleNative;
import com.oplus.gallery.addon.utils.SLog;
import com.oplus.gallery.addon.utils.VersionHelper;
import com.oplus.wrapper.os.UserHandle;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// user管理兼容类
// UserHandleWrapper.myUserId
public final class UserHandleWrapper {
    @NotNull
    public static final String TAG = "UserHandleWrapper";
    @NotNull
    public static final UserHandleWrapper INSTANCE = new UserHandleWrapper();

    private UserHandleWrapper() {
    }

    @JvmStatic
    @Nullable
    public static Integer myUserId() {
        // This is a boxed Integer, so a failure can return null instead of a plausible id such as
        // 0.
        Integer userId = null;
        try {
            // The threshold here is isShouldUseOSDKApi(27, 11), not the (26, 1) used by the other
            // wrappers, so this path switches APIs at a different point.
            userId = VersionHelper.INSTANCE.isShouldUseOSDKApi(27, 11)
                    ? UserHandle.myUserId() : UserHandleNative.myUserId();
        } catch (Throwable e) {
            SLog.e(TAG, "myUserId, e:", e);
        }
        return userId;
    }
}
