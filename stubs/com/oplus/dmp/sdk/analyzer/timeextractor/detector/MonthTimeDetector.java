// Stand-in for the search SDK's time detector for a month (5月, 五月份, 十二月).
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MonthTimeDetector extends AbstractTimeDetector {
    private static final Pattern PATTERN = Pattern.compile(NUM + "月份?");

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
        output.addTimeNerInfo(info(subStr, null, month, null));
        return true;
    }
}
