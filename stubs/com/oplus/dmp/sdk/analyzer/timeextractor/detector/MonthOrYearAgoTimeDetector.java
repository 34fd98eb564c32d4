// Stand-in for the search SDK's time detector for N months ago / N years ago (3个月前, 两年前).
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MonthOrYearAgoTimeDetector extends AbstractTimeDetector {
    private static final Pattern PATTERN = Pattern.compile(NUM + "(个月|年)前");

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    protected boolean onMatch(String subStr, Matcher m, TimeNerCollection output, Calendar now) {
        int count = parseNumber(m.group(1));
        if (count < 0) {
            return false;
        }
        boolean months = "个月".equals(m.group(2));
        now.add(months ? Calendar.MONTH : Calendar.YEAR, -count);
        output.addTimeNerInfo(info(subStr, now.get(Calendar.YEAR), months ? now.get(Calendar.MONTH) + 1 : null, null));
        return true;
    }
}
