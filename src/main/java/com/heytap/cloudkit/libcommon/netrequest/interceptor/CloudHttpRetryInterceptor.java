/*
 * Retries requests marked with CloudRetry when the first attempt throws a network exception and
 * retry type "1" is listed. Requests without the annotation pass straight through. A first attempt
 * that returns any response, successful or not, is handed back without retrying. After a
 * qualifying failure it makes up to maxRetryCount further attempts, each after a fixed sleep of
 * retryInterval, and stops at the first one that returns a response. With maxRetryCount 3 and
 * retryInterval 1000 ms there are at most four attempts and at least three seconds of waiting.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import com.heytap.cloudkit.libcommon.utils.CloudNetStateUtil;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CloudHttpRetryInterceptor implements Interceptor {


    /**
     * 重试类型 "1" 表示网络异常时重试
     */
    public final boolean shouldRetry(CloudRetry cloudRetry, Exception e) {
        String[] retryTypes = cloudRetry.retryTypes();
        for (String str : retryTypes) {
            if (str.equals("1")) {
                if (CloudNetworkException.isNetworkException(e)) {
                    return true;
                }
            }
        }
        return false;

    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Response response = null;
        Request request = chain.request();

        //如果非业务约定请求直接放行
        CloudRetry cloudRetry = CloudInterceptorUtils.getAnnotation(request, CloudRetry.class);

        if (cloudRetry == null) {
            return chain.proceed(request);
        }

        boolean needNextRetry = false;
        Exception ioException = null;
        try {
            response = chain.proceed(request);
            if (response.isSuccessful()) {
                return response;
            }
        } catch (Exception e) {
            ioException = e;
            // A non-network exception, or an annotation without type "1", is rethrown at once, so
            // the caller sees the original failure.
            needNextRetry = shouldRetry(cloudRetry, e);


            if (!needNextRetry) {
                throw e;
            }


        }
        // needNextRetry is false here only when the first attempt returned a non-successful
        // response, which is returned as is rather than retried.
        if (!needNextRetry) {
            return response;
        }

        if (null != response) {
            response.close();
        }

        Response tryResponse = null;
        boolean shouldRetry = true;
        // currentTryCount counts retries, not attempts; with maxRetryCount 0 the loop is skipped
        // and the original exception is thrown below.
        for (int currentTryCount = 1; shouldRetry && currentTryCount <= cloudRetry.maxRetryCount(); currentTryCount++) {
            try {
                // The first retry runs whatever the connectivity; later ones stop when the device
                // reports a disconnection, which leaves tryResponse null and ends in the last
                // exception being thrown.
                if (currentTryCount > 1 && CloudNetStateUtil.getInstance().isNetWorkDisConnected()) {
                    shouldRetry = false;
                    CloudKitLogUtil.e("Interceptor.HttpRetry", "NetWork is DisConnected no need to retry");
                    break;
                }
                String message =
                        "mRetryInterval:" + cloudRetry.retryInterval() + " retryNum:" + currentTryCount;
                CloudKitLogUtil.i("Interceptor.HttpRetry", "intercept wait for try " + message);
                Thread.sleep(cloudRetry.retryInterval());
                CloudKitLogUtil.i("Interceptor.HttpRetry", "intercept try " + message);
                if (tryResponse != null) {
                    tryResponse.close();
                }
                tryResponse = chain.proceed(request);
                // Any response ends the loop, even a non-successful one; only exceptions lead to
                // another retry.
                shouldRetry = false;

            } catch (InterruptedException e1) {
                CloudKitLogUtil.e(
                        "Interceptor.HttpRetry",
                        "intercept retry interruptedException retryNum:" + currentTryCount + " " + e1.getMessage());
                // Restores the interrupt flag and turns the interruption into an IOException
                // subtype, because intercept may only throw IOException.
                Thread.currentThread().interrupt();
                InterruptedIOException interrupted = new InterruptedIOException(e1.getMessage());
                interrupted.initCause(e1);
                throw interrupted;
            } catch (Exception e) {
                ioException = e;
                CloudKitLogUtil.e("Interceptor.HttpRetry", "intercept retry exception retryNum:" + currentTryCount + " " + ioException.getMessage());
                shouldRetry = shouldRetry(cloudRetry, ioException);
                if (!shouldRetry) {
                    throw e;
                }
            }

        }
        // When no attempt produced a response, the last exception is thrown as an IOException.
        // Otherwise tryResponse is returned.
        if (tryResponse == null) {
            throw ioException instanceof IOException ? (IOException) ioException : new IOException(ioException);
        }


        return tryResponse;
    }
}
