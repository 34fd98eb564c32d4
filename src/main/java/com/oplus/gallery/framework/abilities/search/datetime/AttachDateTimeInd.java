/*
 * Turns Indonesian date search keywords into a ShootDateTime holding a format string such as
 * "%Y-%m" and the value to match. The constructor loads month and day DateInfo objects into static
 * fields once, so every later instance shares them. A position in monthInfos or allDateInfos plus
 * one gives the month 1–12 or day 1–31. getShootDateTime first tries the whole keyword as a month
 * name. Otherwise it reads one to three whitespace-separated tokens as a year, month and year, day
 * and month, or day, month and year. Month lookups return nothing unless the locale is Indonesian.
 */
package com.oplus.gallery.framework.abilities.search.datetime;

import static com.oplus.gallery.framework.abilities.search.datetime.DateTimeSelector.isValidDay;
import static com.oplus.gallery.framework.abilities.search.datetime.DateTimeSelector.isValidMonth;
import static com.oplus.gallery.framework.abilities.search.datetime.DateTimeSelector.isValidYear;

import android.content.Context;
import android.content.res.Resources;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.framework.abilities.search.datetime.DateTimeSelector.DateInfo;
import com.oplus.gallery.framework.abilities.search.datetime.DateTimeSelector.DateRange;
import com.oplus.gallery.framework.abilities.search.entry.ShootDateTime;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 印尼语的搜索支持
 */
public class AttachDateTimeInd {
    private static final String TAG = "AttachDateTimeInd";

