// Stand-in for the search SDK's time detector for a season (春天/春季 = March to May, summer June to August, autumn September to November, winter December to February).
package com.oplus.dmp.sdk.analyzer.timeextractor.detector;

import android.util.Pair;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerInfo;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeasonDetector extends AbstractTimeDetector {
    private static final Pattern PATTERN = Pattern.compile("(春|夏|秋|冬)(?:天|季)");

    @Override
    protected Pattern getPattern() {
        return PATTERN;
    }

    @Override
    protected boolean onMatch(String subStr, Matcher m, TimeNerCollection output, Calendar now) {
        int start = "春".equals(m.group(1)) ? 3 : "夏".equals(m.group(1)) ? 6 : "秋".equals(m.group(1)) ? 9 : 12;
        TimeNerInfo info = new TimeNerInfo(subStr);
        info.setMonthRange(new Pair<>(start, start == 12 ? 2 : start + 2));
        output.addTimeNerInfo(info);
        return true;
    }
}
