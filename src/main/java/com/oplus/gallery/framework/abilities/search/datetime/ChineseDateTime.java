/*
 * Turns a search keyword into date-related search suggestions, and into a ShootDateTime whose
 * condition pairs a format pattern with the value a photo's shooting time must match. The keyword
 * lists for day, month and year units, weekdays, month names and relative periods come from
 * string-array resources. They live in static DateInfo fields shared by every instance and are
 * grouped into four static arrays that the lookups scan. completeDateTime suggests keywords from
 * relative and weekday matches, and from numbers checked against the injected KeywordCache, so
 * setKeywordCache must run before a numeric keyword is completed. getShootDateTime tries weekdays,
 * then month names, then relative periods, then unit-marked or separator-based dates, and stops at
 * the first kind that matches. updateDicRelArrays swaps in fresh relative entries and their array
 * together, keeping the reference checks in getShootDateTime valid.
 */
package com.oplus.gallery.framework.abilities.search.datetime;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.search.cache.KeywordCache;
import com.oplus.gallery.framework.abilities.search.datetime.DateTimeSelector.DateInfo;
import com.oplus.gallery.framework.abilities.search.datetime.DateTimeSelector.DateRange;
import com.oplus.gallery.framework.abilities.search.entry.ShootDateTime;
import com.oplus.gallery.framework.datatmp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * parse Chinese DateTime.
 */
public class ChineseDateTime {
    private static final String TAG = "ChineseDateTime";

    /**
     * Static and shared by all instances; the constructor fills each one only while it is still
     * null, so the resources of the first Context used stay in effect until updateDicRelArrays
     * replaces the relative ones.
     */
    public static DateInfo cnDay;
    public static DateInfo cnMonth;
    public static DateInfo cnYear;
    public static DateInfo cnMonday;
    public static DateInfo cnTuesday;
    public static DateInfo cnWednesday;
    public static DateInfo cnThursday;
    public static DateInfo cnFriday;
    public static DateInfo cnSaturday;
    public static DateInfo cnSunday;
    public static DateInfo cnWeekend;
    public static DateInfo cnJanuary;
    public static DateInfo cnFebruary;
    public static DateInfo cnMarch;
    public static DateInfo cnApril;
    public static DateInfo cnMay;
    public static DateInfo cnJune;
    public static DateInfo cnJuly;
    public static DateInfo cnAugust;
    public static DateInfo cnSeptember;
    public static DateInfo cnOctober;
    public static DateInfo cnNovember;
    public static DateInfo cnDecember;
    public static DateInfo thisYear;
    public static DateInfo lastYear;
    public static DateInfo previousYear;
    public static DateInfo lastMonth;
    public static DateInfo thisMonth;
    public static DateInfo lastWeek;
    public static DateInfo thisWeek;
    public static DateInfo previousDay;
    public static DateInfo lastDay;
    public static DateInfo thisDay;
    /**
     * Holds cnDay, cnMonth and cnYear in that order; getShootDateTime scans it with
     * containedKeyword to decide that a keyword carries unit markers.
     */
    public static DateInfo[] monthInfos;
    /**
     * Sunday first and cnWeekend last, so a match's position plus one runs from 1 for Sunday to 8
     * for the weekend, which getShootDateTime turns into weekday values 0 to 6.
     */
    public static DateInfo[] weekdayInfos;
    /**
     * January to December in order, so a position plus one is the month number; position 2 gives
     * month 3.
     */
    public static DateInfo[] unitInfos;
    /**
     * The ten relative periods; getShootDateTime picks the period by comparing a match with the
     * static fields by reference, so this array must hold the very objects those fields point to.
     */
    public static DateInfo[] relativeInfos;
    /**
     * Set only through setKeywordCache; completeDateTime reads it for every keyword that decodes
     * to a positive number.
     */
    public KeywordCache keywordCache;
    /**
     * Rebuilt by every constructor call from that call's Resources, unlike the static DateInfo
     * fields.
     */
    public ChineseNumber chineseNumber;

