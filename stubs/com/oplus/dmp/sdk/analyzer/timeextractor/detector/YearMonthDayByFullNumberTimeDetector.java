// Stand-in for the search SDK's time detector for dates written as eight digits (20230501).
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YearMonthDayByFullNumberTimeDetector extends AbstractTimeDetector {
    private static final Pattern PATTERN = Pattern.compile("(?<!\\d)(\\d{4})(\\d{2})(\\d{2})(?!\\d)");

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    protected boolean onMatch(String subStr, Matcher m, TimeNerCollection output, Calendar now) {
        int year = parseNumber(m.group(1));
        int month = parseNumber(m.group(2));
        int day = parseNumber(m.group(3));
        if (year < 1900 || !isMonth(month) || !isDay(day)) {
            return false;
        }
        output.addTimeNerInfo(info(subStr, year, month, day));
        return true;
    }
}
