/*
 * Abstract base for interceptors that stop private-data requests from repeating with a token the
 * server has already rejected. Subclasses supply the error code and log tag, remember which token
 * was rejected, and count how often the error came back. When the server config's tokenChecker is
 * active with a positive maxCount, a request whose CLOUD-KIT-TOKEN equals the remembered invalid
 * token is answered locally once the count exceeds maxCount. Otherwise the request is sent, and
 * its reply is reported to handleErrorCodeAndToken under a shared lock.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * token invalid ErrorCode interceptor, used to handle Data accessing failed caused by invalid token and invalid cloud-kit-id.
 */
public abstract class CloudTokenCodeInterceptor extends CloudLimitInterceptor {
    /**
     * The lock is static, so one lock is shared by every subclass instance and serializes all
     * calls to handleErrorCodeAndToken.
     */
    public static final Object lock = new Object();
    public final int errorCode;
    public final String logTag;

    public CloudTokenCodeInterceptor(final int invalidErrorCode, final String tag) {
        errorCode = invalidErrorCode;
        logTag = tag;
    }

    public abstract String getInvalidUserToken();

    public abstract int getRespErrorCodeCount();

    /**
     * Called after each checked reply. isErrorCode is true only when the parsed body code equals
     * errorCode, and oldToken is the token the request was sent with, which may be null.
     */
    public abstract void handleErrorCodeAndToken(boolean isErrorCode, String oldToken);

    public CloudBaseResponse<String> createClientResponseByCode(int code) {
        CloudBaseResponse<String> response = new CloudBaseResponse<>();
        response.code = code;
        response.data = null;
        response.errmsg = "local check invalid token";
        return response;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        if (CloudInterceptorUtils.isExclude(this, chain)) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        List<String> paths = request.url().pathSegments();
        // Only paths whose fourth segment is private, compared without case, are checked. Paths
        // with fewer than four segments compare against the empty string and count as not private.
        boolean isPrivate = "private".equalsIgnoreCase((paths.size() < 4) ? "" : paths.get(3));
        if (!isPrivate) {
            CloudKitLogUtil.i(logTag, "not intercept "
                    + " isPrivate:" + isPrivate);
            return chain.proceed(request);
        }

        String oldToken = request.header("CLOUD-KIT-TOKEN");
        final CloudServerConfig cloudServerConfig = CloudAppContext.getCloudServerConfig();
        int maxCount = 0;
        boolean isEnable = false;
        // Without a config or tokenChecker, isEnable stays false and maxCount stays 0, so checking
        // is off.
        if (cloudServerConfig != null && cloudServerConfig.tokenChecker != null) {
            maxCount = cloudServerConfig.tokenChecker.maxCount;
            isEnable = cloudServerConfig.tokenChecker.isActive;
        }

        if (isEnable && maxCount > 0) {

            if (oldToken != null) {
                // The count must be strictly greater than maxCount. With maxCount 3, requests
                // still go out while the count is 3 and are blocked once it reaches 4.
                if (oldToken.equals(getInvalidUserToken())
                        && isEnable
                        && getRespErrorCodeCount() > maxCount) {

                    String logStr = "intercept!!! invalidtoken, respErrorCodeCount:"
                            + getRespErrorCodeCount()
                            + ", maxErrorCodeCount:"
                            + maxCount
                            + ", isEnable:"
                            + isEnable;
                    CloudKitLogUtil.e(logTag, logStr);
                    return createLocalLimitResponse(request, createClientResponseByCode(this.errorCode));
                }
            }

            Response originResponse = chain.proceed(request);
            Type type = new TypeToken<CloudBaseResponse<Object>>() {
            }.getType();
            // The reply is returned whatever its code; parsing only decides what is reported to
            // the subclass.
            CloudBaseResponse cloudBaseResponse = preParseResponse(request, originResponse, type);
            synchronized (lock) {
                boolean isInvalidToken = (cloudBaseResponse != null && cloudBaseResponse.code == this.errorCode);
                handleErrorCodeAndToken(isInvalidToken, oldToken);
                return originResponse;
            }
        }
        CloudKitLogUtil.i(logTag, "not intercept config active:"
                + isEnable
                + ", maxCount:"
                + maxCount);

        return chain.proceed(request);
    }
}
