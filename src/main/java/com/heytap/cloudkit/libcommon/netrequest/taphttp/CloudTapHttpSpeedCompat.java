/*
 * Sets upload and download speed limits and registers speed listeners on the speed dispatcher of
 * the rate-limited OkHttp client that CloudRetrofitProvider returns for an IO type. Every call
 * reaches the dispatcher through CloudReflectUtil, by method name and parameter types. Each public
 * method first resolves the dispatcher through getSpeedDispatcherInstance. If that returns null,
 * the method does nothing beyond the warning or error it logs. Listener registration wraps the
 * caller's CloudSpeedListener in a dynamic proxy that implements SpeedListener, and the proxy
 * forwards the two speed callbacks. One shared instance comes from the nested holder class.
 */
package com.heytap.cloudkit.libcommon.netrequest.taphttp;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudRetrofitProvider;
import com.heytap.cloudkit.libcommon.utils.CloudReflectUtil;
import com.heytap.common.iinterface.SpeedListener;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.VisionUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@Keep
public class CloudTapHttpSpeedCompat {

  private static final String TAG = "CloudTapHttpSpeedCompat";

  /**
   * The JVM builds the instance once, when the holder class is first initialized, which happens on
   * the first call here.
   */
  public static CloudTapHttpSpeedCompat getInstance() {
    return CloudTapHttpSpeedCompatHolder.cloudTapHttpSpeedCompat;
  }

  /**
   * 设置下行限速
   */
  public final void setDownSpeedLimit(final double speedLimit) {
    // The primitive double.class, not Double.class, is the parameter type given for the reflective
    // lookup of the dispatcher's setter.
    Class[] paramArr = {double.class};
    Object[] argsArr = {speedLimit};
    // This uses the dispatcher of the DOWNLOAD client. When that client or its dispatcher is
    // missing, the limit is dropped.
    Object obj = getSpeedDispatcherInstance(CloudIOType.DOWNLOAD.getType());
    if (obj != null) {
      CloudReflectUtil.invokeMethod(obj, "setDownSpeedLimit", paramArr, argsArr);
    }
  }

  /**
   * 设置上行限速
   */
  public final void setUpSpeedLimit(final double speedLimit) {
    Class[] paramArr = {double.class};
    Object[] argsArr = {speedLimit};
    Object obj = getSpeedDispatcherInstance(CloudIOType.UPLOAD.getType());
    if (obj != null) {
      CloudReflectUtil.invokeMethod(obj, "setUpSpeedLimit", paramArr, argsArr);
    }
  }

  /**
   * 设置网络请求下行速度的上限
   */
  public final void setDownSpeedUpperBound(final long upSpeedBound) {
    // Upper-bound setters take a long, unlike the limit setters, which take a double.
    Class[] paramArr = {long.class};
    Object[] argsArr = {upSpeedBound};
    Object obj = getSpeedDispatcherInstance(CloudIOType.DOWNLOAD.getType());
    if (obj != null) {
      CloudReflectUtil.invokeMethod(obj, "setDownSpeedUpperBound", paramArr, argsArr);
    }
  }

  /**
   * 设置网络请求上行速度的上限
   */
  public final void setUpSpeedUpperBound(final long upSpeedBound) {

    Class[] paramArr = {long.class};
    Object[] argsArr = {upSpeedBound};
    // This uses the dispatcher of the UPLOAD client, so an upper bound for uploads never reaches
    // the download client.
    Object obj = getSpeedDispatcherInstance(CloudIOType.UPLOAD.getType());
    if (obj != null) {
      CloudReflectUtil.invokeMethod(obj, "setUpSpeedUpperBound", paramArr, argsArr);
    }
  }

  /**
   * 注册网速监听
   *
   * @param cloudSpeedListener 网速回调
   * @param cloudIOTYPE        网络请求的类型, 上传 or 下载
   * @param interval           回调的时间间隔
   * @param timeUnit           时间间隔的单位
   * @return 是否注册成功
   */
  public final boolean registerSpeedListener(
      int cloudIOTYPE,
      final CloudSpeedListener cloudSpeedListener,
      int interval,
      TimeUnit timeUnit) {
    // The result is true only when the dispatcher exists and its registerSpeedListener returns a
    // non-null Boolean that is true. A null result, a missing dispatcher, or any Exception thrown
    // here (including a failed cast of the result) gives false.
    try {

      InvocationHandler speedListenerHander =
          new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
              CloudKitLogUtil.d(TAG, "invoke method:" + method);
              return handleSpeedListenerInvocation(cloudSpeedListener, proxy, method, args);
            }
          };

