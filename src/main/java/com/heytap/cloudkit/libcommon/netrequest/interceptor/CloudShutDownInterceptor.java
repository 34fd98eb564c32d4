/*
 * Short-circuits every request while the server config marks the service as temporarily shut down.
 * It returns a locally built limit response with code 100005 instead of contacting the network.
 * When no config is loaded, or temporaryShutDown is false, the request proceeds normally.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Cloud period shut down Interceptor, be used to handle server cloud server shut down
 */
public class CloudShutDownInterceptor extends CloudLimitInterceptor {

    private static final String TAG = "Interceptor.shutDown";

    @Override
    @NonNull
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        CloudServerConfig cloudServerConfig = CloudAppContext.getCloudServerConfig();
        // A missing config is treated as not shut down, so requests stop only once a loaded config
        // has temporaryShutDown set.
        if (cloudServerConfig == null || !cloudServerConfig.temporaryShutDown) {
            CloudKitLogUtil.i(TAG, "not intercept, serer Config:"
                    + (cloudServerConfig != null ? cloudServerConfig.temporaryShutDown : null));
            return chain.proceed(request);
        }

        CloudKitLogUtil.i(TAG, "intercept!!!");

        CloudBaseResponse<String> shutdownResponse = new CloudBaseResponse<>();
        shutdownResponse.code = 100005;
        shutdownResponse.data = null;
        shutdownResponse.errmsg = "Server cloud config temporary shutdown!!!";

        return createLocalLimitResponse(request, shutdownResponse);
    }
}
