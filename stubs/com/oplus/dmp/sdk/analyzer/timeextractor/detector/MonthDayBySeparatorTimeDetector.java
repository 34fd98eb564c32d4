// Stand-in for the search SDK's time detector for month and day with a separator (5-1, 5/1, 5.1).
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MonthDayBySeparatorTimeDetector extends AbstractTimeDetector {
    private static final Pattern PATTERN = Pattern.compile("(?<![\\d.])(\\d{1,2})[-/.](\\d{1,2})(?![\\d.])");

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    protected boolean onMatch(String subStr, Matcher m, TimeNerCollection output, Calendar now) {
        int month = parseNumber(m.group(1));
        int day = parseNumber(m.group(2));
        if (!isMonth(month) || !isDay(day)) {
            return false;
        }
        output.addTimeNerInfo(info(subStr, null, month, day));
        return true;
    }
}
