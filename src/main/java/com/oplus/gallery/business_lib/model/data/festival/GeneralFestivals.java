/*
 * Holds the loaded festivals and answers lookups over them. buildFestivalConfig appends each
 * festival to the full list and to the list for its calendar type, and each query locks every list
 * while reading it. getMatchedFestival groups photo date entries by festival: solar and lunar
 * festivals are matched on the entry's date string, and Islamic festivals on a month-day string
 * derived from the entry's timestamp. Tool converts timestamps to Islamic or Chinese calendar
 * dates in year-MM-dd form, using shared calendar instances.
 */
package com.oplus.gallery.business_lib.model.data.festival;

import android.icu.util.Calendar;
import android.icu.util.ChineseCalendar;
import android.icu.util.IslamicCalendar;
import android.text.TextUtils;
import android.util.Pair;

import com.oplus.gallery.business_lib.model.data.base.entry.DateTimeEntry;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GeneralFestivals {

    /**
     * Minimum levels for getMatchedFestival: 0 accepts every festival with a non-negative level,
     * and 1 keeps only those with a positive level, which are the same festivals
     * getDisplayFestivals lists.
     */
    public static final int MIN_LEVEL_MATCH_ALL_FESTIVAL = 0;
    public static final int MIN_LEVEL_MATCH_RECOMMEND_FESTIVAL = 1;

    /**
     * Every loaded festival in load order, including ones whose type is not solar, lunar or
     * Islamic; such festivals can be found by name but are never date-matched.
     */
    public final List<FestivalSelector.FestivalInfo> allFestivals = new ArrayList<>();

    public final List<FestivalSelector.FestivalInfo> lunarFestivals = new ArrayList<>();

    public final List<FestivalSelector.FestivalInfo> solarFestivals = new ArrayList<>();
    public final List<FestivalSelector.FestivalInfo> islamicFestivals = new ArrayList<>();

    /**
     * The first entry for a key creates a new DateTimeEntry with that entry's date, the festival
     * level and a copied id list. Later entries only append their ids, so the stored date stays
     * the first one and duplicate ids are kept.
     */
    public static void mergeEntry(HashMap<String, DateTimeEntry> festivalEntrys, String key, int level, DateTimeEntry dateTimeEntry) {
        DateTimeEntry existed = festivalEntrys.get(key);
        if (existed == null) {
            existed = new DateTimeEntry();
            existed.level = level;
            existed.date = dateTimeEntry.date;
            existed.mediaIdList = new ArrayList<>();
            existed.mediaIdList.addAll(dateTimeEntry.mediaIdList);
            festivalEntrys.put(key, existed);
        } else {
            existed.mediaIdList.addAll(dateTimeEntry.mediaIdList);
        }
    }

    /**
     * Appends without clearing. Each list is locked on its own, so a concurrent reader can briefly
     * see a festival in allFestivals before it appears in its typed list.
     */
    public void buildFestivalConfig(List<FestivalSelector.FestivalInfo> festivalInfoList) {
        if (festivalInfoList == null || festivalInfoList.isEmpty()) {
            GLog.d("GeneralFestivals", "buildFestivalConfig, festivalInfoList is null!");
            return;
        }
        for (FestivalSelector.FestivalInfo festivalInfo : festivalInfoList) {
            synchronized (allFestivals) {
                allFestivals.add(festivalInfo);
            }
            int type = festivalInfo.getType();
            if (type == FestivalSelector.FestivalInfo.TYPE_SOLAR) {
                synchronized (solarFestivals) {
                    solarFestivals.add(festivalInfo);
                }
            } else if (type == FestivalSelector.FestivalInfo.TYPE_LUNAR) {
                synchronized (lunarFestivals) {
                    lunarFestivals.add(festivalInfo);
                }
            } else if (type == FestivalSelector.FestivalInfo.TYPE_ISLAMIC) {
                synchronized (islamicFestivals) {
                    islamicFestivals.add(festivalInfo);
                }
            }
        }
    }

    /**
     * Pairs each festival key with its first name that contains word, e.g. "new" against {"New
     * Year"} gives (key, "New Year"). Empty input gives null, and no match gives an empty list.
     */
    public List<Pair<String, String>> convert(String word) {
        if (TextUtils.isEmpty(word)) {
            return null;
        }
        List<Pair<String, String>> keywords = new ArrayList<>();

        synchronized (allFestivals) {
            for (FestivalSelector.FestivalInfo festivalInfo : allFestivals) {
                String matchedWord = festivalInfo.getMatchedWord(word);
                if (matchedWord != null) {
                    keywords.add(new Pair<>(festivalInfo.getKey(), matchedWord));
                }
            }
        }

        return keywords;
    }

    public void destroyFestivals() {
        synchronized (allFestivals) {
            allFestivals.clear();
        }
        synchronized (lunarFestivals) {
            lunarFestivals.clear();
        }
        synchronized (solarFestivals) {
            solarFestivals.clear();
        }
        synchronized (islamicFestivals) {
            islamicFestivals.clear();
        }
    }

    /**
     * Keeps festivals with a level above 0, then sorts them highest level first; Collections.sort
     * is stable, so equal levels keep load order.
     */
    public List<FestivalSelector.FestivalInfo> getDisplayFestivals() {
        final List<FestivalSelector.FestivalInfo> festivals = new ArrayList<>();
        synchronized (allFestivals) {
            for (FestivalSelector.FestivalInfo festival : allFestivals) {
                if (festival.getLevel() > 0) {
                    festivals.add(festival);
                }
            }
        }
        Collections.sort(festivals);
        return festivals;
    }

    /**
     * Compares only the key, which is the first name added, and is case-sensitive, so nicknames
     * never match here.
     */
    public FestivalSelector.FestivalInfo getFestivalByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        synchronized (allFestivals) {
            for (FestivalSelector.FestivalInfo festivalInfo : allFestivals) {
                if (name.equals(festivalInfo.getKey())) {
                    return festivalInfo;
                }
            }
        }

        return null;
    }

    public HashMap<String, DateTimeEntry> getMatchedFestival(List<DateTimeEntry> dateTimeEntries) {
        return getMatchedFestival(dateTimeEntries, MIN_LEVEL_MATCH_ALL_FESTIVAL);
    }

    /**
     * Maps each festival key to one merged entry holding the media ids of all input entries that
     * fall on that festival. Null input gives null, and entries without a date are skipped even
     * for the Islamic check. One entry can count toward several festivals.
     */
    public HashMap<String, DateTimeEntry> getMatchedFestival(List<DateTimeEntry> dateTimeEntries, int minLevel) {
        if (dateTimeEntries == null) {
            return null;
        }
        final HashMap<String, DateTimeEntry> festivalEntrys = new HashMap<>();

        for (DateTimeEntry dateTimeEntry : dateTimeEntries) {
            final String date = dateTimeEntry.date;
            final long dateTaken = dateTimeEntry.dateTaken;
            if (date == null) {
                continue;
            }
            synchronized (solarFestivals) {
                if (!solarFestivals.isEmpty()) {
                    for (FestivalSelector.FestivalInfo festival : solarFestivals) {
                        if (festival.getLevel() < minLevel) {
                            continue;
                        }
                        if (festival.containsDate(date)) {
                            mergeEntry(festivalEntrys, festival.getKey(), festival.getLevel(), dateTimeEntry);
                        }
                    }
                }
            }

            synchronized (lunarFestivals) {
                if (!lunarFestivals.isEmpty()) {
                    for (FestivalSelector.FestivalInfo festival : lunarFestivals) {
                        if (festival.getLevel() < minLevel) {
                            continue;
                        }
                        if (festival.containsDate(date)) {
                            mergeEntry(festivalEntrys, festival.getKey(), festival.getLevel(), dateTimeEntry);
                        }
                    }
                }
            }

            synchronized (islamicFestivals) {
                if (!islamicFestivals.isEmpty()) {
                    // Uses English locale so the %02d month and day digits come out as ASCII and
                    // can equal the stored keys.
                    String islamicTime = Tool.solarToIslamic(dateTaken, Locale.ENGLISH);
                    if (islamicTime != null) {
                        // drop the year, keep "MM-dd"
                        String date2 = islamicTime.substring(islamicTime.indexOf('-') + 1);
                        // For example, the Islamic date 1445-09-01 leaves 09-01 to compare against
                        // the festival keys.
                        for (FestivalSelector.FestivalInfo festival : islamicFestivals) {
                            if (festival.getLevel() < minLevel) {
                                continue;
                            }
                            if (festival.containsDate(date2)) {
                                mergeEntry(festivalEntrys, festival.getKey(), festival.getLevel(), dateTimeEntry);
                            }
                        }
                    }
                }
            }
        }
        return festivalEntrys;
    }

    /**
     * Each conversion clears the shared static calendar before setting the time, so no field from
     * an earlier call carries over.
     */
    public static class Tool {
        public static final IslamicCalendar islamicCalendar = new IslamicCalendar();
        public static final ChineseCalendar chineseCalendar = new ChineseCalendar();

        /**
         * Adds 1 to the zero-based MONTH and pads month and day to two digits, e.g. year 1445,
         * MONTH 8, day 1 gives 1445-09-01. The year is not padded, and a null calendar gives an
         * empty string.
         */
        public static String formatDate(Calendar calendar, Locale locale) {
            if (calendar == null) {
                return "";
            }
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            return year + String.format(locale, "-%02d", month) + String.format(locale, "-%02d", day);
        }

        /**
         * The Date overloads format in the default locale, so their digits follow that locale.
         */
        public static String solarToIslamic(Date date) {
            islamicCalendar.clear();
            islamicCalendar.setTime(date);
            return formatDate(islamicCalendar, Locale.getDefault());
        }

        public static String solarToLunar(Date date) {
            chineseCalendar.clear();
            chineseCalendar.setTime(date);
            return formatDate(chineseCalendar, Locale.getDefault());
        }

        /**
         * Takes milliseconds since the epoch, such as DateTimeEntry.dateTaken.
         */
        public static String solarToIslamic(long date, Locale locale) {
            islamicCalendar.clear();
            islamicCalendar.setTimeInMillis(date);
            return formatDate(islamicCalendar, locale);
        }

        public static String solarToLunar(long date, Locale locale) {
            chineseCalendar.clear();
            chineseCalendar.setTimeInMillis(date);
            return formatDate(chineseCalendar, locale);
        }
    }
}