    /**
     * ChineseDateTime entrance, will initialize all DateInfo objects.
     *
     * @param context Context
     */
    public ChineseDateTime(@NonNull Context context) {
        Resources resource = context.getResources();

        // Each DateInfo is built only when null, so later instances reuse the first ones and skip
        // reading the arrays again.
        if (cnDay == null) {
            cnDay = new DateInfo(resource, R.array.model_cn_day);
        }

        if (cnMonth == null) {
            cnMonth = new DateInfo(resource, R.array.model_cn_month);
        }

        if (cnYear == null) {
            cnYear = new DateInfo(resource, R.array.model_cn_year);
        }

        if (cnMonday == null) {
            cnMonday = new DateInfo(resource, R.array.model_cn_monday);
        }

        if (cnTuesday == null) {
            cnTuesday = new DateInfo(resource, R.array.model_cn_tuesday);
        }

        if (cnWednesday == null) {
            cnWednesday = new DateInfo(resource, R.array.model_cn_wednesday);
        }
        if (cnThursday == null) {
            cnThursday = new DateInfo(resource, R.array.model_cn_thursday);
        }

        if (cnFriday == null) {
            cnFriday = new DateInfo(resource, R.array.model_cn_friday);
        }

        if (cnSaturday == null) {
            cnSaturday = new DateInfo(resource, R.array.model_cn_saturday);
        }

        if (cnSunday == null) {
            cnSunday = new DateInfo(resource, R.array.model_cn_sunday);
        }

        if (cnWeekend == null) {
            cnWeekend = new DateInfo(resource, R.array.model_cn_weekend);
        }

        if (cnJanuary == null) {
            cnJanuary = new DateInfo(resource, R.array.model_cn_january);
        }

        if (cnFebruary == null) {
            cnFebruary = new DateInfo(resource, R.array.model_cn_february);
        }

        if (cnMarch == null) {
            cnMarch = new DateInfo(resource, R.array.model_cn_march);
        }

        if (cnApril == null) {
            cnApril = new DateInfo(resource, R.array.model_cn_april);
        }

        if (cnMay == null) {
            cnMay = new DateInfo(resource, R.array.model_cn_may);
        }

        if (cnJune == null) {
            cnJune = new DateInfo(resource, R.array.model_cn_june);
        }

        if (cnJuly == null) {
            cnJuly = new DateInfo(resource, R.array.model_cn_july);
        }

        if (cnAugust == null) {
            cnAugust = new DateInfo(resource, R.array.model_cn_august);
        }

        if (cnSeptember == null) {
            cnSeptember = new DateInfo(resource, R.array.model_cn_september);
        }

        if (cnOctober == null) {
            cnOctober = new DateInfo(resource, R.array.model_cn_october);
        }

        if (cnNovember == null) {
            cnNovember = new DateInfo(resource, R.array.model_cn_november);
        }

        if (cnDecember == null) {
            cnDecember = new DateInfo(resource, R.array.model_cn_december);
        }

        if (lastMonth == null) {
            lastMonth = new DateInfo(resource, R.array.model_cn_last_month);
        }

        if (thisMonth == null) {
            thisMonth = new DateInfo(resource, R.array.model_cn_this_month);
        }

        if (lastWeek == null) {
            lastWeek = new DateInfo(resource, R.array.model_cn_last_week);
        }

        if (thisWeek == null) {
            thisWeek = new DateInfo(resource, R.array.model_cn_this_week);
        }

        if (previousDay == null) {
            previousDay = new DateInfo(resource, R.array.model_cn_previous_day);
        }
        if (lastDay == null) {
            lastDay = new DateInfo(resource, R.array.model_cn_last_day);
        }

        if (thisDay == null) {
            thisDay = new DateInfo(resource, R.array.model_cn_this_day);
        }

        if (thisYear == null) {
            thisYear = new DateInfo(resource, R.array.model_this_year);
        }

        if (lastYear == null) {
            lastYear = new DateInfo(resource, R.array.model_last_year);
        }

        if (previousYear == null) {
            previousYear = new DateInfo(resource, R.array.model_previous_year);
        }

        // The arrays are filled after all single entries so they capture no null; once set they
        // are kept, except relativeInfos, which updateDicRelArrays rebuilds along with its fields.
        if (monthInfos == null) {
            monthInfos = new DateInfo[] {
                    cnDay,
                    cnMonth,
                    cnYear
            };
        }

        // Order matters: getShootDateTime derives the weekday values from positions in this array.
        if (weekdayInfos == null) {
            weekdayInfos = new DateInfo[] {
                    cnSunday,
                    cnMonday,
                    cnTuesday,
                    cnWednesday,
                    cnThursday,
                    cnFriday,
                    cnSaturday,
                    cnWeekend,
            };
        }

        // Order matters: the position plus one is written as the two-digit month value.
        if (unitInfos == null) {
            unitInfos = new DateInfo[] {
                    cnJanuary,
                    cnFebruary,
                    cnMarch,
                    cnApril,
                    cnMay,
                    cnJune,
                    cnJuly,
                    cnAugust,
                    cnSeptember,
                    cnOctober,
                    cnNovember,
                    cnDecember,
            };
        }

        if (relativeInfos == null) {
            relativeInfos = new DateInfo[] {
                    previousYear,
                    lastYear,
                    thisYear,
                    lastMonth,
                    thisMonth,
                    lastWeek,
                    thisWeek,
                    previousDay,
                    lastDay,
                    thisDay,
            };
        }

        // A new ChineseNumber per instance; completeDateTime treats a negative decode result as
        // not a Chinese numeral and falls back to plain digits.
        chineseNumber = new ChineseNumber(resource);
    }

