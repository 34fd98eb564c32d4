/*
 * Turns a search keyword into a ShootDateTime that describes a shooting date, and suggests
 * completions for partially typed dates. The constructor loads shared, class-wide DateInfo tables
 * from resource arrays for the months, days 1 to 31 and four relative periods. getShootDateTime
 * tries these readings in order: a month name, then a relative period, then one to three words
 * naming a day, month and year, then digits joined by "-", "/" or ".". The first reading that
 * works wins. completeDateTime combines month-name matches with year suggestions from the
 * KeywordCache set through setKeywordCache.
 */
package com.oplus.gallery.framework.abilities.search.datetime;

import android.content.Context;
import android.content.res.Resources;

import com.oplus.aiunit.vision.ExceptionLogHelper;
import com.oplus.aiunit.vision.MessageLogHelper;
import com.oplus.aiunit.vision.StringConcatHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.framework.abilities.search.cache.KeywordCache;
import com.oplus.gallery.framework.abilities.search.entry.ShootDateTime;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ForeignDateTime {
    private static final String TAG = "ForeignDateTime";
    /**
     * All month, day and relative DateInfo fields are static, so every instance shares them.
     * Whichever instance's Resources fills a null field first decides that field's contents. Later
     * constructors never replace it.
     */
    public static DateTimeSelector.DateInfo january = null;
    public static DateTimeSelector.DateInfo february = null;
    public static DateTimeSelector.DateInfo march = null;
    public static DateTimeSelector.DateInfo april = null;
    public static DateTimeSelector.DateInfo may = null;
    public static DateTimeSelector.DateInfo june = null;
    public static DateTimeSelector.DateInfo july = null;
    public static DateTimeSelector.DateInfo august = null;
    public static DateTimeSelector.DateInfo september = null;
    public static DateTimeSelector.DateInfo october = null;
    public static DateTimeSelector.DateInfo november = null;
    public static DateTimeSelector.DateInfo december = null;
    /**
     * day1 to day31 keep their position in dayInfos, so their order sets the day number that
     * getDayIndex returns.
     */
    public static DateTimeSelector.DateInfo day1 = null;
    public static DateTimeSelector.DateInfo day2 = null;
    public static DateTimeSelector.DateInfo day3 = null;
    public static DateTimeSelector.DateInfo day4 = null;
    public static DateTimeSelector.DateInfo day5 = null;
    public static DateTimeSelector.DateInfo day6 = null;
    public static DateTimeSelector.DateInfo day7 = null;
    public static DateTimeSelector.DateInfo day8 = null;
    public static DateTimeSelector.DateInfo day9 = null;
    public static DateTimeSelector.DateInfo day10 = null;
    public static DateTimeSelector.DateInfo day11 = null;
    public static DateTimeSelector.DateInfo day12 = null;
    public static DateTimeSelector.DateInfo day13 = null;
    public static DateTimeSelector.DateInfo day14 = null;
    public static DateTimeSelector.DateInfo day15 = null;
    public static DateTimeSelector.DateInfo day16 = null;
    public static DateTimeSelector.DateInfo day17 = null;
    public static DateTimeSelector.DateInfo day18 = null;
    public static DateTimeSelector.DateInfo day19 = null;
    public static DateTimeSelector.DateInfo day20 = null;
    public static DateTimeSelector.DateInfo day21 = null;
    public static DateTimeSelector.DateInfo day22 = null;
    public static DateTimeSelector.DateInfo day23 = null;
    public static DateTimeSelector.DateInfo day24 = null;
    public static DateTimeSelector.DateInfo day25 = null;
    public static DateTimeSelector.DateInfo day26 = null;
    public static DateTimeSelector.DateInfo day27 = null;
    public static DateTimeSelector.DateInfo day28 = null;
    public static DateTimeSelector.DateInfo day29 = null;
    public static DateTimeSelector.DateInfo day30 = null;
    public static DateTimeSelector.DateInfo day31 = null;
    /**
     * The four relative periods can be rebuilt from fresh Resources by updateDicRelArrays. The
     * constructor never reloads them once they are set.
     */
    public static DateTimeSelector.DateInfo thisYear = null;
    public static DateTimeSelector.DateInfo lastYear = null;
    public static DateTimeSelector.DateInfo previousYear = null;
    /**
     * Only thisDay is volatile. The other shared fields carry no visibility guarantee between
     * threads.
     */
    public static volatile DateTimeSelector.DateInfo thisDay = null;
    /**
     * The order of monthInfos is meaningful: index + 1 is the calendar month number used by
     * getMonthIndex and getShootDateTime.
     */
    public static DateTimeSelector.DateInfo[] monthInfos = null;
    public static DateTimeSelector.DateInfo[] dayInfos = null;
    /**
     * The order of relativeInfos is previousYear, lastYear, thisYear, thisDay. getShootDateTime
     * takes the first entry whose indexOfKeyword accepts the input, so when several match, an
     * earlier entry wins.
     */
    public static DateTimeSelector.DateInfo[] relativeInfos = null;
    /**
     * Only completeDateTime reads this field. It must be set through setKeywordCache before
     * completeDateTime gets a positive number, or the lookups dereference null.
     */
    public KeywordCache keywordCache;

    /**
     * Each field is loaded only while it is still null, so the first construction does the
     * resource loading and later ones only reuse the shared tables.
     */
    public ForeignDateTime(Context context) {
        Resources resources = context.getResources();
        if (january == null) {
            january = new DateTimeSelector.DateInfo(resources, R.array.model_en_january);
        }
        if (february == null) {
            february = new DateTimeSelector.DateInfo(resources, R.array.model_en_february);
        }
        if (march == null) {
            march = new DateTimeSelector.DateInfo(resources, R.array.model_en_march);
        }
        if (april == null) {
            april = new DateTimeSelector.DateInfo(resources, R.array.model_en_april);
        }
        if (may == null) {
            may = new DateTimeSelector.DateInfo(resources, R.array.model_en_may);
        }
        if (june == null) {
            june = new DateTimeSelector.DateInfo(resources, R.array.model_en_june);
        }
        if (july == null) {
            july = new DateTimeSelector.DateInfo(resources, R.array.model_en_july);
        }
        if (august == null) {
            august = new DateTimeSelector.DateInfo(resources, R.array.model_en_august);
        }
        if (september == null) {
            september = new DateTimeSelector.DateInfo(resources, R.array.model_en_september);
        }
        if (october == null) {
            october = new DateTimeSelector.DateInfo(resources, R.array.model_en_october);
        }
        if (november == null) {
            november = new DateTimeSelector.DateInfo(resources, R.array.model_en_november);
        }
        if (december == null) {
            december = new DateTimeSelector.DateInfo(resources, R.array.model_en_december);
        }
        if (day1 == null) {
            day1 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_1);
        }
        if (day2 == null) {
            day2 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_2);
        }
        if (day3 == null) {
            day3 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_3);
        }
        if (day4 == null) {
            day4 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_4);
        }
        if (day5 == null) {
            day5 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_5);
        }
        if (day6 == null) {
            day6 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_6);
        }
        if (day7 == null) {
            day7 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_7);
        }
        if (day8 == null) {
            day8 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_8);
        }
        if (day9 == null) {
            day9 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_9);
        }
        if (day10 == null) {
            day10 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_10);
        }
        if (day11 == null) {
            day11 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_11);
        }
        if (day12 == null) {
            day12 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_12);
        }
        if (day13 == null) {
            day13 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_13);
        }
        if (day14 == null) {
            day14 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_14);
        }
        if (day15 == null) {
            day15 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_15);
        }
        if (day16 == null) {
            day16 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_16);
        }
        if (day17 == null) {
            day17 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_17);
        }
        if (day18 == null) {
            day18 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_18);
        }
        if (day19 == null) {
            day19 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_19);
        }
        if (day20 == null) {
            day20 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_20);
        }
        if (day21 == null) {
            day21 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_21);
        }
        if (day22 == null) {
            day22 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_22);
        }
        if (day23 == null) {
            day23 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_23);
        }
        if (day24 == null) {
            day24 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_24);
        }
        if (day25 == null) {
            day25 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_25);
        }
        if (day26 == null) {
            day26 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_26);
        }
        if (day27 == null) {
            day27 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_27);
        }
        if (day28 == null) {
            day28 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_28);
        }
        if (day29 == null) {
            day29 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_29);
        }
        if (day30 == null) {
            day30 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_30);
        }
        if (day31 == null) {
            day31 = new DateTimeSelector.DateInfo(resources, R.array.model_en_day_31);
        }
        // Unlike the month and day entries, these four relative entries can later be swapped out
        // by updateDicRelArrays.
        if (thisYear == null) {
            thisYear = new DateTimeSelector.DateInfo(resources, R.array.model_this_year);
        }
        if (lastYear == null) {
            lastYear = new DateTimeSelector.DateInfo(resources, R.array.model_last_year);
        }
        if (previousYear == null) {
            previousYear = new DateTimeSelector.DateInfo(resources, R.array.model_previous_year);
        }
        if (thisDay == null) {
            thisDay = new DateTimeSelector.DateInfo(resources, R.array.model_this_day);
        }
        // The arrays are built after every element is loaded, so they never hold a null entry.
        // Once built they keep the same DateInfo objects even if the single fields are reassigned
        // later.
        if (monthInfos == null) {
            monthInfos = new DateTimeSelector.DateInfo[]{january, february, march, april, may, june, july, august, september, october, november, december};
        }
        if (dayInfos == null) {
            dayInfos = new DateTimeSelector.DateInfo[]{day1, day2, day3, day4, day5, day6, day7, day8, day9, day10, day11, day12, day13, day14, day15, day16, day17, day18, day19, day20, day21, day22, day23, day24, day25, day26, day27, day28, day29, day30, day31};
        }
        // An existing relativeInfos is left as it is. updateDicRelArrays is the only code shown
        // that rebuilds it with new objects.
        if (relativeInfos == null) {
            relativeInfos = new DateTimeSelector.DateInfo[]{previousYear, lastYear, thisYear, thisDay};
        }
    }

    /**
     * Reloads only the relative-period entries, for example after the locale changes. It replaces
     * relativeInfos with a new array, so identity checks in getShootDateTime compare against the
     * new objects. A null context leaves everything unchanged. Month and day tables are not
     * reloaded.
     */
    public static void updateDicRelArrays(Context context) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        // Each field is reassigned before the array is built, so the identity comparisons against
        // previousYear, lastYear, thisYear and thisDay in getShootDateTime still match the array
        // elements.
        thisYear = new DateTimeSelector.DateInfo(resources, R.array.model_this_year);
        lastYear = new DateTimeSelector.DateInfo(resources, R.array.model_last_year);
        previousYear = new DateTimeSelector.DateInfo(resources, R.array.model_previous_year);
        thisDay = new DateTimeSelector.DateInfo(resources, R.array.model_this_day);
        relativeInfos = new DateTimeSelector.DateInfo[]{previousYear, lastYear, thisYear, thisDay};
    }

    /**
     * Resets the given calendar fields: day of month and day of year become 1, all others 0.
     */
    public final void resetCalendarFields(Calendar calendar, int... fields) {
        // The values are java.util.Calendar field constants: 2 is MONTH, 5 is DAY_OF_MONTH, 6 is
        // DAY_OF_YEAR, 10 is HOUR, 11 is HOUR_OF_DAY, 12 to 14 are MINUTE, SECOND and MILLISECOND.
        // Fields are set in argument order.
        for (int field : fields) {
            // The two day fields count from 1, so setting them to 0 would roll the date back into
            // the previous month or year.
            if (field == 5 || field == 6) {
                calendar.set(field, 1);
            } else {
                calendar.set(field, 0);
            }
        }
    }

    /**
     * Returns the 1-based day number of the first day entry whose equalsKeyword accepts str, or -1
     * when none does. If the third entry matches, the result is 3.
     */
    public final int getDayIndex(String str) {
        DateTimeSelector.DateInfo dateInfo;
        DateTimeSelector.DateInfo[] dateInfoArr = dayInfos;
        int length = dateInfoArr.length;
        int index = 0;
        // A linear scan. It stops at the first match, so if two day entries accepted the same
        // word, the lower day wins.
        while (true) {
            if (index >= length) {
                dateInfo = null;
                break;
            }
            dateInfo = dateInfoArr[index];
            if (dateInfo.equalsKeyword(str)) {
                break;
            }
            index++;
        }
        if (dateInfo == null) {
            return -1;
        }
        // A second pass finds the matched object's position by identity to turn it into a day
        // number. Because the object came from this same array, the final return 0 is only reached
        // if dayInfos was replaced between the two passes.
        int position = 0;
        while (true) {
            DateTimeSelector.DateInfo[] days = dayInfos;
            if (position >= days.length) {
                return 0;
            }
            if (days[position] == dateInfo) {
                return position + 1;
            }
            position++;
        }
    }

    /**
     * Same scheme as getDayIndex for months: -1 when findMonthInfo finds nothing, otherwise index
     * + 1, so a match on the fifth entry returns 5. Callers such as getShootDateTime test -1 to
     * decide whether to try the words in the other order.
     */
    public final int getMonthIndex(String str) {
        DateTimeSelector.DateInfo findMonthInfo = findMonthInfo(str);
        if (findMonthInfo == null) {
            return -1;
        }
        int index = 0;
        while (true) {
            DateTimeSelector.DateInfo[] dateInfoArr = monthInfos;
            if (index >= dateInfoArr.length) {
                return 0;
            }
            if (dateInfoArr[index] == findMonthInfo) {
                return index + 1;
            }
            index++;
        }
    }

    /**
     * Builds autocomplete suggestions. It first adds the shoot keyword of every month whose
     * indexOfKeyword accepts str. Then, if str is a positive integer, it adds years from the
     * keyword cache. An empty list means nothing matched.
     */
    public List<String> completeDateTime(String str) {
        ArrayList<String> arrayList = new ArrayList<>();
        // All months are checked and none stops the loop, so several months can be suggested for
        // one input.
        for (DateTimeSelector.DateInfo dateInfo : monthInfos) {
            if (dateInfo.indexOfKeyword(str)) {
                arrayList.add(dateInfo.mShootKeyword);
            }
        }
        // Input that is not a whole number leaves number at 0. A zero or negative value also fails
        // the test below, so the cache is never consulted for such input.
        int number = 0;
        try {
            number = Integer.parseInt(str);
        } catch (NumberFormatException unused) {
        }
        if (number > 0) {
            // The DateTimeSelector tests are tried in this order and only the first that passes
            // runs. The containMonth and matchYear branches add every year returned by
            // searchYearMatch. The containYear branch adds the number itself, but only when the
            // cache reports that year as present.
            if (DateTimeSelector.containMonth(number)) {
                List<Integer> searchYearMatch = this.keywordCache.searchYearMatch(number);
                if (searchYearMatch != null) {
                    Iterator<Integer> iterator = searchYearMatch.iterator();
                    while (iterator.hasNext()) {
                        arrayList.add(String.valueOf(iterator.next()));
                    }
                }
            } else if (DateTimeSelector.containYear(number)) {
                if (this.keywordCache.hasYear(number)) {
                    arrayList.add(String.valueOf(number));
                }
            } else if (DateTimeSelector.matchYear(number)) {
                List<Integer> yearMatches = this.keywordCache.searchYearMatch(number);
                if (yearMatches != null) {
                    Iterator<Integer> yearIterator = yearMatches.iterator();
                    while (yearIterator.hasNext()) {
                        arrayList.add(String.valueOf(yearIterator.next()));
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns the first month DateInfo whose equalsKeyword accepts str, or null. It tests exact
     * keyword matches, while completeDateTime uses indexOfKeyword.
     */
    public final DateTimeSelector.DateInfo findMonthInfo(String str) {
        for (DateTimeSelector.DateInfo dateInfo : monthInfos) {
            if (dateInfo.equalsKeyword(str)) {
                return dateInfo;
            }
        }
        return null;
    }

    /**
     * Returns null when no reading yields a DateRange. Otherwise it returns a ShootDateTime
     * holding the range, a display keyword and, when a condition string was built, its format and
     * value parts. Month names are tried first, then relative periods, then word-based numerical
     * dates. The connector formats run only if all of these leave dateRange null.
     */
    public ShootDateTime getShootDateTime(String str) {
        // dateInfo serves two purposes: it picks the branch, and when it is non-null at the end it
        // supplies the display keyword in place of the raw input.
        DateTimeSelector.DateInfo dateInfo = findMonthInfo(str);
        DateTimeSelector.DateRange dateRange;
        if (dateInfo != null) {
            int month = 0;
            // The matched object is located by identity, so month becomes its 1-based position.
            // For the third entry, month is 3.
            for (int index = 0; index < monthInfos.length; index++) {
                if (monthInfos[index] == dateInfo) {
                    month = index + 1;
                    break;
                }
            }
            StringBuffer stringBuffer = new StringBuffer();
            if (month > 0) {
                dateRange = new DateTimeSelector.DateRange();
                // A month alone matches any year. The pieces are the format "-%m" and the value
                // "-MM", with the month zero-padded in English digits: March gives "-03".
                dateRange.condition = StringConcatHelper.concat("-%m", ", '",
                        stringBuffer.append(String.format(Locale.ENGLISH, "-%02d", Integer.valueOf(month))).toString(), "'");
            } else {
                dateRange = null;
            }
        } else {
            // Uses indexOfKeyword, the same test completeDateTime uses for months, rather than the
            // exact equalsKeyword used for month names. The first match in the fixed array order
            // wins.
            for (DateTimeSelector.DateInfo relativeInfo : relativeInfos) {
                if (relativeInfo.indexOfKeyword(str)) {
                    dateInfo = relativeInfo;
                    break;
                }
            }
            if (dateInfo != null) {
                // The calendar starts at the current instant in the default time zone. Each branch
                // below moves it to the start of the period, and the period's end is reached by
                // adding a fixed length in milliseconds.
                GregorianCalendar calendar = (GregorianCalendar) Calendar.getInstance();
                // 2 is Calendar.MONDAY. None of the branches below uses week fields.
                calendar.setFirstDayOfWeek(2);
                if (dateInfo == previousYear) {
                    // Clears the month, day of year and time of day, which moves the calendar to
                    // 00:00:00.000 on 1 January of the current year.
                    resetCalendarFields(calendar, 2, 6, 11, 12, 13, 14);
                    // Field 1 is Calendar.YEAR, so this moves back two whole years. Calling the
                    // current year Y, the range covers Y-2.
                    calendar.add(1, -2);
                    resetCalendarFields(calendar, 2, 6, 11, 12, 13, 14);
                    dateRange = new DateTimeSelector.DateRange();
                    int year = calendar.get(1);
                    dateRange.start = calendar.getTimeInMillis();
                    // 31622400000 ms is 366 days and 31536000000 ms is 365 days, chosen by whether
                    // the target year is a leap year. The end is the last millisecond before the
                    // next 1 January. If Y-2 is 2022, that is start + 31536000000 - 1.
                    dateRange.end = dateRange.start + (calendar.isLeapYear(year) ? 31622400000L : 31536000000L) - 1L;
                } else if (dateInfo == lastYear) {
                    // This first reset clears field 10 (HOUR) rather than 11. The second reset
                    // after the year step clears HOUR_OF_DAY, so the start still lands at midnight
                    // on 1 January.
                    resetCalendarFields(calendar, 2, 6, 10, 12, 13, 14);
                    // Moves back one year, so lastYear covers Y-1 with the same leap-year rule for
                    // its length.
                    calendar.add(1, -1);
                    resetCalendarFields(calendar, 2, 6, 11, 12, 13, 14);
                    dateRange = new DateTimeSelector.DateRange();
                    int year = calendar.get(1);
                    dateRange.start = calendar.getTimeInMillis();
                    dateRange.end = dateRange.start + (calendar.isLeapYear(year) ? 31622400000L : 31536000000L) - 1L;
                } else if (dateInfo == thisYear) {
                    // No year step here, so thisYear runs from 1 January of the current year to
                    // its last millisecond.
                    resetCalendarFields(calendar, 2, 6, 11, 12, 13, 14);
                    dateRange = new DateTimeSelector.DateRange();
                    int year = calendar.get(1);
                    dateRange.start = calendar.getTimeInMillis();
                    dateRange.end = dateRange.start + (calendar.isLeapYear(year) ? 31622400000L : 31536000000L) - 1L;
                } else if (dateInfo == thisDay) {
                    // Only the time of day is cleared, so the range starts at today's midnight. It
                    // lasts 86400000 ms, which is 24 hours, ending one millisecond before that.
                    resetCalendarFields(calendar, 11, 12, 13, 14);
                    dateRange = new DateTimeSelector.DateRange();
                    dateRange.start = calendar.getTimeInMillis();
                    dateRange.end = dateRange.start + 86400000L - 1L;
                } else {
                    dateRange = null;
                }
            } else {
                // Numerical date made of up to three words, e.g. "2020", "march 2020", "5 march 2020"
                dateRange = null;
                // Splitting on runs of whitespace gives one to three words for forms like "2020",
                // "march 2020" or "5 march 2020". Any other count is logged and gives no range.
                String[] parts = str.split("\\s+");
                int partCount = parts.length;
                if (partCount >= 1 && partCount <= 3) {
                    // The ^ and $ anchors make find() accept only a part made entirely of four
                    // digits, such as "2020". "20201" and "202" are rejected.
                    Pattern yearPattern = Pattern.compile("^\\d{4}$");
                    int year = -1;
                    int month;
                    int day;
                    // Every failed check breaks out of this labelled block with dateRange still
                    // null, which hands the input on to the connector formats.
                    parseNumerical:
                    {
                        // A single word is useful only as a four-digit valid year. Any other word
                        // leaves year, month and day at -1, and no range is built.
                        if (partCount == 1) {
                            if (yearPattern.matcher(parts[0]).find()) {
                                year = Integer.parseInt(parts[0]);
                                if (!DateTimeSelector.isValidYear(year)) {
                                    break parseNumerical;
                                }
                            }
                            month = -1;
                            day = -1;
                        } else if (partCount == 2) {
                            // With a trailing year, the first word must be a month name: "march
                            // 2020" gives year 2020 and month 3, with no day.
                            if (yearPattern.matcher(parts[1]).find()) {
                                year = Integer.parseInt(parts[1]);
                                if (!DateTimeSelector.isValidYear(year)) {
                                    break parseNumerical;
                                }
                                month = getMonthIndex(parts[0]);
                                if (!DateTimeSelector.isValidMonth(month)) {
                                    break parseNumerical;
                                }
                                day = -1;
                            } else {
                                // Without a year the words are read first as day then month. If
                                // either lookup fails, they are read again as month then day. A
                                // day-then-month result is not passed through isValidDay.
                                day = getDayIndex(parts[0]);
                                month = getMonthIndex(parts[1]);
                                if (day == -1 || month == -1) {
                                    month = getMonthIndex(parts[0]);
                                    if (!DateTimeSelector.isValidMonth(month)) {
                                        break parseNumerical;
                                    }
                                    day = getDayIndex(parts[1]);
                                    // With no year known, -1 is passed as the year to isValidDay.
                                    if (!DateTimeSelector.isValidDay(-1, month, day)) {
                                        break parseNumerical;
                                    }
                                }
                            }
                        } else if (partCount == 3 && yearPattern.matcher(parts[2]).find()) {
                            // Three words are accepted only when the last one is a four-digit
                            // year. Any other three-word input falls to the final else and yields
                            // no range.
                            year = Integer.parseInt(parts[2]);
                            if (!DateTimeSelector.isValidYear(year)) {
                                break parseNumerical;
                            }
                            // Same two orders as the two-word case. In "5 march 2020", day is the
                            // position of the day entry that accepts "5" and month is 3, provided
                            // both lookups succeed.
                            day = getDayIndex(parts[0]);
                            month = getMonthIndex(parts[1]);
                            if (day == -1 || month == -1) {
                                month = getMonthIndex(parts[0]);
                                if (!DateTimeSelector.isValidMonth(month)) {
                                    break parseNumerical;
                                }
                                day = getDayIndex(parts[1]);
                                if (!DateTimeSelector.isValidDay(year, month, day)) {
                                    break parseNumerical;
                                }
                            }
                        } else {
                            month = -1;
                            day = -1;
                        }
                        // Only the parts found are added, in year, month, day order. Each is
                        // zero-padded in English digits and has a leading "-".
                        if (year > 0 || month > 0 || day > 0) {
                            dateRange = new DateTimeSelector.DateRange();
                            StringBuffer formatBuffer = new StringBuffer();
                            StringBuffer valueBuffer = new StringBuffer();
                            // For year 2020, month 3 and day 5, the format becomes "-%Y-%m-%d" and
                            // the value "-2020-03-05". After the leading "-" is dropped they are
                            // "%Y-%m-%d" and "2020-03-05".
                            if (year > 0) {
                                formatBuffer.append("-%Y");
                                valueBuffer.append(String.format(Locale.ENGLISH, "-%04d", Integer.valueOf(year)));
                            }
                            if (month > 0) {
                                formatBuffer.append("-%m");
                                valueBuffer.append(String.format(Locale.ENGLISH, "-%02d", Integer.valueOf(month)));
                            }
                            if (day > 0) {
                                formatBuffer.append("-%d");
                                valueBuffer.append(String.format(Locale.ENGLISH, "-%02d", Integer.valueOf(day)));
                            }
                            // drop the leading separator
                            if (formatBuffer.length() > 1) {
                                formatBuffer.delete(0, 1);
                            }
                            if (valueBuffer.length() > 1) {
                                valueBuffer.delete(0, 1);
                            }
                            // The format and value are joined with ", '" and a closing "'". The
                            // final step splits the condition on the first comma to recover the
                            // format.
                            dateRange.condition = StringConcatHelper.concat(formatBuffer.toString(), ", '", valueBuffer.toString(), "'");
                        }
                    }
                } else {
                    MessageLogHelper.logWithValue("parseNumericalDateRange, not find legal date : ", str, TAG);
                }
            }
        }
        // Reached when nothing above produced a range. dateInfo may still be set here if a month
        // name matched but no range was built.
        if (dateRange == null) {
            // Dates written with a connector, e.g. "2020-03", "03/2020", "05.03.2020"
            specialFormat:
            {
                // Mixing two different connectors, as in "2020-03/05", is refused outright, so the
                // replacement below cannot merge them into one form.
                if (str.contains("-") && str.contains("/") || str.contains("-") && str.contains(".")
                        || str.contains("/") && str.contains(".")) {
                    GLog.d(TAG, "parseSpecialFormatDateRange, exist different connector!");
                    break specialFormat;
                }
                // "." and "/" both become "-". After this, "03/2020" and "05.03.2020" read as
                // "03-2020" and "05-03-2020".
                String normalized = str.replaceAll("[./]", "-");
                if (!normalized.contains("-")) {
                    GLog.d(TAG, "parseSpecialFormatDateRange, not exist valid connector!");
                    break specialFormat;
                }
                // Tries year then month, such as "2020-3". A failed check leaves the block with no
                // range. An exception is logged and the later patterns are still tried.
                if (Pattern.compile("^\\d{4}-\\d{1,2}$").matcher(normalized).matches()) {
                    try {
                        String[] parts = normalized.split("-");
                        int year = Integer.parseInt(parts[0]);
                        if (!DateTimeSelector.isValidYear(year)) {
                            GLog.d(TAG, "parseSpecialFormatDateRange, invalid year " + year);
                            break specialFormat;
                        }
                        int month = Integer.parseInt(parts[1]);
                        if (!DateTimeSelector.isValidMonth(month)) {
                            GLog.d(TAG, "parseSpecialFormatDateRange, invalid month " + month);
                            break specialFormat;
                        }
                        // Round-tripping through SimpleDateFormat zero-pads the month: "2020-3" is
                        // parsed and formatted back as "2020-03".
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
                        String date = format.format(format.parse(normalized));
                        dateRange = new DateTimeSelector.DateRange();
                        // This condition has no leading "-" on the format. For "2020-3" it is
                        // "%Y-%m, '2020-03'".
                        dateRange.condition = "%Y-%m, '" + date + "'";
                        break specialFormat;
                    } catch (Exception e) {
                        ExceptionLogHelper.logException("parseSpecialFormatDateRange, Exception = ", e, TAG);
                    }
                }
                // Month then year, such as "03/2020". It is rebuilt as "2020-3" so that the same
                // yyyy-MM round trip gives "2020-03".
                if (Pattern.compile("^\\d{1,2}-\\d{4}$").matcher(normalized).matches()) {
                    try {
                        String[] parts = normalized.split("-");
                        int year = Integer.parseInt(parts[1]);
                        if (!DateTimeSelector.isValidYear(year)) {
                            GLog.d(TAG, "parseSpecialFormatDateRange, invalid year " + year);
                            break specialFormat;
                        }
                        int month = Integer.parseInt(parts[0]);
                        if (!DateTimeSelector.isValidMonth(month)) {
                            GLog.d(TAG, "parseSpecialFormatDateRange, invalid month " + month);
                            break specialFormat;
                        }
                        StringBuffer buffer = new StringBuffer().append(year).append("-").append(month);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
                        String date = format.format(format.parse(buffer.toString()));
                        dateRange = new DateTimeSelector.DateRange();
                        dateRange.condition = "%Y-%m, '" + date + "'";
                        break specialFormat;
                    } catch (Exception e) {
                        ExceptionLogHelper.logException("parseSpecialFormatDateRange, Exception = ", e, TAG);
                    }
                }
                // Outside Nepal and Philippines locales a three-part date is read day-month-year.
                // In those two locales it is read month-day-year, so "05.03.2020" means 5 March
                // 2020 in the first case and 3 May 2020 in the second.
                if (!LocaleUtils.isNepal(ContextGetter.context) && !LocaleUtils.isPhilippines(ContextGetter.context)) {
                    // Each check is made in turn, and a failed one only logs. The block then ends
                    // with no range, because no later pattern follows.
                    if (Pattern.compile("^\\d{1,2}-\\d{1,2}-\\d{4}$").matcher(normalized).matches()) {
                        try {
                            String[] parts = normalized.split("-");
                            int year = Integer.parseInt(parts[2]);
                            if (!DateTimeSelector.isValidYear(year)) {
                                GLog.d(TAG, "parseSpecialFormatDDMMYY, invalid year " + year);
                            } else {
                                int month = Integer.parseInt(parts[1]);
                                if (!DateTimeSelector.isValidMonth(month)) {
                                    GLog.d(TAG, "parseSpecialFormatDDMMYY, invalid month " + month);
                                } else {
                                    // For "05-03-2020" the day is 5 and the month 3. Only if
                                    // isValidDay accepts the triple is a range built. The
                                    // yyyy-MM-dd round trip then gives "2020-03-05".
                                    int day = Integer.parseInt(parts[0]);
                                    if (DateTimeSelector.isValidDay(year, month, day)) {
                                        StringBuffer buffer = new StringBuffer().append(year)
                                                .append("-").append(month).append("-").append(day);
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                        String date = format.format(format.parse(buffer.toString()));
                                        dateRange = new DateTimeSelector.DateRange();
                                        dateRange.condition = "%Y-%m-%d, '" + date + "'";
                                        break specialFormat;
                                    }
                                    GLog.d(TAG, "parseSpecialFormatDDMMYY, invalid day " + day);
                                }
                            }
                        } catch (Exception e) {
                            ExceptionLogHelper.logException("parseSpecialFormatDDMMYY, Exception is ", e, TAG);
                        }
                    }
                } else if (Pattern.compile("^\\d{1,2}-\\d{1,2}-\\d{4}$").matcher(normalized).matches()) {
                    // The same steps as the branch above, with the first two parts read the other
                    // way round: parts[0] is the month and parts[1] is the day.
                    try {
                        String[] parts = normalized.split("-");
                        int year = Integer.parseInt(parts[2]);
                        if (!DateTimeSelector.isValidYear(year)) {
                            GLog.d(TAG, "parseSpecialFormatMMDDYY, invalid year " + year);
                        } else {
                            int month = Integer.parseInt(parts[0]);
                            if (!DateTimeSelector.isValidMonth(month)) {
                                GLog.d(TAG, "parseSpecialFormatMMDDYY, invalid month " + month);
                            } else {
                                int day = Integer.parseInt(parts[1]);
                                if (DateTimeSelector.isValidDay(year, month, day)) {
                                    StringBuffer buffer = new StringBuffer().append(year).append("-")
                                            .append(month).append("-").append(day);
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                    String date = format.format(format.parse(buffer.toString()));
                                    dateRange = new DateTimeSelector.DateRange();
                                    dateRange.condition = "%Y-%m-%d, '" + date + "'";
                                    break specialFormat;
                                }
                                GLog.d(TAG, "parseSpecialFormatMMDDYY, invalid day " + day);
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogHelper.logException("parseSpecialFormatMMDDYY, Exception is ", e, TAG);
                    }
                }
            }
        }
        // Any reading that produced a range is wrapped here. null means no reading applied.
        ShootDateTime shootDateTime;
        if (dateRange != null) {
            shootDateTime = new ShootDateTime();
            shootDateTime.dateRange = dateRange;
            String shootKeyword;
            // A matched month or relative entry supplies its own display keyword. All numerical
            // and connector inputs fall back to the raw input.
            if (dateInfo != null) {
                shootKeyword = dateInfo.mShootKeyword;
            } else {
                // capitalize the first letter of the raw keyword
                char[] chars = str.toCharArray();
                // Only an ASCII lowercase first letter is changed. Subtracting 32 maps it to
                // uppercase, so "march 2020" becomes "March 2020" and digits are left as they are.
                if (chars[0] >= 'a' && chars[0] <= 'z') {
                    chars[0] -= 32;
                }
                shootKeyword = new String(chars);
            }
            shootDateTime.shootKeyword = shootKeyword;
            // Relative-period ranges set start and end instead of a condition, so for them format
            // and conditions stay unset unless DateRange supplies a condition of its own.
            String condition = dateRange.condition;
            String[] conditionParts;
            if (condition != null) {
                conditionParts = condition.split(",");
            } else {
                conditionParts = null;
            }
            // The format is the text before the first comma. The value is everything after that
            // comma, so a value containing further commas is kept whole. For "%Y-%m, '2020-03'",
            // the format is "%Y-%m" and the conditions are " '2020-03'", with the leading space
            // kept.
            if (conditionParts != null && conditionParts.length >= 2) {
                shootDateTime.format = conditionParts[0];
                shootDateTime.conditions = conditionParts.length > 2
                        ? condition.substring(condition.indexOf(",") + 1) : conditionParts[1];
            }
        } else {
            shootDateTime = null;
        }
        return shootDateTime;
    }

    /**
     * Must be called before completeDateTime handles a positive number, because only that path
     * reads the cache.
     */
    public void setKeywordCache(KeywordCache keywordCache) {
        this.keywordCache = keywordCache;
    }
}
