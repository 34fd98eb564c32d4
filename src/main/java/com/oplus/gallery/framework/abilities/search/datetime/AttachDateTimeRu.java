/*
 * Turns a Russian date search phrase into a ShootDateTime whose DateRange condition pairs date
 * format specifiers with a quoted date value. The constructor loads twelve month and thirty-one
 * day keyword sets into static fields once. It lines them up in calendar order in monthInfos and
 * dayInfos, so a set's position plus one is its month or day number. getShootDateTime first checks
 * whether the whole word is a month keyword. Otherwise it splits the word on whitespace and reads
 * one to three tokens as day and month in either order, with an optional four-digit year.
 * completeDateTime lists the months whose keywords occur in a word.
 */
package com.oplus.gallery.framework.abilities.search.datetime;

import android.content.Context;
import android.content.res.Resources;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.search.datetime.DateTimeSelector.DateInfo;
import com.oplus.gallery.framework.abilities.search.datetime.DateTimeSelector.DateRange;
import com.oplus.gallery.framework.abilities.search.entry.ShootDateTime;
import com.oplus.gallery.framework.datatmp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * To parse RU date condition.
 */
public class AttachDateTimeRu {

    private static final String TAG = "AttachDateTimeRu";

    /**
     * Keyword sets for each calendar month, loaded once and shared by all instances.
     */
    public static DateInfo januaryInfo;

    public static DateInfo februaryInfo;

    public static DateInfo marchInfo;

    public static DateInfo aprilInfo;

    public static DateInfo mayInfo;

    public static DateInfo juneInfo;

    public static DateInfo julyInfo;

    public static DateInfo augustInfo;

    public static DateInfo septemberInfo;

    public static DateInfo octoberInfo;

    public static DateInfo novemberInfo;

    public static DateInfo decemberInfo;

    /**
     * Keyword sets for days 1 to 31, loaded from the day arrays named by the same number.
     */
    public static DateInfo dayInfo1;

    public static DateInfo dayInfo2;

    public static DateInfo dayInfo3;

    public static DateInfo dayInfo4;

    public static DateInfo dayInfo5;

    public static DateInfo dayInfo6;

    public static DateInfo dayInfo7;

    public static DateInfo dayInfo8;

    public static DateInfo dayInfo9;

    public static DateInfo dayInfo10;

    public static DateInfo dayInfo11;

    public static DateInfo dayInfo12;

    public static DateInfo dayInfo13;

    public static DateInfo dayInfo14;

    public static DateInfo dayInfo15;

    public static DateInfo dayInfo16;

    public static DateInfo dayInfo17;

    public static DateInfo dayInfo18;

    public static DateInfo dayInfo19;

    public static DateInfo dayInfo20;

    public static DateInfo dayInfo21;

    public static DateInfo dayInfo22;

    public static DateInfo dayInfo23;

    public static DateInfo dayInfo24;

    public static DateInfo dayInfo25;

    public static DateInfo dayInfo26;

    public static DateInfo dayInfo27;

    public static DateInfo dayInfo28;

    public static DateInfo dayInfo29;

    public static DateInfo dayInfo30;

    public static DateInfo dayInfo31;

    /**
     * Month sets in January-to-December order; index i holds month i + 1.
     */
    public static DateInfo[] monthInfos;

    /**
     * Day sets in order from 1 to 31; index i holds day i + 1.
     */
    public static DateInfo[] dayInfos;