    /**
     * Reloads the relative DateInfo objects and their array from resources.
     * @param context the context.
     */
    public static void updateDicRelArrays(@Nullable Context context) {
        // A null context leaves all current entries untouched.
        if (context == null) {
            return;
        }
        final Resources resource = context.getResources();
        // Replaces the entries unconditionally, unlike the constructor's null checks.
        thisYear = new DateInfo(resource, R.array.model_this_year);
        lastYear = new DateInfo(resource, R.array.model_last_year);
        previousYear = new DateInfo(resource, R.array.model_previous_year);
        lastMonth = new DateInfo(resource, R.array.model_cn_last_month);
        thisMonth = new DateInfo(resource, R.array.model_cn_this_month);
        lastWeek = new DateInfo(resource, R.array.model_cn_last_week);
        thisWeek = new DateInfo(resource, R.array.model_cn_this_week);
        previousDay = new DateInfo(resource, R.array.model_cn_previous_day);
        lastDay = new DateInfo(resource, R.array.model_cn_last_day);
        thisDay = new DateInfo(resource, R.array.model_cn_this_day);
        // Rebuilt together with the fields so the reference comparisons in getShootDateTime find
        // the new objects; the other fields and arrays are left as they are.
        relativeInfos = new DateInfo[] {
                previousYear,
                lastYear,
                thisYear,
                lastMonth,
                thisMonth,
                lastWeek,
                thisWeek,
                previousDay,
                lastDay,
                thisDay,
        };
    }

    /**
     * Appends every keyword of dateInfo in its stored order; a null or empty list adds nothing,
     * and values already in resultList are added again rather than skipped.
     */
    public final void addKeywords(@NonNull ArrayList<String> resultList, @NonNull DateInfo dateInfo) {
        String[] keywords = dateInfo.mKeywords;
        if (keywords == null || keywords.length == 0) {
            return;
        }
        Collections.addAll(resultList, keywords);
    }

    /**
     * DATE and DAY_OF_YEAR become 1 because they count from one, and every other field becomes 0;
     * MONTH 0 is January and HOUR_OF_DAY 0 is midnight.
     */
    public final void resetCalendarFields(@NonNull Calendar calendar, int... fields) {
        for (int field : fields) {
            if (field == Calendar.DATE || field == Calendar.DAY_OF_YEAR) {
                calendar.set(field, 1);
            } else {
                calendar.set(field, 0);
            }
        }
    }

    /**
     * Complete date time according to keyword.
     *
     * @param keyword keyword
     * @return string result list
     */
    public @NonNull List<String> completeDateTime(@NonNull String keyword) {
        // Suggestions keep this order: relative periods first, then weekdays, then number-based
        // month or year keywords; duplicates are not removed.
        List<String> result = new ArrayList<>();

        // Relative periods are tested here with containsKeyword, while getShootDateTime uses
        // equalsKeyword for the same entries.
        for (DateInfo relativeInfo : relativeInfos) {
            if (relativeInfo.containsKeyword(keyword)) {
                result.add(relativeInfo.mShootKeyword);
            }
        }

        for (DateInfo weekInfo : weekdayInfos) {
            // The weekend entry is matched with containsKeyword, while the seven single days need
            // equalsKeyword, so a single weekday is suggested only for an exact keyword.
            if (weekInfo == cnWeekend) {
                if (weekInfo.containsKeyword(keyword)) {
                    result.add(weekInfo.mShootKeyword);
                }
            } else {
                if (weekInfo.equalsKeyword(keyword)) {
                    result.add(weekInfo.mShootKeyword);
                }
            }
        }

        // A negative decode means the keyword is not a Chinese numeral; Arabic digits are tried
        // next, and any other text becomes 0, which skips the number suggestions below.
        int number = chineseNumber.decode(keyword);
        if (number < 0) {
            try {
                number = Integer.parseInt(keyword);
            } catch (NumberFormatException format) {
                number = 0;
            }
        }
        // Zero or negative numbers give no number-based suggestion.
        if (number > 0) {
            // The month check comes first, so a number accepted by containMonth is never tried as
            // a year.
            if (DateTimeSelector.containMonth(number)) {
                if (keywordCache.hasMonth(number)) {
                    // Appends the first month marker to the keyword text as typed, not to the
                    // decoded number, so a Chinese numeral keeps its own form in the suggestion.
                    StringBuilder builder = LogTextBuilderUtils.newLogBuilder(keyword);
                    result.add(builder.append(cnMonth.mKeywords[0]).toString());
                }
            } else if (DateTimeSelector.containYear(number)) {
                // Built from the decoded number followed by the first year marker.
                if (keywordCache.hasYear(number)) {
                    result.add(number + cnYear.mKeywords[0]);
                }
            } else if (DateTimeSelector.matchYear(number)) {
                // For a partial year, every year the cache reports as a match is suggested; a null
                // list adds nothing.
                List<Integer> yearList = keywordCache.searchYearMatch(number);
                if (yearList != null) {
                    for (Integer year : yearList) {
                        result.add(year + cnYear.mKeywords[0]);
                    }
                }
            }
        }

        return result;
    }

