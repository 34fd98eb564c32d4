/*
 * Derives an app id from a uid, and a uid from a user id and app id. Each method sends a request
 * with named int arguments and reads an int back from the reply.
 */
package com.briberen.sysapi.os;

import android.util.Log;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.epona.Response;

public class UserHandleNative {
    public static int getAppId(int uid) {
        Response response = CommonUtils.executeIntRequest("android.os.UserHandle", "getAppId", "uid", uid);
        if (response.isSuccessful()) {
            return response.getBundle().getInt("appId");
        }
        Log.e("UserHandleNative", response.getMessage());
        // A failure is logged and gives 0, which a caller cannot tell apart from a real result of
        // 0.
        return 0;
    }

    public static int getUid(int userId, int appId) {
        Response response = MiscUtils2.executeWithInt(CommonUtils.buildIntRequest("android.os.UserHandle", "getUid", "userId", userId), "appId", appId);
        if (response.isSuccessful()) {
            return response.getBundle().getInt("uid");
        }
        Log.e("UserHandleNative", response.getMessage());
        return 0;
    }
}
