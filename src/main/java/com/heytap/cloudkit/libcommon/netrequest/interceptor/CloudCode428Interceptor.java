/*
 * Recovers from an HTTP 200 reply whose body code is 428 by re-running client initialization and
 * resending the request with a fresh timestamp and signature. The first thread to take the
 * instance lock while initialization is not marked successful sends up to three init requests.
 * After each successful one it makes a signed replay, and only a replay that succeeds without
 * another 428 marks initialization done. Threads waiting on the lock then see that flag, skip init
 * and make one signed replay of their own request. If initialization fails, the request is
 * answered locally from the last init reply or a generated 428.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.init.CloudInitUtil;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务端返回 428 拦截器
 */
public class CloudCode428Interceptor extends CloudLimitInterceptor {

    /**
     * Static process name passed to each init request; set through setServiceProcessName.
     */
    public static String serviceProcessName;

    /**
     * Set to true only after a replay following init succeeds; cleared when a new 428 arrives
     * while no init cycle is running.
     */
    public volatile AtomicBoolean isInitSuccess = new AtomicBoolean(false);
    /**
     * True while a thread runs an init cycle, so a 428 seen by another thread then does not clear
     * isInitSuccess.
     */
    public volatile AtomicBoolean initInProgress = new AtomicBoolean(false);
    /**
     * Attempts in the current cycle; checked against 3 and reset when the cycle ends either way.
     */
    public AtomicInteger initRetryCount = new AtomicInteger(0);

    /**
     * Last init reply, overwritten on every attempt and read after the lock to build the failure
     * response.
     */
    public volatile CloudBaseResponse<String> initResponse = null;

    public static String getServiceProcessName() {
        return serviceProcessName;
    }

    public static void setServiceProcessName(String serviceProcessName) {
        CloudCode428Interceptor.serviceProcessName = serviceProcessName;
    }

    /**
     * 构造新的 Sign 重试请求
     */
    public final Request buildSignedRequest(Request request) {
        // One timestamp string feeds both the header and the signature so they match; the
        // signature is computed over the incoming request before these headers are set.
        String immutableTimestamp = String.valueOf(CloudTimeSyncInterceptor.getServerTime());

        return request.newBuilder()
                .header("CLOUD-KIT-SCHR", CloudHeaderInterceptor.getKitSchr())
                .header("CLOUD-KIT-TIMESTAMP", immutableTimestamp)
                .header("CLOUD-KIT-SIGN", CloudHeaderInterceptor.getCloudKitSign(request,
                        "HMAC1_SK",
                        immutableTimestamp))
                .build();
    }

    /**
     * 是否为 428 接口返回
     */
    public final boolean isCode428Response(Request request, Response response) {
        CloudBaseResponse<Object> preResponse = preParseResponse(request,
                response,
                new TypeToken<CloudBaseResponse<Object>>() {
                }.getType());

        // A body that cannot be parsed counts as not 428 and is logged with server code 0.
        boolean is428 = preResponse != null && (428 == preResponse.code);

        if (!is428) {
            int serverCode = (preResponse == null) ? 0 : preResponse.code;
            CloudKitLogUtil.i("Interceptor.Code428", new StringBuilder("not intercept ")
                    .append(Thread.currentThread()).append(", ServerCode:").append(serverCode)
                    .toString());
        }
        return is428;
    }

