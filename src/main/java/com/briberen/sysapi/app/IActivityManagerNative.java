/*
 * Removes a task by id through an Epona request to the system activity manager, returning true
 * only when the call succeeds and its bundle's result is true.
 */
package com.briberen.sysapi.app;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.epona.Response;

public class IActivityManagerNative {
    public static boolean removeTask(int taskId) {
        Response response = CommonUtils.executeIntRequest("android.app.IActivityManager", "removeTask", "taskId", taskId);
        return response.isSuccessful() && response.getBundle().getBoolean("result");
    }
}
