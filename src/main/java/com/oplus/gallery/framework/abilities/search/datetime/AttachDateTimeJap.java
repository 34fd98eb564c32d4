/*
 * Turns a Japanese date search phrase into a ShootDateTime whose DateRange condition pairs date
 * format specifiers with a quoted date value. The constructor loads the year, month and day
 * keyword sets into static fields once, and every instance shares them. getShootDateTime first
 * tries keyword parsing. It finds each keyword at most once, uses clamp to locate where the digits
 * in front of each keyword begin, and checks the numbers through DateTimeSelector. When that
 * yields no range, or the word does not match the Japanese date pattern, it falls back to numeric
 * dates written with a single kind of separator.
 */
package com.oplus.gallery.framework.abilities.search.datetime;

import android.content.Context;
import android.content.res.Resources;

import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.search.datetime.DateTimeSelector.DateInfo;
import com.oplus.gallery.framework.abilities.search.datetime.DateTimeSelector.DateRange;
import com.oplus.gallery.framework.abilities.search.entry.ShootDateTime;
import com.oplus.gallery.framework.datatmp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * To parse Japanese date condition.
 */
public class AttachDateTimeJap {

    private static final String TAG = "AttachDateTimeJap";

    // day keywords
    public static DateInfo dayInfo;

    // month keywords
    public static DateInfo monthInfo;

    // year keywords
    public static DateInfo yearInfo;

    /**
     * Each keyword set is loaded only while its static field is still null, so later instances
     * reuse the sets built from the first Context's resources.
     */
    public AttachDateTimeJap(Context context) {
        Resources resources = context.getResources();

        if (null == dayInfo) {
            dayInfo = new DateInfo(resources,
                R.array.model_cn_day);
        }

        if (null == monthInfo) {
            monthInfo = new DateInfo(resources,
                R.array.model_cn_month);
        }

        if (null == yearInfo) {
            yearInfo = new DateInfo(resources,
                R.array.model_cn_year);
        }
    }