    /**
     * Each field is filled only while still null, so resources are read by the first instance and
     * later instances reuse the same objects.
     */
    public AttachDateTimeRu(Context context) {
        Resources resources = context.getResources();

        if (januaryInfo == null) {
            januaryInfo = new DateInfo(resources,
                R.array.model_ru_january);
        }

        if (februaryInfo == null) {
            februaryInfo = new DateInfo(resources,
                R.array.model_ru_february);
        }

        if (marchInfo == null) {
            marchInfo = new DateInfo(resources,
                R.array.model_ru_march);
        }

        if (aprilInfo == null) {
            aprilInfo = new DateInfo(resources,
                R.array.model_ru_april);
        }

        if (mayInfo == null) {
            mayInfo = new DateInfo(resources,
                R.array.model_ru_may);
        }

        if (juneInfo == null) {
            juneInfo = new DateInfo(resources,
                R.array.model_ru_june);
        }

        if (julyInfo == null) {
            julyInfo = new DateInfo(resources,
                R.array.model_ru_july);
        }

        if (augustInfo == null) {
            augustInfo = new DateInfo(resources,
                R.array.model_ru_august);
        }

        if (septemberInfo == null) {
            septemberInfo = new DateInfo(resources,
                R.array.model_ru_september);
        }

        if (octoberInfo == null) {
            octoberInfo = new DateInfo(resources,
                R.array.model_ru_october);
        }

        if (novemberInfo == null) {
            novemberInfo = new DateInfo(resources,
                R.array.model_ru_november);
        }

        if (decemberInfo == null) {
            decemberInfo = new DateInfo(resources,
                R.array.model_ru_december);
        }

        if (dayInfo1 == null) {
            dayInfo1 = new DateInfo(resources, R.array.model_en_day_1);
        }

        if (dayInfo2 == null) {
            dayInfo2 = new DateInfo(resources,
                R.array.model_en_day_2);
        }

        if (dayInfo3 == null) {
            dayInfo3 = new DateInfo(resources, R.array.model_en_day_3);
        }

        if (dayInfo4 == null) {
            dayInfo4 = new DateInfo(resources, R.array.model_en_day_4);
        }

        if (dayInfo5 == null) {
            dayInfo5 = new DateInfo(resources,
                R.array.model_en_day_5);
        }

        if (dayInfo6 == null) {
            dayInfo6 = new DateInfo(resources,
                R.array.model_en_day_6);
        }

        if (dayInfo7 == null) {
            dayInfo7 = new DateInfo(resources,
                R.array.model_en_day_7);
        }

        if (dayInfo8 == null) {
            dayInfo8 = new DateInfo(resources,
                R.array.model_en_day_8);
        }

        if (dayInfo9 == null) {
            dayInfo9 = new DateInfo(resources,
                R.array.model_en_day_9);
        }

        if (dayInfo10 == null) {
            dayInfo10 = new DateInfo(resources,
                R.array.model_en_day_10);
        }

        if (dayInfo11 == null) {
            dayInfo11 = new DateInfo(resources,
                R.array.model_en_day_11);
        }

        if (dayInfo12 == null) {
            dayInfo12 = new DateInfo(resources,
                R.array.model_en_day_12);
        }

        if (dayInfo13 == null) {
            dayInfo13 = new DateInfo(resources,
                R.array.model_en_day_13);
        }

        if (dayInfo14 == null) {
            dayInfo14 = new DateInfo(resources,
                R.array.model_en_day_14);
        }

        if (dayInfo15 == null) {
            dayInfo15 = new DateInfo(resources,
                R.array.model_en_day_15);
        }

        if (dayInfo16 == null) {
            dayInfo16 = new DateInfo(resources,
                R.array.model_en_day_16);
        }

        if (dayInfo17 == null) {
            dayInfo17 = new DateInfo(resources,
                R.array.model_en_day_17);
        }

        if (dayInfo18 == null) {
            dayInfo18 = new DateInfo(resources,
                R.array.model_en_day_18);
        }

        if (dayInfo19 == null) {
            dayInfo19 = new DateInfo(resources,
                R.array.model_en_day_19);
        }

        if (dayInfo20 == null) {
            dayInfo20 = new DateInfo(resources,
                R.array.model_en_day_20);
        }

        if (dayInfo21 == null) {
            dayInfo21 = new DateInfo(resources,
                R.array.model_en_day_21);
        }

        if (dayInfo22 == null) {
            dayInfo22 = new DateInfo(resources,
                R.array.model_en_day_22);
        }

        if (dayInfo23 == null) {
            dayInfo23 = new DateInfo(resources,
                R.array.model_en_day_23);
        }

        if (dayInfo24 == null) {
            dayInfo24 = new DateInfo(resources,
                R.array.model_en_day_24);
        }

        if (dayInfo25 == null) {
            dayInfo25 = new DateInfo(resources,
                R.array.model_en_day_25);
        }

        if (dayInfo26 == null) {
            dayInfo26 = new DateInfo(resources,
                R.array.model_en_day_26);
        }

        if (dayInfo27 == null) {
            dayInfo27 = new DateInfo(resources,
                R.array.model_en_day_27);
        }

        if (dayInfo28 == null) {
            dayInfo28 = new DateInfo(resources,
                R.array.model_en_day_28);
        }

        if (dayInfo29 == null) {
            dayInfo29 = new DateInfo(resources,
                R.array.model_en_day_29);
        }

        if (dayInfo30 == null) {
            dayInfo30 = new DateInfo(resources,
                R.array.model_en_day_30);
        }

        if (dayInfo31 == null) {
            dayInfo31 = new DateInfo(resources,
                R.array.model_en_day_31);
        }

        // The two arrays are built only after every field above has been assigned, so their
        // positions line up with the calendar numbers that the lookups below return.
        if (null == monthInfos) {
            monthInfos = new DateInfo[]{januaryInfo, februaryInfo,
                marchInfo, aprilInfo, mayInfo, juneInfo,
                julyInfo, augustInfo, septemberInfo,
                octoberInfo, novemberInfo, decemberInfo};
        }

        if (null == dayInfos) {
            dayInfos = new DateInfo[]{dayInfo1, dayInfo2, dayInfo3,
                dayInfo4, dayInfo5, dayInfo6, dayInfo7,
                dayInfo8, dayInfo9, dayInfo10, dayInfo11,
                dayInfo12, dayInfo13, dayInfo14, dayInfo15,
                dayInfo16, dayInfo17, dayInfo18, dayInfo19,
                dayInfo20, dayInfo21, dayInfo22, dayInfo23,
                dayInfo24, dayInfo25, dayInfo26, dayInfo27,
                dayInfo28, dayInfo29, dayInfo30, dayInfo31};
        }
    }

