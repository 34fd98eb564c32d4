// Stand-in for the push SDK's entry point. Push is not rebuilt: there is no push service here,
// so registration fails and no message ever arrives.
package com.heytap.msp.push;

import android.content.Context;
import android.util.Log;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.mode.DataMessage;

public final class HeytapPushManager {
    /** The error code of a registration with no push service. */
    public static final int ERROR_NO_PUSH_SERVICE = -2;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
        Log.d("HeytapPushManager", "init: no push service");
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(ERROR_NO_PUSH_SERVICE, null);
        }
    }

    public static void statisticEvent(Context context, String eventName, DataMessage message) {
        Log.d("HeytapPushManager", "statisticEvent " + eventName + " " + message);
    }
}
