/*
 * Asks for a timer count from a uid snapshot, sending the uid and a key as int arguments and
 * reading back the "result" int.
 */
package com.briberen.sysapi.os.health;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.epona.Response;

public class SystemHealthManagerNative {
    public static int getTimerCountFormTakeUidSnapshot(int uid, int key) {
        Response response = MiscUtils2.executeWithInt(CommonUtils.buildIntRequest("android.os.health.SystemHealthManager", "getTimerCountFormTakeUidSnapshot", "uid", uid), "key", key);
        if (response.isSuccessful()) {
            return response.getBundle().getInt("result");
        }
        // A failed call returns 0 with no log, the same value as a real count of zero.
        return 0;
    }
}
