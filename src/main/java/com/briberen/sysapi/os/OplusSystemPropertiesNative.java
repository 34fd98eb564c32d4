/*
 * Sends one notification request that takes no arguments and returns nothing.
 */
package com.briberen.sysapi.os;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.epona.Response;

public class OplusSystemPropertiesNative {
    public static void notifyInitCotaDownloaded() {
        Response response = AiUnitUtils.buildComponentRequestAndExecute("android.os.OplusSystemProperties", "notifyInitCotaDownloaded");
        // Only a failed reply is passed on to checkThrowable with IllegalArgumentException.
        if (!response.isSuccessful()) {
            response.checkThrowable(IllegalArgumentException.class);
        }
    }
}
