/*
 * Filters and reorders the caller's list of share targets in place. resort first drops entries
 * named in the black package and black activity lists from ShareSortListConfig. It then splits the
 * remaining entries into pinned ones (from the gallery_pin_list secure setting), ranked ones (from
 * the config's rank list) and the rest, and rebuilds the list in that order. PriorityResolveInfo
 * pairs an entry with its index so the pinned and ranked groups can be sorted. Outside CN with the
 * new share panel, one com.google.android.gms entry and one OShare entry are placed around the
 * pinned group.
 */
package com.oplus.gallery.sharepage.sendbyapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.oplus.gallery.business_lib.model.config.allowlist.ShareSortListConfig;
import com.oplus.gallery.business_lib.util.ShareUtils;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 处理应用名单的类
 */
public class ShareAppSortHelper {
    private static final String TAG = "ShareAppSortHelper";

    /**
     * Returns whichever component the resolve result carries, checking activity, then service,
     * then provider; a null input, or a result with none of them, gives null.
     */
    public static ComponentInfo getComponentInfo(ResolveInfo ri) {
        if (ri == null) {
            return null;
        }
        if (ri.activityInfo != null) {
            return ri.activityInfo;
        } else if (ri.serviceInfo != null) {
            return ri.serviceInfo;
        } else if (ri.providerInfo != null) {
            return ri.providerInfo;
        } else {
            return null;
        }
    }

    /**
     * Gives false for an empty list or a null item without calling contains; the list itself must
     * not be null.
     */
    public static <T> boolean containsItem(Collection<T> list, T packageName) {
        return !list.isEmpty() && packageName != null && list.contains(packageName);
    }

