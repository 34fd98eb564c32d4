/*
 * Picks the search label set for the device's region from the configured country labels and turns
 * it into two name lists: names to hide from search and names to show. loadCurrentCountryLabel
 * reads the list from SearchLabelListConfig, maps the region to "cn", "oc" or "exp", and returns
 * the first entry whose region text contains that key. addCountryLabel stores the result in
 * mCurrentLabel. getDisplayLabels and getRejectLabels read only that field, so addCountryLabel
 * must run first or both return null.
 */
package com.oplus.gallery.business_lib.model.data.label;

import android.text.TextUtils;

import com.oplus.gallery.business_lib.model.config.allowlist.SearchLabelListConfig;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索标签筛选器
 * 主要作用于：
 * 1.筛选出搜索需要过滤的标签
 * 2.筛选出需要展示的标签.
 */
public class LabelSelector {
    private static final String TAG = "LabelSelector";
    /**
     * Set only by addCountryLabel; it is null until then, and also when no configured entry
     * matches the region.
     */
    public CountryLabel mCurrentLabel;

    /**
     * 标签内部类
     */
    public static class Label {
        public String mName;
        //标签是否需要被过滤，0-不过滤，>0 需要过滤
        public int mIsReject;
        //标签是否需要被推荐，0-不推荐，>0 推荐
        public int mIsRecommend;
        //标签ID
        public int mLabelId;

        /**
         * get isRecommend.
         *
         * @return isRecommend
         */
        public int getIsRecommend() {
            return mIsRecommend;
        }

        /**
         * get isReject.
         *
         * @return isReject
         */
        public int getIsReject() {
            return mIsReject;
        }

        /**
         * get label id.
         *
         * @return label id
         */
        public int getLabelId() {
            return mLabelId;
        }

        /**
         * get name.
         *
         * @return name
         */
        public String getName() {
            return mName;
        }

        public void setIsRecommend(int mIsRecommend) {
            this.mIsRecommend = mIsRecommend;
        }

        public void setIsReject(int mIsReject) {
            this.mIsReject = mIsReject;
        }

        public void setLabelId(int mLabelId) {
            this.mLabelId = mLabelId;
        }

        public void setName(String mName) {
            this.mName = mName;
        }

        @Override
        public String toString() {
            return "Label{" +
                    "mName='" + mName + '\'' +
                    ", mIsReject=" + mIsReject +
                    ", mIsRecommend=" + mIsRecommend +
                    ", mLabelId=" + mLabelId +
                    '}';
        }
    }

    /**
     * 国家标签内部类
     */
    public static class CountryLabel {
        //区域
        public String mRegion;
        //国家
        public List<String> mCountry;
        //推荐展示标签
        public List<Label> mDisplayLabels;
        //拒绝标签，需要过滤
        public List<Label> mRejectLabels;

        /**
         * Null or empty names are ignored. The list is created on the first add, so getCountry
         * returns null until a country has been added.
         */
        public void addCountry(String country) {
            if (TextUtils.isEmpty(country)) {
                return;
            }

            if (mCountry == null) {
                mCountry = new ArrayList<>();
                mCountry.add(country);
            } else {
                mCountry.add(country);
            }
        }

        /**
         * Sorts a label into at most one list. A positive reject flag wins over the recommend
         * flag, so a label with both flags set goes only to mRejectLabels, and a label with
         * neither set is dropped. Each list is created lazily, so its getter returns null until a
         * label lands in it.
         */
        public void addLabels(Label label) {
            if (label == null) {
                return;
            }

            if (label.getIsReject() > 0) {
                if (mRejectLabels == null) {
                    mRejectLabels = new ArrayList<>();
                    mRejectLabels.add(label);
                } else {
                    mRejectLabels.add(label);
                }
            } else if (label.getIsRecommend() > 0) {
                if (mDisplayLabels == null) {
                    mDisplayLabels = new ArrayList<>();
                    mDisplayLabels.add(label);
                } else {
                    mDisplayLabels.add(label);
                }
            }
        }

