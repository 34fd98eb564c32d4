/*
 * Fetches the user's home place from a profile server and hands it to UserProfileSettings for
 * storage. getInstance lazily creates one shared instance that holds the application context.
 * checkUpdateCommuteInfo builds a UserProfileWebRequest, whose constructor fills device headers
 * plus a timestamp and an MD5 sign from genSign. It posts the headers, URL and lazily encoded body
 * through HttpClientHelper and decodes the reply with UserProfileResponse.ADAPTER. It saves only
 * when the reply is non-empty, decodes, carries an OK result code and echoes this device's duid.
 */
package com.oplus.gallery.business_lib.model.data.memories.userprofile;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.data.memories.userprofile.protocol.AIResultEnum;
import com.oplus.gallery.business_lib.model.data.memories.userprofile.protocol.HttpClientHelper;
import com.oplus.gallery.business_lib.model.data.memories.userprofile.protocol.Result;
import com.oplus.gallery.business_lib.model.data.memories.userprofile.protocol.UserProfile;
import com.oplus.gallery.business_lib.model.data.memories.userprofile.protocol.UserProfileRequest;
import com.oplus.gallery.business_lib.model.data.memories.userprofile.protocol.UserProfileResponse;
import com.oplus.gallery.business_lib.model.data.memories.userprofile.protocol.WebRequest;
import com.oplus.gallery.business_lib.model.http.ISecurityUrl;
import com.oplus.gallery.foundation.database.helper.PrivacyPersonalInfoTableHelper;
import com.oplus.gallery.foundation.security.Md5Utils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.stdid.StdIdManager;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.version.AppVersionUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class AutoObtainCommuteInfoManager {
    private static final String TAG = "AutoObtainCommuteInfoManager";
    private static final String TEST_K = "YOUR_SIGN_SALT";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile AutoObtainCommuteInfoManager instance;

    /**
     * Application context when built through getInstance; the inner request reads the app version
     * code from it.
     */
    public Context context;

    public AutoObtainCommuteInfoManager(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a null context, or when the application context is null and no instance
     * exists yet. Once an instance exists, every later call returns it whatever context is passed.
     */
    public static AutoObtainCommuteInfoManager getInstance(Context context) {
        if (context == null) {
            GLog.e(TAG, "getInstance, context is null.");
            return null;
        }
        if (instance == null) {
            synchronized (AutoObtainCommuteInfoManager.class) {
                if (instance == null) {
                    // The application context is kept rather than the caller's, so the long-lived
                    // singleton does not hold a shorter-lived component.
                    Context applicationContext = context.getApplicationContext();
                    if (applicationContext != null) {
                        instance = new AutoObtainCommuteInfoManager(applicationContext);
                    } else {
                        GLog.e(TAG, "getInstance, applicationContext is null.");
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 向服务器请求用户画像数据
     *
     * @return 是否成功拿到用户画像数据
     */
    public boolean checkUpdateCommuteInfo() {
        if (!FeatureUtils.isSupportMemoriesInternational()) {
            GLog.d(TAG, "checkUpdateCommuteInfo, not support update permanent.");
            return false;
        }
        GLog.d(TAG, "checkUpdateCommuteInfo");
        // Headers are computed once in the constructor; an empty duid header means there is no
        // device id to ask about, so no request is sent.
        UserProfileWebRequest webRequest = new UserProfileWebRequest();
        if (TextUtils.isEmpty(webRequest.getHeader().get("duid"))) {
            GLog.w(TAG, "checkUpdateCommuteInfo: duid is null");
            return false;
        }

        byte[] responseContent = null;
        try {
            // A thrown exception is only logged and leaves responseContent null, so it is handled
            // by the empty check below. The header record is inserted only after post returns
            // normally.
            responseContent = HttpClientHelper.getInstance().post(webRequest.getHeader(),
                    webRequest.getUrl(), webRequest.getBody());
            PrivacyPersonalInfoTableHelper.INSTANCE.insertInnerWebRequestHeaderData();
            GLog.d(TAG, "getInfoFromServer, responseContent=" + Arrays.toString(responseContent));
        } catch (Exception e) {
            GLog.e(TAG, "getInfoFromServer, Exception: ", e);
        }

        if (responseContent == null || responseContent.length == 0) {
            GLog.e(TAG, "checkUpdateCommuteInfo, responseContent is empty.");
            return false;
        }

        UserProfileResponse resp = null;
        try {
            // A decode failure is logged and leaves resp null, which returns false below.
            resp = UserProfileResponse.ADAPTER.decode(responseContent);
        } catch (Exception e) {
            ListJoiner.e("checkUpdateCommuteInfo, decode responseContent, e=", e, TAG);
        }

        if (resp == null) {
            GLog.e(TAG, "checkUpdateCommuteInfo, req is null.");
            return false;
        }

        Result result = resp.result;
        if (result == null) {
            GLog.e(TAG, "checkUpdateCommuteInfo, result is null.");
            return false;
        }
        GLog.e(TAG, LogMessageBuilder.newLogBuilder("checkUpdateCommuteInfo, result.code=")
                .append(result.code).append(", result.message=").append(result.message).toString());

        // Any result code other than OK returns false without saving anything.
        if (result.code != AIResultEnum.OK.code()) {
            return false;
        }

        UserProfile userProfile = resp.userProfile;
        if (userProfile == null) {
            GLog.e(TAG, "checkUpdateCommuteInfo, userProfile is null.");
            return false;
        }

        // 校验duid是否正确
        if (!TextUtils.isEmpty(userProfile.duid)
                && userProfile.duid.equals(StdIdManager.Companion.getINSTANCE().getDuId())) {
            GLog.e(TAG, "checkUpdateCommuteInfo: " + userProfile);
            // Start and end times are not passed; savePermanent writes nothing when the stored
            // JSON is identical, and extends the history only when country, province or city
            // change.
            UserProfileSettings.savePermanent(context, userProfile.country,
                    userProfile.province, userProfile.city,
                    userProfile.userLocalLatitude, userProfile.userLocalLongitude);
            return true;
        } else {
            GLog.e(TAG, "checkUpdateCommuteInfo, userProfile duid does not match");
            return false;
        }
    }

    /**
     * An inner, non-static class, because its constructor reads the outer context for the cvn
     * header.
     */
    public class UserProfileWebRequest implements WebRequest {
        public final HashMap<String, String> headers = new HashMap<>();
        public UserProfileRequest request;

        /**
         * The same timestamp string is used both as the timestamp header and as input to the sign.
         * genSign reads model, Android version and duid from the same sources as the headers set
         * here.
         */
        public UserProfileWebRequest() {
            if (headers.isEmpty()) {
                String timestamp = String.valueOf(System.currentTimeMillis());
                String sign = genSign(timestamp);
                headers.put("dv", FeatureUtils.getPhoneModel());
                headers.put("ov", FeatureUtils.getAndroidVersion());
                headers.put("cosv", FeatureUtils.getOsVersion());
                headers.put("imei", "");
                headers.put("duid", StdIdManager.Companion.getINSTANCE().getDuId());
                headers.put("cvn", Long.toString(AppVersionUtils.getVersionCode(context)));
                headers.put("timestamp", timestamp);
                headers.put("sign", sign);
            }
        }

        @Override
        public Map<String, String> getHeader() {
            return headers;
        }

        /**
         * The body is built on first call and cached in request; an empty array is returned when
         * buildBody yields null.
         */
        @Override
        public byte[] getBody() {
            if (request == null) {
                request = buildBody();
            }

            if (request != null) {
                return UserProfileRequest.ADAPTER.encode(request);
            }
            return new byte[0];
        }

        private UserProfileRequest buildBody() {
            UserProfileRequest req = null;
            // buildBody reuses the imei and duid header values, so it depends on the constructor
            // having filled headers; bizType is fixed at 101.
            if (headers.isEmpty()) {
                GLog.e(TAG, "buildBody, mDeviceInfoTable is empty.");
            } else {
                req = new UserProfileRequest.Builder()
                        .imei(headers.get("imei"))
                        .duid(headers.get("duid"))
                        .bizType(101)
                        .build();
            }

            return req;
        }

        @Override
        public String getUrl() {
            // Returns an empty string when no security URL or no host name is available; the
            // caller still posts with it.
            String url = "";
            ISecurityUrl securityUrl = ApiDmManager.getAppDM().getSecurityUrl();
            if (securityUrl != null) {
                String hostName = securityUrl.getUserProfileHostName();
                if (!TextUtils.isEmpty(hostName)) {
                    url = CommonMathUtils.concat(hostName, "/bigdata/userprofile/v1?from=photo");
                }
            }
            return url;
        }
    }

    /**
     * After the timestamp part produced by TextFormatter, key=value pairs are appended with no
     * separator, in the order dv, imei (empty), ov, duid, followed by TEST_K. The MD5 of the whole
     * string is returned, so changing the order or any value changes the sign.
     */
    public static String genSign(String timestamp) {
        int builderCapacity = 101;
        String deviceModel = FeatureUtils.getPhoneModel();
        String imei = "";
        String mid = StdIdManager.Companion.getINSTANCE().getDuId();
        String androidVersion = FeatureUtils.getAndroidVersion();
        StringBuilder builder = TextFormatter.buildStringFromParts("",
                builderCapacity, "timestamp", "=", timestamp);
        builder.append("dv").append("=").append(deviceModel)
                .append("imei").append("=").append(imei)
                .append("ov").append("=").append(androidVersion)
                .append("duid").append("=").append(mid)
                .append(TEST_K);
        return Md5Utils.getMd5(builder.toString());
    }
}