    /**
     * 发送初始化
     */
    public final boolean sendInitRequest() {
        // The init call goes through a service obtained from CloudHostMgr, and the last argument
        // is passed as true.
        initResponse = CloudInitUtil.sendInitInInterceptor("Interceptor.Code428",
                CloudHostMgr.getCloudSpecialService(CloudCommonService.class),
                serviceProcessName,
                true);

        // Success needs code 200 in the init reply and non-empty data; anything else, including a
        // network error code, counts as a failed attempt.
        if (HttpURLConnection.HTTP_OK == initResponse.code && !TextUtils.isEmpty(initResponse.data)) {
            CloudKitLogUtil.i("Interceptor.Code428", "sendInitRequestsucess");
            return true;
        }

        return false;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (CloudInterceptorUtils.isExclude(this, chain)) { /* 请求前判断是否需要排除 */
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        Response response = chain.proceed(request);

        // Only HTTP 200 replies are parsed, because the 428 is carried in the body code, not in
        // the HTTP status.
        if (HttpURLConnection.HTTP_OK != response.code()) {
            CloudKitLogUtil.i("Interceptor.Code428", new StringBuilder("not intercept, ")
                    .append(Thread.currentThread()).append(", Code:").append(response.code())
                    .toString());
            return response;
        }

        if (!isCode428Response(request, response)) {
            return response;
        }

        // Clearing the flag here makes the next lock holder run a new init; while a cycle is
        // running the flag is left for that cycle to set.
        if (!initInProgress.get()) {
            CloudKitLogUtil.i("Interceptor.Code428",
                    Thread.currentThread() + "set isInitSucess false");
            isInitSuccess.set(false);
        }

        CloudKitLogUtil.i("Interceptor.Code428",
                Thread.currentThread() + "before get lock await, waitsize: , isInitSucess: " + isInitSuccess.get());
        // Locking on this instance serializes init per interceptor; other requests that got a 428
        // block here until the current cycle ends.
        synchronized (this) {
            CloudKitLogUtil.i("Interceptor.Code428", Thread.currentThread() + " got lock");
            if (!isInitSuccess.get()) {
                initInProgress.set(true);
                // Example: init fails twice with non-network errors and succeeds the third time;
                // the counter is then 3, so if that replay still gets a 428 the loop ends and the
                // failure path below runs.
                while (!isInitSuccess.get() && (initRetryCount.get() < 3)) { /* 发送初始化请求失败, 重试 3 次 */
                    initRetryCount.incrementAndGet();
                    CloudKitLogUtil.i("Interceptor.Code428",
                            Thread.currentThread() + " got refresh init");

                    final boolean initResult = sendInitRequest();
                    CloudKitLogUtil.w("Interceptor.Code428",
                            Thread.currentThread() + "sendInitRequest result:" + initResult);
                    // Failures other than a network error go round the loop again until three
                    // attempts are used.
                    if (!initResult) {
                        /**
                         * 初始化失败时判断是否是因为网络问题导致，网络问题则不再重试
                         */
                        if (initResponse != null && CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError() == initResponse.code) {
                            CloudKitLogUtil.w("Interceptor.Code428",
                                    Thread.currentThread() + " network error, no need to sendInitRequest");
                            break;
                        }
                    } else {
                        /* 构造新的 Sign 重试请求 */
                        Request newRequest = buildSignedRequest(request);
                        // The old reply is closed before each replay; a replay that is
                        // unsuccessful or still 428 leads to another init attempt instead of being
                        // returned.
                        response.close();
                        response = chain.proceed(newRequest);
                        if (response.isSuccessful() && !isCode428Response(request, response)) {
                            CloudKitLogUtil.w("Interceptor.Code428",
                                    Thread.currentThread() + ", " + "isInitSucess:"
                                            + " and retry originalRequest success");
                            // Resetting the counter and the in-progress flag ends the cycle, so
                            // the next 428 starts again with three attempts.
                            isInitSuccess.set(true);
                            initRetryCount.set(0);
                            initInProgress.set(false);
                            return response;
                        }
                    }
                }
            } else {
                CloudKitLogUtil.w("Interceptor.Code428",
                        Thread.currentThread() + " isInitSucess is true, no need to sendInitRequest");
            }
        }

        // Reached when success was already set on entering the lock; such threads replay once and
        // return that reply without checking it.
        if (isInitSuccess.get()) {
            CloudKitLogUtil.i("Interceptor.Code428",
                    Thread.currentThread() + "other request retry same request:" + initResponse);

            Request newRequest = buildSignedRequest(request);
            response.close();
            return chain.proceed(newRequest);
        } else {
            // Ending the cycle here lets the next 428 try initialization again from a zero count.
            initRetryCount.set(0);
            initInProgress.set(false);

            CloudKitLogUtil.i("Interceptor.Code428", Thread.currentThread() + "other request init failed, not retry, return initResponse:" + initResponse);

            /**
             * 若当前状态码为网络问题导致的，返回本地限制响应
             */
            if (initResponse != null && CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError() == initResponse.code) {
                // A network failure is returned as the init reply itself, wrapped by
                // createLocalLimitResponse.
                return createLocalLimitResponse(request, initResponse);
            }

            /**
             * 服务端停止服务时返回 410 错误码
             */
            if (initResponse != null) {
                CloudBaseResponse<String> transResponse = initResponse;
                // An init reply of 410 is likewise passed through as the local response.
                if (transResponse.code == HttpURLConnection.HTTP_GONE) {
                    CloudKitLogUtil.w("Interceptor.Code428",
                            "cloud server is shut down");
                    return createLocalLimitResponse(request, transResponse);
                }
            }

            CloudBaseResponse<String> localGeneratedResponse = new CloudBaseResponse<>();
            localGeneratedResponse.code = 428;
            localGeneratedResponse.data = null;
            localGeneratedResponse.errmsg = "init failed, client denied, code: 428";

            // Other failures reuse the last init reply when there is one; the generated 428 body
            // is used only when this instance has never received an init reply.
            CloudBaseResponse<String> transResponse =
                    initResponse != null ? initResponse : localGeneratedResponse;

            Response localLimitResponse = createLocalLimitResponse(request, transResponse);
            // The server's 428 reply is closed, so the caller gets only the local response.
            response.close();

            /**
             * 返回本地响应
             */
            return localLimitResponse;
        }
    }
}
