/*
 * Builds one detector chain from caller-supplied detectors followed by a fixed list of built-in
 * ones, and keeps its head link for reuse. detect feeds a query into that head, which runs the
 * detectors in list order over one fresh TimeNerCollection. It then calls dealWith on the result
 * so its extracted pieces and matched query are ready before it is returned. The built-ins run in
 * the order they are added, from full year-month-day forms through year, month-day, quarter,
 * season, month and day forms to the recent-period ones.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor;

import com.oplus.dmp.sdk.analyzer.timeextractor.detector.AbstractTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.DayPeriodInMonthTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.DayTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.HalfYearOrMonthTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.MonthAgoTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.MonthDayBySeparatorTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.MonthOrYearAgoTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.MonthTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.QuarterTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.RecentDayTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.RecentMonthTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.RecentWeekDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.SeasonDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.YearMonthDayByFullNumberTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.YearMonthDayBySeparatorTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.YearMonthTimeDetector;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.YearTimeDetector;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间检测器助手类
 */
public class TimeDetectorHelper {
    private static final String TAG = TimeDetectorHelper.class.getSimpleName();

    /**
     * Head link at index 0; its null query and placeholder collection are replaced on each
     * proceed(query) call.
     */
    private final RealDetectorChain mRealDetectorChain;

    public TimeDetectorHelper(List<AbstractTimeDetector> detectors) {
        List<IDetector<String, TimeNerCollection>> detectorList = new ArrayList<>();
        // A null or empty list leaves only the built-ins; supplied detectors are added first, so
        // they run before every built-in one.
        if (detectors != null && detectors.size() > 0) {
            detectorList.addAll(detectors);
        }
        builtInDetectors(detectorList);
        mRealDetectorChain = new RealDetectorChain(detectorList, 0, null,
                new TimeNerCollection(null));
    }

    /**
     * 内部构建检测器
     *
     * @param detectors 检测器集合
     */
    private void builtInDetectors(List<IDetector<String, TimeNerCollection>> detectors) {
        // 年-月-日
        detectors.add(new YearMonthDayBySeparatorTimeDetector());

        //年月日
        detectors.add(new YearMonthDayByFullNumberTimeDetector());

        // 年月
        detectors.add(new YearMonthTimeDetector());

        // 月前、年前
        detectors.add(new MonthOrYearAgoTimeDetector());
        // 年份
        detectors.add(new YearTimeDetector());
        // 月日
        detectors.add(new MonthDayBySeparatorTimeDetector());
        // 季度
        detectors.add(new QuarterTimeDetector());

        // 季节
        detectors.add(new SeasonDetector());

        // 月前
        detectors.add(new MonthAgoTimeDetector());

        // 半年、半月
        detectors.add(new HalfYearOrMonthTimeDetector());

        // 月份内的时段
        detectors.add(new DayPeriodInMonthTimeDetector());

        // 月份
        detectors.add(new MonthTimeDetector());

        // 天
        detectors.add(new DayTimeDetector());

        // 最近（近）月
        detectors.add(new RecentMonthTimeDetector());

        // 最近（近）天
        detectors.add(new RecentDayTimeDetector());

        // 最近的周
        detectors.add(new RecentWeekDetector());
    }

    /**
     * 实体检测
     *
     * @param query
     * @return TimeNerCollection
     */
    public TimeNerCollection detect(String query) {
        Logger.d(TAG, "entry detect");
        // proceed(query) sets the head's query and restarts from index 0, so results from an
        // earlier detect call are not carried over, and the returned collection is a new object
        // each time.
        TimeNerCollection timeNerCollection = mRealDetectorChain.proceed(query);
        // dealWith has to run after the detectors have added their entities, since it splits the
        // matched query they left and sorts those pieces together with the entities' substrings.
        timeNerCollection.dealWith();
        return timeNerCollection;
    }
}