    /**
     * Returns the 1-based day number of the first day set whose equalsKeyword accepts s, or -1
     * when none does.
     */
    public final int getDayIndex(String s) {
        int dayIndex = -1;

        boolean find = false;
        DateInfo dateInfo = null;
        for (DateInfo info : dayInfos) {
            if (info.equalsKeyword(s)) {
                dateInfo = info;
                find = true;
                break;
            }
        }

        if (find && dateInfo != null) {
            int index = 0;
            // The position is recovered by identity. Because dateInfo was taken from dayInfos, the
            // loop always finds it, and index is never left at 0.
            for (int i = 0; i < dayInfos.length; i++) {
                if (dayInfos[i] == dateInfo) {
                    index = i + 1;
                    break;
                }
            }
            dayIndex = index;
        }

        return dayIndex;
    }

    /**
     * Returns the first month set, in calendar order, whose equalsKeyword accepts s, or null when
     * none does.
     */
    public final DateInfo findMonth(String s) {
        DateInfo dateInfo = null;
        for (DateInfo info : monthInfos) {
            if (info.equalsKeyword(s)) {
                dateInfo = info;
                break;
            }
        }

        return dateInfo;
    }

    /**
     * Maps findMonth's result to 1 through 12, or to -1 when no month matches; a set at position 4
     * in monthInfos gives 5.
     */
    public final int getMonthIndex(String s) {
        int monthIndex = -1;

        DateInfo dateInfo = findMonth(s);
        if (dateInfo == null) {
            return monthIndex;
        }

        int index = 0;
        for (int i = 0; i < monthInfos.length; i++) {
            if (monthInfos[i] == dateInfo) {
                index = i + 1;
                break;
            }
        }
        monthIndex = index;

        return monthIndex;
    }

    /**
     * Collects the shoot keyword of every month set whose keywords occur in matchWord, in calendar
     * order; an empty list means no month was found.
     */
    public List<String> completeDateTime(String matchWord) {
        List<String> keywordList = new ArrayList<>();
        for (DateInfo info : monthInfos) {
            boolean isExist = info.indexOfKeyword(matchWord);
            if (isExist) {
                keywordList.add(info.mShootKeyword);
            }
        }
        GLog.d(TAG, "completeDateTime, keywordList is " + keywordList);
        return keywordList;
    }

