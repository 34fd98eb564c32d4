/*
 * Adds ShootLocation entries for special place keywords that regular matching misses. The
 * constructor loads two keyword string arrays from resources into LocationInfo objects and caches
 * them in static fields, so later instances reuse the arrays loaded first. addSpecialKeyword asks
 * each LocationInfo whether any keyword contains the query; if so, addKeyword appends entries to
 * the caller's successList in place.
 */
package com.oplus.gallery.framework.abilities.search.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;

import com.oplus.gallery.framework.abilities.search.entry.ShootLocation;
import com.oplus.gallery.framework.datatmp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 此类中定义一些特殊常用词的关键词,解决特殊地名搜索不到对应图片的问题
 */
public class LocationFilter {

    /**
     * Holds the mo info, then the hk info; each instance builds a new array, but the objects in it
     * are the shared static ones.
     */
    public LocationInfo[] locationInfos;

    /**
     * These are filled by the first constructor call and never replaced, so resources from a later
     * Context are not read again.
     */
    public static LocationInfo moLocationInfo;
    public static LocationInfo hkLocationInfo;

    public LocationFilter(Context context) {
        Resources res = context.getResources();
        if (moLocationInfo == null) {
            moLocationInfo = new LocationInfo(res, R.array.model_location_mo);
        }
        if (hkLocationInfo == null) {
            hkLocationInfo = new LocationInfo(res, R.array.model_location_hk);
        }
        locationInfos = new LocationInfo[] {moLocationInfo, hkLocationInfo};
    }

    /**
     * 此方法功能:增加特殊关键词的地理列表,以便能正常搜索到
     * @param setName: 查询的string
     * @param successList: 已经查询到的地理string集合(可能其中没有对应关键词==>此方法增加对应的key到成功集合中)
     * @param addList: 尝试增加到successList里的关键词集合
     */
    public void addSpecialKeyword(String setName, List<ShootLocation> successList, Set<String> addList) {
        // A null or empty addList returns early and leaves successList unchanged.
        if (addList == null || addList.isEmpty()) {
            return;
        }
        for (LocationInfo locationInfo : locationInfos) {
            // The keyword must contain setName, not the reverse: keyword "abcd" matches query
            // "bc".
            if (locationInfo.containsKeyword(setName)) {
                locationInfo.addKeyword(setName, successList, addList);
            }
        }
    }

    /**
     * 存放特殊关键词和地理信息的类
     */
    public static class LocationInfo {
        //当前keys非法的时候,打印log
        public int mResId;

        //关键词集合
        public String[] mKeywords;

        public LocationInfo(Resources res, int resId) {
            mResId = resId;
            mKeywords = res.getStringArray(resId);
        }

        public void addKeyword(String setName, List<ShootLocation> successList, Set<String> addList) {
            // successList grows inside this loop, so each later keyword is also checked against
            // entries added earlier in the same call.
            for (String keyword : mKeywords) {
                //如果keyword已经在successList中,不再增加
                boolean isInList = false;
                for (ShootLocation shootLocation : successList) {
                    // Substring test: if an existing shootKeyword "abcd" is present, keyword "bc"
                    // counts as already listed and is skipped.
                    if (shootLocation.shootKeyword.contains(keyword)) {
                        isInList = true;
                        break;
                    }
                }
                if (isInList) {
                    continue;
                }
                //尝试增加一个kv
                if (addList.contains(keyword)) {
                    ShootLocation shootLocation = new ShootLocation();
                    // The label is the first keyword containing setName, which may differ from the
                    // keyword being added.
                    shootLocation.shootKeyword = matchKeyword(setName);
                    shootLocation.shootKeywordList = new ArrayList<>();
                    // Each added entry carries a single pair of 2 and the keyword.
                    shootLocation.shootKeywordList.add(new Pair<>(2, keyword));
                    successList.add(shootLocation);
                }
            }
        }

        public boolean containsKeyword(String setName) {
            for (String keyword : mKeywords) {
                if (keyword.contains(setName)){
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the first keyword containing setName, or setName itself when none does; it
         * agrees with containsKeyword.
         */
        public String matchKeyword(String setName) {
            for (String keyword : mKeywords) {
                if (keyword.contains(setName)) {
                    return keyword;
                }
            }
            return setName;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("LocationInfo = ");
            if (mKeywords != null) {
                for (String str : mKeywords) {
                    builder.append(str);
                    builder.append(",");
                }
                // 去掉末尾多余的一个字符
                builder.setLength(builder.length() - 1);
            } else {
                // When the keywords are null, the resource id is printed in brackets in their
                // place.
                builder.append("[");
                builder.append(mResId);
                builder.append("]");
            }
            return builder.toString();
        }
    }
}
