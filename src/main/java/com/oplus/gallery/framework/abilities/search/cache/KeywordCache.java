/*
 * Holds search keyword data in public nullable fields that other code fills: albums, addresses,
 * person keywords, label maps, years, months, festivals and memories albums. A loaded flag records
 * whether the data is present. release empties each non-null collection in place but keeps the
 * references and leaves the flag as it was. The year and month lookups scan their lists one by
 * one.
 */
package com.oplus.gallery.framework.abilities.search.cache;

import com.oplus.gallery.business_lib.model.data.base.entry.AlbumEntry;
import com.oplus.gallery.business_lib.model.data.base.entry.DateTimeEntry;
import com.oplus.gallery.business_lib.model.data.base.entry.MemoriesAlbumEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class KeywordCache {

    /**
     * release does not touch this flag; it changes only through setIsKeywordLoaded or direct
     * assignment.
     */
    public boolean keywordLoaded;

    /**
     * 相册
     */
    @JvmField
    @Nullable
    public List<AlbumEntry> albumEntrySet;

    /**
     * 地址全集
     */
    @JvmField
    @Nullable
    public List<String[]> addressSet;

    /**
     * 地址关键词全集
     */
    @JvmField
    @Nullable
    public Set<String> addressKeywordSet;

    @JvmField
    @Nullable
    public Set<String> personKeywordSet;

    @JvmField
    @Nullable
    public Map<Integer, String> personKeywordMap;

    @JvmField
    @Nullable
    public Map<Integer, List<String>> labelIdToNameMap;

    @JvmField
    @Nullable
    public HashMap<Integer, HashSet<Integer>> mediaIdToLabelIdsMap;
    @JvmField
    @Nullable
    public List<Integer> yearList;

    @JvmField
    @Nullable
    public List<Integer> monthList;

    @JvmField
    @Nullable
    public HashMap<String, DateTimeEntry> festivalMap;

    @JvmField
    @Nullable
    public List<MemoriesAlbumEntry> memoriesAlbumSet;

    public final boolean isKeywordCacheLoaded() {
        return keywordLoaded;
    }

    public final void setIsKeywordLoaded(boolean isLoaded) {
        keywordLoaded = isLoaded;
    }

    /**
     * Clears contents instead of nulling the fields, so any other holder of one of these
     * collections also sees it emptied. Null fields are skipped, and the loaded flag keeps its
     * value.
     */
    public final void release() {
        List<Integer> intList = yearList;
        if (intList != null) {
            intList.clear();
        }

        intList = monthList;
        if (intList != null) {
            intList.clear();
        }

        List<String[]> addresses = addressSet;
        if (addresses != null) {
            addresses.clear();
        }

        Set<String> keywordSet = addressKeywordSet;
        if (keywordSet != null) {
            keywordSet.clear();
        }

        keywordSet = personKeywordSet;
        if (keywordSet != null) {
            keywordSet.clear();
        }

        Map<Integer, String> personMap = personKeywordMap;
        if (personMap != null) {
            personMap.clear();
        }

        Map<Integer, List<String>> labelMap = labelIdToNameMap;
        if (labelMap != null) {
            labelMap.clear();
        }

        HashMap<Integer, HashSet<Integer>> mediaLabelMap = mediaIdToLabelIdsMap;
        if (mediaLabelMap != null) {
            mediaLabelMap.clear();
        }

        HashMap<String, DateTimeEntry> festivals = festivalMap;
        if (festivals != null) {
            festivals.clear();
        }

        List<AlbumEntry> albums = albumEntrySet;
        if (albums != null) {
            albums.clear();
        }

        List<MemoriesAlbumEntry> memoriesAlbums = memoriesAlbumSet;
        if (memoriesAlbums != null) {
            memoriesAlbums.clear();
        }

    }

    /**
     * Linear scan that returns false when yearList is null or holds no equal value; hasMonth below
     * does the same over monthList.
     */
    public final boolean hasYear(int year) {
        List<Integer> years = yearList;
        if (years != null) {
            for (Number number : years) {
                if (number.intValue() == year) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasMonth(int month) {
        List<Integer> months = monthList;
        if (months != null) {
            for (Number number : months) {
                if (number.intValue() == month) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 返回与输入数字前缀匹配的年份，例如 2 可匹配 2xxx
     */
    @Nullable
    public final List<Integer> searchYearMatch(int year) {
        // Returns null when yearList is null; an empty list instead means the cache exists but no
        // year matched.
        List<Integer> keywordList = yearList;
        if (keywordList != null) {
            List<Integer> returnList = new ArrayList<>();
            for (Number number : keywordList) {
                int it = number.intValue();
                // A year matches when the input equals it with 0 to 3 trailing digits dropped by
                // integer division. For 2023, the inputs 2023, 202, 20 and 2 all match, but 3 does
                // not. An input of 0 matches every year from 0 to 999, since for example 999 /
                // 1000 is 0.
                if (it == year || it / 10 == year || it / 100 == year || it / 1000 == year) {
                    returnList.add(Integer.valueOf(it));
                }
            }
            return returnList;
        }
        return null;
    }

    public KeywordCache() {}
}