    /**
     * Day-of-month entries, each loaded from its own resource array by the constructor. Because
     * they are static, every instance shares them, and they stay null until the first instance is
     * built.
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
     * Month entries, filled lazily like the day fields; all month lookups reach them through
     * monthInfos.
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
    // 月份
    public static DateInfo[] monthInfos;
    // 日期(1-31日)
    public static DateInfo[] allDateInfos;

    /**
     * Each field is created only while it is still null, so the first instance reads the resource
     * arrays and later instances reuse those objects, whatever Context they are given. The two
     * arrays are built last because they copy the field references at that moment; building them
     * earlier would store nulls.
     */
    public AttachDateTimeInd(Context context) {
        Resources res = context.getResources();
        // 月份
        if (januaryInfo == null) {
            januaryInfo = new DateInfo(res, R.array.model_ind_january);
        }
        if (februaryInfo == null) {
            februaryInfo = new DateInfo(res, R.array.model_ind_february);
        }
        if (marchInfo == null) {
            marchInfo = new DateInfo(res, R.array.model_ind_march);
        }
        if (aprilInfo == null) {
            aprilInfo = new DateInfo(res, R.array.model_ind_april);
        }
        if (mayInfo == null) {
            mayInfo = new DateInfo(res, R.array.model_ind_may);
        }
        if (juneInfo == null) {
            juneInfo = new DateInfo(res, R.array.model_ind_june);
        }
        if (julyInfo == null) {
            julyInfo = new DateInfo(res, R.array.model_ind_july);
        }
        if (augustInfo == null) {
            augustInfo = new DateInfo(res, R.array.model_ind_august);
        }
        if (septemberInfo == null) {
            septemberInfo = new DateInfo(res, R.array.model_ind_september);
        }
        if (octoberInfo == null) {
            octoberInfo = new DateInfo(res, R.array.model_ind_october);
        }
        if (novemberInfo == null) {
            novemberInfo = new DateInfo(res, R.array.model_ind_november);
        }
        if (decemberInfo == null) {
            decemberInfo = new DateInfo(res, R.array.model_ind_december);
        }
        if (dayInfo1 == null) {
            dayInfo1 = new DateInfo(res, R.array.model_en_day_1);
        }
        if (dayInfo2 == null) {
            dayInfo2 = new DateInfo(res, R.array.model_en_day_2);
        }
        if (dayInfo3 == null) {
            dayInfo3 = new DateInfo(res, R.array.model_en_day_3);
        }
        if (dayInfo4 == null) {
            dayInfo4 = new DateInfo(res, R.array.model_en_day_4);
        }
        if (dayInfo5 == null) {
            dayInfo5 = new DateInfo(res, R.array.model_en_day_5);
        }
        if (dayInfo6 == null) {
            dayInfo6 = new DateInfo(res, R.array.model_en_day_6);
        }
        if (dayInfo7 == null) {
            dayInfo7 = new DateInfo(res, R.array.model_en_day_7);
        }
        if (dayInfo8 == null) {
            dayInfo8 = new DateInfo(res, R.array.model_en_day_8);
        }
        if (dayInfo9 == null) {
            dayInfo9 = new DateInfo(res, R.array.model_en_day_9);
        }
        if (dayInfo10 == null) {
            dayInfo10 = new DateInfo(res, R.array.model_en_day_10);
        }
        if (dayInfo11 == null) {
            dayInfo11 = new DateInfo(res, R.array.model_en_day_11);
        }
        if (dayInfo12 == null) {
            dayInfo12 = new DateInfo(res, R.array.model_en_day_12);
        }
        if (dayInfo13 == null) {
            dayInfo13 = new DateInfo(res, R.array.model_en_day_13);
        }
        if (dayInfo14 == null) {
            dayInfo14 = new DateInfo(res, R.array.model_en_day_14);
        }
        if (dayInfo15 == null) {
            dayInfo15 = new DateInfo(res, R.array.model_en_day_15);
        }
        if (dayInfo16 == null) {
            dayInfo16 = new DateInfo(res, R.array.model_en_day_16);
        }
        if (dayInfo17 == null) {
            dayInfo17 = new DateInfo(res, R.array.model_en_day_17);
        }
        if (dayInfo18 == null) {
            dayInfo18 = new DateInfo(res, R.array.model_en_day_18);
        }
        if (dayInfo19 == null) {
            dayInfo19 = new DateInfo(res, R.array.model_en_day_19);
        }
        if (dayInfo20 == null) {
            dayInfo20 = new DateInfo(res, R.array.model_en_day_20);
        }
        if (dayInfo21 == null) {
            dayInfo21 = new DateInfo(res, R.array.model_en_day_21);
        }
        if (dayInfo22 == null) {
            dayInfo22 = new DateInfo(res, R.array.model_en_day_22);
        }
        if (dayInfo23 == null) {
            dayInfo23 = new DateInfo(res, R.array.model_en_day_23);
        }
        if (dayInfo24 == null) {
            dayInfo24 = new DateInfo(res, R.array.model_en_day_24);
        }
        if (dayInfo25 == null) {
            dayInfo25 = new DateInfo(res, R.array.model_en_day_25);
        }
        if (dayInfo26 == null) {
            dayInfo26 = new DateInfo(res, R.array.model_en_day_26);
        }
        if (dayInfo27 == null) {
            dayInfo27 = new DateInfo(res, R.array.model_en_day_27);
        }
        if (dayInfo28 == null) {
            dayInfo28 = new DateInfo(res, R.array.model_en_day_28);
        }
        if (dayInfo29 == null) {
            dayInfo29 = new DateInfo(res, R.array.model_en_day_29);
        }
        if (dayInfo30 == null) {
            dayInfo30 = new DateInfo(res, R.array.model_en_day_30);
        }
        if (dayInfo31 == null) {
            dayInfo31 = new DateInfo(res, R.array.model_en_day_31);
        }
        // Index i holds month i + 1; findAbsoluteMonthNumber and getShootDateTime turn positions
        // into month numbers by relying on this order.
        if (monthInfos == null) {
            monthInfos = new DateInfo[] {
                    januaryInfo, februaryInfo, marchInfo, aprilInfo, mayInfo, juneInfo,
                    julyInfo, augustInfo, septemberInfo, octoberInfo, novemberInfo, decemberInfo,
            };
        }
        // Index i holds day i + 1, which findDateIndex turns back into a day number.
        if (allDateInfos == null) {
            allDateInfos = new DateInfo[] {
                    dayInfo1, dayInfo2, dayInfo3, dayInfo4, dayInfo5, dayInfo6, dayInfo7, dayInfo8,
                    dayInfo9, dayInfo10, dayInfo11, dayInfo12, dayInfo13, dayInfo14, dayInfo15, dayInfo16,
                    dayInfo17, dayInfo18, dayInfo19, dayInfo20, dayInfo21, dayInfo22, dayInfo23, dayInfo24,
                    dayInfo25, dayInfo26, dayInfo27, dayInfo28, dayInfo29, dayInfo30, dayInfo31,
            };
        }
    }

