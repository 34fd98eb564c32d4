/*
 * Reads the system share-resolver app list from a bundled XML asset only, since remote loading is
 * switched off. parseDocument walks the document once and tracks the type attribute of the
 * enclosing default element. It files the text of each choose, black_choose_package and
 * black_choose_activity child under that type in three maps. After parsing, loadDefaultConfig
 * takes the "gallery" ranking list as mRankInfos, and the getters return that list or look up
 * blocked packages and activities by app type.
 */
package com.oplus.gallery.business_lib.model.config.allowlist;

import android.text.TextUtils;
import android.util.Xml;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 分享排序列表解析配置
 */
public class ShareSortListConfig extends AbsAllowListParser {
    private static final String TAG = "ShareSortListConfig";

    /**
     * The type attribute of this element names the app group for the entries inside it.
     */
    private static final String APP_DEFAULT_FOLDER = "default";

    private static final String TYPE_TAG = "type";

    /**
     * choose adds a ranking entry, and the two black_ elements add blocked package and blocked
     * activity names.
     */
    private static final String CHOOSE_TAG = "choose";

    private static final String CHOOSE_PACKAGE_TAG = "black_choose_package";

    private static final String CHOOSE_ACTIVITY_TAG = "black_choose_activity";

    /**
     * Created lazily, and volatile so that the double-checked locking in getInstance publishes the
     * fully built instance.
     */
    public static volatile ShareSortListConfig sInstance;

    private static final String ASSET_FILE_NAME = "sys_resolver_apptop_list.xml";

    // 分享排序信息，按应用类型分组
    public HashMap<String, List<RankInfo>> mRankInfoMap = new HashMap<>();

    // 包名黑名单，按应用类型分组
    public HashMap<String, List<String>> mBlackPackageMap = new HashMap<>();

    // Activity黑名单，按应用类型分组
    public HashMap<String, List<String>> mBlackActivityMap = new HashMap<>();

    /**
     * Holds the ranking list of the "gallery" group. It stays null when the asset has no such
     * group or loading has not succeeded.
     */
    public ArrayList<RankInfo> mRankInfos = null;

    /**
     * loadConfig runs only after super() returns, so the three maps already exist when parsing
     * fills them.
     */
    public ShareSortListConfig() {
        super("sys_resolver_apptop_list", ASSET_FILE_NAME, "");
        loadConfig();
    }

