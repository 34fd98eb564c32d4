/*
 * Fetches the storage health information map as an untyped value from the reply bundle.
 */
package com.briberen.sysapi.os.storage;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.epona.Response;

public class StorageHealthInfoNative {
    public static Object getStorageHealthInfoMap() {
        Response response = AiUnitUtils.buildComponentRequestAndExecute("android.os.storage.StorageHealthInfoManager", "getStorageHealthInfoMap");
        if (response.isSuccessful()) {
            // The value comes back as Object without a cast, so callers must check its type; a
            // missing entry also gives null.
            return response.getBundle().get("HealthInfoMap");
        } else {
            // A failure logs the response error under a fixed prefix and returns null.
            CommonUtils2.logResponseError(response, LogMessageBuilder.newLogBuilder("getStorageHealthInfoMap failed: "), "StorageHealthInfoNative");
            return null;
        }
    }
}
