/*
 * Sends pixelation requests to one of two backends: a service in a separate package reached
 * through CmmHelper, or the AI unit PixelateClient. getSupport probes which backend exists and
 * sets the shared static stdSP flag (default true). Every request method reads that flag to pick
 * cmmHelper or client. init must run once, off the main thread, before the request methods; it
 * creates both helpers and fetches the service version, then the api version. Each request builds
 * a JSON string, sends it with an optional bitmap, and parses the reply. A missing reply, a code
 * other than 1, or malformed JSON becomes a ParseException.
 */
package com.oplus.stdmpp.pixelatesdk.biz;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.JsonSyntaxException;
import com.oplus.aiunit.open.pixelate.PixelateClient;
import com.oplus.aiunit.toolkits.AISettings;
import com.oplus.stdmpp.pixelatesdk.ParseException;
import com.oplus.stdmpp.pixelatesdk.ParseResult;
import com.oplus.stdmpp.pixelatesdk.SensitiveRegion;
import com.oplus.stdmpp.pixelatesdk.cmm.BaseRequestParam;
import com.oplus.stdmpp.pixelatesdk.cmm.BaseResponse;
import com.oplus.stdmpp.pixelatesdk.cmm.CmmHelper;
import com.oplus.stdmpp.pixelatesdk.cmm.Region;
import com.oplus.stdmpp.pixelatesdk.cmm.RegionRequestParam;
import com.oplus.stdmpp.pixelatesdk.cmm.RegionResponse;
import com.oplus.stdmpp.pixelatesdk.cmm.TypeRequestParam;
import com.oplus.stdmpp.pixelatesdk.cmm.TypeResponse;
import com.oplus.stdmpp.pixelatesdk.util.JsonUtil;
import com.oplus.stdmpp.pixelatesdk.util.LogUtil;
import com.oplus.stdmpp.pixelatesdk.util.SystemUtil;
import com.oplus.stdmpp.pixelatesdk.util.TrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 脱敏SDK功能代理.
 *
 */
public class PixelateSdkProxy {

