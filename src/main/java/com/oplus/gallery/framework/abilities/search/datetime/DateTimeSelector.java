/*
 * Routes date queries to locale-specific parsers and holds the shared date rules they use. The
 * constructor builds one parser per supported language. completeDateTimeFromSelector and
 * getShootDateTimeFromSelector read the current locale from ContextGetter.context and try the
 * parsers in a fixed order, falling back when the first gives nothing. Static helpers check year,
 * month and day ranges. The nested DateInfo wraps a resource keyword list with several matching
 * modes, each of which also records the last matched word.
 */
package com.oplus.gallery.framework.abilities.search.datetime;

import android.content.Context;
import android.content.res.Resources;
import android.util.ArraySet;

import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.framework.abilities.search.cache.KeywordCache;
import com.oplus.gallery.framework.abilities.search.entry.ShootDateTime;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

public class DateTimeSelector {
    public static final int YEAR_START_NUM = 1970;
    public static final int YEAR_START_TWO_NUM = 19;
    public static final int YEAR_END_NUM = 2099;
    public static final int YEAR_END_THREE_NUM = 209;
    public static final int MONTH_TOTAL_NUM = 12;
    /**
     * Indexed 0 to 11 for January to December, with February at 28; the leap-year checks add one
     * day where needed.
     */
    public static final int[] daysPerMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public ForeignDateTime foreignDateTime;
    public ChineseDateTime chineseDateTime;
    public AttachDateTimeInd indDateTime;
    public AttachDateTimeVi viDateTime;
    public AttachDateTimeRu ruDateTime;
    public AttachDateTimeJap japDateTime;

    public DateTimeSelector(Context context) {
        this.foreignDateTime = new ForeignDateTime(context);
        this.chineseDateTime = new ChineseDateTime(context);
        this.viDateTime = new AttachDateTimeVi(context);
        this.indDateTime = new AttachDateTimeInd(context);
        this.ruDateTime = new AttachDateTimeRu(context);
        this.japDateTime = new AttachDateTimeJap(context);
    }

    public static boolean isValidMonth(final int month) {
        return month >= 1 && month <= MONTH_TOTAL_NUM;
    }

    public static boolean isValidYear(final int year) {
        return year >= YEAR_START_NUM && year <= YEAR_END_NUM;
    }

    /**
     * Accepts 19 through 209, a range different from isValidYear's 1970 to 2099.
     */
    public static boolean matchYear(final int year) {
        return year >= YEAR_START_TWO_NUM && year <= YEAR_END_THREE_NUM;
    }

    public static boolean containMonth(final int month) {
        return month >= 1 && month <= MONTH_TOTAL_NUM;
    }

    public static boolean containYear(final int year) {
        return year >= YEAR_START_NUM && year <= YEAR_END_NUM;
    }

    /**
     * Reads a 0-based month from the Calendar, so index 1 is February; the cast throws
     * ClassCastException unless cal is a GregorianCalendar.
     */
    public static int daysInMouth(Calendar cal) {
        GregorianCalendar gcal = (GregorianCalendar) cal;
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);