    /**
     * get All of the date time keywords.
      * @return String list.
     */
    public @NonNull List<String> getAllDateTimeKeywords() {
        // Collects the resource keywords in a fixed order: units, weekdays, weekend, month names,
        // then relative periods read from the static fields, so entries replaced by
        // updateDicRelArrays are included.
        ArrayList<String> keywords = new ArrayList<>();
        addKeywords(keywords, cnDay);
        addKeywords(keywords, cnMonth);
        addKeywords(keywords, cnYear);
        addKeywords(keywords, cnMonday);
        addKeywords(keywords, cnTuesday);
        addKeywords(keywords, cnWednesday);
        addKeywords(keywords, cnThursday);
        addKeywords(keywords, cnFriday);
        addKeywords(keywords, cnSaturday);
        addKeywords(keywords, cnSunday);
        addKeywords(keywords, cnWeekend);
        addKeywords(keywords, cnJanuary);
        addKeywords(keywords, cnFebruary);
        addKeywords(keywords, cnMarch);
        addKeywords(keywords, cnApril);
        addKeywords(keywords, cnMay);
        addKeywords(keywords, cnJune);
        addKeywords(keywords, cnJuly);
        addKeywords(keywords, cnAugust);
        addKeywords(keywords, cnSeptember);
        addKeywords(keywords, cnOctober);
        addKeywords(keywords, cnNovember);
        addKeywords(keywords, cnDecember);
        addKeywords(keywords, previousYear);
        addKeywords(keywords, lastYear);
        addKeywords(keywords, thisYear);
        addKeywords(keywords, lastMonth);
        addKeywords(keywords, thisMonth);
        addKeywords(keywords, lastWeek);
        addKeywords(keywords, thisWeek);
        addKeywords(keywords, previousDay);
        addKeywords(keywords, lastDay);
        addKeywords(keywords, thisDay);
        return keywords;
    }

