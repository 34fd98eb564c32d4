/*
 * Chooses where an allow-list configuration is loaded from by comparing three versions. One is
 * stored in shared preferences under versionKey, one comes with the XML text from a remote content
 * provider queried by filterName, and one is inside the bundled asset file. loadConfig first calls
 * init to read any version still unset. It then prefers the local copy if that is at least as new
 * as both others, otherwise the remote copy if it is strictly newest, otherwise the asset if it is
 * newer than the local one. Subclasses supply the remote and default parsers and may override the
 * local load, save and reset hooks.
 */
package com.oplus.gallery.business_lib.model.config.allowlist;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import com.oplus.aiunit.vision.DiagnosticSupplier;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.Nullable;
import org.xmlpull.v1.XmlPullParser;

/**
 * <H3>Description:</H3>
 * 用法：子类实现loadRemoteConfig()和loadDefaultConfig()方法，由loadConfig()自动调用。
 */
public abstract class AbsAllowListParser {
    /**
     * 在云端存储的版本号key
     */
    private static final String VERSION_IN_REMOTE = "version";

    /**
     * 无效版本号
     */
    public static final int INVALID_VERSION = -1;

    /**
     * 远程白名单URI地址
     */
    public static final String REMOTE_URI = LogTextBuilderUtils.newLogBuilder("content://")
            .append(AppBrandConstants.Authority.getAUTHORITY_ROM_UPDATE()).append("/update_list").toString();

    /**
     *  查询条目
     */
    public static final String[] QUERY_COLUMNS = new String[]{VERSION_IN_REMOTE, "xml"};

    /**
     * Used as the selection argument when querying the remote provider.
     */
    public final String filterName;

    /**
     * Asset file name, read both for its version and by getInputStreamFromAsset.
     */
    public final String assetName;

    /**
     * When empty, the current version is neither read from nor written to preferences.
     */
    public final String versionKey;

    /**
     * All three versions start at INVALID_VERSION, which the refresh methods treat as not yet
     * read; -1 also stays below any non-negative version in the comparisons.
     */
    public int mRemoteVersion = INVALID_VERSION;

    public int mDefaultVersion = INVALID_VERSION;

    public int mCurVersion = INVALID_VERSION;

    /**
     * Filled by refreshRemoteVersion from the second query column and read by
     * getInputStreamFromRemote.
     */
    public String remoteXml;

    /**
     * 构造方法
     *
     * @param filterName 远程查询使用的过滤名
     * @param assetName asset中的配置文件名
     * @param versionKey 存储到SP中的版本号key（为空时不存储）
     */
    public AbsAllowListParser(String filterName, String assetName, String versionKey) {
        GLog.d("AbsAllowListParser", null, new DiagnosticSupplier(filterName, assetName, versionKey, 0));
        this.filterName = filterName;
        this.assetName = assetName;
        this.versionKey = versionKey;
    }

    /**
     * 保存已加载的配置
     */
    public boolean saveConfig() {
        // The base version reports failure, so loadConfig records no new current version unless a
        // subclass overrides this.
        return false;
    }

    public int getCurrentVersion() {
        return mCurVersion;
    }

    /**
     * 打印日志
     */
    public abstract void dump();

    /**
     * 获取TAG
     */
    public String getTag() {
        return "AbsAllowListParser";
    }

    /**
     * 解析云端下载的config文件
     */
    public abstract boolean loadRemoteConfig();

    /**
     * 解析apk-asset中保存的config文件
     */
    public abstract boolean loadDefaultConfig();

    /**
     * 解析本地保存对config文件
     */
    public boolean loadLocalConfig() {
        // The base version fails, so with it the local branch of loadConfig always falls through
        // to the reset and then the remote or default load.
        return false;
    }

    public void resetLocalConfig() {
    }

    /**
     * 刷新，如果是debug模式，则强制更新版本号，以方便后续代码测试
     */
    public void init() {
        // Each refresh reads its source only while its field is still INVALID_VERSION, so repeated
        // calls reuse the cached values.
        refreshRemoteVersion();
        refreshCurrentVersion();
        refreshDefaultVersion();
        if (GProperty.DEBUG) {
            // 针对测试模式强制升级
            int maxVersion = Math.max(mRemoteVersion, Math.max(mCurVersion, mDefaultVersion)) + 1;
            int testMode = GProperty.DEBUG_ALLOW_LIST_TEST_MODE;
            if (testMode == 1) {
                // 测试远程升级，设置远程有更新文件
                mRemoteVersion = maxVersion;
            } else if (testMode == 2) {
                // 测试本地升级，设置apk有更新文件
                mDefaultVersion = maxVersion;
            }
            String tag = getTag();
            LogFormatUtils.logIntMessage(LogTextBuilderUtils.newLogBuilder("init, remote=").append(mRemoteVersion)
                    .append(", default=").append(mDefaultVersion).append(", cur="), mCurVersion, tag);
        }
    }

