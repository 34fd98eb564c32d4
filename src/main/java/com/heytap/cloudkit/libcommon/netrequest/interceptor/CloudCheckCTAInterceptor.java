/*
 * Blocks every request that reaches it until CTA acceptance has been set. Blocked requests get a
 * locally built response instead of a call to chain.proceed, so they are not sent on.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CloudCheckCTAInterceptor extends CloudLimitInterceptor {

  /**
   * The flag is static and volatile, so one setAcceptCta call is seen by every interceptor
   * instance on any OkHttp thread. It starts false, so requests are refused until it is set.
   */
  public static volatile boolean acceptCta = false;

  public static boolean getAcceptCTa() {
    return acceptCta;
  }

  public static void setAcceptCta(boolean acceptCta) {
    CloudCheckCTAInterceptor.acceptCta = acceptCta;
  }

  @NonNull
  @Override
  public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
    Request request = chain.request();
    if (!acceptCta) {
      CloudKitLogUtil.i("Interceptor.cta",
          LogTextBuilderUtils.newLogBuilder("intercept!!!! accept cta mark is:").append(acceptCta)
              .toString());
      CloudBaseResponse response = new CloudBaseResponse();
      // Code 100004 marks the CTA refusal. The message names the setup calls that must come first
      // and includes the current flag value.
      response.code = 100004;
      response.data = null;
      response.errmsg = LogTextBuilderUtils.newLogBuilder(
          "you must first call CloudSyncManager.getInstance().startCloudSyncService() or CloudSyncManager.getInstance().setEnableCtaRequest(true)"
              + "，then call other function！！！，"
              + " cta value is：")
          .append(acceptCta)
          .toString();
      return createLocalLimitResponse(request, response);
    }
    return chain.proceed(request);
  }
}
