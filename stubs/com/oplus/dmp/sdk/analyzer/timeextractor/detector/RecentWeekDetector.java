// Stand-in for the search SDK's time detector for a week (本周, 这周, 上周, 上个星期, 最近一周, 近一周).
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecentWeekDetector extends AbstractTimeDetector {
    private static final Pattern PATTERN = Pattern.compile("(本周|这周|这个星期|上周|上个星期|上星期|(?:最近|近)(?:一|1)(?:周|个星期))");

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    protected boolean onMatch(String subStr, Matcher m, TimeNerCollection output, Calendar now) {
        String word = m.group(1);
        Calendar start = (Calendar) now.clone();
        Calendar end = (Calendar) now.clone();
        if (word.startsWith("最近") || word.startsWith("近")) {
            start.add(Calendar.DAY_OF_MONTH, -7);
        } else {
            start.setFirstDayOfWeek(Calendar.MONDAY);
            start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            if (word.startsWith("上")) {
                start.add(Calendar.DAY_OF_MONTH, -7);
            }
            end = (Calendar) start.clone();
            end.add(Calendar.DAY_OF_MONTH, 6);
        }
        output.addTimeNerInfo(subStr, start, end);
        return true;
    }
}