    public ShootDateTime getShootDateTime(String matchWord) {
        ShootDateTime shootDateTime = null;
        DateRange range = null;

        // Keyword parsing runs only when the whole word matches the shared Japanese date pattern;
        // otherwise control goes straight to the separator-based fallback.
        Matcher m = SearchCommonUtils.JAPAN_DATE_REGEX_PATTERN.matcher(matchWord);

        if (m.matches()) {
            int dayIndex1 = -1;
            int monthIndex1 = -1;
            int yearIndex1 = -1;

            int clampIndex1 = -1;

            // The do-while(false) lets any plain break below abandon the keyword parse with range
            // still null, while break parse does the same from inside the inner search loops.
            parse:
            do {
                // a keyword found a second time makes the word invalid
                while (true) {
                    // The first pass searches from index 0 and the second from just past the first
                    // hit, so each of these three loops runs at most twice.
                    int index = yearInfo.indexOfKeyword(matchWord, yearIndex1 + 1);
                    if (yearIndex1 == -1) {
                        if (index == -1) {
                            break;
                        }
                        yearIndex1 = index;
                    } else {
                        if (index != -1) {
                            break parse;
                        }

                        break;
                    }
                }

                while (true) {
                    int index = monthInfo.indexOfKeyword(matchWord, monthIndex1 + 1);
                    if (monthIndex1 == -1) {
                        if (index == -1) {
                            break;
                        }
                        monthIndex1 = index;
                    } else {
                        if (index != -1) {
                            break parse;
                        }

                        break;
                    }
                }

                while (true) {
                    int index = dayInfo.indexOfKeyword(matchWord, dayIndex1 + 1);
                    if (dayIndex1 == -1) {
                        if (index == -1) {
                            break;
                        }
                        dayIndex1 = index;
                    } else {
                        if (index != -1) {
                            break parse;
                        }

                        break;
                    }
                }

                int day = -1;
                int month = -1;
                int year = -1;

                // A keyword at index 0 has no digits in front of it, so only keywords found after
                // position 0 produce a number.
                if (yearIndex1 > 0) {
                    // The number for a keyword spans from just after the nearest other keyword
                    // before it up to the keyword itself. With year, month and day keywords at 4,
                    // 6 and 8, clamp gives -1, 4 and 6, so the digits are read from [0,4), [5,6)
                    // and [7,8).
                    clampIndex1 = clamp(yearIndex1, -1, monthIndex1, dayIndex1);
                    if (clampIndex1 >= yearIndex1) break;

                    year = Integer.parseInt(matchWord.substring(clampIndex1 + 1, yearIndex1));
                    if (!DateTimeSelector.isValidYear(year)) break;
                }

                if (monthIndex1 > 0) {
                    clampIndex1 = clamp(monthIndex1, -1, yearIndex1, dayIndex1);
                    if (clampIndex1 >= monthIndex1) break;

                    month = Integer.parseInt(matchWord.substring(clampIndex1 + 1, monthIndex1));
                    if (!DateTimeSelector.isValidMonth(month)) break;
                }

                if (dayIndex1 > 0) {
                    clampIndex1 = clamp(dayIndex1, -1, yearIndex1, monthIndex1);
                    if (clampIndex1 >= dayIndex1) break;

                    day = Integer.parseInt(matchWord.substring(clampIndex1 + 1, dayIndex1));
                    // year or month may still be -1 here when their keyword was absent, and
                    // isValidDay receives them as they are.
                    if (!DateTimeSelector.isValidDay(year, month, day)) break;
                }

                // Example: year 2020, month 5 and day 3 build "%Y-%m-%d, '2020-05-03'", while
                // month 5 alone builds "%m, '05'".
                if (year > 0 || month > 0 || day > 0) {
                    range = new DateRange();

                    StringBuffer condition = new StringBuffer();
                    StringBuffer parameter = new StringBuffer();

                    if (year > -1) {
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

                    // Every appended part starts with a dash, so the first one is dropped on both
                    // sides.
                    if (condition.length() > 1) {
                        condition.delete(0, 1);
                    }

                    if (parameter.length() > 1) {
                        parameter.delete(0, 1);
                    }

                    range.condition = "$1, '$2'".replace("$1", condition.toString()).
                        replace("$2", parameter);
                }
            } while (false);
        }

        // The fallback also runs when the pattern matched but the keyword parse was rejected or
        // found no number.
        if (null == range) {
            range = parseSpecialFormatDateRange(matchWord);
        }

        if (range != null) {
            shootDateTime = new ShootDateTime();
            shootDateTime.dateRange = range;
            shootDateTime.shootKeyword = matchWord;

            String temp = range.condition;
            String[] special = (temp != null ? temp.split(",") : null);
            // format takes the text before the first comma and conditions everything after it,
            // including the leading space, for example " '2020-05-03'". Taking the remainder from
            // the first comma keeps a value that itself holds commas intact.
            if (special != null && special.length >= 2) {
                shootDateTime.format = special[0];
                shootDateTime.conditions = (special.length > 2) ?
                    temp.substring(temp.indexOf(",") + 1) : special[1];
            }
        }

        return shootDateTime;
    }

    /**
     * Returns the last of left, mid and right that lies before margin, or left if none does.
     */
    public final int clamp(int margin, int left, int mid, int right) {
        // In every call here left is -1 and margin is a positive keyword index, so start begins at
        // -1. The two checks below then pick the larger of mid and right that is still below
        // margin. Absent keywords pass -1 and never win.
        int start = left;
        if (left >= margin) {
            start = margin;
        } else {
            start = left;
        }

        if (mid < margin && mid > left) {
            start = mid;
        }

        if (right < margin && right > start) {
            start = right;
        }

        return start;
    }

    /**
     * yyyy-mm-dd || yyyy/mm/dd || yyyy.mm.dd
     */
    private DateRange parseSpecialFormatDateRange(String keyword) {
        DateRange result = null;

        // A word mixing two different separators is rejected before normalising, because turning
        // both into dashes would hide the mix.
        if ((keyword.contains("-") && keyword.contains("/")) || (keyword.contains("-") && keyword.contains(".")) ||
            (keyword.contains("/") && keyword.contains("."))) {
            GLog.d(TAG, "parseSpecialFormatDateRange, exist different connector!");
            return null;
        }
        String simpleKey = keyword;
        String patterYYMMDD = "^\\d{4}-\\d{1,2}-\\d{1,2}$";
        // Inside the character class the dot is literal, so "2020/5/3" and "2020.5.3" both become
        // "2020-5-3".
        simpleKey = simpleKey.replaceAll("[./]", "-");
        if (simpleKey.contains("-")) {
            Pattern pattern = Pattern.compile(patterYYMMDD);
            if (pattern.matcher(simpleKey).matches()) {
                result = parseSpecialFormatYYMMDD(simpleKey);
                return result;
            }
        }

        return result;
    }

    /**
     * Checks year, month and day in that order, and each failure returns null. It then round-trips
     * the text through SimpleDateFormat so "2020-5-3" becomes the zero-padded "2020-05-03" in the
     * condition.
     */
    private DateRange parseSpecialFormatYYMMDD(String s) {
        DateRange result = null;

        String[] ds;
        int year = -1;
        int month = -1;
        int day = -1;
        try {
            ds = s.split("-");
            year = Integer.parseInt(ds[0]);
            if (!DateTimeSelector.isValidYear(year)) {
                GLog.d(TAG, "parseSpecialFormatYYMMDD, invalid year " + year);
                return result;
            }
            month = Integer.parseInt(ds[1]);
            if (!DateTimeSelector.isValidMonth(month)) {
                GLog.d(TAG, "parseSpecialFormatYYMMDD, invalid month " + month);
                return result;
            }
            day = Integer.parseInt(ds[2]);
            if (!DateTimeSelector.isValidDay(year, month, day)) {
                GLog.d(TAG, "parseSpecialFormatYYMMDD, invalid day " + day);
                return result;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date date = sdf.parse(s);
            String formattedTime = sdf.format(date);
            result = new DateRange();
            result.condition = "%Y-%m-%d, '$1'".replace("$1", formattedTime);
        } catch (Exception e) {
            GLog.e(TAG, "parseSpecialFormatYYMMDD, Exception = ", e);
        }
        return result;
    }

}