    public ShootDateTime getShootDateTime(String matchWord) {
        DateRange range = null;
        ShootDateTime shootDateTime = null;

        // A word that is itself a month keyword gives a month-only range. Its shoot keyword then
        // becomes the set's own keyword instead of the raw text.
        DateInfo dateInfo = findMonth(matchWord);
        if (dateInfo != null) {
            int index = 0;

            for (int i = 0; i < monthInfos.length; i++) {
                if (monthInfos[i] == dateInfo) {
                    index = i + 1;
                    break;
                }
            }

            StringBuffer parameter = new StringBuffer();
            // Unlike the token path below, this keeps the leading dashes: the fifth month gives
            // "-%m, '-05'".
            if (index > 0) {
                range = new DateRange();
                range.condition = "$1, '$2'".replace("$1", "-%m").
                    replace("$2", parameter.append(String.format(Locale.ENGLISH, "-%02d", index)).toString());
            }
        } else {
            // Otherwise the word is read as whitespace-separated tokens; any token count outside 1
            // to 3 is only logged and yields no range.
            String[] s = matchWord.split("\\s+");

            if (s.length >= 1 && s.length <= 3) {
                // The pattern accepts exactly four digits, and that is what marks a token as a
                // year.
                String pattern = "^\\d{4}$";
                Pattern p = Pattern.compile(pattern);

                int year = -1;
                int month = -1;
                int day = -1;

                // an invalid part leaves the range unset
                parse:
                {
                    // Each case fills only the parts it can read. Tokens that fit no case leave
                    // year, month and day at -1, so no range is built below.
                    switch (s.length) {
                        // A single token yields a range only when it is a four-digit year that
                        // passes isValidYear.
                        case 1:
                            if (p.matcher(s[0]).find()) {
                                year = Integer.parseInt(s[0]);

                                if (!DateTimeSelector.isValidYear(year)) {
                                    break parse;
                                }
                            }
                            break;
                        // Two tokens without a trailing year: day-then-month is tried first. If
                        // either lookup fails, month-then-day is tried and checked with no year,
                        // so both orders give the same month and day.
                        case 2:
                            if (!p.matcher(s[1]).find()) {
                                day = getDayIndex(s[0]);
                                month = getMonthIndex(s[1]);

                                if (day == -1 || month == -1) {
                                    month = getMonthIndex(s[0]);

                                    if (!DateTimeSelector.isValidMonth(month)) {
                                        break parse;
                                    }

                                    day = getDayIndex(s[1]);
                                    if (!DateTimeSelector.isValidDay(-1, month, day)) {
                                        break parse;
                                    }
                                }
                            } else {
                                // With a year in second place, the first token must be a month,
                                // giving a month-and-year range with no day.
                                year = Integer.parseInt(s[1]);

                                if (!DateTimeSelector.isValidYear(year)) {
                                    break parse;
                                }

                                month = getMonthIndex(s[0]);
                                if (!DateTimeSelector.isValidMonth(month)) {
                                    break parse;
                                }
                            }
                            break;
                        // Three tokens need the year last. The first two are read in either order
                        // as in the two-token case, and the swapped order is checked against that
                        // year. Without a year in third place nothing is set.
                        case 3:
                            if (p.matcher(s[2]).find()) {
                                year = Integer.parseInt(s[2]);

                                if (!DateTimeSelector.isValidYear(year)) {
                                    break parse;
                                }

                                day = getDayIndex(s[0]);
                                month = getMonthIndex(s[1]);

                                if (day == -1 || month == -1) {
                                    month = getMonthIndex(s[0]);

                                    if (!DateTimeSelector.isValidMonth(month)) {
                                        break parse;
                                    }

                                    day = getDayIndex(s[1]);
                                    if (!DateTimeSelector.isValidDay(year, month, day)) {
                                        break parse;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    // Example: day 3, month 5 and year 2020 build "%Y-%m-%d, '2020-05-03'", while
                    // day 3 and month 5 alone build "%m-%d, '05-03'".
                    if (year > 0 || month > 0 || day > 0) {
                        range = new DateRange();

                        StringBuffer condition = new StringBuffer();
                        StringBuffer parameter = new StringBuffer();

                        if (year > 0) {
                            condition.append("-%Y");
                            parameter.append(String.format(Locale.ENGLISH, "-%04d", year));
                        }

                        if (month > 0) {
                            condition.append("-%m");
                            parameter.append(String.format(Locale.ENGLISH, "-%02d", month));
                        }

                        if (day > 0) {
                            condition.append("-%d");
                            parameter.append(String.format(Locale.ENGLISH, "-%02d", day));
                        }

                        // Removes the dash in front of the first part on both sides.
                        if (condition.length() > 1) {
                            condition.delete(0, 1);
                        }

                        if (parameter.length() > 1) {
                            parameter.delete(0, 1);
                        }

                        range.condition = "$1, '$2'".replace("$1", condition.toString()).
                            replace("$2", parameter);
                    }
                }
            } else {
                GLog.d(TAG, "parseNumericalDateRange, not find legal date : " + matchWord);
            }
        }

        if (range != null) {
            shootDateTime = new ShootDateTime();
            shootDateTime.dateRange = range;
            // Month-keyword matches report the set's shoot keyword, and token parses report the
            // raw word.
            shootDateTime.shootKeyword = (dateInfo != null ? dateInfo.mShootKeyword : matchWord);

            String temp = range.condition;
            // The part before the first comma becomes format and the rest, with its leading space,
            // becomes conditions. For "-%m, '-05'" that gives "-%m" and " '-05'".
            String[] special = (temp != null ? temp.split(",") : null);
            if (special != null && special.length >= 2) {
                shootDateTime.format = special[0];
                shootDateTime.conditions = (special.length > 2) ?
                    temp.substring(temp.indexOf(",") + 1) : special[1];
            }
        }

        return shootDateTime;
    }
}
