// Stand-in for the search SDK's time detector for the last half year / half month (半年, 近半年, 半个月).
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HalfYearOrMonthTimeDetector extends AbstractTimeDetector {
    private static final Pattern PATTERN = Pattern.compile("(?:最近|近|过去)?半(年|个月)");

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    protected boolean onMatch(String subStr, Matcher m, TimeNerCollection output, Calendar now) {
        Calendar start = (Calendar) now.clone();
        if ("年".equals(m.group(1))) {
            start.add(Calendar.MONTH, -6);
        } else {
            start.add(Calendar.DAY_OF_MONTH, -15);
        }
        output.addTimeNerInfo(subStr, start, now);
        return true;
    }
}
