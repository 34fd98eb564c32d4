/*
 * Adds CloudKit device, app, account, switch-state and signature headers to each request that is
 * not excluded. intercept reads the server-synced time once and uses that string both for the
 * timestamp header and in getCloudKitSign. getCloudKitSign builds a key-sorted parameter string
 * from config ids, the second path segment, the MD5 of the body bytes written to a 1024-byte sink
 * and that time. It then signs the string with HMAC-SHA1 under the app secret key. Static fields
 * hold process-wide state set from outside (the force-allow mark, app start time, lifecycle state
 * and SCHR value), and each is copied into headers per request.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.heytap.cloudkit.libcommon.account.CloudAccount;
import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.cloudswitch.SwitchDataAgentManager;
import com.heytap.cloudkit.libcommon.id.CloudStdIdUtil;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.bean.ICloudRequestBody;
import com.heytap.cloudkit.libcommon.netrequest.buffer.CloudFixedSizeSink;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import com.heytap.cloudkit.libcommon.utils.CloudMD5Utils;
import com.heytap.cloudkit.libcommon.utils.CloudNetStateUtil;
import com.oplus.aiunit.vision.MappingFunction;
import com.oplus.aiunit.vision.PredicateFilter;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CloudHeaderInterceptor implements Interceptor {

    /**
     * 是否强制放行的标记，针对用户的操作
     */
    public static volatile boolean isForceAllowMark = false;

    /**
     * App启动时间
     */
    public static long appStartTime;

    /**
     * Sent unchanged as CLOUD-KIT-PROCSTATE; it is 0 until setAppLifecycleState is called.
     */
    public static int appLifecycleState;

    // 由setKitSchr设置
    public static volatile String kitSchr = "";

    // header string key value for token、deviceIds and more
    public static final String KEY_HEADER_KIT_TOKEN = "CLOUD-KIT-TOKEN";
    /**
     * This header and the brand, country and UID headers below are added only when the signed-in
     * account's value is non-empty.
     */
    public static final String KEY_HEADER_DEVICE_ID = "CLOUD-KIT-ID-DEVICEID";
    public static final String KEY_HEADER_BRAND = "CLOUD-KIT-ID-BRAND";
    public static final String KEY_HEADER_COUNTRY = "CLOUD-KIT-ID-COUNTRY";
    public static final String KEY_HEADER_UID = "CLOUD-KIT-ID-UID";
    public static final String KEY_HEADER_KIT_SCHR = "CLOUD-KIT-SCHR";

    /**
     * The sign header carries getCloudKitSign's result, and the timestamp header carries the same
     * time string that went into it.
     */
    public static final String KEY_HEADER_KIT_SIGN = "CLOUD-KIT-SIGN";
    public static final String KEY_HEADER_KIT_TIMESTAMP = "CLOUD-KIT-TIMESTAMP";

    /**
     * Sent as CLOUD-KIT-SIGN-ALGORITHM; when the algorithm passed to getCloudKitSign matches it,
     * ignoring case, the app key is appended to the string to sign with no separator.
     */
    public static final String SIGN_ALGORITHM = "HMAC1_SK";

    public Context context;

    /**
     * Keeps the application context, so the interceptor does not hold on to a shorter-lived
     * context that was passed in.
     */
    public CloudHeaderInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * cloudkit SDK 签名
     * "CLOUD-KIT-SIGN"
     */
    public static String getCloudKitSign(Request request, String signAlgorithm, String requestTime) {
        // Returns the empty string, not null, when the path has fewer than two segments or signing
        // throws.
        String singStr = "";

        final String DEFAULT_EMPTY_STR = "";
        List<String> pathSegments = request.url().pathSegments();
        // A path of /x/y/z gives segments [x, y, z] and resourceId y, while /x alone is refused.
        if (pathSegments.size() < 2) {
            CloudKitLogUtil.d("Interceptor.CloudHeader", "singStr is empty ! pathSegments < 2");
            return DEFAULT_EMPTY_STR;
        }

        String resourceId = pathSegments.get(1);
        String appId = CloudAppContext.getCloudConfig().getAppId();
        String appPkgId = CloudAppContext.getCloudConfig().getAppPkgId();

        //创建有序映射
        Map<String, String> requestParmaMap = new TreeMap<>();
        // TreeMap orders the keys, so the joined string follows appId, appPkgId, requestBody,
        // requestTime, resourceId, signAlgorithm, minus any entries the filter drops.
        requestParmaMap.put("appId", appId);
        requestParmaMap.put("appPkgId", appPkgId);
        requestParmaMap.put("signAlgorithm", signAlgorithm);
        requestParmaMap.put("resourceId", resourceId);
        String requestBodyStr = "";

        // 只读取请求体的前1024字节用于签名
        RequestBody okHttpRequestBody = request.body();
        boolean isCloudRequestBody = false;
        // Cloud bodies are put into head-writing mode with a 1024 limit for this read and switched
        // back afterward.
        if (okHttpRequestBody instanceof ICloudRequestBody) {
            isCloudRequestBody = true;
            ((ICloudRequestBody) okHttpRequestBody).setWriteForHead(true);
            ((ICloudRequestBody) okHttpRequestBody).setWriteLengthForHead(1024);
        }

        byte[] bodyBytes = null;
        if (okHttpRequestBody != null) {
            try {
                // The body is written into a sink created with 1024 and the buffered bytes are
                // read back; an IOException leaves bodyBytes null.
                CloudFixedSizeSink sink = new CloudFixedSizeSink(1024);
                okio.BufferedSink bufferedSink = okio.Okio.buffer(sink);
                okHttpRequestBody.writeTo(bufferedSink);
                bufferedSink.flush();
                bodyBytes = sink.getBuffer().readByteArray();
                sink.close();
            } catch (IOException e) {
                CloudKitLogUtil.e("Interceptor.CloudHeader", "calculateBodyMd5 Exception " + e.getMessage());
            }
        }

        // The reset comes after the try, so it also runs when the write failed.
        if (isCloudRequestBody) {
            ((ICloudRequestBody) okHttpRequestBody).setWriteForHead(false);
        }

        if (bodyBytes != null) {
            // The MD5 of the captured bytes becomes the requestBody value; a null body or a failed
            // read leaves it as the empty string.
            requestBodyStr = CloudMD5Utils.calcMd5(bodyBytes);
            CloudKitLogUtil.i("Interceptor.CloudHeader", "calculate  bytes.length:" + bodyBytes.length + ", md5:" + requestBodyStr);
        } else {
            // 读取失败时 requestBody 为空串
            CloudKitLogUtil.e("Interceptor.CloudHeader", "calculateBodyMd5 readByteArray empty");
        }

        requestParmaMap.put("requestBody", requestBodyStr);
        requestParmaMap.put("requestTime", requestTime);

        // Entries go through PredicateFilter and MappingFunction and are joined with & in key
        // order.
        singStr = (String) requestParmaMap.entrySet().stream()
                .filter(PredicateFilter.FILTER_STRING_DEFAULT)
                .map(MappingFunction.entryToAssignment)
                .collect(Collectors.joining("&"));


        // 分情况拼接key
        if (SIGN_ALGORITHM.equalsIgnoreCase(signAlgorithm)) {
            //appkey
            singStr += CloudAppContext.getCloudConfig().getAppKey();
        }

        String sign = "";
        String appSecretKey = CloudAppContext.getCloudConfig().getAppSecretKey();
        try {
            // A null secret throws inside this try and, like any failure here, leaves the sign
            // empty.
            byte[] key = appSecretKey.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKeySpec);
            byte[] bytes = mac.doFinal(singStr.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 output on a single line, as a header value needs.
            sign = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            CloudKitLogUtil.e("Interceptor.CloudHeader", "hmacSHA1Encrypt Exception " + e.getMessage());
        }

        return sign;
    }

    public static long getAppStartTime() {
        return appStartTime;
    }

    public static void setAppStartTime(long startTime) {
        appStartTime = startTime;
    }

    public static void setAppLifecycleState(int appLifecycleState) {
        CloudHeaderInterceptor.appLifecycleState = appLifecycleState;
    }

    /**
     * Global flag, volatile so a set from any thread is seen by the next request; the 429 and
     * denied-time interceptors read it too.
     */
    public static boolean isForceAllowMark() {
        return isForceAllowMark;
    }

    public static void setForceAllowMark(boolean isForceAllowMark) {
        CloudHeaderInterceptor.isForceAllowMark = isForceAllowMark;
    }

    /**
     * Integer division of the process uid by 100000, so uid 1010123 gives 10 and any uid below
     * 100000 gives 0.
     */
    public static int getCurrentSystemUserId() {
        return android.os.Process.myUid() / 100000;
    }

    public static String getKitSchr() {
        return kitSchr;
    }

    /**
     * The value is sent on every later request as CLOUD-KIT-SCHR; until set it is the empty
     * string.
     */
    public static void setKitSchr(String schr) {
        kitSchr = schr;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        //被排除的请求直接放行
        if (CloudInterceptorUtils.isExclude(this, chain)) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        // Read once so that the timestamp header and the signature carry the same value.
        long serverTimeInt = CloudTimeSyncInterceptor.getServerTime();

        final String requestTime = String.valueOf(serverTimeInt);

        CloudNeedEncrypt cloudNeedEncrypt = CloudInterceptorUtils.getAnnotation(request, CloudNeedEncrypt.class);

        CloudForceAllow cloudForceAllow = CloudInterceptorUtils.getAnnotation(request, CloudForceAllow.class);


        // Without the annotations, the envelope version is v1 and force-allow is false.
        String cloudkitEncryptVersion = cloudNeedEncrypt != null ? cloudNeedEncrypt.version() : "v1";
        boolean isForceAllow = cloudForceAllow != null ? cloudForceAllow.value() : false;

        //固有的业务头
        requestBuilder.addHeader("CLOUD-KIT-OS-VERSION", CloudDeviceInfoUtil.getOsRomVersion());
        requestBuilder.addHeader("CLOUD-KIT-OTA-VERSION", CloudDeviceInfoUtil.getOsOtaVersion());
        requestBuilder.addHeader("CLOUD-KIT-INIT-TIME", getAppStartTime() + "");
        requestBuilder.addHeader(KEY_HEADER_KIT_TIMESTAMP, requestTime);

        // 添加一个随机数
        Random random = new SecureRandom();
        // The nonce lies in [0, 100000000) and comes from a new SecureRandom on each request.
        requestBuilder.addHeader("CLOUD-KIT-NONCE", String.valueOf(random.nextInt(100000000)));
        requestBuilder.addHeader("CLOUD-KIT-VERSION", CloudDeviceInfoUtil.getCloudKitVersionName());
        requestBuilder.addHeader("CLOUD-KIT-APP-VERSIONNAME", CloudDeviceInfoUtil.getIntegrationAppVersionName(context));
        requestBuilder.addHeader("CLOUD-KIT-APP-VERSION", CloudDeviceInfoUtil.getIntegrationAppVersionCode(context));
        // URL-encoded as UTF-8 so non-ASCII characters become %XX escapes, because OkHttp rejects
        // non-ASCII header values; the app name and ROM headers below do the same.
        requestBuilder.addHeader("CLOUD-KIT-MODEL", URLEncoder.encode(CloudDeviceInfoUtil.getDeviceName(), StandardCharsets.UTF_8.name()));
        requestBuilder.addHeader("CLOUD-KIT-BUILD-MODEL", CloudDeviceInfoUtil.getDeviceModel());
        requestBuilder.addHeader("CLOUD-KIT-REGION", CloudDeviceInfoUtil.getDeviceRegionMark(context));
        requestBuilder.addHeader("CLOUD-KIT-BRAND", CloudDeviceInfoUtil.getDeviceBrand());
        requestBuilder.addHeader("CLOUD-KIT-LANGUAGE", CloudDeviceInfoUtil.getDeviceLocaleLanguage());
        requestBuilder.addHeader("CLOUD-KIT-LANGTAG", CloudDeviceInfoUtil.getDeviceLanguageTag());
        requestBuilder.addHeader("CLOUD-KIT-APP-PACKAGE", CloudDeviceInfoUtil.getIntegratedAppPackagename(context));
        // stdid
        requestBuilder.addHeader("CLOUD-KIT-STDID-GUID", CloudStdIdUtil.getGUID(context));
        requestBuilder.addHeader("CLOUD-KIT-STDID-OUID", CloudStdIdUtil.getOUID(context));
        requestBuilder.addHeader("CLOUD-KIT-STDID-DUID", CloudStdIdUtil.getDUID(context));

        requestBuilder.addHeader("CLOUD-KIT-OS-UID", String.valueOf(getCurrentSystemUserId()));

        // set account info
        CloudAccount account = CloudAccountManager.getInstance().getSignInAccount();
        // 添加token
        requestBuilder.addHeader(KEY_HEADER_KIT_TOKEN, account.getToken());
        if (!TextUtils.isEmpty(account.getDeviceId())) {
            requestBuilder.addHeader(KEY_HEADER_DEVICE_ID, account.getDeviceId());
        }
        if (!TextUtils.isEmpty(account.getBrandId())) {
            requestBuilder.addHeader(KEY_HEADER_BRAND, account.getBrandId());
        }
        if (!TextUtils.isEmpty(account.getCountryId())) {
            requestBuilder.addHeader(KEY_HEADER_COUNTRY, account.getCountryId());
        }
        if (!TextUtils.isEmpty(account.getUserId())) {
            requestBuilder.addHeader(KEY_HEADER_UID, account.getUserId());
        }

        requestBuilder.addHeader(KEY_HEADER_KIT_SCHR, getKitSchr());
        requestBuilder.addHeader("CLOUD-KIT-APP-ID", CloudAppContext.getCloudConfig().getAppId());
        requestBuilder.addHeader("CLOUD-KIT-APP-PKGID", CloudAppContext.getCloudConfig().getAppPkgId());
        requestBuilder.addHeader("CLOUD-KIT-SIGN-ALGORITHM", SIGN_ALGORITHM);
        // Signed from the original request rather than the builder, so none of the headers added
        // here are part of the signature.
        requestBuilder.addHeader("CLOUD-KIT-SIGN", getCloudKitSign(request, SIGN_ALGORITHM, requestTime));
        requestBuilder.addHeader("CLOUD-KIT-ENVELOPE", cloudkitEncryptVersion);
        // True when either the request's annotation or the global mark allows it.
        requestBuilder.addHeader("CLOUD-KIT-FORCE-ALLOW", "" + (isForceAllow || isForceAllowMark()));
        requestBuilder.addHeader("CLOUD-KIT-ANDROID-OS", CloudDeviceInfoUtil.getAndroidVersion());
        requestBuilder.addHeader("CLOUD-KIT-NETSTATE", CloudNetStateUtil.getLazyNetworkState(CloudAppContext.getAppContext()) + "");
        // 应用当前生命周期状态
        requestBuilder.addHeader("CLOUD-KIT-PROCSTATE", appLifecycleState + "");
        // app name
        requestBuilder.addHeader("CLOUD-KIT-APP-NAME", URLEncoder.encode(CloudDeviceInfoUtil.getIntegratedAppName(context), StandardCharsets.UTF_8.name()));
        // OTA 信息
        requestBuilder.addHeader("CLOUD-KIT-OTA-ROM-ID", URLEncoder.encode(CloudDeviceInfoUtil.getRomDisplayId(), StandardCharsets.UTF_8.name()));
        requestBuilder.addHeader("CLOUD-KIT-OTA-ROM-NAME", URLEncoder.encode(CloudDeviceInfoUtil.getRomDisplayOTA(), StandardCharsets.UTF_8.name()));
        //开关状态
        String switchJsonstr = SwitchDataAgentManager.getInstance().getSwitchJson();
        CloudKitLogUtil.i("Interceptor.CloudHeader", "switchJson:" + switchJsonstr);
        // The switch JSON is Base64-encoded without wrapping; an encoding failure nulls it, so the
        // header is skipped, just as it is for an empty string.
        if (!TextUtils.isEmpty(switchJsonstr)) {
            try {
                switchJsonstr = android.util.Base64.encodeToString(switchJsonstr.getBytes(), android.util.Base64.NO_WRAP);
            } catch (Throwable throwable) {
                CloudKitLogUtil.e("Interceptor.CloudHeader", "encodeToString:" + throwable.getMessage());
                switchJsonstr = null;
            }
        }
        if (!TextUtils.isEmpty(switchJsonstr))
            requestBuilder.addHeader("CLOUD-KIT-SWITCH-STATE", switchJsonstr);

        // addHeader appends, so any same-named header already on the request is kept alongside
        // these.
        return chain.proceed(requestBuilder.build());
    }
}
