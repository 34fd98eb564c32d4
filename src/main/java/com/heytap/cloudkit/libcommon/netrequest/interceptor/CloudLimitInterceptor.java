/*
 * Passes requests through unchanged and gives subclasses helpers that read the CloudForceAllow and
 * CloudNotInit annotation flags and build a synthetic 200 response without contacting the server.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.util.Base64;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNotInit;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 云业务的拦截器
 */
public class CloudLimitInterceptor extends CloudPreParseInterceptor {

  public final MediaType jsonMediaType = MediaType.parse("application/json; charset=UTF-8");

  @Override
  public Response intercept(Chain chain) throws IOException {
    return chain.proceed(chain.request());
  }

  /**
   * Returns the annotation's value when it is present and false for a request without it;
   * isNotNeedInit follows the same rule.
   */
  public boolean isForceAllow(Request request) {
    CloudForceAllow cloudForceAllow = CloudInterceptorUtils.getAnnotation(request, CloudForceAllow.class);
    if (cloudForceAllow != null) {
      return cloudForceAllow.value();
    }
    return false;
  }

  public boolean isNotNeedInit(Request request) {
    CloudNotInit cloudNotInit = CloudInterceptorUtils.getAnnotation(request, CloudNotInit.class);
    if (cloudNotInit != null) {
      return cloudNotInit.value();
    }
    return false;
  }

  /**
   * 构造本地返回的响应
   *
   * @param request 请求
   * @param data    响应数据
   * @return 以JSON为响应体的Response，同时JSON经base64编码后放入 CLOUD-KIT-OOS-DOWNLOAD 头
   */
  public Response createLocalLimitResponse(Request request, Object data) {
    // Uses the Gson instance inherited from CloudPreParseInterceptor; since preParseResponse
    // checks the CLOUD-KIT-OOS-DOWNLOAD header before the body, a response built here is parsed
    // from that header.
    String encoded = gson.toJson(data);
    String base64Encoded = new String(Base64.encode(encoded.getBytes(), Base64.NO_WRAP));
    ResponseBody body = ResponseBody.create(jsonMediaType, encoded);
    return new Response.Builder()
        .body(body)
        .request(request)
        .header("CLOUD-KIT-OOS-DOWNLOAD", base64Encoded)
        .protocol(Protocol.HTTP_1_1)
        .code(200)
        .message("")
        .build();
  }
}
