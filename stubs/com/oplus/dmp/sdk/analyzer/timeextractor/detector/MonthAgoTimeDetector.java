// Stand-in for the search SDK's time detector for a month named from now (上上个月, 上个月, 这个月, 本月, 下个月).
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MonthAgoTimeDetector extends AbstractTimeDetector {
    private static final Pattern PATTERN = Pattern.compile("(上上个月|上个月|上月|这个月|本月|下个月|下月)");

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    protected boolean onMatch(String subStr, Matcher m, TimeNerCollection output, Calendar now) {
        String word = m.group(1);
        int shift = word.startsWith("上上") ? -2 : word.startsWith("上") ? -1 : word.startsWith("下") ? 1 : 0;
        now.add(Calendar.MONTH, shift);
        output.addTimeNerInfo(info(subStr, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, null));
        return true;
    }
}
