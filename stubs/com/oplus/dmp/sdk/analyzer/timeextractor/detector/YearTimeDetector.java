// Stand-in for the search SDK's time detector for a year (2023年, 二〇二三年, 今年, 去年, 前年, 明年).
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YearTimeDetector extends AbstractTimeDetector {
    private static final Pattern PATTERN = Pattern.compile("(?:(\\d{4}|[零〇一二三四五六七八九]{4})年|(今年|去年|前年|明年))");

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    protected boolean onMatch(String subStr, Matcher m, TimeNerCollection output, Calendar now) {
        int year;
        if (m.group(1) != null) {
            year = parseNumber(m.group(1));
        } else {
            String word = m.group(2);
            int shift = "今年".equals(word) ? 0 : "去年".equals(word) ? -1 : "前年".equals(word) ? -2 : 1;
            year = now.get(Calendar.YEAR) + shift;
        }
        output.addTimeNerInfo(info(subStr, year, null, null));
        return true;
    }
}
