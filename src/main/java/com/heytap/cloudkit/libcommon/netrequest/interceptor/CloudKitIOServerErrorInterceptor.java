/*
 * Retries requests whose CloudRetry lists type "2" while the server answers with HTTP status 502,
 * 503 or 504, or with a 200 body carrying code 9500, 9504 or 9521. An annotation on the method
 * overrides one on the interface. Failures are judged from responses rather than exceptions, and
 * each wait grows with the attempt number.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CloudKitIOServerErrorInterceptor extends CloudPreParseInterceptor {

  public final boolean shouldRetryServerError(Request request, Response response) {
    int code = response.code();
    if (code == 504 || code == 503 || code == 502) {
      CloudKitLogUtil.e("CloudKitIOServerErrorInterceptor", "http rsp code serverError " + response.code());
      return true;
    }
    Type type = new TypeToken<CloudBaseResponse<Object>>() {
    }.getType();

    // The parent's pre-parse returns null for any status other than 200, and it leaves the body
    // unconsumed so the caller can still read it.
    CloudBaseResponse objResponse = preParseResponse(request, response, type);
    if (objResponse == null) {
      CloudKitLogUtil.e("CloudKitIOServerErrorInterceptor", "objResponse is null");
      return false;
    }

    boolean one = (objResponse.code == 9500
        || objResponse.code == 9504
        || objResponse.code == 9521);
    if (one) {
      CloudKitLogUtil.e("CloudKitIOServerErrorInterceptor", "http rsp body code:" + objResponse.code);
    }
    return one;
  }


  @Override
  public Response intercept(Chain chain) throws IOException {
    if (CloudInterceptorUtils.isExclude(this, chain)) {
      return chain.proceed(chain.request());
    }

    Request request = chain.request();
    // 方法上的注解优先于接口上的注解
    CloudRetry cloudRetry = CloudInterceptorUtils.getAnnotationOnInterface(request, CloudRetry.class);
    CloudRetry methodRetry = CloudInterceptorUtils.getAnnotation(request, CloudRetry.class);
    if (methodRetry != null) {
      cloudRetry = methodRetry;
    }
    Response response = chain.proceed(request);
    boolean needNextRetry = false;
    if (cloudRetry != null) {
      String[] retryTypes = cloudRetry.retryTypes();
      for (String str : retryTypes) {
        if (str.equals("2")) {
          needNextRetry = true;
          break;
        }
      }
    }
    if (!needNextRetry) {
      return response;
    }
    // cloudRetry cannot be null here, because needNextRetry is only set inside the null check.
    int maxRetryCount = cloudRetry.maxRetryCount();
    long retryInterval = cloudRetry.retryInterval();

    int currentTryCount = 1;
    try {
      while (currentTryCount <= maxRetryCount && shouldRetryServerError(request, response)) {
        // Linear backoff: with retryInterval 500 and maxRetryCount 3 the waits are 500, 1000 and
        // 1500 ms, for at most four calls in all.
        Thread.sleep(currentTryCount * retryInterval);
        response.close();
        CloudKitLogUtil.w("CloudKitIOServerErrorInterceptor",
            "try currentTryCount:" + currentTryCount + ", url:" + request.url());
        response = chain.proceed(request);
        currentTryCount++;
      }
    } catch (InterruptedException e) {
      CloudKitLogUtil.e("CloudKitIOServerErrorInterceptor", "intercept try exception " + e + ", msg:" + e.getMessage());
      Thread.currentThread().interrupt();
    }
    return response;

  }


}
