/*
 * Keeps the keyword data that search matches against: years, months, addresses, person names,
 * label names per id, labels per media id, festival dates, albums and memories albums, plus a flag
 * saying the cache is loaded. Setters fill the fields, the has and search methods read the year
 * and month lists, and release() empties each collection while keeping the objects. Most setters
 * copy their input into fresh collections, but the album, festival and memories setters keep the
 * caller's object, so it is shared and release() clears it for the caller too. Every field starts
 * null until its setter runs.
 */
package com.oplus.andes.photos.kit.search.data;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AndesKeywordCache {
    public HashMap<Integer, HashSet<Integer>> mMediaIdToLabelIdsMap;
    public HashMap<String, AndesDateTimeEntry> mFestivalMap;
    public List<Integer> mYearList;
    public List<AndesMemoriesAlbumEntry> mMemoriesAlbumSet;
    public Set<String> mAddressKeywordSet;
    public Map<Integer, List<String>> mLabelIdToNameMap;
    public List<String[]> mAddressSet;
    public Map<Integer, String> mPersonKeywordMap;
    public List<AndesAlbumEntry> mAlbumEntrySet;
    public List<Integer> mMonthList;
    /**
     * Only changed through setIsKeywordLoaded; release() leaves it as it is.
     */
    public boolean mIsKeywordCacheLoaded = false;

    public Set<String> getAddressKeywordSet() {
        return mAddressKeywordSet;
    }

    public List<String[]> getAddressSet() {
        return mAddressSet;
    }

    public List<AndesAlbumEntry> getAlbumEntrySet() {
        return mAlbumEntrySet;
    }

    public HashMap<String, AndesDateTimeEntry> getFestivalMap() {
        return mFestivalMap;
    }

    public Map<Integer, List<String>> getLabelIdToNameMap() {
        return mLabelIdToNameMap;
    }

    public HashMap<Integer, HashSet<Integer>> getMediaIdToLabelIdsMap() {
        return mMediaIdToLabelIdsMap;
    }

    public List<AndesMemoriesAlbumEntry> getMemoriesAlbumSet() {
        return mMemoriesAlbumSet;
    }

    public List<Integer> getMonthList() {
        return mMonthList;
    }

    public Map<Integer, String> getPersonKeywordMap() {
        return mPersonKeywordMap;
    }

    public List<Integer> getYearList() {
        return mYearList;
    }

    /**
     * Linear scan comparing by unboxed value; a null month list gives false.
     */
    public boolean hasMonth(int i) {
        if (mMonthList != null) {
            for (Integer integer : mMonthList) {
                if (integer == i) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasYear(int i) {
        if (mYearList != null) {
            for (Integer integer : mYearList) {
                if (integer == i) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isKeywordCacheLoaded() {
        return mIsKeywordCacheLoaded;
    }

    /**
     * Clears each collection in place rather than dropping it, so later getters return empty
     * collections, not null, for any field that was set.
     */
    public void release() {
        if (mYearList != null) {
            mYearList.clear();
        }
        if (mMonthList != null) {
            mMonthList.clear();
        }
        if (mAddressSet != null) {
            mAddressSet.clear();
        }
        if (mAddressKeywordSet != null) {
            mAddressKeywordSet.clear();
        }
        if (mPersonKeywordMap != null) {
            mPersonKeywordMap.clear();
        }
        if (mLabelIdToNameMap != null) {
            mLabelIdToNameMap.clear();
        }
        if (mMediaIdToLabelIdsMap != null) {
            mMediaIdToLabelIdsMap.clear();
        }
        if (mFestivalMap != null) {
            mFestivalMap.clear();
        }
        if (mAlbumEntrySet != null) {
            mAlbumEntrySet.clear();
        }
        if (mMemoriesAlbumSet != null) {
            mMemoriesAlbumSet.clear();
        }
    }

    /**
     * Matches i against each year and against the year with its last one, two or three digits cut
     * off. For years 2019, 2023 and 1998 and i = 20, 2019 / 100 and 2023 / 100 give 20, so both
     * are returned, while 1998 / 100 gives 19. A fresh list is returned on each call; with no year
     * list set, an immutable empty list comes back.
     */
    public List<Integer> searchYearMatch(int i) {
        if (mYearList != null) {
            ArrayList<Integer> arrayList = new ArrayList<>();
            for (Integer integer : mYearList) {
                if (integer == i || integer / 10 == i || integer / 100 == i || integer / 1000 == i) {
                    arrayList.add(integer);
                }
            }
            return arrayList;
        }

        return Collections.emptyList();
    }

    /**
     * Copies into a new HashSet; the argument must not be null, since addAll reads it.
     */
    public void setAddressKeywordSet(Set<String> set) {
        mAddressKeywordSet = new HashSet<>();
        mAddressKeywordSet.addAll(set);
    }

    /**
     * A null list leaves an empty list. Each array is copied element by element, so later changes
     * to the caller's arrays do not reach the cache; the strings themselves are shared.
     */
    public void setAddressSet(List<String[]> list) {
        mAddressSet = new ArrayList<>();
        if (list == null)
            return;

        for (String[] strArr : list) {
            String[] strArr2 = new String[strArr.length];
            for (int i = 0; i < strArr.length; i++) {
                strArr2[i] = strArr[i];
            }
            mAddressSet.add(strArr2);
        }
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setAlbumEntrySet(List<AndesAlbumEntry> list) {
        mAlbumEntrySet = list;
    }

    public void setFestivalMap(HashMap<String, AndesDateTimeEntry> hashMap) {
        mFestivalMap = hashMap;
    }

    public void setIsKeywordLoaded(boolean z) {
        mIsKeywordCacheLoaded = z;
    }

    /**
     * Rebuilds the map with a new ArrayList per key so the cache owns its name lists; a null value
     * stays null. The map itself must not be null.
     */
    public void setLabelIdToNameMap(Map<Integer, List<String>> map) {
        mLabelIdToNameMap = new HashMap<>();
        for (Map.Entry<Integer, List<String>> entry : map.entrySet()) {
            Integer key = entry.getKey();
            List copy = entry.getValue();
            if (copy == null) {
                mLabelIdToNameMap.put(key, null);
            } else {
                copy = new ArrayList<>(copy);
                mLabelIdToNameMap.put(key, copy);
            }
        }
    }

    /**
     * Same copying as setLabelIdToNameMap: each label set is copied into a new HashSet and null
     * sets stay null.
     */
    public void setMediaIdToLabelIdsMap(HashMap<Integer, HashSet<Integer>> hashMap) {
        mMediaIdToLabelIdsMap = new HashMap<>();
        for (Map.Entry<Integer, HashSet<Integer>> entry : hashMap.entrySet()) {
            Integer key = entry.getKey();
            HashSet copy = entry.getValue();
            if (copy == null) {
                mMediaIdToLabelIdsMap.put(key, null);
            } else {
                copy = new HashSet<>(copy);
                mMediaIdToLabelIdsMap.put(key, copy);
            }
        }
    }

    public void setMemoriesAlbumSet(List<AndesMemoriesAlbumEntry> list) {
        mMemoriesAlbumSet = list;
    }

    /**
     * Copies the months; a null list throws from addAll.
     */
    public void setMonthList(List<Integer> list) {
        mMonthList = new ArrayList<>();
        mMonthList.addAll(list);
    }

    public void setPersonKeywordMap(Map<Integer, String> map) {
        mPersonKeywordMap = new HashMap<>();
        mPersonKeywordMap.putAll(map);
    }

    public void setYearList(List<Integer> list) {
        mYearList = new ArrayList<>();
        mYearList.addAll(list);
    }

    @NonNull
    @Override
    public String toString() {
        // Reports only sizes, with 0 for any collection that is still null.
        StringBuilder sb = new StringBuilder();
        sb.append("AndesKeywordCache{");
        sb.append("mIsKeywordCacheLoaded=").append(this.mIsKeywordCacheLoaded);
        sb.append(", mYearList.size=").append(this.mYearList == null ? 0 : this.mYearList.size());
        sb.append(", mMonthList.size=").append(this.mMonthList == null ? 0 : this.mMonthList.size());
        sb.append(", mAddressSet.size=").append(this.mAddressSet == null ? 0 : this.mAddressSet.size());
        sb.append(", mAddressKeywordSet.size=").append(this.mAddressKeywordSet == null ? 0 : this.mAddressKeywordSet.size());
        sb.append(", mPersonKeywordMap.size=").append(this.mPersonKeywordMap == null ? 0 : this.mPersonKeywordMap.size());
        sb.append(", mLabelIdToNameMap.size=").append(this.mLabelIdToNameMap == null ? 0 : this.mLabelIdToNameMap.size());
        sb.append(", mMediaIdToLabelIdsMap.size=").append(this.mMediaIdToLabelIdsMap == null ? 0 : this.mMediaIdToLabelIdsMap.size());
        sb.append(", mFestivalMap.size=").append(this.mFestivalMap == null ? 0 : this.mFestivalMap.size());
        sb.append(", mAlbumEntrySet.size=").append(this.mAlbumEntrySet == null ? 0 : this.mAlbumEntrySet.size());
        sb.append(", mMemoriesAlbumSet.size=").append(this.mMemoriesAlbumSet == null ? 0 : this.mMemoriesAlbumSet.size());
        sb.append('}');
        return sb.toString();
    }
}
