/*
 * Grants or revokes notification listener access for a package and class through an Epona request
 * to the system notification manager, sending packageName, className, granted and userSet; a
 * failed response is logged at debug level without its message and is not reported to the caller.
 */
package com.briberen.sysapi.app;

import android.util.Log;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.epona.Epona;
import com.oplus.epona.Response;

public class INotificationManagerNative {
    public static void setNotificationListenerAccessGranted(String pkgName, String clsName, boolean isGranted, boolean userSet) {
        Response response = Epona.newCall(CommonUtils.buildStringRequest("android.app.INotificationManager", "setNotificationListenerAccessGranted", "packageName", pkgName).withString("className", clsName).withBoolean("granted", isGranted).withBoolean("userSet", userSet).build()).execute();
        if (!response.isSuccessful()) {
            Log.d("INotificationManagerNative", "setNotificationListenerAccessGranted: response failed");
        }
    }
}