    public void loadConfig() {
        init();
        // Example: with all three versions at INVALID_VERSION this is true (-1 >= -1), so even an
        // empty state tries the local load first.
        if (needLoadLocalConfig()) {
            if (loadLocalConfig()) {
                GLog.d(getTag(), "loadConfig, local config loaded.");
                return;
            }
            GLog.w(getTag(), "loadConfig, local config load failed, reset local version!");
            // mCurVersion is set directly because setCurrentVersion returns early when versionKey
            // is empty; the reset lets needLoadDefaultConfig treat any valid asset version as
            // newer.
            mCurVersion = INVALID_VERSION;
            setCurrentVersion(INVALID_VERSION);
        } else {
            resetLocalConfig();
        }
        // Example: remote 3, current 2 and default 1 load the remote copy. Remote 2, current 1 and
        // default 2 tie, so the remote check fails and the asset is loaded instead.
        if (needLoadRemoteConfig() && loadRemoteConfig()) {
            GLog.d(getTag(), "loadConfig, remote config loaded.");
            // The version is stored and the local copy reloaded only after a successful save, so a
            // failed save leaves the current version unchanged and the same source wins again on
            // the next call.
            if (saveConfig()) {
                setCurrentVersion(mRemoteVersion);
                loadLocalConfig();
            }
        } else if (needLoadDefaultConfig() && loadDefaultConfig()) {
            GLog.d(getTag(), "loadConfig, default config loaded.");
            if (saveConfig()) {
                setCurrentVersion(mDefaultVersion);
                loadLocalConfig();
            }
        } else {
            GLog.d(getTag(), "loadConfig, other config loaded null");
        }
    }

    public boolean needLoadRemoteConfig() {
        return (mRemoteVersion > mCurVersion) && (mRemoteVersion > mDefaultVersion);
    }

    public boolean needLoadLocalConfig() {
        return (mCurVersion >= mRemoteVersion) && (mCurVersion >= mDefaultVersion);
    }

    public boolean needLoadDefaultConfig() {
        return mDefaultVersion > mCurVersion;
    }

    public int parseVersion(InputStream inputStream) {
        // The flag stays set after a version start tag, so the first text event that follows is
        // parsed as the number.
        boolean isVersion = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (VERSION_IN_REMOTE.equals(tagName)) {
                            isVersion = true;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (isVersion) {
                            // Non-numeric text makes parseInt throw, and the catch turns that into
                            // INVALID_VERSION.
                            return Integer.parseInt(parser.getText());
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
            // Reached when the document has no version element, or that element has no text.
            return INVALID_VERSION;
        } catch (Exception e) {
            GLog.w("AbsAllowListParser", "parserVersion, error:", e);
            return INVALID_VERSION;
        } finally {
            // The stream is closed on every path, so callers must not reuse it after this call.
            IOUtils.closeQuietly(inputStream);
        }
    }

    public void refreshCurrentVersion() {
        if (TextUtils.isEmpty(versionKey)) {
            return;
        }
        if (mCurVersion == INVALID_VERSION) {
            mCurVersion = SPUtils.getInt(ContextGetter.context, null, versionKey, INVALID_VERSION);
        }
    }

    public void refreshDefaultVersion() {
        if (mDefaultVersion == INVALID_VERSION) {
            mDefaultVersion = parseVersion(getInputStreamFromAsset());
        }
    }

    public void refreshRemoteVersion() {
        if (mRemoteVersion != INVALID_VERSION) {
            return;
        }
        ContentResolver contentResolver = ContextGetter.context.getContentResolver();
        // 启动远程服务
        ContentProviderClient client = null;
        Cursor cursor = null;
        // 从远程服务获取规则信息
        try {
            // The provider lookup and query sit inside the try, so a missing or failing provider
            // only logs and leaves the remote version at INVALID_VERSION.
            client = contentResolver.acquireUnstableContentProviderClient(Uri.parse(REMOTE_URI));
            if (client != null) {
                cursor = client.query(Uri.parse(REMOTE_URI), QUERY_COLUMNS,
                        "filterName=?", new String[]{filterName}, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // The columns follow QUERY_COLUMNS, with index 0 holding the version and index
                    // 1 the XML, and only the first matching row is used.
                    mRemoteVersion = cursor.getInt(0);
                    remoteXml = cursor.getString(1);
                } else {
                    GLog.d(getTag(), "loadXmlFromRemote, not found remote xml.");
                }
            }
        } catch (Exception e) {
            GLog.w(getTag(), "loadXmlFromRemote, error:", e);
        } finally {
            if (client != null) {
                client.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void setCurrentVersion(int version) {
        // With no key this returns before touching mCurVersion, so the field keeps its old value.
        if (TextUtils.isEmpty(versionKey)) {
            return;
        }
        mCurVersion = version;
        SPUtils.setInt(ContextGetter.context, null, versionKey, version);
        GLog.v(getTag(), "setCurrentVersion, version=" + version);
    }

    @Nullable
    public InputStream getInputStreamFromAsset() {
        InputStream is = null;
        try {
            is = ContextGetter.context.getAssets().open(assetName);
        } catch (Exception e) {
            GLog.w(getTag(), "getInputStreamFromAsset, error: ", e);
        }
        // Null when the asset cannot be opened; a returned stream is closed by parseVersion, or
        // otherwise must be closed by the caller.
        return is;
    }

    @Nullable
    public InputStream getInputStreamFromRemote() {
        InputStream is = null;
        // remoteXml is set only by a successful remote query, so this returns null until
        // refreshRemoteVersion has found a row.
        if (TextUtils.isEmpty(remoteXml)) {
            GLog.w(getTag(), "getInputStreamFromRemote, xml is null");
            return null;
        }
        try {
            is = new ByteArrayInputStream(remoteXml.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            GLog.w(getTag(), "getInputStreamFromRemote, error: ", e);
        }
        return is;
    }
}
