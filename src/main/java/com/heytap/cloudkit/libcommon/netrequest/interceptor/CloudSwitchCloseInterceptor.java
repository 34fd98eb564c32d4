/*
 * Blocks requests for methods annotated with CloudSwitchInterceptor when the cloud switch is
 * closed, either by a local check before sending or by the server's reply. Only annotated requests
 * with a registered switch agent are checked. Locally, a PRIVATE data type in the fourth path
 * segment with the switch closed yields a code 100006 limit response and a tracked local
 * intercept, without any network call. Otherwise the request is sent, and a 200 reply whose body
 * code is 412 is replaced by the same 100006 response marked as coming from the server.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.cloudswitch.SwitchDataAgentManager;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkTrack;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudSwitchInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CloudSwitchCloseInterceptor extends CloudLimitInterceptor {

    public static final String TAG = "Interceptor.SwitchClose";

    /**
     * Local and server blocks share code 100006, so callers can tell them apart only by the source
     * word in errmsg, for example "cloud switch close local intercept".
     */
    public final CloudBaseResponse<String> createSwitchCloseResponse(final int code, final String source) {
        CloudBaseResponse<String> cloudBaseResponse = new CloudBaseResponse<>();
        cloudBaseResponse.code = code;
        cloudBaseResponse.data = null;
        cloudBaseResponse.errmsg = "cloud switch close " + source + " intercept";
        return cloudBaseResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CloudSwitchInterceptor cloudSwitchInterceptor = CloudInterceptorUtils.getAnnotation(request, CloudSwitchInterceptor.class);
        if (cloudSwitchInterceptor == null) {
            return chain.proceed(chain.request());
        }

        // Without a switch agent there is no switch state to consult, so the request proceeds
        // unchecked.
        if (SwitchDataAgentManager.getInstance().getCloudSwitchAgent() == null) {
            return chain.proceed(chain.request());
        }

        String moduleName = null;
        CloudDataType dataType = null;
        List<String> pathSegments = request.url().pathSegments();
        // Shorter paths leave dataType null, which never equals PRIVATE. Such requests skip the
        // local check but still get the server check.
        if (pathSegments.size() >= 4) {
            moduleName = pathSegments.get(1);
            dataType = CloudDataType.get(pathSegments.get(3));
        }

        if (dataType == CloudDataType.PRIVATE
                && SwitchDataAgentManager.getInstance().isSwitchClose()) {
            String path = request.url().encodedPath();
            CloudKitLogUtil.w(TAG, "local SwitchClose  intercept " + moduleName + " url:" + path);
            CloudBaseResponse<String> response = createSwitchCloseResponse(100006, "local");
            CloudNetworkTrack.trackLocalIntercept(path);
            return createLocalLimitResponse(request, response);
        }

        Response originResponse = chain.proceed(request);
        // Non-200 replies and bodies that fail to pre-parse are returned untouched; only a parsed
        // code of 412 is rewritten.
        if (200 != originResponse.code()) {
            return originResponse;
        }

        Type type = new TypeToken<CloudBaseResponse<Object>>() {
        }.getType();
        CloudBaseResponse cloudBaseResponse = preParseResponse(request, originResponse, type);
        if (cloudBaseResponse == null) {
            CloudKitLogUtil.e(TAG, "preParseResponse cloudBaseResponse is null");
            return originResponse;
        }

        if (412 != cloudBaseResponse.code) {
            return originResponse;
        }

        CloudKitLogUtil.w(TAG, "server SwitchClose intercept");
        CloudBaseResponse<String> response = createSwitchCloseResponse(100006, "server");
        return createLocalLimitResponse(request, response);
    }
}
