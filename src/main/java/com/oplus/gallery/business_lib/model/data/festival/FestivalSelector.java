/*
 * Loads the festival list for the current search region from the allowlist config into one
 * GeneralFestivals instance, and every query method here delegates to it. FestivalInfo describes
 * one festival: the names used for keyword lookup, a calendar type, a level, and a map from date
 * strings to levels. CountryFestival groups the festivals of one region string, keyed by each
 * festival's first name. Queries find nothing until addCountryFestivals has run, and
 * destroyFestivals empties the shared lists again.
 */
package com.oplus.gallery.business_lib.model.data.festival;

import android.text.TextUtils;
import android.util.Pair;

import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.config.allowlist.SearchFestivalListConfig;
import com.oplus.gallery.business_lib.model.data.base.entry.DateTimeEntry;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.text.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class FestivalSelector {

    /**
     * Starts empty, so lookups return no festival until a region is loaded; it is final, so
     * reloading means clearing it rather than replacing it.
     */
    public final GeneralFestivals generalFestivals = new GeneralFestivals();

    /**
     * Walks the configured groups in list order and loads only the first one whose region contains
     * the search region, ignoring case, e.g. region "CN" with search region "cn" matches. If the
     * search region is empty, contains is true for any string, so the first group with a non-empty
     * region is chosen. Calling this again without destroyFestivals adds the same festivals a
     * second time, because buildFestivalConfig only appends.
     */
    public void addCountryFestivals() {
        List<CountryFestival> configs = SearchFestivalListConfig.getInstance().getCountryFestivals();
        if (configs == null) {
            GLog.d("FestivalSelector", "addCountryFestivals, countryFestivals is null!");
            return;
        }
        for (CountryFestival config : configs) {
            String region = config.getRegion();
            if (TextUtils.isEmpty(region)) {
                GLog.d("FestivalSelector", "addCountryFestivals, region is null, festival is " + config);
                continue;
            }
            String platformRegion = TextUtil.ensureNotNull(SearchCommonUtils.getSearchRegion());
            if (region.toLowerCase().contains(platformRegion.toLowerCase())) {
                generalFestivals.buildFestivalConfig(config.getFestivals());
                // Stops after one match, so later groups whose region also contains the search
                // region are never loaded.
                break;
            }
        }
    }

    public List<Pair<String, String>> convert(String word) {
        return generalFestivals.convert(word);
    }

    public void destroyFestivals() {
        generalFestivals.destroyFestivals();
    }

    public List<FestivalInfo> getDisplayFestivals() {
        return generalFestivals.getDisplayFestivals();
    }

    public FestivalInfo getFestivalByName(String name) {
        return generalFestivals.getFestivalByName(name);
    }

    public HashMap<String, DateTimeEntry> getMatchedFestival(List<DateTimeEntry> dateTimeEntries) {
        return generalFestivals.getMatchedFestival(dateTimeEntries);
    }

    public HashMap<String, DateTimeEntry> getMatchedFestival(List<DateTimeEntry> dateTimeEntries, int minLevel) {
        return generalFestivals.getMatchedFestival(dateTimeEntries, minLevel);
    }

    /**
     * The first name added becomes the key and later names become the nickname; values maps each
     * date string to a level, and the natural order puts higher levels first.
     */
    public static class FestivalInfo implements Comparable<FestivalInfo> {

        public static final int TYPE_SOLAR = 1;
        public static final int TYPE_LUNAR = 2;
        public static final int TYPE_ISLAMIC = 3;
        public static final String FILTER_TYPE_COMMON = "common";
        public static final String FILTER_TYPE_PICKED_DAY = "pickedDay";
        /**
         * A name's position in this list picks its bit in getFilterType: common gives 1 and
         * pickedDay gives 2.
         */
        public static final List<String> filterTypes = Arrays.asList(FILTER_TYPE_COMMON, FILTER_TYPE_PICKED_DAY);
        /**
         * Dates are matched by exact string equality against these keys, so they must use the same
         * format as the strings callers pass, e.g. month-day only for the Islamic lookup.
         */
        public final HashMap<String, Integer> values = new HashMap<>();
        public HashSet<String> names;
        public String key;
        public String nickName;
        public int type;
        public int level;
        public String region;
        public String countryName;
        public String countryNickName;

        /**
         * Trims the name and returns 1 shifted by its list position, e.g. " pickedDay " gives 1 <<
         * 1 = 2. Null, empty or unknown names give 0. Each known type has its own bit, so
         * OR-combined results stay separable.
         */
        public static int getFilterType(String type) {
            if (TextUtils.isEmpty(type)) {
                return 0;
            }
            int index = filterTypes.indexOf(type.trim());
            if (index >= 0) {
                return 1 << index;
            }
            return 0;
        }

        public void addLevel(int level) {
            this.level = level;
        }

        /**
         * The first non-empty name sets key; each later name overwrites nickName. For example,
         * adding "A", "B" and "C" gives key A, nickName C and names {A, B, C}, so every name still
         * counts for matching.
         */
        public void addNames(String name) {
            if (TextUtils.isEmpty(name)) {
                return;
            }

            if (names == null) {
                names = new HashSet<>();
                names.add(name);
                key = name;
            } else {
                nickName = name;
                names.add(name);
            }
        }

        public void addType(int type) {
            this.type = type;
        }

        public void addValues(String value) {
            // Dates added without a level get level 0.
            addValues(value, 0);
        }

        /**
         * Empty dates are skipped, and adding a date again replaces its earlier level.
         */
        public void addValues(String value, int level) {
            if (TextUtils.isEmpty(value)) {
                return;
            }
            values.put(value, level);
        }

        public void addValues(List<String> values) {
            if (values != null && !values.isEmpty()) {
                for (String value : values) {
                    addValues(value);
                }
            }
        }

        public void clearValues() {
            values.clear();
        }

        public boolean containsDate(String date) {
            return values.containsKey(date);
        }

        /**
         * Identity comparison is kept, so two infos with equal fields stay distinct as set members
         * or map keys.
         */
        @Override
        public boolean equals(Object other) {
            return super.equals(other);
        }

        public String getCountryName() {
            return countryName;
        }

        public String getCountryNickName() {
            return countryNickName;
        }

        public String getKey() {
            return key;
        }

        public int getLevel() {
            return level;
        }

        /**
         * Returns the first name that contains word, ignoring case, or null when none does; with
         * several matching names, the one returned follows HashSet iteration order.
         */
        public String getMatchedWord(String word) {
            for (String name : names) {
                if (name.toLowerCase().contains(word.toLowerCase())) {
                    return name;
                }
            }
            return null;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRegion() {
            return region;
        }

        public int getType() {
            return type;
        }

        public HashMap<String, Integer> getValues() {
            return values;
        }

        /**
         * True when any listed date is a key of values; a null or empty list gives false.
         */
        public boolean hasJointDate(List<String> dates) {
            if (dates == null) {
                return false;
            } else {
                return !Collections.disjoint(dates, values.keySet());
            }
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public void setCountryNickName(String countryNickName) {
            this.countryNickName = countryNickName;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        @Override
        public String toString() {
            return LogTextBuilderUtils.newLogBuilder("FestivalInfo{mType=")
                    .append(type)
                    .append(", mLevel=")
                    .append(level)
                    .append(", mNames=")
                    .append(names)
                    .append(", mValues=")
                    .append(values)
                    .append('}')
                    .toString();
        }

        /**
         * signum turns the difference into -1, 0 or 1, e.g. this at level 3 and other at level 1
         * gives signum(1 - 3) = -1, so the level-3 info sorts first.
         */
        @Override
        public int compareTo(FestivalInfo other) {
            //It's in descending order
            return (int) Math.signum(other.level - this.level);
        }
    }

    /**
     * Festivals are keyed by getKey, so a second festival with the same first name replaces the
     * earlier one in this group.
     */
    public static class CountryFestival {
        public final List<String> country = new ArrayList<>();
        public final Map<String, FestivalInfo> festivals = new HashMap<>();
        public String region;

        /**
         * Empty country names are ignored; duplicates are kept because this is a list.
         */
        public void addCountry(String country) {
            if (TextUtils.isEmpty(country)) {
                return;
            }
            this.country.add(country);
        }

        public void addFestivals(FestivalInfo festival) {
            if (festival == null) {
                return;
            }
            festivals.put(festival.getKey(), festival);
        }

        public void addRegion(String region) {
            this.region = region;
        }

        public List<String> getCountry() {
            return country;
        }

        public FestivalInfo getFestival(String key) {
            return festivals.get(key);
        }

        /**
         * Copies the map values into a new list in HashMap order, so changing the returned list
         * leaves the group untouched.
         */
        public List<FestivalInfo> getFestivals() {
            return new ArrayList<>(festivals.values());
        }

        public String getRegion() {
            return region;
        }

        @Override
        public String toString() {
            final StringBuilder sb = LogTextBuilderUtils.newLogBuilder("CountryFestival{mRegion='");
            LogStringHelper.appendDelimited(sb, region, '\'', ", mCountry=");
            return sb.append(country)
                    .append(", mFestivals=")
                    .append(festivals)
                    .append('}')
                    .toString();
        }
    }
}
