// Stand-in for the search SDK's time detector for a part of a month (5月上旬, 五月中旬, 3月下旬, 1月初, 12月底).
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DayPeriodInMonthTimeDetector extends AbstractTimeDetector {
    private static final Pattern PATTERN = Pattern.compile(NUM + "月(上旬|中旬|下旬|初|底|末)");

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    protected boolean onMatch(String subStr, Matcher m, TimeNerCollection output, Calendar now) {
        int month = parseNumber(m.group(1));
        if (!isMonth(month)) {
            return false;
        }
        String part = m.group(2);
        int first = "中旬".equals(part) ? 11 : "下旬".equals(part) || "底".equals(part) || "末".equals(part) ? 21 : 1;
        int last = first == 1 ? 10 : first == 11 ? 20 : 31;
        TimeNerInfo info = new TimeNerInfo(subStr);
        info.setMonthRange(new Pair<>(month, month));
        info.setDayRange(new Pair<>(first, last));
        output.addTimeNerInfo(info);
        return true;
    }
}