    /*
     * 查找日期索引，-1表示不存在
     * 首先看nomineDate是否匹配日期，如果匹配日期，则获取索引值返回；
     *
     */
    public final int findDateIndex(String nomineDate) {
        // Works in two passes. The first finds the first entry whose equalsKeyword accepts the
        // text. The second finds that object's position by identity and returns it plus one, so a
        // match on dayInfo5 at index 4 gives 5. No match gives -1. An instance must have been
        // constructed first, since allDateInfos is null until then. Unlike the month lookups, no
        // locale check is made here.
        DateInfo find = null;
        for (DateInfo info : allDateInfos) {
            if (info.equalsKeyword(nomineDate)) {
                find = info;
                break;
            }
        }
        if (find == null) {
            return -1;
        }
        int rs = 0;
        for (int i = 0; i < allDateInfos.length; i++) {
            if (allDateInfos[i] == find) {
                rs = i + 1;
                break;
            }
        }
        return rs;
    }

    /*
     * 查找印尼文月份，非印尼语环境或不存在时返回null
     * 首先看nomineMonth是否匹配月份，如果匹配月份，则返回该月份；
     *
     */
    public final DateInfo findIndonesianMonth(String nomineMonth) {
        // The locale is read from the global ContextGetter.context, not from the Context passed to
        // the constructor. When it is Indonesian, the result is the first month whose
        // equalsKeyword accepts the text, or null.
        if (!LocaleUtils.isIndonesia(ContextGetter.context)) {
            return null;
        }
        DateInfo find = null;
        for (DateInfo info : monthInfos) {
            if (info.equalsKeyword(nomineMonth)) {
                find = info;
                break;
            }
        }
        return find;
    }

    /*
     * 补全完整日期时间
     *
     */
    public List<String> completeDateTime(String keyword) {
        // Collects the mShootKeyword of every month whose indexOfKeyword accepts the keyword, in
        // January-to-December order. No locale check is made, and an empty list means no month
        // matched.
        List<String> keywordList = new ArrayList<>();
        for (DateInfo dateInfo : monthInfos) {
            if (dateInfo.indexOfKeyword(keyword)) {
                keywordList.add(dateInfo.mShootKeyword);
            }
        }
        GLog.d(TAG, "completeDateTime, keywordList is " + keywordList);
        return keywordList;
    }

    /*
     * 查找绝对月份，1表示1月，以此类推；-1表示不存在
     * 首先看nomineMonth是否匹配印尼语月份，如果匹配印尼语，则获取索引值返回；
     *
     */
    public int findAbsoluteMonthNumber(String nomineMonth) {
        // Maps a month name to 1–12 by its position in monthInfos; for example, a match on
        // marchInfo at index 2 gives 3. The result is -1 whenever findIndonesianMonth returns
        // null, which includes every call outside the Indonesian locale.
        DateInfo find = findIndonesianMonth(nomineMonth);
        if (find == null) {
            return -1;
        }
        int rs = 0;
        for (int i = 0; i < monthInfos.length; i++) {
            if (monthInfos[i] == find) {
                rs = i + 1;
                break;
            }
        }
        return rs;
    }