        if (gcal.isLeapYear(year) && month == 1) {
            return daysPerMonth[month] + 1;
        }
        return daysPerMonth[month];
    }

    /**
     * An invalid month leaves the limit at 31, which lets callers check a lone day by passing -1
     * for year and month. A leap year is taken to be a valid year divisible by 4, which matches
     * the Gregorian rule within 1970 to 2099. Examples: (2024, 2, 29) is true, (2023, 2, 29) is
     * false, and (-1, -1, 31) is true.
     */
    public static boolean isValidDay(int year, int month, int day) {
        int daysInMouth = 31;

        if (isValidMonth(month)) {
            daysInMouth = daysPerMonth[month - 1];

            if (isValidYear(year) && year % 4 == 0) {
                if (month - 1 == 1) {
                    daysInMouth = daysPerMonth[month - 1] + 1;
                }
            }
        }

        return day >= 1 && day <= daysInMouth;
    }

    /**
     * complete the time information in user input
     *
     * @param keyword the user input
     * @return the completed time information
     */
    public Set<String> completeDateTimeFromSelector(String keyword) {
        // ArraySet removes duplicate results across parsers.
        Set<String> keywords = new ArraySet<>();
        // Chinese locales use the Chinese parser, with the foreign parser as a second try only for
        // Traditional Chinese. Other locales try the foreign parser first, then the Indonesian or
        // Russian parser if it returned nothing.
        if (LocaleUtils.isChinese(ContextGetter.context)) {
            keywords.addAll(chineseDateTime.completeDateTime(keyword));
            if (keywords.isEmpty() && LocaleUtils.isTraditionalChinese(ContextGetter.context)) {
                keywords.addAll(foreignDateTime.completeDateTime(keyword));
            }
        } else {
            List<String> foreign = foreignDateTime.completeDateTime(keyword);
            if (foreign.isEmpty()) {
                List<String> ind = Collections.emptyList();
                if (LocaleUtils.isIndonesia(ContextGetter.context)) {
                    ind = indDateTime.completeDateTime(keyword);
                } else if (LocaleUtils.isRussia(ContextGetter.context)) {
                    ind = ruDateTime.completeDateTime(keyword);
                }
                foreign = ind;
            }

            if (foreign.size() > 0) {
                keywords.addAll(foreign);
            }
        }

        // When nothing matched, the raw keyword is returned alone, so the set is never empty.
        if (keywords.isEmpty()) {
            keywords.add(keyword);
        }

        return keywords;
    }

    public List<String> getAllChineseDateTimeKeywords() {
        return chineseDateTime.getAllDateTimeKeywords();
    }

    /**
     * validate the user input time information
     *
     * @param keyword the user input
     * @return the ShootDateTime after validation
     */
    public ShootDateTime getShootDateTimeFromSelector(String keyword) {
        ShootDateTime shootDateTime;
        if (LocaleUtils.isChinese(ContextGetter.context)) {
            shootDateTime = chineseDateTime.getShootDateTime(keyword);
        } else {
            shootDateTime = foreignDateTime.getShootDateTime(keyword);
        }
        // Only one fallback runs, chosen by the first matching locale in the order Traditional
        // Chinese, Indonesian, Vietnamese, Russian, Japanese. For any other locale the first
        // result, possibly null, is returned as it is.
        if (shootDateTime == null || shootDateTime.isEmpty()) {
            if (LocaleUtils.isTraditionalChinese(ContextGetter.context)) {
                shootDateTime = foreignDateTime.getShootDateTime(keyword);
            } else if (LocaleUtils.isIndonesia(ContextGetter.context)) {
                shootDateTime = indDateTime.getShootDateTime(keyword);
            } else if (LocaleUtils.isVietnam(ContextGetter.context)) {
                shootDateTime = viDateTime.getShootDateTime(keyword);
            } else if (LocaleUtils.isRussia(ContextGetter.context)) {
                shootDateTime = ruDateTime.getShootDateTime(keyword);
            } else if (LocaleUtils.isJapan(ContextGetter.context)) {
                shootDateTime = japDateTime.getShootDateTime(keyword);
            }
        }
        return shootDateTime;
    }

    public void setKeywordCache(KeywordCache keywordCache) {
        // Only the foreign and Chinese parsers receive the cache.
        foreignDateTime.setKeywordCache(keywordCache);
        chineseDateTime.setKeywordCache(keywordCache);
    }

    /**
     * AttachDateTimeVi fills only condition, so start and end keep their default of 0 on that
     * path.
     */
    public static class DateRange {
        public long start;
        public long end;
        public String condition;
    }

    /**
     * Each matcher walks mKeywords in array order and stops at the first hit. Matchers that
     * succeed overwrite mShootKeyword, and for the static instances in AttachDateTimeVi that field
     * is shared by every caller.
     */
    public static class DateInfo {
        public String[] mKeywords;
        public String mShootKeyword;

        public DateInfo(Resources res, int res_id) {
            mKeywords = res.getStringArray(res_id);
        }


        /**
         * Matches when the input is a case-insensitive substring of a stored word, so an empty
         * input matches the first word.
         */
        public boolean containsKeyword(String keyword) {
            for (String word : mKeywords) {
                if (word.toLowerCase().contains(keyword.toLowerCase())) {
                    mShootKeyword = word;
                    return true;
                }
            }
            return false;
        }

        public boolean equalsKeyword(String keyword) {
            for (String word : mKeywords) {
                if (word.toLowerCase().equalsIgnoreCase(keyword.toLowerCase())) {
                    mShootKeyword = word;
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the position of the first word, in array order, that occurs in str at or after
         * offset, not the earliest position among all the words. The search is case-sensitive, and
         * -1 means no word occurs; this overload does not touch mShootKeyword.
         */
        public int indexOfKeyword(String str, int offset) {
            int pos = -1;
            for (String word : mKeywords) {
                pos = str.indexOf(word, offset);
                if (pos >= 0) {
                    break;
                }
            }
            return pos;
        }

        /**
         * Matches when a stored word starts with the input, ignoring case.
         */
        public boolean indexOfKeyword(String str) {
            for (String word : mKeywords) {
                if (word.toLowerCase().startsWith(str.toLowerCase())) {
                    mShootKeyword = word;
                    return true;
                }
            }
            return false;
        }

        /**
         * The reverse of containsKeyword: a stored word must occur inside str, and mShootKeyword
         * takes the whole input str rather than the word.
         */
        public boolean containedKeyword(String str) {
            for (String word : mKeywords) {
                if (str.toLowerCase().contains(word.toLowerCase())) {
                    mShootKeyword = str;
                    return true;
                }
            }
            return false;
        }
    }
}
