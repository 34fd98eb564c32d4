/*
 * Parses an XML allowlist of caller packages, each with tags and signature summaries, into a map
 * keyed by lower-cased package name, and checks a calling package and uid against that map. The
 * constructor prepares the map, the uid cache and a default bean for the app's own package, then
 * calls the inherited loadConfig. Both load overrides open a stream from the base class and pass
 * it to parseConfigStream, which hands each matching tagblock to parsePackageLists.
 * getAllowedPackageBean reads the map, and it adds a uid to mSignatureSummaries once that uid
 * passes a signature check.
 */
package com.oplus.gallery.business_lib.model.config.allowlist;

import android.text.TextUtils;

import com.oplus.aiunit.vision.CostTimeLogger;
import com.oplus.aiunit.vision.DebugLogHelper;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.WarnLogHelper;
import com.oplus.gallery.foundation.security.CertUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GalleryOpenListConfig extends AbsAllowListParser {
    private static final String TAG = "GalleryOpenListConfig";
    private static final String TAG_NAME = "name";
    private static final String TAG_TAGBLOCK = "tagblock";
    public static final String KEY_GALLERY_OPEN_COMMON_CONFIG = FeatureUtils.isRegionCN() ? "apps_gallery_open_common_config" : "apps_gallery_open_common_config_exp";
    private static final String DEFAULT_CONFIG_NAME = "default_gallery_open_list_config.xml";
    private static final String GALLERY_OPEN_PACKAGE_LISTS_CONFIG = "gallery_open_package_lists_config";
    private static final String ALLOW_PACKAGE_NAME = "allow_package_name";
    private static final String ATTR_TAG = "tag";
    private static final String SIGNATURE_SUMMARY = "signature_summary";
    private static final String ATTR_PACKAGE_NAME = "packageName";

    public GalleryOpenListConfig() {
        super(KEY_GALLERY_OPEN_COMMON_CONFIG, DEFAULT_CONFIG_NAME, "");
        // Reuses and clears the map if it was already assigned before this point, otherwise
        // creates it; either way it must exist before loadConfig fills it.
        if (mPackageBeans == null) {
            mPackageBeans = new HashMap<>();
        } else {
            mPackageBeans.clear();
        }
        // A fresh, empty uid cache, so every uid has to pass a certificate check again after the
        // instance is built.
        mSignatureSummaries = new HashSet<>();
        // 构建默认的数据
        mDefaultBean = new PackageBean();
        // The default bean carries the app's own package name; getAllowedPackageBean returns it
        // for that package with no map lookup or signature check.
        mDefaultBean.setPackageName(ContextGetter.context.getPackageName());
        mDefaultBean.addTag("RecommendYear");
        mDefaultBean.addTag("RecommendLabel");
        mDefaultBean.addTag("RecommendMonth");
        mDefaultBean.addTag("RecommendPerson");
        mDefaultBean.addTag("RecommendFestival");
        mDefaultBean.addTag("RecommendLocation");
        mDefaultBean.addTag("RecommendMemories");
        mDefaultBean.addTag("VirtualAllPicture");
        mDefaultBean.addTag("VirtualFavorites");
        mDefaultBean.addTag("VirtualVideo");
        mDefaultBean.addTag("VirtualGif");
        mDefaultBean.addTag("VirtualCshot");
        mDefaultBean.addTag("VirtualPanorama");
        mDefaultBean.addTag("VirtualFastVideo");
        mDefaultBean.addTag("SearchInfo");
        // Runs last because parsing writes into mPackageBeans, and the fields above must already
        // exist.
        loadConfig();
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile GalleryOpenListConfig sInstance;

    // 允许跳转过来的相关信息，key为小写包名
    public HashMap<String, PackageBean> mPackageBeans;

    // 允许跳转的AppBean
    public PackageBean mDefaultBean;

    // 校验过的uid
    public Set<Integer> mSignatureSummaries;

    /**
     * The first call runs the constructor, and with it the whole config load, while holding the
     * class lock; later calls return the cached instance without locking.
     */
    public static GalleryOpenListConfig getInstance() {
        if (sInstance == null) {
            synchronized (GalleryOpenListConfig.class) {
                if (sInstance == null) {
                    sInstance = new GalleryOpenListConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * The null encoding lets the parser detect it from the stream. Only tagblocks whose name
     * attribute matches the package-lists name, ignoring case, are parsed. Any exception is logged
     * and returns false, and beans already put into the map before the failure stay there.
     */
    public final boolean parseConfigStream(InputStream in) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, null);
            parser.nextTag();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (XmlPullParser.START_TAG == event && TAG_TAGBLOCK.equalsIgnoreCase(parser.getName())) {
                    String name = parser.getAttributeValue(null, TAG_NAME);
                    if (GALLERY_OPEN_PACKAGE_LISTS_CONFIG.equalsIgnoreCase(name)) {
                        parsePackageLists(parser);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            GLog.w(TAG, "parseConfigValueFromXml, Exception is ", e);
            return false;
        }
    }

    /**
     * Works as a small state machine: start tags record a pending bean, tag or summary, and
     * matching end tags commit them. For example, <allow_package_name packageName="Com.A"><tag
     * name="X"/><signature_summary name="S"/></allow_package_name> stores a bean with tags [X] and
     * summaries [S] under "com.a". A tag or summary that appears outside a package element is
     * dropped, because bean is null when its end tag is reached.
     */
    public final void parsePackageLists(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Moves to the block's first child tag, or to its end tag if the block is empty.
        parser.nextTag();
        int event = parser.getEventType();
        String tagName = parser.getName();
        PackageBean bean = null;
        String tempTag = null;
        String tempSummary = null;
        // Stops at the end tag named exactly "tagblock" or at the end of the document, which
        // leaves the outer loop in parseConfigStream positioned to continue.
        while (event != XmlPullParser.END_DOCUMENT && !(XmlPullParser.END_TAG == event && TAG_TAGBLOCK.equals(tagName))) {
            switch (event) {
                case XmlPullParser.START_TAG -> {
                    if (ALLOW_PACKAGE_NAME.equalsIgnoreCase(tagName)) {
                        String attrPackageName = parser.getAttributeValue(null, ATTR_PACKAGE_NAME);
                        bean = new PackageBean();
                        bean.setPackageName(attrPackageName);
                    } else if (ATTR_TAG.equalsIgnoreCase(tagName)) {
                        tempTag = parser.getAttributeValue(null, TAG_NAME);
                    } else if (SIGNATURE_SUMMARY.equalsIgnoreCase(tagName)) {
                        tempSummary = parser.getAttributeValue(null, TAG_NAME);
                    }
                }
                case XmlPullParser.END_TAG -> {
                    if (ALLOW_PACKAGE_NAME.equalsIgnoreCase(tagName)) {
                        if (bean != null) {
                            // The key is lower-cased to match the lower-cased lookup in
                            // getAllowedPackageBean; a later entry with the same lower-cased name
                            // replaces the earlier one.
                            mPackageBeans.put(bean.getPackageName().toLowerCase(), bean);
                            bean = null;
                        }
                    } else if (ATTR_TAG.equalsIgnoreCase(tagName)) {
                        if (bean != null && tempTag != null) {
                            bean.addTag(tempTag);
                            tempTag = null;
                        }
                    } else if (SIGNATURE_SUMMARY.equalsIgnoreCase(tagName)) {
                        if (bean != null && tempSummary != null) {
                            bean.addSignatureSummary(tempSummary);
                            tempSummary = null;
                        }
                    }
                }
            }
            event = parser.next();
            // Text and other non-tag events give a null name, so they match no branch above.
            tagName = parser.getName();
        }
    }

    @Override
    public boolean loadDefaultConfig() {
        // The stream is closed in finally, whether parsing succeeds, fails or throws.
        InputStream in = getInputStreamFromAsset();
        try {
            return parseConfigStream(in);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    @Override
    public boolean loadRemoteConfig() {
        InputStream in = getInputStreamFromRemote();
        try {
            return parseConfigStream(in);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    @Override
    public void dump() {
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("dump, getPackageBeans=").append(getPackageBeans()).toString());
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Returns the live field, so any changes the caller makes go straight into the allowlist.
     */
    public Map<String, PackageBean> getPackageBeans() {
        return mPackageBeans;
    }

    /**
     * Checks run in order: own package, map lookup, cached uid, system certificate, then the
     * listed summaries. For example, a first call with "Com.A" and uid 10100 finds "com.a", misses
     * the cache, and if a certificate SHA1 equals a listed summary it caches 10100; the next call
     * returns at the cache check. The cache is keyed only by uid and is consulted only after the
     * package is found in the map.
     */
    public PackageBean getAllowedPackageBean(String packageName, int uid) {
        if (TextUtils.isEmpty(packageName)) {
            GLog.w(TAG, "getAllowedPackageBean, packageName is null.");
            return null;
        }
        if (mPackageBeans == null || mDefaultBean == null) {
            GLog.w(TAG, "getAllowedPackageBean, mPackageBeans or mDefaultBean is null.");
            return null;
        }

        if (mDefaultBean.getPackageName().equalsIgnoreCase(packageName)) {
            GLog.w(TAG, "getAllowedPackageBean, return mDefaultBean");
            return mDefaultBean;
        }

        PackageBean packageBean = mPackageBeans.get(packageName.toLowerCase());
        if (packageBean == null) {
            WarnLogHelper.logWarningWithCode("getAllowedPackageBean, packageBean is null,uid:", uid, TAG);
            return null;
        }

        // Skips the certificate work for a uid that already passed a check.
        if (mSignatureSummaries.contains(uid)) {
            DebugLogHelper.logDebug("getAllowedPackageBean, mSignatureSummaries contains, uid:", uid, TAG);
            return packageBean;
        }

        // The elapsed time is logged only on the non-system path, after the certificate SHA1s have
        // been fetched.
        long startTime = System.currentTimeMillis();
        boolean isSystemApp = CertUtils.checkSHA1isSystem(ContextGetter.context, packageName);
        if (isSystemApp) {
            // 系统应用的SHA1的包名，缓存uid
            mSignatureSummaries.add(uid);
            GLog.d(TAG, "getAllowedPackageBean, uid:" + uid + ", sha1 is system");
            return packageBean;
        }
        String[] summaries = CertUtils.getCertificateSHA1(ContextGetter.context, packageName);
        CostTimeLogger.logTimedMessage(startTime, LogMessageBuilder.newLogBuilder("getCertificateSHA1, cost time:"), TAG);
        // Compares every certificate SHA1 with every listed summary using exact, case-sensitive
        // equality. It returns null when nothing matches or when the bean lists no summaries.
        for (String summary : summaries) {
            for (String signatureSummary : packageBean.getSignatureSummaries()) {
                if (summary.equals(signatureSummary)) {
                    // 包名及签名符合校验，缓存uid
                    mSignatureSummaries.add(uid);
                    return packageBean;
                }
            }
        }
        return null;
    }

    /**
     * Holds one allowlist entry. The setters silently ignore null or empty input, so packageName
     * stays null until it is given a non-empty value.
     */
    public static class PackageBean {
        public String packageName = null;
        public List<String> tags = new ArrayList<>();
        public List<String> signatureSummaries = new ArrayList<>();

        public String getPackageName() {
            return packageName;
        }

        public List<String> getTags() {
            return tags;
        }

        public List<String> getSignatureSummaries() {
            return signatureSummaries;
        }

        public void setPackageName(String packageName) {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            this.packageName = packageName;
        }

        public void addTag(String tag) {
            if (TextUtils.isEmpty(tag)) {
                return;
            }

            tags.add(tag);
        }

        public void addSignatureSummary(String summary) {
            if (TextUtils.isEmpty(summary)) {
                return;
            }

            signatureSummaries.add(summary);
        }

        @NotNull
        @Override
        public String toString() {
            // Only the tags go into the log string; the package name and summaries are left out.
            return LogStringHelper.appendChar(LogMessageBuilder.newLogBuilder("PackageBean{mTags="), tags, '}');
        }
    }
}