    /**
     * 印尼语搜索能力
     */
    public ShootDateTime getShootDateTime(String keyword) {
        // year, month and day stay -1 unless a token is accepted. In the numeric branch, a range
        // is built only when at least one of them ends up positive.
        ShootDateTime shootDateTime = null;
        DateInfo dateMonth = findIndonesianMonth(keyword);
        DateRange defaultDateRange = null;
        String[] tempArr;
        int countOfDate = 0;
        int year = -1;
        int month = -1;
        int day = -1;
        // When the whole keyword names a month, the range matches on month alone. For March,
        // indexMonth is 3 and the condition becomes "-%m, '-03'", keeping the leading dashes that
        // the numeric branch strips.
        if (dateMonth != null) {
            int indexMonth = 0;
            for (int i = 0; i < monthInfos.length; i++) {
                if (monthInfos[i] == dateMonth) {
                    indexMonth = i + 1;
                    break;
                }
            }
            defaultDateRange = null;
            StringBuffer tempFmt = new StringBuffer();
            if (indexMonth > 0) {
                defaultDateRange = new DateRange();
                defaultDateRange.condition = "-%m"
                        + ", '"
                        + tempFmt.append(String.format(Locale.ENGLISH, "-%02d", indexMonth)).toString() + "'";
            }
        } else {
            // 先对句子进行空格拆分
            tempArr = keyword.split("\\s+");
            // Splitting on runs of whitespace means a keyword with leading whitespace yields an
            // empty first token, which counts toward the total. Only one to three tokens are
            // parsed; any other count is logged and the method returns null.
            countOfDate = tempArr.length;
            int dateIndex;
            if (countOfDate >= 1 && countOfDate <= 3) {
                // 校验失败时不生成日期范围
                boolean isLegalDate = true;
                // The do-while(false) acts as a block that each case leaves with break as soon as
                // it has decided.
                do {
                    // A token counts as a year only if it is exactly four digits: "2021" matches,
                    // but "21" and "2021a" do not.
                    Pattern p = Pattern.compile("^\\d{4}$");
                    // With one token, only a four-digit year is read, and it is then checked with
                    // isValidYear. Any other single word sets nothing and so gives no range.
                    if (countOfDate == 1) {
                        Matcher m = p.matcher(tempArr[0]);
                        if (m.find()) {
                            year = Integer.parseInt(tempArr[0]);
                            if (!isValidYear(year)) {
                                isLegalDate = false;
                                break;
                            } else {
                                break;
                            }
                        }
                    } else if (countOfDate == 2) {
                        // With two tokens ending in a four-digit year, the first token is read as
                        // the month name, e.g. "<month> 2021" gives year 2021 and that month's
                        // number.
                        Matcher m = p.matcher(tempArr[1]);
                        if (m.find()) {
                            // YEAR-MONTH
                            year = Integer.parseInt(tempArr[1]);
                            if (!isValidYear(year)) {
                                isLegalDate = false;
                                break;
                            }
                            month = findAbsoluteMonthNumber(tempArr[0]);

                            if (!isValidMonth(month)) {
                                isLegalDate = false;
                                break;
                            }
                            break;
                        } else {
                            // DAY-MONTH
                            dateIndex = findDateIndex(tempArr[0]);
                            // Without a year, day-then-month is tried first, and when both parse
                            // the day is taken without an isValidDay check. Otherwise the same two
                            // tokens are reread as month then day.
                            month = findAbsoluteMonthNumber(tempArr[1]);
                            if (dateIndex != -1 && month != -1) {
                                day = dateIndex;
                                break;
                            } else {
                                // MONTH-DAY
                                month = findAbsoluteMonthNumber(tempArr[0]);
                                // In this month-day fallback, year is still -1 when isValidDay is
                                // called. A day token that findDateIndex cannot match is passed as
                                // -1.
                                if (!isValidMonth(month)) {
                                    isLegalDate = false;
                                    break;
                                }
                                dateIndex = findDateIndex(tempArr[1]);
                                if (!isValidDay(year, month, dateIndex)) {
                                    isLegalDate = false;
                                    break;
                                } else {
                                    day = dateIndex;
                                    break;
                                }
                            }
                        }
                    } else if (countOfDate == 3) {
                        // Three tokens are read only when the last one is a four-digit year;
                        // otherwise nothing is set and no range results.
                        Matcher m = p.matcher(tempArr[2]);
                        if (m.find()) {
                            // DAY-MONTH-YEAR
                            year = Integer.parseInt(tempArr[2]);
                            if (!isValidYear(year)) {
                                isLegalDate = false;
                                break;
                            }
                            // Follows the same day-month then month-day order as the two-token
                            // case, but here the parsed year reaches isValidDay in the fallback.
                            dateIndex = findDateIndex(tempArr[0]);
                            month = findAbsoluteMonthNumber(tempArr[1]);
                            if (dateIndex != -1 && month != -1) {
                                day = dateIndex;
                                break;
                            } else {
                                // MONTH-DAY-YEAR
                                month = findAbsoluteMonthNumber(tempArr[0]);
                                if (!isValidMonth(month)) {
                                    isLegalDate = false;
                                    break;
                                }
                                dateIndex = findDateIndex(tempArr[1]);
                                if (!isValidDay(year, month, dateIndex)) {
                                    isLegalDate = false;
                                    break;
                                } else {
                                    day = dateIndex;
                                    break;
                                }
                            }
                        }
                    }
                    // Reached when a case found nothing to read, such as a single word that is not
                    // a year, leaving all three values at -1.
                    break;
                } while(false);
                // Builds matching format and value strings piece by piece, each piece prefixed
                // with '-', then drops the first character of each. For year 2021, month 3 and day
                // 5, "-%Y-%m-%d" and "-2021-03-05" become "%Y-%m-%d" and "2021-03-05", giving the
                // condition "%Y-%m-%d, '2021-03-05'". A bare year gives "%Y, '2021'".
                if (isLegalDate && (year > 0 || month > 0 || day > 0)) {
                    defaultDateRange = null;
                    defaultDateRange = new DateRange();
                    StringBuffer tempFmt = new StringBuffer();
                    StringBuffer tempCon = new StringBuffer();
                    if (year > 0) {
                        tempFmt.append("-%Y");
                        // Locale.ENGLISH keeps the formatted digits ASCII whatever the default
                        // locale is, so they compare against the stored date text.
                        tempCon.append(String.format(Locale.ENGLISH, "-%04d", year));
                    }
                    if (month > 0) {
                        tempFmt.append("-%m");
                        tempCon.append(String.format(Locale.ENGLISH, "-%02d", month));
                    }
                    if (day > 0) {
                        tempFmt.append("-%d");
                        tempCon.append(String.format(Locale.ENGLISH, "-%02d", day));
                    }
                    if (tempFmt.length() > 1) {
                        tempFmt.delete(0, 1);
                    }
                    if (tempCon.length() > 1) {
                        tempCon.delete(0, 1);
                    }
                    defaultDateRange.condition = tempFmt.toString() + ", '" + tempCon.toString() + "'";
                }
            } else {
                GLog.d(TAG, "parseNumericalDateRange, not find legal date : " + keyword);
            }
        }

        // The condition is split at commas: the part before the first comma becomes format and the
        // rest becomes conditions. For "%Y-%m-%d, '2021-03-05'" that gives "%Y-%m-%d" and "
        // '2021-03-05'", with the leading space kept. With more than two parts, conditions takes
        // everything after the first comma, so later commas survive.
        if (defaultDateRange != null) {
            shootDateTime = new ShootDateTime();
            shootDateTime.dateRange = defaultDateRange;
            // A month match reports that month's mShootKeyword; a numeric date reports the keyword
            // exactly as typed.
            shootDateTime.shootKeyword = dateMonth != null ? dateMonth.mShootKeyword : keyword;
            String tempCondition = defaultDateRange.condition;
            String[] splitCondition = null;
            if (tempCondition != null) {
                splitCondition = tempCondition.split(",");
            }
            if (splitCondition != null && splitCondition.length >= 2) {
                shootDateTime.format = splitCondition[0];
                shootDateTime.conditions = splitCondition.length > 2
                        ? tempCondition.substring(tempCondition.indexOf(",") + 1) : splitCondition[1];
            }
        }

        // Null when no range was built, that is, when the keyword was not recognized or failed
        // validation.
        return shootDateTime;
    }
}
