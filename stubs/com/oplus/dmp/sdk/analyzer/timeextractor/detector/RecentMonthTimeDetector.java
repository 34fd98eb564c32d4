// Stand-in for the search SDK's time detector for the last N months (最近3个月, 近两个月).
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecentMonthTimeDetector extends AbstractTimeDetector {
    private static final Pattern PATTERN = Pattern.compile("(?:最近|近)" + NUM + "个月");

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    protected boolean onMatch(String subStr, Matcher m, TimeNerCollection output, Calendar now) {
        int count = parseNumber(m.group(1));
        if (count <= 0) {
            return false;
        }
        Calendar start = (Calendar) now.clone();
        start.add(Calendar.MONTH, -count);
        output.addTimeNerInfo(subStr, start, now);
        return true;
    }
}
