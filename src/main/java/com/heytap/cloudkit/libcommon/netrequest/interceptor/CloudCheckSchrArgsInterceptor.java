/*
 * Makes sure a request carries the CLOUD-KIT-SCHR header before it goes out. When the header is
 * missing, it sends the init request and retries the request signed with fresh headers. Only the
 * thread that wins the static refreshing flag sends init; threads arriving meanwhile register a
 * latch listener, wait up to 20 seconds, then read the static initSuccess flag. On failure, each
 * affected request gets a local response built from the stored init response.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.init.CloudInitUtil;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <P>
 * 描述: 检查KIT_SCHR是否存在拦截器 </br>
 * </P>
 */
public class CloudCheckSchrArgsInterceptor extends CloudLimitInterceptor {

  public static final String REQUEST_PATH_INIT = "/basic/unicorn/sdk/v1/init";
  /**
   * The list is shared by all instances. Copy-on-write lets waiters add listeners while another
   * thread iterates it in triggerRefreshListeners.
   */
  public static List<OnRefreshListener> refreshListeners = new CopyOnWriteArrayList<>();
  public static volatile AtomicBoolean refreshing = new AtomicBoolean(false);
  public static volatile AtomicBoolean initSuccess = new AtomicBoolean(false);
  public static String serviceProcessName = null;
  /**
   * Holds the last init result on this instance, which createInitFailedResponse reads. It is
   * volatile so that waiting threads see the value written by the thread that sent init.
   */
  public volatile CloudBaseResponse<String> initResponse = null;

  public static String getServiceProcessName() {
    return serviceProcessName;
  }

  public static void setServiceProcessName(String serviceProcessName) {
    CloudCheckSchrArgsInterceptor.serviceProcessName = serviceProcessName;
  }

  public final Request addCloudHeaders(Request request) {
    // One timestamp feeds both the header and the signature, so the signed value matches the one
    // sent. header() replaces any earlier value instead of adding a second one.
    String timestamp = String.valueOf(CloudTimeSyncInterceptor.getServerTime());
    return request.newBuilder()
        .header("CLOUD-KIT-SCHR", CloudHeaderInterceptor.getKitSchr())
        .header("CLOUD-KIT-TIMESTAMP", timestamp)
        .header("CLOUD-KIT-SIGN",
            CloudHeaderInterceptor.getCloudKitSign(request, "HMAC1_SK", timestamp))
        .build();
  }

  public final Response createInitFailedResponse(Request request) {
    // Whenever an init response is stored, it is returned as it is; the network-error and 410
    // branches differ only in what they log. The 428 response is used only while initResponse is
    // still null.
    if (null != initResponse
        && initResponse.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
      CloudKitLogUtil.i("Interceptor.CheckSchrArgs", "request init failed, network error");
      return createLocalLimitResponse(request, initResponse);
    } else if (null != initResponse && null != initResponse && initResponse.code == 410) {
      CloudKitLogUtil.w("Interceptor.CheckSchrArgs", "cloud server is shut down");
      return createLocalLimitResponse(request, initResponse);
    } else {
      CloudBaseResponse response = new CloudBaseResponse();
      response.code = 428;
      response.data = null;
      response.errmsg = "init failed, client denied, code: 428";
      if (initResponse!=null) {
        response = initResponse;
      }
      return createLocalLimitResponse(request, response);
    }
  }