    /**
     * get shoot time according to keyword.
     *
     * @param keyword keyword
     * @return shoot time, if not found, will return null
     */
    public @Nullable ShootDateTime getShootDateTime(@NonNull String keyword) {
        ShootDateTime shootDateTime = null;
        DateRange dateRange = null;
        // At most one of these four is set; the first non-null in weekday, month name, relative,
        // unit order supplies the shootKeyword at the end, and when all stay null the typed
        // keyword is used.
        DateInfo unitInfo = null;
        DateInfo relativeInfo = null;
        DateInfo monthInfo = null;

        DateInfo weekdayInfo = null;
        // Weekdays, weekend included, need an exact match; the first match ends the scan.
        for (DateInfo weekday : weekdayInfos) {
            if (weekday.equalsKeyword(keyword)) {
                weekdayInfo = weekday;
                break;
            }
        }
        if (weekdayInfo != null) {
            // Finds the match's position again by reference; index 0 would mean it is absent from
            // the array.
            int index = 0;
            for (int i = 0; i < weekdayInfos.length; i++) {
                if (weekdayInfos[i] == weekdayInfo) {
                    index = i + 1;
                    break;
                }
            }
            if (index == 0) {
                return null;
            } else if (index == 8) {
                // Index 8 is cnWeekend, which stands for two weekday values, 6 and 0, so the
                // condition lists both.
                dateRange = new DateRange();
                dateRange.condition = "%w, '6', '0'";
            } else {
                dateRange = new DateRange();
                // Sunday has index 1 and is written as '0'; Monday, index 2, gives the condition
                // %w, '1', and so on up to Saturday as '6'.
                StringBuilder builder = LogTextBuilderUtils.newLogBuilder("%w, '");
                dateRange.condition = builder.append(index - 1).append("'").toString();
            }
        } else {
            // Reached only when no weekday matched; month names are tried next, also by exact
            // match.
            for (DateInfo unit : unitInfos) {
                if (unit.equalsKeyword(keyword)) {
                    unitInfo = unit;
                    break;
                }
            }
            if (unitInfo != null) {
                int index = 0;
                for (int i = 0; i < unitInfos.length; i++) {
                    if (unitInfos[i] == unitInfo) {
                        index = i + 1;
                        break;
                    }
                }

                StringBuffer indexBuffer = new StringBuffer();
                if (index > 0) {
                    dateRange = new DateRange();
                    // For March, index 3 is written as -03 and paired with the -%m format; both
                    // carry a leading dash.
                    indexBuffer.append(String.format(Locale.ENGLISH, "-%02d", index));
                    dateRange.condition = LogTextBuilderUtils.concatStrings("-%m", ", '",
                            indexBuffer.toString(), "'");
                } else {
                    return null;
                }
            } else {
                // Relative periods are tried only after weekdays and month names missed.
                for (DateInfo relative : relativeInfos) {
                    if (relative.equalsKeyword(keyword)) {
                        relativeInfo = relative;
                        break;
                    }
                }
                if (relativeInfo != null) {
                    // The cast is needed for isLeapYear in the year periods; each branch below
                    // takes the range start from this calendar after computeDateRange and adds the
                    // period's length minus 1 ms for an inclusive end.
                    GregorianCalendar calendar = (GregorianCalendar) Calendar.getInstance();
                    // With Monday as the first day, setting DAY_OF_WEEK to MONDAY lands on the
                    // Monday of the current Monday-to-Sunday week, so on a Sunday the week starts
                    // six days earlier rather than the next day.
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);

                    if (relativeInfo == previousYear) {
                        // Resets to the first millisecond of the current year, then steps back two
                        // years, so the range covers the whole calendar year two before the
                        // present one.
                        resetCalendarFields(calendar, Calendar.MONTH, Calendar.DAY_OF_YEAR,
                                Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
                        // 两年前的一年内的全时间范围
                        calendar.add(Calendar.YEAR, -2);
                        // dateRange.start is then assigned from the calendar, so any start this
                        // call sets is replaced.
                        dateRange = VisionUtils.computeDateRange(this, calendar,
                                new int[] {Calendar.MONTH, Calendar.DAY_OF_YEAR, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
                                        Calendar.SECOND, Calendar.MILLISECOND});
                        // The leap check uses the year the calendar holds after stepping back.
                        int year = calendar.get(Calendar.YEAR);
                        dateRange.start =calendar.getTimeInMillis();
                        // Length of that year minus one millisecond: 366 days are 31,622,400,000
                        // ms and 365 days are 31,536,000,000 ms, so the end is the year's last
                        // millisecond.
                        dateRange.end = dateRange.start +
                                (calendar.isLeapYear(year) ? (366L * 24L * 3600L * 1000L) : (365L * 24L * 3600L * 1000L)) - 1L;
                    } else if (relativeInfo == lastYear) {
                        // Like the two-years-back case but one year back, covering the whole
                        // previous calendar year.
                        resetCalendarFields(calendar, Calendar.MONTH, Calendar.DATE,
                                Calendar.HOUR, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
                        calendar.add(Calendar.YEAR, -1);
                        dateRange = VisionUtils.computeDateRange(this, calendar,
                                new int[] {Calendar.MONTH, Calendar.DAY_OF_YEAR, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
                                        Calendar.SECOND, Calendar.MILLISECOND});
                        int year = calendar.get(Calendar.YEAR);
                        dateRange.start = calendar.getTimeInMillis();
                        dateRange.end = dateRange.start +
                                (calendar.isLeapYear(year) ? (366L * 24L * 3600L * 1000L) : (365L * 24L * 3600L * 1000L)) - 1L;
                    } else if (relativeInfo == thisYear) {
                        // No fields are reset here before the call, unlike the two earlier year
                        // cases; the start is whatever the calendar holds afterwards.
                        dateRange = VisionUtils.computeDateRange(this, calendar,
                                new int[] {Calendar.MONTH, Calendar.DAY_OF_YEAR, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
                                        Calendar.SECOND, Calendar.MILLISECOND});
                        int year = calendar.get(Calendar.YEAR);
                        dateRange.start = calendar.getTimeInMillis();
                        dateRange.end = dateRange.start +
                                (calendar.isLeapYear(year) ? (366L * 24L * 3600L * 1000L) : (365L * 24L * 3600L * 1000L)) - 1L;
                    } else if (relativeInfo == lastMonth) {
                        // Day 1 of the current month, time fields zeroed, then one month back: the
                        // first millisecond of the previous month.
                        resetCalendarFields(calendar, Calendar.DATE,
                                Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
                        calendar.add(Calendar.MONTH, -1);
                        dateRange = VisionUtils.computeDateRange(this, calendar,
                                new int[] {Calendar.DATE, Calendar.HOUR_OF_DAY,
                                        Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND});
                        // The day count comes from the month the calendar now shows, so a 30-day
                        // month gives 30 × 86,400,000 = 2,592,000,000 ms before the final minus
                        // one.
                        int days = DateTimeSelector.daysInMouth(calendar);
                        dateRange.start =calendar.getTimeInMillis();
                        dateRange.end = dateRange.start + days *24L * 3600L * 1000L - 1L;
                    } else if (relativeInfo == thisMonth) {
                        dateRange = VisionUtils.computeDateRange(this, calendar,
                                new int[] {Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
                                        Calendar.SECOND, Calendar.MILLISECOND});
                        int days = DateTimeSelector.daysInMouth(calendar);
                        dateRange.start = calendar.getTimeInMillis();
                        dateRange.end = dateRange.start + days *24L * 3600L * 1000L - 1L;
                    } else if (relativeInfo == lastWeek) {
                        // Monday of this week at midnight, then one week back, covering the
                        // previous Monday-to-Sunday week.
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                        resetCalendarFields(calendar, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
                                Calendar.SECOND, Calendar.MILLISECOND);
                        calendar.add(Calendar.WEEK_OF_YEAR, -1);
                        dateRange = VisionUtils.computeDateRange(this, calendar,
                                new int[] {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND});
                        dateRange.start =calendar.getTimeInMillis();
                        // Seven days are 604,800,000 ms; minus one ends on the last millisecond of
                        // Sunday.
                        dateRange.end = dateRange.start + 7L *24L * 3600L * 1000L - 1L;
                    } else if (relativeInfo == thisWeek) {
                        // Starts from this week's Monday; the time fields are only passed to
                        // computeDateRange, not reset here.
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                        dateRange = VisionUtils.computeDateRange(this, calendar,
                                new int[] {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND});
                        dateRange.start = calendar.getTimeInMillis();
                        dateRange.end = dateRange.start + 7L *24L * 3600L * 1000L - 1L;
                    } else if (relativeInfo == previousDay) {
                        // Midnight today, then two days back: the whole day two days before today.
                        resetCalendarFields(calendar, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
                                Calendar.SECOND, Calendar.MILLISECOND);
                        calendar.add(Calendar.DAY_OF_YEAR, -2);
                        dateRange = VisionUtils.computeDateRange(this, calendar,
                                new int[] {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND});
                        dateRange.start = calendar.getTimeInMillis();
                        // One day is 86,400,000 ms, so the end is start + 86,399,999.
                        dateRange.end = dateRange.start + 24L *3600L * 1000L - 1L;
                    } else if (relativeInfo == lastDay) {
                        resetCalendarFields(calendar, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
                                Calendar.SECOND, Calendar.MILLISECOND);
                        // One day back from today's midnight, covering the whole of yesterday.
                        calendar.add(Calendar.DAY_OF_YEAR, -1);
                        dateRange = VisionUtils.computeDateRange(this, calendar,
                                new int[] {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND});
                        dateRange.start = calendar.getTimeInMillis();
                        dateRange.end = dateRange.start + 24L *3600L * 1000L - 1L;
                    } else if (relativeInfo == thisDay) {
                        // Today, with the time fields only passed to computeDateRange.
                        dateRange = VisionUtils.computeDateRange(this, calendar,
                                new int[] {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND});
                        dateRange.start = calendar.getTimeInMillis();
                        dateRange.end = dateRange.start + 24L *3600L * 1000L - 1L;
                    } else {
                        // A relative entry that is none of the ten fields cannot be placed by the
                        // reference checks and yields no result.
                        return null;
                    }
                } else {
                    // Reached when the keyword is no weekday, month name or relative period; the
                    // first unit info accepting it by containedKeyword leads to the unit-marked
                    // parsing, and none leads to separator-based dates.
                    for (DateInfo month : monthInfos) {
                        if (month.containedKeyword(keyword)) {
                            monthInfo = month;
                            break;
                        }
                    }
                    if (monthInfo == null) {
                        // Mixing two separator kinds, such as a dash with a slash, is rejected
                        // before they are unified.
                        boolean hasSeveralConnector =
                                (keyword.contains("-") && keyword.contains("/")) ||
                                (keyword.contains("-") && keyword.contains(".")) ||
                                (keyword.contains("/") && keyword.contains("."));
                        if (hasSeveralConnector) {
                            GLog.d(TAG, "parseSpecialFormatDateRange, exist different connector!");
                            return null;
                        }

                        // cases: 2021-1-1, 2021.1.1, 2021/1/1
                        String dotBar = keyword.replaceAll("[./]", "-");
                        // With dots and slashes turned into dashes, a keyword without any
                        // separator, such as a bare four-digit number, cannot be a date here.
                        if (!dotBar.contains("-")) {
                            GLog.d(TAG, "parseSpecialFormatDateRange, not exist - connector!");
                            return null;
                        }

                        // Full dates: a four-digit year, then a one- or two-digit month and day;
                        // the pattern is compiled on each call.
                        Pattern p1 = Pattern.compile("^\\d{4}-\\d{1,2}-\\d{1,2}$");
                        Matcher m1 = p1.matcher(dotBar);
                        if (m1.matches()) {
                            try {
                                String[] splitStr = dotBar.split("-");
                                // The regex ensures three digit-only parts, so split and parseInt
                                // yield numbers; each is range-checked in year, month, day order,
                                // and the first failure returns null.
                                int year = Integer.parseInt(splitStr[0]);
                                if (!DateTimeSelector.isValidYear(year)) {
                                    GLog.d(TAG, "parseSpecialFormatDateRange, invalid year " + year);
                                    return null;
                                }
                                int month = Integer.parseInt(splitStr[1]);
                                if (!DateTimeSelector.isValidMonth(month)) {
                                    GLog.d(TAG, "parseSpecialFormatDateRange, invalid month " + month);
                                    return null;
                                }
                                int day = Integer.parseInt(splitStr[2]);
                                if (!DateTimeSelector.isValidDay(year, month, day)) {
                                    GLog.d(TAG, "parseSpecialFormatDateRange, invalid day " + day);
                                    return null;
                                }

                                // Parsing and reformatting with yyyy-MM-dd adds zero padding, so
                                // month 1 and day 5 appear as 01 and 05 in the condition value.
                                SimpleDateFormat simpleDateFormatTmp = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                Date dTmp = simpleDateFormatTmp.parse(dotBar);
                                String formatDate = simpleDateFormatTmp.format(dTmp);
                                dateRange = new DateRange();
                                dateRange.condition = "%Y-%m-%d" + ", '" + formatDate + "'";
                            } catch (Exception e) {
                                // A parse failure only logs; dateRange stays null and the
                                // year-month pattern below is tried, which cannot match a
                                // three-part value, so null is returned.
                                CommonUtils.logWarning("parseSpecialFormatDateRange, Exception = ", e, TAG);
                            }
                        }

                        if (dateRange == null) {
                            // Year and month only, a four-digit year with a one- or two-digit
                            // month; padding works as above with yyyy-MM.
                            Pattern p2 = Pattern.compile("^\\d{4}-\\d{1,2}$");
                            Matcher m2 = p2.matcher(dotBar);
                            if (m2.matches()) {
                                try {
                                    String[] splitStr = dotBar.split("-");
                                    int year = Integer.parseInt(splitStr[0]);
                                    if (!DateTimeSelector.isValidYear(year)) {
                                        GLog.d(TAG, "parseSpecialFormatDateRange, invalid year " + year);
                                        return null;
                                    }
                                    int month = Integer.parseInt(splitStr[1]);
                                    if (!DateTimeSelector.isValidMonth(month)) {
                                        GLog.d(TAG, "parseSpecialFormatDateRange, invalid month " + month);
                                        return null;
                                    }

                                    SimpleDateFormat simpleDateFormatTmp = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
                                    Date dTmp = simpleDateFormatTmp.parse(dotBar);
                                    String formatDate = simpleDateFormatTmp.format(dTmp);
                                    dateRange = new DateRange();
                                    dateRange.condition = "%Y-%m" + ", '" + formatDate + "'";
                                } catch (Exception e) {
                                    CommonUtils.logWarning("parseSpecialFormatDateRange, Exception = ", e, TAG);
                                }
                            }

                            // Neither pattern produced a range, for example a two-part value
                            // without a four-digit year.
                            if (dateRange == null) {
                                return null;
                            }
                        }
                    } else {
                        // The whole keyword must match the shared Chinese date pattern before any
                        // marker positions are read.
                        Matcher matcher = SearchCommonUtils.CHINESE_DATE_REGEX_PATTERN.matcher(keyword);
                        if (!matcher.matches()) {
                            return null;
                        }

                        // Finds the year marker's position; a second occurrence makes the keyword
                        // ambiguous and returns null, and none leaves yearIndex at -1. The month
                        // and day loops below follow the same rule.
                        int yearIndex = -1;
                        while (true) {
                            // After the first hit the search restarts just past it, so the second
                            // call only looks for a repeat.
                            int index = cnYear.indexOfKeyword(keyword, (yearIndex < 0 ? 0 : yearIndex + 1));
                            if (yearIndex != -1) {
                                if (index != -1) {
                                    return null;
                                }
                                break;
                            } else if (index != -1) {
                                yearIndex = index;
                            } else {
                                break;
                            }
                        }

                        int monthIndex = -1;
                        while (true) {
                            int index = cnMonth.indexOfKeyword(keyword, (monthIndex < 0 ? 0 : monthIndex + 1));
                            if (monthIndex != -1) {
                                if (index != -1) {
                                    return null;
                                }
                                break;
                            } else if (index != -1) {
                                monthIndex = index;
                            } else {
                                break;
                            }
                        }

                        int dayIndex = -1;
                        while (true) {
                            int index = cnDay.indexOfKeyword(keyword, (dayIndex < 0 ? 0 : dayIndex + 1));
                            if (dayIndex != -1) {
                                if (index != -1) {
                                    return null;
                                }
                                break;
                            } else if (index != -1) {
                                dayIndex = index;
                            } else {
                                break;
                            }
                        }

                        int year = -1;
                        // The year's number is the text after the nearest marker before it. With
                        // the year marker at 4 and the month marker at 6, clampBetween(4, -1, 6,
                        // -1) is -1, so the year comes from substring(0, 4).
                        int indexTmp1 = clampBetween(yearIndex, -1, monthIndex, dayIndex);
                        // A marker at position 0 has no number before it, so year stays -1.
                        if (yearIndex > 0 && indexTmp1 < yearIndex) {
                            year = chineseNumber.decode(keyword.substring(indexTmp1 + 1, yearIndex));
                            if (!DateTimeSelector.isValidYear(year)) {
                                return null;
                            }
                        }

                        int month = -1;
                        // Same example: clampBetween(6, -1, 4, -1) is 4, so the month comes from
                        // substring(5, 6).
                        int indexTmp = clampBetween(monthIndex, -1, yearIndex, dayIndex);
                        if (monthIndex > 0 && indexTmp < monthIndex) {
                            month = chineseNumber.decode(keyword.substring(indexTmp + 1, monthIndex));
                            if (!DateTimeSelector.isValidMonth(month)) {
                                return null;
                            }
                        }

                        int day = -1;
                        // The day reads the text after whichever of the year or month markers lies
                        // closest before it.
                        indexTmp = clampBetween(dayIndex, -1, yearIndex, monthIndex);
                        if (dayIndex > 0 && indexTmp < dayIndex) {
                            day = chineseNumber.decode(keyword.substring(indexTmp + 1, dayIndex));
                            if (!DateTimeSelector.isValidDay(year, month, day)) {
                                return null;
                            }
                        }

                        // need one valid value at least
                        if (year <= 0 && month <= 0 && day <= 0) {
                            return null;
                        }

                        // Each part found adds a dash-led format token and value, and the leading
                        // dash is trimmed below; month 3 with day 8 gives format %m-%d and value
                        // 03-08.
                        dateRange = new DateRange();
                        StringBuffer formatBuffer = new StringBuffer();
                        StringBuffer indexBuffer = new StringBuffer();
                        if (year > -1) {
                            formatBuffer.append("-%Y");
                            indexBuffer.append(String.format(Locale.ENGLISH, "-%04d", year));
                        }
                        if (month > 0) {
                            formatBuffer.append("-%m");
                            indexBuffer.append(String.format(Locale.ENGLISH, "-%02d", month));
                        }
                        if (day > 0) {
                            formatBuffer.append("-%d");
                            indexBuffer.append(String.format(Locale.ENGLISH, "-%02d", day));
                        }

                        // Strips the first dash of each buffer; at least one part is present after
                        // the check above.
                        if (formatBuffer.length() > 1) {
                            formatBuffer.delete(0, 1);
                        }
                        if (indexBuffer.length() > 1) {
                            indexBuffer.delete(0, 1);
                        }
                        // Format first, then a comma and the quoted value, the shape the split at
                        // the end relies on.
                        dateRange.condition = LogTextBuilderUtils.concatStrings(formatBuffer.toString(), ", '",
                                indexBuffer.toString(), "'");
                    }
                }
            }
        }

        // No match in any branch leaves dateRange null, and null is returned.
        if (dateRange != null) {
            shootDateTime = new ShootDateTime();
            shootDateTime.dateRange = dateRange;
            // The matched entry's shoot keyword replaces the typed text; separator dates have no
            // entry and keep the keyword as typed.
            shootDateTime.shootKeyword = weekdayInfo != null ? weekdayInfo
                    .mShootKeyword : unitInfo != null ? unitInfo
                    .mShootKeyword : relativeInfo != null ? relativeInfo
                    .mShootKeyword : monthInfo != null ? monthInfo.mShootKeyword : keyword;

            String condition = dateRange.condition;
            // The first comma part becomes the format. For the weekend, %w, '6', '0' has three
            // parts, so conditions keep everything after the first comma; with two parts only the
            // second is kept, leading space included.
            String[] params = condition != null ? condition.split(",") : null;
            if (params != null && params.length >= 2) {
                shootDateTime.format = params[0];
                shootDateTime.conditions = params.length > 2 ?
                        condition.substring(condition.indexOf(",") + 1) : params[1];
            }
        }

        return shootDateTime;
    }

    /**
     * set keyword cache.
     * @param keywordCache keyword cache.
     */
    public void setKeywordCache(@NonNull KeywordCache keywordCache) {
        // Must be called before completeDateTime receives a numeric keyword, since that path reads
        // the cache without a null check.
        this.keywordCache = keywordCache;
    }

    /**
     * Returns the largest of v2 and v3 that lies below index and above minValue, or minValue when
     * neither does; if minValue is not below index, index itself is returned. clampBetween(6, -1,
     * 4, 2) gives 4, and clampBetween(4, -1, 6, -1) gives -1.
     */
    public final int clampBetween(int index, int minValue, int v2, int v3) {
        int minValueTmp = minValue >= index ? index : minValue;
        int v2Tmp = v2 < index && v2 > minValueTmp ? v2 : minValueTmp;
        int v3Tmp = v3 < index && v3 > v2Tmp ? v3 : v2Tmp;
        return v3Tmp;
    }
}