    public static ShareSortListConfig getInstance() {
        if (sInstance == null) {
            synchronized (ShareSortListConfig.class) {
                if (sInstance == null) {
                    sInstance = new ShareSortListConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * The cast holds because parseDocument only stores ArrayList instances in mRankInfoMap. Any
     * parse exception returns false, and the stream is closed in finally either way.
     */
    @Override
    public boolean loadDefaultConfig() {
        final InputStream inputStream = getInputStreamFromAsset();

        try {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            parseDocument(parser);
            mRankInfos = (ArrayList<RankInfo>) mRankInfoMap.get("gallery");
        } catch (Exception e) {
            GLog.d(TAG, "parseBlock, error: " + e);
            return false;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return true;
    }

    /**
     * Returns false so that only the asset is used. loadRemoteConfig likewise returns false
     * without reading anything.
     */
    @Override
    public boolean needLoadRemoteConfig() {
        return false;
    }

    @Override
    public boolean loadRemoteConfig() {
        return false;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void dump() {
        GLog.d(TAG, "dump, mBlackChoosePackageMap=" + mBlackPackageMap);
        GLog.d(TAG, "dump, mBlackChooseActivityMap=" + mBlackActivityMap);
        GLog.d(TAG, "dump, mRankInfos=" + mRankInfos);
    }

    /**
     * curAppType is set at each default start tag and cleared at its end tag. Child elements seen
     * while it is null, whether outside a default element or in one without a type attribute, are
     * ignored. For each child the parser advances once and the trimmed text becomes the entry;
     * empty text adds nothing. A name already in its group's list is skipped, so a name listed
     * twice appears once.
     */
    public final void parseDocument(XmlPullParser parser) throws IOException, XmlPullParserException {
        String curAppType = null;
        int type = parser.next();
        while (type != XmlPullParser.END_DOCUMENT) {
            String tagName = parser.getName();
            switch (type) {
                case XmlPullParser.START_TAG:
                    if (APP_DEFAULT_FOLDER.equals(tagName)) {
                        // Only the first type attribute counts. A default element without one sets
                        // curAppType to null.
                        int attrs = parser.getAttributeCount();
                        String curTag = null;
                        if (attrs > 0) {
                            for (int i = 0; i < attrs; i++) {
                                String attrName = parser.getAttributeName(i);
                                if (TYPE_TAG.equals(attrName)) {
                                    curTag = parser.getAttributeValue(i);
                                    break;
                                }
                            }
                        }
                        curAppType = curTag;
                        GLog.d(TAG, "doParser, curAppType=" + curAppType);
                    } else if (curAppType != null) {
                        if (CHOOSE_PACKAGE_TAG.equals(tagName)) {
                            // Steps onto the element's text content, and the loop's own next()
                            // continues from there.
                            parser.next();
                            String blackPackage = parser.getText().trim();
                            if (!TextUtils.isEmpty(blackPackage)) {
                                List<String> blackPackageList =
                                        mBlackPackageMap.get(curAppType);
                                if (blackPackageList == null) {
                                    blackPackageList = new ArrayList<>();
                                }
                                if (!blackPackageList.contains(blackPackage)) {
                                    blackPackageList.add(blackPackage);
                                    GLog.d(TAG, "parseTagBlackChoosePackage, blackPackage=" +
                                            blackPackage);
                                }
                                // The list is put back on every hit because a newly created list
                                // is not yet in the map.
                                mBlackPackageMap.put(curAppType, blackPackageList);
                            }
                        } else if (CHOOSE_ACTIVITY_TAG.equals(tagName)) {
                            parser.next();
                            String blackActivity = parser.getText().trim();
                            if (!TextUtils.isEmpty(blackActivity)) {
                                List<String> blackActivityList =
                                        mBlackActivityMap.get(curAppType);
                                if (blackActivityList == null) {
                                    blackActivityList = new ArrayList<>();
                                }
                                if (!blackActivityList.contains(blackActivity)) {
                                    blackActivityList.add(blackActivity);
                                    GLog.d(TAG, "parseTagBlackChooseActivity, blackActivity=" +
                                            blackActivity);
                                }
                                mBlackActivityMap.put(curAppType, blackActivityList);
                            }
                        } else if (CHOOSE_TAG.equals(tagName)) {
                            parser.next();
                            String choosePackage = parser.getText().trim();
                            if (!TextUtils.isEmpty(choosePackage)) {
                                // Only the activity name is filled in. The label and rank keep
                                // their defaults of null and 0.
                                RankInfo rankInfo = new RankInfo(choosePackage);
                                List<RankInfo> rankInfoList =
                                        mRankInfoMap.get(curAppType);
                                if (rankInfoList == null) {
                                    rankInfoList = new ArrayList<>();
                                }
                                // Duplicates are judged by mActivityName, which holds the text of
                                // the choose element.
                                if (!containsActivity(rankInfoList, choosePackage)) {
                                    rankInfoList.add(rankInfo);
                                    GLog.d(TAG, "parseTagChoose, curAppType="
                                            + curAppType + ", chooseApp=" + choosePackage);
                                }
                                mRankInfoMap.put(curAppType, rankInfoList);
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG: {
                    // Leaving a default element ends its group, so any later children outside it
                    // are ignored.
                    if (APP_DEFAULT_FOLDER.equals(tagName)) {
                        curAppType = null;
                    }
                }
                break;
                default:
                    break;
            }
            type = parser.next();
        }
    }

    /**
     * Linear scan using TextUtils.equals, which also treats two nulls as equal.
     */
    private static boolean containsActivity(List<RankInfo> rankInfoList, String activityName) {
        for (RankInfo info : rankInfoList) {
            if (TextUtils.equals(info.mActivityName, activityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获得排序分享列表信息
     *
     * @return 分享列表信息
     */
    public List<RankInfo> getShareSortListRankInfo() {
        // Returns the stored list itself. It is null unless loadDefaultConfig found a gallery
        // group.
        return mRankInfos;
    }

    /**
     * 获得包名黑名单列表信息
     *
     * @param appType 应用类型
     * @return 黑名单列表信息
     */
    public List<String> getBlackPackageWithType(String appType) {
        // An empty or null appType gets a new empty list. A type with no entries gets null from
        // HashMap.get, so callers must handle both results.
        if (!TextUtils.isEmpty(appType) && mBlackPackageMap != null) {
            return mBlackPackageMap.get(appType);
        }
        return new ArrayList<String>();
    }

    /**
     * 获得Activity黑名单列表信息
     *
     * @param appType 应用类型
     * @return 黑名单列表信息
     */
    public List<String> getBlackActivityListWithType(String appType) {
        // Same contract as getBlackPackageWithType: an empty list for an empty type and null for
        // an unknown one.
        if (!TextUtils.isEmpty(appType) && mBlackActivityMap != null) {
            return mBlackActivityMap.get(appType);
        }
        return new ArrayList<String>();
    }

    /**
     * One share target in the ranking. parseDocument sets only mActivityName; mLabel and mRank
     * change only through their setters.
     */
    public static class RankInfo {
        public String mActivityName;

        public String mLabel;

        public int mRank;

        public RankInfo(String activityName) {
            mActivityName = activityName;
        }

        public String getActivityName() {
            return mActivityName;
        }

        public void setActivityName(String activityName) {
            mActivityName = activityName;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }

        public int getRank() {
            return mRank;
        }

        public void setRank(int rank) {
            mRank = rank;
        }

        @NotNull
        @Override
        public String toString() {
            return "RankInfo{"
                    + "mActivityName='" + mActivityName + '\''
                    + ", mLabel='" + mLabel + '\''
                    + ", mRank=" + mRank
                    + '}';
        }
    }
}
