// Stand-in for the search SDK's time detector for a quarter of the year (第一季度, 2季度).
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuarterTimeDetector extends AbstractTimeDetector {
    private static final Pattern PATTERN = Pattern.compile("第?([一二三四1-4])季度");

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    protected boolean onMatch(String subStr, Matcher m, TimeNerCollection output, Calendar now) {
        int quarter = parseNumber(m.group(1));
        TimeNerInfo info = new TimeNerInfo(subStr);
        info.setMonthRange(new Pair<>(quarter * 3 - 2, quarter * 3));
        output.addTimeNerInfo(info);
        return true;
    }
}