        public void addRegion(String region) {
            this.mRegion = region;
        }

        /**
         * get country.
         *
         * @return country list
         */
        public List<String> getCountry() {
            return mCountry;
        }

        public List<Label> getDisplayLabels() {
            return mDisplayLabels;
        }

        /**
         * get region.
         *
         * @return region
         */
        public String getRegion() {
            return mRegion;
        }

        public List<Label> getRejectLabels() {
            return mRejectLabels;
        }

        @Override
        public String toString() {
            return "CountryFestival{" +
                    "mRegion='" + mRegion + '\'' +
                    ", mCountry=" + mCountry +
                    ", mRejectLabels=" + mRejectLabels +
                    ", mRecommendLabels=" + mDisplayLabels +
                    '}';
        }
    }

    /**
     * 加载国家标签，会根据当前所处的区域判定加载哪一个国家标签.
     *
     * @return countryLabel
     */
    public static CountryLabel loadCurrentCountryLabel() {
        // The trace is ended in the finally block, so it stays paired on every return path,
        // including the early null returns.
        GTrace.traceBegin(TAG + ".addCountryLabel");
        try {
            List<CountryLabel> countryLabels = SearchLabelListConfig.getInstance().getCountryLabels();
            if (countryLabels == null) {
                GLog.d(TAG, "addCountryLabel, countryLabels is null!");
                return null;
            }
            String regionLower = FeatureUtils.getRegion();
            // Only the regions CN and OC keep their own key, lowercased; every other region
            // collapses to "exp". For example, a region of "CN" gives "cn", while "IN" gives
            // "exp".
            if ("CN,OC".contains(regionLower)) {
                regionLower = regionLower.toLowerCase();
            } else {
                regionLower = "EXP".toLowerCase();
            }
            // Returns the first match in config order. The test is a case-insensitive substring
            // check on the entry's region, so an entry with region "CN" is returned for the key
            // "cn". Entries with no region are skipped.
            for (CountryLabel label : countryLabels) {
                final String region = label.getRegion();
                if (TextUtils.isEmpty(region)) {
                    GLog.d(TAG, "region is null, label is " + label);
                    continue;
                }
                if (region.toLowerCase().contains(regionLower)) {
                    return label;
                }
            }
            // No configured entry matched the region.
            return null;
        } finally {
            GTrace.traceEnd();
        }
    }

    /**
     * 添加国家标签.
     */
    public void addCountryLabel() {
        mCurrentLabel = loadCurrentCountryLabel();
    }

    /**
     * 获取需要展示的标签.
     *
     * @return 标签名列表
     */
    public List<String> getDisplayLabels() {
        // Returns null rather than an empty list when nothing was loaded or no label is marked for
        // display, so callers must check for null.
        if (mCurrentLabel == null) {
            GLog.d(TAG, "getDisplayLabels, mCurrentLabel is null!");
            return null;
        }

        List<Label> labels = mCurrentLabel.getDisplayLabels();
        if (labels == null || labels.isEmpty()) {
            GLog.d(TAG, "getDisplayLabels, no label need to be displayed");
            return null;
        }
        // A new list of names is built on each call, in the order the labels were added.
        List<String> result = new ArrayList<>();
        for (Label label : labels) {
            result.add(label.getName());
        }
        return result;
    }

    /**
     * 获取需要过滤的标签.
     *
     * @return 标签名列表
     */
    public List<String> getRejectLabels() {
        // Same contract as getDisplayLabels, but over the labels whose reject flag is positive.
        if (mCurrentLabel == null) {
            GLog.d(TAG, "getRejectLabels, mCurrentLabel is null!");
            return null;
        }

        List<Label> labels = mCurrentLabel.getRejectLabels();
        if (labels == null || labels.isEmpty()) {
            GLog.d(TAG, "getRejectLabels, no label need to be filter");
            return null;
        }
        List<String> result = new ArrayList<>();
        for (Label label : labels) {
            result.add(label.getName());
        }
        return result;
    }
}
