// Stand-in for the search SDK's time detector for year and month, with an optional day (2023年5月, 二〇二三年五月三日).
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YearMonthTimeDetector extends AbstractTimeDetector {
    private static final Pattern PATTERN = Pattern.compile("(\\d{2,4}|[零〇一二三四五六七八九]{2,4})年" + NUM + "月(?:" + NUM + "[日号])?");

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    protected boolean onMatch(String subStr, Matcher m, TimeNerCollection output, Calendar now) {
        int year = toYear(parseNumber(m.group(1)));
        int month = parseNumber(m.group(2));
        Integer day = m.group(3) == null ? null : parseNumber(m.group(3));
        if (!isMonth(month) || (day != null && !isDay(day))) {
            return false;
        }
        output.addTimeNerInfo(info(subStr, year, month, day));
        return true;
    }
}