      // The proxy is built before the dispatcher lookup, so it is simply dropped when no
      // dispatcher is found.
      Object speedListener = Proxy.newProxyInstance(CloudTapHttpSpeedCompat.class.getClassLoader(),
          new Class[]{SpeedListener.class}, speedListenerHander);
      Object speedDispatcherInstance = getSpeedDispatcherInstance(cloudIOTYPE);

      Boolean returnResult = null;
      if (speedDispatcherInstance != null) {
        // The interval is boxed to match the Object[] arguments. The declared types list primitive
        // int so that the lookup finds an int parameter.
        Object registerSpeedListener = CloudReflectUtil.invokeMethod(
            speedDispatcherInstance,
            "registerSpeedListener",
            new Class[]{SpeedListener.class, int.class, TimeUnit.class},
            new Object[]{speedListener, Integer.valueOf(interval), timeUnit}
        );

        if (registerSpeedListener != null) {
          returnResult = (Boolean) registerSpeedListener;
        }
        CloudKitLogUtil.i(TAG, "registerSpeedListener returnResult:" + returnResult);
      }

      return returnResult != null && returnResult;
    } catch (Exception e) {
      VisionUtils.logExceptionMessage(e, LogMessageBuilder.newBuilder("exception "), TAG);
    }
    return false;
  }

  private Object handleSpeedListenerInvocation(final CloudSpeedListener cloudSpeedListener,
      Object proxy, Method method, Object[] args) throws Throwable {
    return dispatchSpeedListener(cloudSpeedListener, method, args);
  }

  /**
   * Callbacks are chosen by method name alone, and the first two arguments are cast to Double. Any
   * other method name does nothing and returns null.
   */
  private Object dispatchSpeedListener(CloudSpeedListener cloudSpeedListener, Method method,
      Object[] args) {
    if ("downSpeedCallback".equals(method.getName())) {
      cloudSpeedListener.downSpeedCallback((Double) args[0], (Double) args[1]);
    } else if ("upSpeedCallback".equals(method.getName())) {
      cloudSpeedListener.upSpeedCallback((Double) args[0], (Double) args[1]);
    }
    return null;
  }

  /**
   * 取消网络请求监听
   */
  public final void unregisterSpeedListener(int cloudIOTYPE) {
    // The dispatcher's unregisterSpeedListener takes no arguments, so no listener is named here,
    // only the IO type that selects the client.
    Object obj = getSpeedDispatcherInstance(cloudIOTYPE);
    if (obj != null) {
      CloudReflectUtil.invokeMethod(obj, "unregisterSpeedListener", new Class[0], null);
    }
  }

  /**
   * Resolution takes two steps: the limited client for ioType, then its getSpeedDispatcher()
   * called reflectively. A null at either step is logged and returned as null.
   */
  private Object getSpeedDispatcherInstance(int ioType) {

    OkHttpClient limitIOHttpClient = CloudRetrofitProvider.getInstance()
        .getLimitIOHttpClient(ioType);
    if (limitIOHttpClient == null) {
      CloudKitLogUtil.w(TAG, "getSpeedDispatcherInstance limitIOHttpClient null");
      return null;
    }

    Object returnResult = CloudReflectUtil
        .invokeMethod(limitIOHttpClient, "getSpeedDispatcher", new Class[0], null);
    if (returnResult != null) {
      return returnResult;
    } else {
      CloudKitLogUtil
          .e(TAG, "getSpeedDispatcherInstance limitIOHttpClient.getSpeedDispatcher() == null");
      return null;
    }
  }

  @Keep
  public static class CloudTapHttpSpeedCompatHolder {

    private static final CloudTapHttpSpeedCompat cloudTapHttpSpeedCompat =
        new CloudTapHttpSpeedCompat();

    private CloudTapHttpSpeedCompatHolder() {
    }
  }
}
