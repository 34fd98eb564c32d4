/*
 * Removes a running task by id by sending a request, addressed by interface and method name, to
 * android.app.IActivityManager. The boolean result is read from the response bundle.
 */
package com.oplus.compat.app;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.compat.annotation.PrivilegedApi;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.epona.Response;

/**
 * For {@link android.app.IActivityManager}
 */
public class IActivityManagerNative {
    /**
     * For {@link android.app.IActivityManager#removeTask(int)}
     *
     * @param taskId id of the running task
     * @see android.app.IActivityManager#removeTask(int)
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @PrivilegedApi
    public static boolean removeTask(int taskId) throws UnSupportedApiVersionException {
        // Below Android R the method throws instead of returning false, matching the @RequiresApi
        // bound.
        if (!VersionUtils.isR()) {
            throw new UnSupportedApiVersionException("not supported before R");
        }
        // The request carries one int argument under the key taskId.
        Response response = CommonUtils.executeIntRequest("android.app.IActivityManager",
                "removeTask", "taskId", taskId);

        // A failed response also returns false, so callers can't tell it apart from the service
        // reporting that no task was removed.
        if (response.isSuccessful()) {
            Bundle bundle = response.getBundle();
            return bundle.getBoolean("result");
        } else {
            return false;
        }
    }
}
