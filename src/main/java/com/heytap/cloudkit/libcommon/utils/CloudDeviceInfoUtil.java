/*
 * Gathers device, ROM, locale and host-app facts for the SDK, mostly by calling
 * android.os.SystemProperties.get through CloudReflectUtil with property keys supplied by
 * CloudPureUtil. Most getters cache their result in a static field and test it with
 * TextUtils.isEmpty, so a null or empty result is not kept and the lookup is repeated on the next
 * call. Region lookup walks a fixed chain of property keys and then the settings locale, maps "OC"
 * to "cn" and lower-cases the result. isRegionSupport combines that region with the CloudConfig
 * support list and a check for the cloud app package. Several threads making the first call at
 * once may each do the lookup, and the last write wins.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.pure.CloudPureUtil;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.util.List;
import java.util.Locale;

@Keep
public class CloudDeviceInfoUtil {

    //The package name of the cloud app
    public static final String CLOUD_PACKAGE_NAME = "com.heytap.cloud";

    /**
     * Reflection picks the one-argument get(key) or the two-argument get(key, default) overload
     * from the parameter types passed with this class name.
     */
    public static final String PHONE_SYSTEM_PROPERTIES = "android.os.SystemProperties";

    private static String APP_PACKAGE_NAME;
    private static String APP_NAME ;
    private static String DEVICE_NAME;
    private static String OS_ROM_VERSION;
    private static String OS_OTA_VERSION;
    private static String ROM_DISPLAY_ID;
    private static String ROM_DISPLAY_OTA;
    private static String APP_VERSION_CODE;
    private static String APP_VERSION_NAME;
    /**
     * Starts as "" rather than null so getDeviceRegionMark can call toLowerCase on it; it counts
     * as uncached until a non-empty value is stored.
     */
    private static String REGION = "";
    private final static String TAG = CloudDeviceInfoUtil.class.getSimpleName();
    private static final String CONTRY_CODE_CN = "cn";
    private static final String CONTRY_CODE_OC = "OC";

    public static boolean isCN() {
        // Returns false on every call and does no region lookup.
        return false;
    }

    /**
     * 获取设备语言的 tag
     */
    public static String getDeviceLanguageTag(){
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * 获取设备语言
     * 这是设置里的语言
     */
    public static String getDeviceLocaleLanguage(){
        // Joins language and country with an underscore, for example "en" and "US" give "en_US"; a
        // locale with no country gives "en_".
        return Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }


    /**
     * 获取Android版本号
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取当前Rom版本号
     */
    public static String getOsRomVersion() {
        if (!TextUtils.isEmpty(OS_ROM_VERSION)){
            return OS_ROM_VERSION;
        }
        if (TextUtils.isEmpty(OS_ROM_VERSION)){
            // Tries the key for true first and falls back to the key for false; the first
            // non-empty result is cached.
            String cRomVersion = CloudPureUtil.getPhoneRomVersionKey(true);
            OS_ROM_VERSION = (String) CloudReflectUtil.invokeStaticMethod(CloudDeviceInfoUtil.PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{cRomVersion});
        }
        if (TextUtils.isEmpty(OS_ROM_VERSION)){
            String phoneRomVersionKey = CloudPureUtil.getPhoneRomVersionKey(false);
            OS_ROM_VERSION = (String) CloudReflectUtil.invokeStaticMethod(CloudDeviceInfoUtil.PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{phoneRomVersionKey});
        }
        return OS_ROM_VERSION;
    }

    /**
     * 获取OTA版本号
     */
    public static String getOsOtaVersion() {
        if (!TextUtils.isEmpty(OS_OTA_VERSION)){
            return OS_OTA_VERSION;
        }
        String phoneVersionKey = CloudPureUtil.getPhoneOtaVersionKey();
        // Only one key is read here; an empty or null result is returned without caching, so the
        // next call reads it again.
        OS_OTA_VERSION = (String) CloudReflectUtil.invokeStaticMethod(CloudDeviceInfoUtil.PHONE_SYSTEM_PROPERTIES,"get", new Class[] {String.class}, new Object[] {phoneVersionKey});
        return OS_OTA_VERSION;
    }

    /**
     * 获取当前rom的display id
     */
    public static String getRomDisplayId() {
        if (!TextUtils.isEmpty(ROM_DISPLAY_ID)){
            return ROM_DISPLAY_ID;
        }
        if (TextUtils.isEmpty(ROM_DISPLAY_ID)){
            String romDisplayId = CloudPureUtil.getPhoneRomDisplayId();
            ROM_DISPLAY_ID = (String) CloudReflectUtil.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{romDisplayId});
        }
        return ROM_DISPLAY_ID;
    }

    /**
     * 获取当前rom的ota_version
     */
    public static String getRomDisplayOTA() {
        if (!TextUtils.isEmpty(ROM_DISPLAY_OTA)){
            return ROM_DISPLAY_OTA;
        }
        if (TextUtils.isEmpty(ROM_DISPLAY_OTA)){
            String phoneRomDisplayOta = CloudPureUtil.getPhoneRomDisplayOta();
            ROM_DISPLAY_OTA = (String) CloudReflectUtil.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{phoneRomDisplayOta});
        }
        return ROM_DISPLAY_OTA;
    }

    /**
     * 获取app的VersionCode
     */
    @SuppressLint("NewApi")
    public static String getIntegrationAppVersionCode(Context context) {
        if (!TextUtils.isEmpty(APP_VERSION_CODE)){
            return APP_VERSION_CODE;
        }
        PackageManager pManager = context.getPackageManager();
        String appVersion = "";
        try {
            PackageInfo pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode needs API 28, hence the NewApi suppression; if the package lookup
            // fails, "" is stored and the next call tries again.
            appVersion = String.valueOf(pInfo.getLongVersionCode());
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        APP_VERSION_CODE = appVersion;
        return appVersion;
    }

    /**
     * CloudKit 的SDK版本号
     */
    public static String getCloudKitVersionName() {
        // Fixed literal that is not read from any package metadata.
        return "2.2.5";
    }

    /**
     * 获取app的VersionName
     */
    public static String getIntegrationAppVersionName(Context context) {
        if (!TextUtils.isEmpty(APP_VERSION_NAME)){
            return APP_VERSION_NAME;
        }
        PackageManager pManager = context.getPackageManager();
        String appVersion = "";
        try {
            PackageInfo pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            // If versionName is null, String.valueOf gives the text "null", which is non-empty and
            // so stays cached.
            appVersion = String.valueOf(pInfo.versionName);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        APP_VERSION_NAME = appVersion;
        return appVersion;
    }

    /**
     * 获取集成app的包名
     */
    public static String getIntegratedAppPackagename(Context context) {
        if (!TextUtils.isEmpty(APP_PACKAGE_NAME)){
            return APP_PACKAGE_NAME;
        }
        // Reads the package name through the application context; unlike the other getters this
        // does no property lookup.
        String packageName = context.getApplicationContext().getApplicationInfo().packageName;
        APP_PACKAGE_NAME = packageName;
        return packageName;
    }

    /**
     * 获取设备名称
     */
    @SuppressLint("NewApi")
    public static String getDeviceName() {
        if (!TextUtils.isEmpty(DEVICE_NAME)){
            return DEVICE_NAME;
        }
        if (TextUtils.isEmpty(DEVICE_NAME)){
            String marketNameKey = CloudPureUtil.getPhomeMarketNameKey(true);
            // Device name comes from the market-name key for true, then for false, the same
            // two-step fallback used for the ROM version.
            DEVICE_NAME = (String) CloudReflectUtil.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{marketNameKey});
        }
        if (TextUtils.isEmpty(DEVICE_NAME)){
            String marketNameKey = CloudPureUtil.getPhomeMarketNameKey(false);
            DEVICE_NAME = (String) CloudReflectUtil.invokeStaticMethod(PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class}, new Object[]{marketNameKey});

        }
        return DEVICE_NAME;
    }

    /**
     * 获取集成应用的名称
     * @param context
     */
    public static String getIntegratedAppName(Context context) {
        if (!TextUtils.isEmpty(APP_NAME)){
            return APP_NAME;
        }
        // Caches the label shown for the app in the launcher, taken from the app's own
        // ApplicationInfo.
        APP_NAME = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return APP_NAME;
    }

    /**
     * 判断是否是纯净rom
     */
    public static boolean isOsPure() {
        return CloudPureUtil.isOsPure();
    }

    /**
     * 获取设备的地域
     */
    public static String getDeviceRegionMark(Context context) {
        if (!TextUtils.isEmpty(REGION)){
            return REGION;
        }
        // Starts empty so the first lookup below always runs; each later step runs only while the
        // result is still empty.
        String regionMark = "";

        if (TextUtils.isEmpty(regionMark)){
            String marketRegion = CloudPureUtil.getPhoneMarketRegion121S();
            // The two-argument get uses "" as the default, so an unset property gives an empty
            // string rather than null and the chain moves on.
            regionMark = (String) CloudReflectUtil.invokeStaticMethod(CloudDeviceInfoUtil.PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, new Object[]{marketRegion, ""});
            CloudKitLogUtil.i(TAG,"getDeviceRegionMark in 12.1:"+regionMark);
        }


        if (TextUtils.isEmpty(regionMark)){
            // Order of sources: market region key, region mark (true then false), persist region
            // (true then false), after-sale region (true then false), then the settings locale.
            String phoneRegionMark = CloudPureUtil.getPhoneRegionMark(true);
            regionMark = (String) CloudReflectUtil.invokeStaticMethod(CloudDeviceInfoUtil.PHONE_SYSTEM_PROPERTIES, "get", new Class[]{String.class, String.class}, new Object[]{phoneRegionMark, ""});
            CloudKitLogUtil.i(TAG,"getDeviceRegionMark in pure:"+regionMark);
        }
        if (TextUtils.isEmpty(regionMark)){
            String phoneRegionMark = CloudPureUtil.getPhoneRegionMark(false);
            regionMark = (String) CloudReflectUtil.invokeStaticMethod(CloudDeviceInfoUtil.PHONE_SYSTEM_PROPERTIES,"get", new Class[] {String.class,String.class}, new Object[] {phoneRegionMark,""});
            CloudKitLogUtil.i(TAG,"getDeviceRegionMark in notpure:"+regionMark);
        }

        if (TextUtils.isEmpty(regionMark)){
            String persistRegion = CloudPureUtil.getPersistRegion(true);
            regionMark = (String) CloudReflectUtil.invokeStaticMethod(CloudDeviceInfoUtil.PHONE_SYSTEM_PROPERTIES,"get", new Class[] {String.class,String.class}, new Object[] {persistRegion,""});
            CloudKitLogUtil.i(TAG,"getDeviceRegionMark in from getPersistRegionPure:"+regionMark);
        }
        if (TextUtils.isEmpty(regionMark)){
            String persistRegion = CloudPureUtil.getPersistRegion(false);
            regionMark = (String) CloudReflectUtil.invokeStaticMethod(CloudDeviceInfoUtil.PHONE_SYSTEM_PROPERTIES,"get", new Class[] {String.class,String.class}, new Object[] {persistRegion,""});
            CloudKitLogUtil.i(TAG,"getDeviceRegionMark in getPersistRegionNotPure:"+regionMark);
        }

        if (TextUtils.isEmpty(regionMark)){
            String afterSaleRegion = CloudPureUtil.getPhoneAfterSaleRegion(true);
            regionMark = (String) CloudReflectUtil.invokeStaticMethod(CloudDeviceInfoUtil.PHONE_SYSTEM_PROPERTIES,"get", new Class[] {String.class,String.class}, new Object[] {afterSaleRegion,""});
            CloudKitLogUtil.i(TAG,"getDeviceRegionMark in aftersalePure:"+regionMark);
        }
        if (TextUtils.isEmpty(regionMark)){
            String afterSaleRegion = CloudPureUtil.getPhoneAfterSaleRegion(false);
            regionMark = (String) CloudReflectUtil.invokeStaticMethod(CloudDeviceInfoUtil.PHONE_SYSTEM_PROPERTIES,"get", new Class[] {String.class,String.class}, new Object[] {afterSaleRegion,""});
            CloudKitLogUtil.i(TAG,"getDeviceRegionMark in aftersaleNotPure:"+regionMark);
        }

        // Falls back to the country of the first locale in the settings LocaleList (API 24 and
        // up), which may itself be empty.
        if (context != null && TextUtils.isEmpty(regionMark)){
            Configuration config = context.getResources().getConfiguration();
            LocaleList locales = config.getLocales();
            Locale settingsLocale = locales.get(0);
            regionMark = settingsLocale.getCountry();
            CloudKitLogUtil.i(TAG,"getDeviceRegionMark in settingsLocale.getCountry():"+regionMark);
        }
        // Checked before caching and in any case, so "oc" or "OC" both become "cn".
        if (CONTRY_CODE_OC.equalsIgnoreCase(regionMark)){
            regionMark = CONTRY_CODE_CN;
        }

        if (TextUtils.isEmpty(regionMark)){
            String buildRegion = "";
            CloudKitLogUtil.i(TAG,"getDeviceRegionMark in all not get so use build flavor:"+buildRegion);
            // When every source is empty, REGION stays "", so the whole chain runs again on the
            // next call.
            REGION = buildRegion;
        }else {
            REGION = regionMark;
        }
        CloudKitLogUtil.i(TAG,"getDeviceRegionMark in final rerturn:"+REGION);
        // Lower-cased after logging, for example "IN" becomes "in"; callers such as
        // isRegionSupport compare against this form.
        REGION  = REGION.toLowerCase();
        return REGION;
    }
    /**
     * True only when the package exists, is disabled and is a system app; an empty name or a
     * missing package gives false. MATCH_DISABLED_COMPONENTS lets the lookup find disabled
     * packages.
     */
    private static boolean isAppDisEnable(Context context, String packageName){
        boolean isDisable = false;
        if (!TextUtils.isEmpty(packageName)){
            PackageManager packageManager = context.getPackageManager();

            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.MATCH_DISABLED_COMPONENTS);
                // 仅当系统应用被禁用时视为不可用
                isDisable = !applicationInfo.enabled && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                CloudKitLogUtil.i(TAG,"isAppDisEnable packageName = "+packageName+", isAppDisEnable:"+isDisable);
                return isDisable;
            } catch (NameNotFoundException e) {
                CloudKitLogUtil.e(TAG,"isAppDisEnable packageName = "+packageName+",NameNotFoundException");
                return isDisable;
            }

        }else {
            return isDisable;
        }

    }

    public static boolean isCloudAppDisEnable(Context context){
        return isAppDisEnable(context,CLOUD_PACKAGE_NAME);
    }
    /**
     * 综合云是否安装
     * @param context
     */
    public static boolean isCloudAppInstall(Context context) {
        // Assumed installed unless getPackageInfo throws; any exception, usually
        // NameNotFoundException, means not installed.
        boolean cloudAppInstalled = true;
        PackageManager packageManager =  context.getPackageManager();
        try {
            packageManager.getPackageInfo(CLOUD_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
        }catch (Exception e){
            cloudAppInstalled = false;
            VisionUtils.logExceptionMessage(e, LogTextBuilderUtils.newStringBuilder("isCloudAppInstall getPackageInfo exception:"), TAG);
        }
        return cloudAppInstalled;
    }
    /**
     * check if current region support cloud
     * 检查当前业务后台的配置region是否支持
     */
    public static boolean isRegionSupport(CloudConfig config) {
        // A null config or an empty support list means the region is not supported, whatever the
        // device reports.
        if (config == null) {
            CloudKitLogUtil.i(TAG,"config is null, regionSupport false");
            return false;
        }
        List<String>  regionList = config.getCloudSupportRegionList();
        if (regionList == null || regionList.isEmpty()) {
            CloudKitLogUtil.i(TAG,"config list is null, regionSupport false");
            return false;
        }
        boolean regionSupport = false;
        // The region is read with the global app context from CloudAppContext, not with config's
        // application.
        String region = CloudDeviceInfoUtil.getDeviceRegionMark(CloudAppContext.getAppContext());
        // kh和apc地区以是否安装综合云为准
        if ("kh".equalsIgnoreCase(region) || "apc".equalsIgnoreCase(region)) {
            boolean cloudAppInstall = CloudDeviceInfoUtil.isCloudAppInstall(config.getApplication());
            CloudKitLogUtil.i(TAG,"current region is: " + region + " and cloud installed: " + cloudAppInstall);
            return cloudAppInstall;
        }
        // contains is case-sensitive and the region is lower-case, so a list entry "CN" would not
        // match a device region "cn".
        regionSupport = regionList.contains(region);
        if (regionSupport) {
            CloudKitLogUtil.i(TAG, CommonMathUtils.buildStringBuilder("regionList contains: ", region, "   ", "regionSupport", " ").append(true).toString());
        }
        return regionSupport;
    }
}