    /**
     * Mutates activities in place; a null or empty list passes through the filters and returns
     * early. The context is read only when the list is non-empty, and must then be non-null.
     */
    public static void resort(Context context, List<ResolveInfo> activities) {
        ArrayList<String> priority = new ArrayList<>();
        // Keeps the rank list's activity names in their configured order, and their positions
        // become the ranks. A null rank list leaves priority null, which disables ranking.
        ArrayList<ShareSortListConfig.RankInfo> rankInfos =
                (ArrayList<ShareSortListConfig.RankInfo>) ShareSortListConfig.getInstance().getShareSortListRankInfo();
        if (rankInfos != null) {
            Iterator<ShareSortListConfig.RankInfo> it = rankInfos.iterator();
            while (it.hasNext()) {
                priority.add(it.next().getActivityName());
            }
        } else {
            priority = null;
        }

        GLog.d(TAG, "resort: priority = " + priority);
        if (activities != null && !activities.isEmpty()) {
            // 过滤黑名单
            {
                // 过滤黑应用名单
                List<String> blackPackageList = ShareSortListConfig.getInstance()
                        .getBlackPackageWithType("gallery");
                GLog.d(TAG, "filterBlackApps: blackPackageList = " + blackPackageList);
                if (blackPackageList != null && !blackPackageList.isEmpty()) {
                    for (Iterator<ResolveInfo> iterator = activities.iterator(); iterator.hasNext(); ) {
                        final ResolveInfo ri = iterator.next();
                        // Entries without activityInfo are kept here; only activity package names
                        // are matched against the black package list.
                        if (ri.activityInfo == null) {
                            continue;
                        }
                        // 是否包名在黑名单里
                        if (containsItem(blackPackageList, ri.activityInfo.packageName)) {
                            GLog.d(TAG, "filterBlackApps: remove black package : " + ri.activityInfo.packageName);
                            iterator.remove();
                        }
                    }
                }
            }
            {
                // 过滤黑页面名单
                List<String> blackActivityListWithType = ShareSortListConfig.getInstance()
                        .getBlackActivityListWithType("gallery");
                GLog.d(TAG, "filterBlackApps: blackActivityNameList = " + blackActivityListWithType);
                if (blackActivityListWithType != null && !blackActivityListWithType.isEmpty()) {
                    for (Iterator<ResolveInfo> iterator = activities.iterator(); iterator.hasNext(); ) {
                        final ResolveInfo ri = iterator.next();
                        // This filter matches any component type by its flattened short name; for
                        // example, package com.a with class com.a.Share becomes com.a/.Share.
                        ComponentInfo componentInfo = getComponentInfo(ri);
                        if (componentInfo == null) {
                            GLog.d(TAG, "filterBlackApps: componentInfo is null");
                            continue;
                        }
                        final ComponentName componentName =
                                new ComponentName(componentInfo.packageName, componentInfo.name);
                        // 是否页面在黑名单里
                        final String activityName = componentName.flattenToShortString();
                        if (containsItem(blackActivityListWithType, activityName)) {
                            GLog.d(TAG, "filterBlackApps: remove black activityName : " + activityName);
                            iterator.remove();
                        }
                    }
                }
            }
        }

        // Checked again because the filters can remove every entry.
        if (activities == null || activities.size() == 0) {
            return;
        }
        ArrayList<ResolveInfo> pinnedList = new ArrayList<>();
        ArrayList<ResolveInfo> priorityList = new ArrayList<>();
        ArrayList<ResolveInfo> otherList = new ArrayList<>();
        String activityName;
        List<String> pinList = new ArrayList<>();
        // The semicolon-separated value "com.a/.Share;com.b/.Send" gives pinMap {com.a/.Share=0,
        // com.b/.Send=1}; a missing or empty value pins nothing.
        String galleryPinList = Settings.Secure.getString(
                context.getContentResolver(), "gallery_pin_list");
        GLog.d(TAG, "[startToResort] galleryPinList = " + galleryPinList);
        if (!TextUtils.isEmpty(galleryPinList)) {
            pinList = new ArrayList<>(Arrays.asList(galleryPinList.split(";")));
        }
        HashMap<String, Integer> pinMap = new HashMap<>();
        HashMap<String, Integer> rankMap = new HashMap<>();
        // When a name repeats, put keeps its later index; the same holds for rankMap.
        for (int j = 0; j < pinList.size(); j++) {
            pinMap.put(pinList.get(j), j);
        }
        if (priority != null) {
            for (int k = 0; k < priority.size(); k++) {
                rankMap.put(priority.get(k), k);
            }
        }
        ArrayList<PriorityResolveInfo> pinSorter = new ArrayList<>();
        ArrayList<PriorityResolveInfo> prioritySorter = new ArrayList<>();
        for (int i = 0; i < activities.size(); i++) {
            ResolveInfo ri = activities.get(i);
            if (ri == null) {
                continue;
            }
            boolean isExported = false;
            ComponentInfo componentInfo = getComponentInfo(ri);
            // Components from other apps must be exported, while this app's own components are
            // kept even when unexported. Null, unresolvable or unexported entries are skipped, so
            // they vanish from the list after the clear below.
            if (componentInfo != null
                    && (componentInfo.exported || componentInfo.packageName.equals(context.getPackageName()))) {
                isExported = true;
            }
            if (componentInfo == null || !isExported) {
                continue;
            }
            final ComponentName componentName = new ComponentName(componentInfo.packageName, componentInfo.name);
            activityName = componentName.flattenToShortString();
            if (activityName == null) {
                continue;
            }
            boolean isInPinned = false;
            if (pinList.size() > 0) {
                isInPinned = pinMap.containsKey(activityName);
            }
            // Pinning takes precedence over ranking: a pinned entry never reaches the ranked or
            // other group.
            if (isInPinned) {
                int index = pinMap.get(activityName);
                pinSorter.add(new PriorityResolveInfo(ri, index));
                continue;
            }
            boolean isInPriority = false;
            // Ranked entries take their index in the config's rank list; entries that are neither
            // pinned nor ranked keep their incoming order in otherList.
            if (rankMap.size() > 0 && priority != null && priority.contains(activityName)) {
                int index = rankMap.get(activityName);
                prioritySorter.add(new PriorityResolveInfo(ri, index));
                isInPriority = true;
            }
            if (!isInPriority) {
                otherList.add(ri);
            }
        }
        // Collections.sort is stable, so entries with equal indices keep their scan order.
        Collections.sort(pinSorter);
        Collections.sort(prioritySorter);
        for (int i = 0; i < pinSorter.size(); i++) {
            PriorityResolveInfo info = pinSorter.get(i);
            pinnedList.add(info.resolveInfo);
        }
        // After this clear, only entries collected into the groups are added back.
        activities.clear();
        // Uses the same flags as highlightNearbyShare, except that here the new share panel must
        // be present.
        boolean needCompareNearShare = !ShareUtils.isRegionCN() && ShareUtils.supportNewSharePanel();
        if (needCompareNearShare) {
            ResolveInfo addNearByResolveInfo = null;
            // onestep放在置顶之前, oshare放在置顶之后
            for (int i = 0; i < prioritySorter.size(); i++) {
                // getComponentInfo is non-null for every sorted entry, because each one passed the
                // null check. Only ranked entries are examined here, and a match is held out of
                // priorityList so it can go first.
                if ("com.google.android.gms".equals(getComponentInfo(prioritySorter.get(i).resolveInfo).packageName)) {
                    addNearByResolveInfo = prioritySorter.get(i).resolveInfo;
                } else {
                    priorityList.add(prioritySorter.get(i).resolveInfo);
                }
            }

            ResolveInfo addOshareResolveInfo = null;
            for (ResolveInfo info : otherList) {
                // Only the first OShare entry in otherList is moved; breaking right after remove
                // stops the for-each iterator before it runs over the changed list.
                if (ShareUtils.getOSharePackageName().equals(getComponentInfo(info).packageName)) {
                    addOshareResolveInfo = info;
                    otherList.remove(addOshareResolveInfo);
                    break;
                }
            }

            // The resulting order is the held-out com.google.android.gms entry, then pinned
            // entries, then OShare, and finally the ranked and other entries appended below.
            if (addNearByResolveInfo != null) {
                GLog.d(TAG, "[startToResort] addNearByResolveInfo : " + addNearByResolveInfo);
                activities.add(addNearByResolveInfo);
            }
            activities.addAll(pinnedList);
            if (addOshareResolveInfo != null) {
                GLog.d(TAG, "[startToResort] addOshareResolveInfo : " + addOshareResolveInfo);
                activities.add(addOshareResolveInfo);
            }
        } else {
            // Without the near-share case, the order is pinned, then ranked, then other entries.
            for (int i = 0; i < prioritySorter.size(); i++) {
                priorityList.add(prioritySorter.get(i).resolveInfo);
            }
            activities.addAll(pinnedList);
        }
        activities.addAll(priorityList);
        activities.addAll(otherList);
        GLog.d(TAG, "[startToResort] pinnedList : " + pinnedList + "[startToResort] priorityList : " + priorityList
                + "[startToResort] otherList : " + otherList);
    }

    /**
     * Pairs an entry with its pin or rank index so each group can be sorted by that index.
     */
    public static class PriorityResolveInfo implements Comparable{
        public ResolveInfo resolveInfo;
        public int priority;

        public PriorityResolveInfo(ResolveInfo resolveInfo, int priority) {
            this.resolveInfo = resolveInfo;
            this.priority = priority;
        }

        /**
         * Sorts ascending by index, so index 0 comes first; the argument must be a
         * PriorityResolveInfo, or the cast throws.
         */
        @Override
        public int compareTo(Object o) {
            PriorityResolveInfo pri = (PriorityResolveInfo) o;
            return Integer.compare(this.priority, pri.priority);
        }

        /**
         * Equality compares only the index, not resolveInfo.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof PriorityResolveInfo) {
                PriorityResolveInfo pri = (PriorityResolveInfo) o;
                return Integer.compare(this.priority, pri.priority) == 0;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }
}
