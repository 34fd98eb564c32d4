/*
 * Refuses requests that need a login token but lack one. A request needs a token when its fourth
 * path segment is "private" in any case, or when its CloudCheckToken annotation has value true.
 * Such a request without a non-empty CLOUD-KIT-TOKEN header gets a local response with code
 * 100003; everything else proceeds unchanged.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CloudCheckTokenInterceptor extends CloudLimitInterceptor {

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    if (CloudInterceptorUtils.isExclude(this, chain)) {
      return chain.proceed(chain.request());
    }
    Request request = chain.request();
    CloudCheckToken checkToken = CloudInterceptorUtils
        .getAnnotation(request, CloudCheckToken.class);
    List<String> pathSegments = request.url().pathSegments();
    String pathName = "";
    // Index 3 is the fourth segment. For /a/b/c/private/list the segments are [a, b, c, private,
    // list], so pathName is "private". A path with three or fewer segments gives an empty name and
    // is never treated as private.
    if (pathSegments.size() < 4) {
      pathName = "";
    } else {
      pathName = pathSegments.get(3);
    }
    boolean isPrivate = "private".equalsIgnoreCase(pathName);
    boolean isCheckToken = checkToken == null ? false : checkToken.value();
    if (isPrivate || isCheckToken) {
      boolean empty = TextUtils
          .isEmpty(request.header("CLOUD-KIT-TOKEN"));
      if (empty) {
        CloudKitLogUtil.i("Interceptor.CheckToken", "intercept  and return localResponse");
        CloudBaseResponse response = new CloudBaseResponse();
        response.code = 100003;
        response.data = null;
        response.errmsg = "missing args \"CLOUD-KIT-TOKEN\", please check and relogin";
        return createLocalLimitResponse(request, response);
      } else {
        CloudKitLogUtil.i("Interceptor.CheckToken", "not intercept  token not empty");
        return chain.proceed(request);
      }
    } else {
      CloudKitLogUtil.i("Interceptor.CheckToken",
          "not intercept  isPrivate:" + isPrivate + ", isCheckToken:" + isCheckToken);
      return chain.proceed(request);
    }
  }

}
