/*
 * Sets the do not disturb zen mode through an Epona request to the system notification manager,
 * passing mode, the condition Uri as a parcelable and a reason; failures are only logged.
 */
package com.briberen.sysapi.app;

import android.net.Uri;
import android.util.Log;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.epona.Epona;
import com.oplus.epona.Response;

public class NotificationManagerNative {
    public static void setZenMode(int mode, Uri conditionId, String reason) {
        Response response = Epona.newCall(CommonUtils.buildIntRequest("android.app.NotificationManager", "setZenMode", "mode", mode).withParcelable("conditionId", conditionId).withString("reason", reason).build()).execute();
        if (!response.isSuccessful()) {
            Log.e("NotificationManagerNative", "setZenMode: call failed");
        }
    }
}