  public final void triggerRefreshListeners(boolean success) {
    // The try wraps the whole loop, so a listener that throws stops the remaining listeners from
    // being called in that round.
    try {
      for (OnRefreshListener listener : refreshListeners) {
          listener.onRefresh(success);
      }
    } catch (Throwable e) {
      CloudKitLogUtil
          .e("Interceptor.CheckSchrArgs", Thread.currentThread() + " triggerRefreshListener exception " + e.getMessage());
    }
  }

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    if (CloudInterceptorUtils.isExclude(this, chain)) {
      return chain.proceed(chain.request());
    }
    Request request = chain.request();
    boolean needSendInit = isNeedRetryInit(request);
    boolean notNeedinitAnno = isNotNeedInit(request);
    // Init is attempted only when the header is missing and the request is not marked as not
    // needing init. All other requests pass straight through.
    if (needSendInit && !notNeedinitAnno) {
      boolean buildInitSuccess;
      // only need one thread send init for getting new kit_schr
      if (refreshing.compareAndSet(false, true)) {
        CloudKitLogUtil.i("Interceptor.CheckSchrArgs",
            Thread.currentThread() + ", isRefreshing:" + refreshing.get() + "   got refresh init");
        CloudCommonService cloudCommonService = CloudHostMgr
            .getCloudSpecialService(CloudCommonService.class);
        initResponse = CloudInitUtil.sendInitInInterceptor("Interceptor.CheckSchrArgs", cloudCommonService,
            serviceProcessName, false);
        // Success needs both code 200 and non-empty data; a 200 with empty data counts as failure.
        if (200 == initResponse.code && !TextUtils.isEmpty(initResponse.data)) {
          buildInitSuccess = true;
          CloudKitLogUtil.i("Interceptor.CheckSchrArgs", "sendInitRequestsucess");
        } else {
          buildInitSuccess = false;
          CloudKitLogUtil.i("Interceptor.CheckSchrArgs", "sendInitRequest result:" + false);
        }
        // initSuccess is written before refreshing is cleared. A waiter that reads refreshing as
        // false afterwards therefore also sees the outcome.
        initSuccess.set(buildInitSuccess);
        refreshing.set(false);
        // trigger refresh listener
        if (initSuccess.get()) {
          CloudKitLogUtil.i("Interceptor.CheckSchrArgs",
              Thread.currentThread() + ", isInitSucess:" + initSuccess);
          // retry same request
          Request newRequest = addCloudHeaders(request);
          triggerRefreshListeners(true);
          return chain.proceed(newRequest);
        } else {
          CloudKitLogUtil.i("Interceptor.CheckSchrArgs",
              Thread.currentThread() + ", isInitSucess:" + initSuccess + ", intercept fail,"
                  + "response:" + initResponse);
          triggerRefreshListeners(false);
          return createInitFailedResponse(request);
        }
      } else {
        try {
          CloudKitLogUtil.i("Interceptor.CheckSchrArgs", Thread.currentThread() + " prepare to wait");
          // Each waiting request gets its own latch, which is handed to the listener registered
          // just below.
          CountDownLatch countDownLatch = new CountDownLatch(1);
          // waiting refresh finish
          refreshListeners.add(new CountDownRefreshListener(this, countDownLatch));
          //the CountDown.await() default timeout is 20s, if timeout then will continue
          if (refreshing.get()) {
            countDownLatch.await(20, TimeUnit.SECONDS);
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        CloudKitLogUtil.i("Interceptor.CheckSchrArgs",
            Thread.currentThread() + "other request, after await, wait" + "size: " + refreshListeners
                .size() + ", isInitSucess" + ": " + initSuccess.get());
        // However the wait ended (release, timeout or interrupt), the decision rests only on the
        // shared initSuccess flag.
        if (initSuccess.get()) {
          // retry same request
          CloudKitLogUtil.i("Interceptor.CheckSchrArgs", Thread.currentThread() + "other request retry same request");
          return chain.proceed(addCloudHeaders(request));
        } else {
          CloudKitLogUtil.i("Interceptor.CheckSchrArgs",
              Thread.currentThread() + "other request init failed, not retry, return "
                  + "initResponse：" + initResponse);
          return createInitFailedResponse(request);
        }
      }
    } else {
      CloudKitLogUtil.i("Interceptor.CheckSchrArgs",Thread.currentThread() + "not intercept, needSendInit:"
          + needSendInit + ", notNeedinitAnno:" + notNeedinitAnno);
      return chain.proceed(request);
    }
  }

  /**
   * the condition of retry init: the request doesn't have the CLOUD-KIT-SCHR header
   */
  public boolean isNeedRetryInit(Request request) {
    // TextUtils.isEmpty treats a missing header (null) and an empty value alike, so either one
    // triggers init.
    if (TextUtils.isEmpty(request.header("CLOUD-KIT-SCHR"))) {
      return true;
    }
    return false;
  }

  public interface OnRefreshListener {

    void onRefresh(boolean result);
  }
}