    private static final String TAG = "PixelateSdkProxy";
    private static final int MIN_SERVICE_VERSION = 1;
    /**
     * Volatile so the unlocked read in getInstance sees a fully built instance once another thread
     * has published it.
     */
    private static volatile PixelateSdkProxy sInstance = null;
    /**
     * Static and shared by all callers. getSupport sets it, and each request method reads it: true
     * sends through cmmHelper, false through client.
     */
    private static boolean stdSP = true;
    /**
     * Used only by getSupport to test whether binding succeeds; its callbacks just log.
     */
    private static ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtil.i(TAG, "onServiceConnected() start");
        }

        public void onServiceDisconnected(ComponentName className) {
            LogUtil.i(TAG, "onServiceDisconnected() start");
        }

        public void onNullBinding(ComponentName name) {
            LogUtil.i(TAG, "onNullBinding() start");
        }
    };
    private CmmHelper cmmHelper;
    private PixelateClient client;
    /**
     * Volatile so hasInit() on other threads sees the value set at the end of the synchronized
     * init.
     */
    private volatile boolean hasInit = false;
    /**
     * Result codes of getSupport: 100 for the separate service, 102 for the AI unit path, 101 for
     * neither.
     */
    private static final int NOT_SUPPORT = 101;
    private static final int AIUNIT_SUPPORT = 102;
    private static final int STDSP_SUPPORT = 100;
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_ACTIVITY = "activity";
    /**
     * Values that requestSkillVersion can return without asking the service.
     */
    public static final int SKILL_VERSION_1 = 1;
    public static final int SKILL_VERSION_2 = 2;

    /**
     * Zero until initApiVersion succeeds, then the reported version capped at 2; cancel,
     * requestImType and requestSkillVersion gate on it.
     */
    private int apiVersion = 0;
    /**
     * Set by initServiceInfo, must be at least MIN_SERVICE_VERSION, and is recorded as
     * "server_version" in every tracked call.
     */
    private int serviceVersion = 0;

    private PixelateSdkProxy() {
    }

    /**
     * 获得单例.实例方法.
     */
    public static PixelateSdkProxy getInstance() {
        // Fast path without locking; the second null check inside the lock stops two racing
        // threads from each creating an instance.
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (PixelateSdkProxy.class) {
            if (sInstance == null) {
                sInstance = new PixelateSdkProxy();
            }
        }
        return sInstance;
    }

    /**
     * 是否支持脱敏.
     * 100:已经挂载 stdsp,
     * 101:不支持,
     * 102:挂载aiunit支持
     */
    public static int getSupport(Context context) {
        // Tries to bind the fixed service component first. If binding succeeds, it returns 100 and
        // unbinds right away. Otherwise it requires the app feature, AI unit global dependency
        // support and non-null scene data for "privacy_mosaic" before returning 102; failing any
        // of these gives 101.
        LogUtil.i(TAG, "isSupport,start");
        boolean bindServiceSuccess;
        int ret;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.oplus.stdsp", "com.oplus.stdmpp.pixelateservice.PixelateService"));
        intent.putExtra("service", "pix");
        try {
            // A thrown exception, for example when the caller lacks permission, is treated the
            // same as a failed bind.
            bindServiceSuccess = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogUtil.e(TAG, "bindService() fail, no app or no permission" + e.getClass() + ":" + e.getMessage());
            bindServiceSuccess = false;
        }

        if (bindServiceSuccess) {
            stdSP = true;
            ret = STDSP_SUPPORT;
            try {
                // The binding was only a probe, so it is released at once; a failure to unbind is
                // logged and ignored.
                context.unbindService(mConnection);
                LogUtil.i(TAG, "unBindService() success");
            } catch (Exception e) {
                LogUtil.e(TAG, "unBindService() fail:10061");
            }
        } else {
            // From here on, requests go through the AI unit client.
            stdSP = false;
            //必须有Feature
            if (!SystemUtil.isAppFeatureSupport(context)) {
                LogUtil.e(TAG, "isSupport,isAppFeatureSupport is false");
                return NOT_SUPPORT;
            }
            //必须有aiunit
            if (AISettings.isGlobalDepSupported(context)) {
                //必须有列表
                if (AISettings.getSceneData(context, "privacy_mosaic") == null) {
                    LogUtil.e(TAG, "isSupport,data is null");
                    return NOT_SUPPORT;
                }
                // This path returns early, so the closing status log is not written for 102.
                return AIUNIT_SUPPORT;
            }
            LogUtil.e(TAG, "isSupport,isGlobalDepSupported() is false");
            ret = NOT_SUPPORT;
        }
        LogUtil.i(TAG, "isSupport,end" + " status:" + ret);
        return ret;
    }

    /**
     * Asks for the api version with an "api" request and no bitmap. The reply must parse and carry
     * code 1. The version is then capped at 2, e.g. a reply of 3 stores 2 and a reply of 1 stores
     * 1.
     */
    private void initApiVersion() throws ParseException {
        LogUtil.i(TAG, "initApiVersion(): start");
        //构造request
        String jsonReq = BaseRequestParam.build("api");
        LogUtil.d(TAG, "initApiVersion(): jsonReq " + jsonReq);
        String jsonResp;
        try {
            long beforeRequest = System.currentTimeMillis();
            if (stdSP) {
                jsonResp = cmmHelper.request(null, jsonReq);
            } else {
                LogUtil.d(TAG, "initApiVersion(): isStdSP is false");
                jsonResp = client.request(null, jsonReq);
            }
            LogUtil.d(TAG, "initApiVersion(): jsonResp " + jsonResp);
            BaseResponse response = JsonUtil.fromJson(jsonResp, BaseResponse.class);
            long afterRequest = System.currentTimeMillis();
            LogUtil.i(TAG, "initApiVersion() done, request timeCost" + (afterRequest - beforeRequest));
            // A null parse result is reported as 10022, separate from the 10023 used for malformed
            // JSON.
            if (response == null) {
                throw new ParseException(10022, "The error happened when initApiVersion");
            }
            if (response.getCode() != 1) {
                throw new ParseException(response.getCode(), response.getMessage());
            }
            int version = response.getVersion();
            if (version > 2) {
                this.apiVersion = 2;
            } else {
                this.apiVersion = version;
            }
            LogUtil.i(TAG, "initApiVersion() CURRENT_API_VERSION:" + 2 + " apiVersion:" + apiVersion);
        } catch (JsonSyntaxException e) {
            //返回Json有异常,跟服务端沟通
            throw new ParseException(10023, "The error happened when initApiVersion");
        }
    }

    /**
     * Asks for the service version with a "serviceInfo" request and no bitmap. Versions below 1
     * are rejected with 10021, so init stops before querying the api version.
     */
    private void initServiceInfo() throws ParseException {
        LogUtil.i(TAG, "initServiceInfo(): start");
        //构造request
        String jsonReq = BaseRequestParam.build("serviceInfo");
        LogUtil.d(TAG, "initServiceInfo(): jsonReq " + jsonReq);
        String jsonResp;
        try {
            long beforeRequest = System.currentTimeMillis();
            if (stdSP) {
                jsonResp = cmmHelper.request(null, jsonReq);
            } else {
                LogUtil.i(TAG, "initServiceInfo(): isStdSP is false");
                jsonResp = client.request(null, jsonReq);
            }
            LogUtil.i(TAG, "initServiceInfo(): jsonResp " + jsonResp);
            BaseResponse response = JsonUtil.fromJson(jsonResp, BaseResponse.class);
            long afterRequest = System.currentTimeMillis();
            LogUtil.i(TAG, "initServiceInfo() done, request timeCost:" + (afterRequest - beforeRequest));
            if (response == null) {
                throw new ParseException(10022, "The error happened when initServiceInfo");
            }
            if (response.getCode() != 1) {
                throw new ParseException(response.getCode(), response.getMessage());
            }
            serviceVersion = response.getVersion();
            LogUtil.i(TAG, "initServiceInfo(): " + "serviceVersion: " + serviceVersion);
            if (serviceVersion < MIN_SERVICE_VERSION) {
                throw new ParseException(10021, "Current serviceVersion is " + serviceVersion + ", the minimum is " + MIN_SERVICE_VERSION);
            }
        } catch (JsonSyntaxException e) {
            //返回Json有异常,跟服务端沟通
            throw new ParseException(10023, "The error happened when initServiceInfo");
        }
    }

    /**
     * The thread compare holds only on the UI thread; requests wait synchronously for the
     * backend's reply, so every public request and init refuse to run there.
     */
    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 校验服务是否存在
     */
    private static boolean isServiceExists(Context context, String intent) {
        PackageManager packageManager = context.getPackageManager();
        Intent sIntent = new Intent();
        sIntent.setComponent(new ComponentName("com.oplus.stdsp", "com.oplus.stdmpp.pixelateservice.PixelateService"));
        List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(sIntent, 0);
        if (resolveInfos == null || resolveInfos.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 尝试取消正在处理的service任务,考虑到兼容.只有api>=2时可用
     *
     * @return 是否成功
     */
    public boolean cancel() {
        LogUtil.i(TAG, "cancel(): start");
        if (apiVersion < 2) {
            LogUtil.i(TAG, "cancel(): api <" + 2 + ", false");
            return false;
        }
        if (!stdSP) {
            LogUtil.i(TAG, "cancel(): isStdSP is false, false");
            return false;
        }
        return cmmHelper.killService();
    }

    public int getServiceVersion() {
        return serviceVersion;
    }

    public boolean hasInit() {
        return hasInit;
    }

    /**
     * 初始化版本信息
     *
     * @throws ParseException
     */
    public synchronized void init(Context context, TrackHelper trackHelper) throws ParseException {
        //初始化版本信息接口
        LogUtil.i(TAG, "init(): start");
        long start = System.currentTimeMillis();
        if (hasInit) {
            if (trackHelper != null) {
                trackHelper.add("server_version", serviceVersion + "");
            }
            LogUtil.i(TAG, "init(): already done");
            return;
        }
        if (isMainThread()) {
            throw new ParseException(10020);
        }
        cmmHelper = new CmmHelper(context);
        client = new PixelateClient(context);
        initServiceInfo();
        initApiVersion();
        // Set only after both queries succeed, so request methods never see a half-initialized
        // proxy.
        hasInit = true;
        long end = System.currentTimeMillis();
        if (trackHelper != null) {
            trackHelper.add("server_version", serviceVersion + "");
        }
        LogUtil.i(TAG, "init() done, timeCost:" + (end - start));
    }

    /**
     * 获取隐私敏感位置.
     *
     * @param userData  用户传入的自定义数据.非必要
     * @throws ParseException
     */
    public ParseResult requestImSensitiveRegions(Bitmap bitmap, String userData, TrackHelper trackHelper, int feedBackId) throws ParseException {
        LogUtil.i(TAG, "requestImSensitiveRegions() start");
        trackHelper.add("server_version", serviceVersion + "");
        if (isMainThread()) {
            throw new ParseException(10020);
        }
        // 10024 marks a call made before init has succeeded.
        if (!hasInit) {
            throw new ParseException(10024);
        }
        String jsonReq = RegionRequestParam.build(apiVersion, userData, feedBackId);
        long beforeRequest = System.currentTimeMillis();
        LogUtil.d(TAG, "requestImSensitiveRegions(): jsonReq " + jsonReq);
        String jsonResp;
        if (stdSP) {
            // The request call sits outside the try, so only the parsing below is mapped from
            // JsonSyntaxException to 10023.
            jsonResp = cmmHelper.request(bitmap, jsonReq);
        } else {
            LogUtil.d(TAG, "requestImSensitiveRegions(): isStdSP is false");
            jsonResp = client.request(bitmap, jsonReq);
        }
        LogUtil.d(TAG, "requestImSensitiveRegions(): jsonResp " + jsonResp);
        long afterRequest = System.currentTimeMillis();
        LogUtil.i(TAG, "requestImSensitiveRegions(): " + "timeCost " + (afterRequest - beforeRequest));
        //处理结果
        try {
            RegionResponse response = JsonUtil.fromJson(jsonResp, RegionResponse.class);
            if (response == null) {
                throw new ParseException(10022, "The error happened when requestImSensitiveRegions");
            }
            if (response.getCode() != 1) {
                throw new ParseException(response.getCode(), response.getMessage());
            }
            List<Region> defaultRegion = response.getDefaultRegions();
            List<Region> optionRegionList = response.getOptionRegions();
            // Both lists must be present, though either may be empty; a missing one gives 10026.
            if (defaultRegion == null || optionRegionList == null) {
                throw new ParseException(10026);
            }
            ArrayList<SensitiveRegion> sRegion = new ArrayList<SensitiveRegion>();
            int s = defaultRegion.size();
            for (int i = 0; i < s; ++i) {
                sRegion.add(new SensitiveRegion(i, defaultRegion.get(i).getRect(), defaultRegion.get(i).getType(),
                        defaultRegion.get(i).getPolygon()));
            }
            ArrayList<SensitiveRegion> sOptionRegion = new ArrayList<SensitiveRegion>();
            for (int i = 0; i < optionRegionList.size(); ++i) {
                sOptionRegion.add(new SensitiveRegion(i + s, optionRegionList.get(i).getRect(),
                        optionRegionList.get(i).getType(), optionRegionList.get(i).getPolygon()));
            }
            return new ParseResult(sRegion, sOptionRegion);
        } catch (JsonSyntaxException e) {
            //返回Json有异常,跟服务端沟通
            throw new ParseException(10023, "The error happened when requestImSensitiveRegions");
        }
    }

    /**
     * 获取类型.
     *
     * @throws ParseException
     */
    public String requestImType(Bitmap bitmap, Bundle bundle, TrackHelper trackHelper, int feedBackId) throws ParseException {
        LogUtil.i(TAG, "requestImType(): start");
        trackHelper.add("server_version", serviceVersion + "");
        long start = System.currentTimeMillis();
        if (isMainThread()) {
            throw new ParseException(10020);
        }
        if (!hasInit) {
            throw new ParseException(10024);
        }
        // 10025 reports an api version too low for this request, including the message with the
        // current value.
        if (apiVersion < 1) {
            throw new ParseException(10025, "Current api version is " + this.apiVersion);
        }
        boolean isAppAvilable = false;
        String activity = null;
        String pkg = null;
        if (bundle != null) {
            pkg = bundle.getString(KEY_PACKAGE);
            activity = bundle.getString(KEY_ACTIVITY);
            isAppAvilable = true;
        }
        String jsonReq = TypeRequestParam.build(apiVersion, isAppAvilable, pkg, activity, feedBackId);
        LogUtil.d(TAG, "requestImType(): jsonReq " + jsonReq);
        String jsonResp;
        try {
            if (stdSP) {
                jsonResp = cmmHelper.request(bitmap, jsonReq);
            } else {
                LogUtil.d(TAG, "requestImType(): isStdSP is false");
                jsonResp = client.request(bitmap, jsonReq);
            }
            LogUtil.d(TAG, "requestImType(): jsonResp " + jsonResp);
            TypeResponse response = JsonUtil.fromJson(jsonResp, TypeResponse.class);
            if (response == null) {
                throw new ParseException(10022, "The error happened when requestImType");
            }
            if (response.getCode() != 1) {
                throw new ParseException(response.getCode(), response.getMessage());
            }
            String type = response.getType();
            // A successful reply without a type is still an error, 10027, so callers never receive
            // null.
            if (type == null) {
                throw new ParseException(10027);
            }
            long end = System.currentTimeMillis();
            LogUtil.i(TAG, "requestImType(): done, timeCost:" + (end - start) + " type:" + type);
            return type;
        } catch (JsonSyntaxException e) {
            //返回Json有异常,跟服务端沟通
            throw new ParseException(10023, "The error happened when requestImType");
        }
    }

    /**
     * 获取技能版本.
     *
     * @throws ParseException
     */
    public int requestSkillVersion(TrackHelper trackHelper) throws ParseException {
        LogUtil.i(TAG, "requestSkillVersion(): start");
        trackHelper.add("server_version", serviceVersion + "");
        long start = System.currentTimeMillis();
        if (isMainThread()) {
            throw new ParseException(10020);
        }
        if (!hasInit) {
            throw new ParseException(10024);
        }
        if (apiVersion < 1) {
            throw new ParseException(10025, "Current api version is " + this.apiVersion);
        }
        if (apiVersion < 2) {
            return SKILL_VERSION_1;
        }
        //构造request
        String jsonReq = BaseRequestParam.build("skill_version");
        LogUtil.d(TAG, "requestSkillVersion(): jsonReq " + jsonReq);
        String jsonResp;
        try {
            if (stdSP) {
                jsonResp = cmmHelper.request(null, jsonReq);
            } else {
                LogUtil.d(TAG, "requestSkillVersion(): isStdSP is false");
                jsonResp = client.request(null, jsonReq);
            }
            LogUtil.d(TAG, "requestSkillVersion(): jsonResp " + jsonResp);
            BaseResponse response = JsonUtil.fromJson(jsonResp, BaseResponse.class);
            if (response == null) {
                throw new ParseException(10022, "The error happened when requestSkillVersion");
            }
            if (response.getCode() != 1) {
                throw new ParseException(response.getCode(), response.getMessage());
            }
            int version = response.getVersion();
            LogUtil.i(TAG, "requestSkillVersion(): skill version" + version);
            return version;
        } catch (JsonSyntaxException e) {
            //返回Json有异常,跟服务端沟通
            throw new ParseException(10023, "The error happened when requestSkillVersion");
        }
    }
}
