/*
 * Sends every line from CloudKit's network logging interceptor to CloudKitLogUtil.i under the
 * fixed tag "Net".
 */
package com.oplus.aiunit.vision;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudLoggingInterceptor;

public class CloudNetLogger implements CloudLoggingInterceptor.Logger {
    @Override // com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudLoggingInterceptor.Logger
    public void log(String str) {
        CloudKitLogUtil.i("Net", str);
    }
}
