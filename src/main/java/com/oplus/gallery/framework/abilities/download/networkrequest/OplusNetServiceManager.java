/*
 * Supplies network settings for requests: the server host comes from the app's security URL
 * configuration, and keys and passwords are read by name from the app's meta-data through
 * PackageInfoUtils. A debug system property, read once when the class loads, switches the server
 * key and data public key lookups to their test entries. Callers normally go through getInstance,
 * which returns one shared instance that the nested holder class creates lazily.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest;

import android.text.TextUtils;

import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.http.ISecurityUrl;
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

/**
 * 网络参数配置管理
 */
public class OplusNetServiceManager {
    public static final String TAG = "OplusNetServiceManager";
    /**
     * The value is static final, so a change to the property takes effect only in a new process.
     */
    public static final boolean testMode = GallerySystemProperties.getBoolean("debug.gallery.videoeditor.test", false);
    public static final String SERVER_KEY = "com.oplus.gallery.serverKey";
    public static final String SERVER_DATA_PUBKEY = "com.oplus.gallery.serverDataPubKey";
    public static final String SERVER_TEST_KEY = "com.oplus.gallery.testServerKey";
    public static final String SERVER_DATA_TEST_PUBKEY = "com.oplus.gallery.testServerDataPubKey";
    public static final String SERVER_AI_CLOUD_PUB_KEY = "com.oplus.gallery.AICloudPubKey";
    public static final String OPLUS_SERVER_AI_CLOUD_TOKEN_PASSWORD = "com.oplus.gallery.oplusAICloudTokenPassword";

    public OplusNetServiceManager() {
    }

    public static OplusNetServiceManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 根据传入的path拼接URL地址
     * @param uri 地址路径
     * @return 返回拼接的URL
     */
    public String buildUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        // When no security URL is set, getServerHost returns an empty string rather than null, so
        // the result is just uri. Null comes back only for an empty uri or a null host name.
        return getServerHost() != null ? getServerHost() + uri : null;
    }

    /**
     * 从应用meta-data中获取AI云公钥
     * @return AI云公钥
     */
    public String getAiCloudPubKey() {
        // The cast means the meta-data value must be a string or absent.
        return (String) PackageInfoUtils.getMetaData(ContextGetter.context.getPackageName(), SERVER_AI_CLOUD_PUB_KEY);
    }

    /**
     * 从应用meta-data中获取AI云token密码
     * @return AI云token密码
     */
    public String getAiCloudTokenPassword() {
        return (String) PackageInfoUtils.getMetaData(ContextGetter.context.getPackageName(), OPLUS_SERVER_AI_CLOUD_TOKEN_PASSWORD);
    }

    /**
     * 从应用meta-data中获取服务数据公钥，测试模式下获取测试公钥
     * @return 服务数据公钥
     */
    public String getServerDataPubKey() {
        // Under testMode the test entry is read and the normal entry is never consulted.
        if (testMode) {
            return (String) PackageInfoUtils.getMetaData(ContextGetter.context.getPackageName(), SERVER_DATA_TEST_PUBKEY);
        }
        return (String) PackageInfoUtils.getMetaData(ContextGetter.context.getPackageName(), SERVER_DATA_PUBKEY);
    }

    /**
     * 获取配置的服务器地址
     * @return 配置的服务器地址
     */
    public String getServerHost() {
        ISecurityUrl securityUrl = ApiDmManager.getAppDM().getSecurityUrl();
        // The empty string stands in for a missing security URL, so buildUrl still joins it with
        // the path.
        return securityUrl != null ? securityUrl.getVideoEditorHostName() : "";
    }

    /**
     * 从应用meta-data中获取服务密钥，测试模式下获取测试密钥
     * @return 服务密钥
     */
    public String getServerKey() {
        // Same switch as getServerDataPubKey, applied to the server key entries.
        if (testMode) {
            return (String) PackageInfoUtils.getMetaData(ContextGetter.context.getPackageName(), SERVER_TEST_KEY);
        }
        return (String) PackageInfoUtils.getMetaData(ContextGetter.context.getPackageName(), SERVER_KEY);
    }

    /**
     * Loaded on the first getInstance call, and the JVM runs class initialisation once, so
     * concurrent first calls share one instance.
     */
    public static class InstanceHolder {
        public static final OplusNetServiceManager instance = new OplusNetServiceManager();
    }
}
