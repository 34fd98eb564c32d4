// Stand-in for the search SDK's time detector for a day (今天, 昨天, 前天, 大前天, 3日, 十五号).
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DayTimeDetector extends AbstractTimeDetector {
    private static final Pattern PATTERN = Pattern.compile("(大前天|前天|昨天|今天)|" + NUM + "[日号]");

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    protected boolean onMatch(String subStr, Matcher m, TimeNerCollection output, Calendar now) {
        if (m.group(1) != null) {
            String word = m.group(1);
            int shift = "今天".equals(word) ? 0 : "昨天".equals(word) ? -1 : "前天".equals(word) ? -2 : -3;
            now.add(Calendar.DAY_OF_MONTH, shift);
            output.addTimeNerInfo(info(subStr, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                    now.get(Calendar.DAY_OF_MONTH)));
            return true;
        }
        int day = parseNumber(m.group(2));
        if (!isDay(day)) {
            return false;
        }
        output.addTimeNerInfo(info(subStr, null, null, day));
        return true;
    }
}
