// Stand-in for the search SDK's time detector base: finds its pattern in the query, records each match as time
// information in the shared TimeNerCollection, cuts the match out of the query (a separator character takes its
// place) and hands the rest on to the next detector.
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.IDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractTimeDetector implements IDetector<String, TimeNerCollection> {
    /** A number written in digits or in Chinese numerals. */
    protected static final String NUM = "(\\d{1,4}|[零〇一二两三四五六七八九十]{1,4})";

    protected abstract Pattern getPattern();

    /** Records the match in the output; answers false when the match is no valid time (it then stays in the query). */
    protected abstract boolean onMatch(String subStr, Matcher matcher, TimeNerCollection output, Calendar now);

    @Override
    public TimeNerCollection detect(IDetector.Chain<String, TimeNerCollection> chain) {
        String query = chain.getInput();
        if (query == null || query.isEmpty()) {
            return chain.proceed(query);
        }
        Matcher matcher = getPattern().matcher(query);
        StringBuilder rest = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            if (onMatch(matcher.group(), matcher, chain.getOutput(), Calendar.getInstance())) {
                rest.append(query, last, matcher.start()).append(TimeNerCollection.TIME_SPLIT_CHAR);
                last = matcher.end();
            }
        }
        rest.append(query.substring(last));
        return chain.proceed(rest.toString());
    }

    /** Reads digits or Chinese numerals (二〇二三, 十二, 二十五, 两); -1 when it is no number. */
    protected static int parseNumber(String text) {
        if (text == null || text.isEmpty()) {
            return -1;
        }
        if (text.chars().allMatch(Character::isDigit)) {
            return Integer.parseInt(text);
        }
        String digits = "零一二三四五六七八九";
        if (text.indexOf('十') < 0) {
            int value = 0;
            for (char c : text.toCharArray()) {
                int d = c == '〇' ? 0 : c == '两' ? 2 : digits.indexOf(c);
                if (d < 0) {
                    return -1;
                }
                value = value * 10 + d;
            }
            return value;
        }
        int ten = text.indexOf('十');
        String head = text.substring(0, ten);
        String tail = text.substring(ten + 1);
        int tens = head.isEmpty() ? 1 : parseNumber(head);
        int ones = tail.isEmpty() ? 0 : parseNumber(tail);
        return tens < 0 || ones < 0 ? -1 : tens * 10 + ones;
    }

    protected static TimeNerInfo info(String subStr, Integer year, Integer month, Integer day) {
        TimeNerInfo info = new TimeNerInfo(subStr);
        if (year != null) {
            info.setYearRange(new Pair<>(year, year));
        }
        if (month != null) {
            info.setMonthRange(new Pair<>(month, month));
        }
        if (day != null) {
            info.setDayRange(new Pair<>(day, day));
        }
        return info;
    }

    protected static boolean isMonth(int month) {
        return month >= 1 && month <= 12;
    }

    protected static boolean isDay(int day) {
        return day >= 1 && day <= 31;
    }

    /** A four-digit year; two digits mean 20xx. */
    protected static int toYear(int year) {
        return year >= 0 && year < 100 ? 2000 + year : year;
    }
}
