/*
 * Collects the time entities found in one query and splits that query into time and non-time
 * pieces. Detectors add entities through the addTimeNerInfo overloads, and the chain stores the
 * query each link receives through refreshMatchedQuery. dealWith then splits that text on the
 * separator char, adds each entity's substring, and orders all the pieces by where they occur in
 * the original query.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor;

import android.text.TextUtils;
import android.util.Pair;

import com.oplus.dmp.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 时间NER收集
 */
public class TimeNerCollection {

    /**
     * Character code 31; dealWith splits the matched query on it and then turns each one into a
     * space.
     */
    public static final char TIME_SPLIT_CHAR = 31;
    public static final String TIME_SPLIT_SYMBOL = "" + TIME_SPLIT_CHAR;

    private static final String TAG = TimeNerCollection.class.getSimpleName();

    /**
     * 时间实体列表
     */
    private final List<TimeEntity> mTimeNerInfos = new ArrayList<>();

    /**
     * 原始检索词
     */
    private final String mOriQuery;

    /**
     * 整体检索词混合的时间
     */
    private String mMatchedQuery;

    /**
     * Query pieces, each paired with true for a time substring or false for other text; the list
     * stays empty until dealWith runs.
     */
    private List<Pair<String, Boolean>> mExtractedQuery;

    public TimeNerCollection(String oriQuery) {
        this.mOriQuery = oriQuery;
        this.mMatchedQuery = oriQuery;
        this.mExtractedQuery = new ArrayList<>();
    }

    public int compareByQueryPosition(Pair<String, Boolean> p1, Pair<String, Boolean> p2) {
        // Compares by the first index of each piece in the original query; a piece not found there
        // gets -1 and sorts first, and repeated text always maps to its first occurrence.
        return mOriQuery.indexOf(p1.first) - mOriQuery.indexOf(p2.first);
    }

    /**
     * 添加时间实体
     *
     * @param timeNerInfo 时间实体
     */
    public void addTimeNerInfo(TimeNerInfo timeNerInfo) {
        Logger.d(TAG, "entry addTimeNerInfo");
        Logger.d(TAG, timeNerInfo.toString());
        // Only infos with at least one range set are kept, and the entity substring is taken from
        // the info itself.
        if (timeNerInfo.isValid()) {
            mTimeNerInfos.add(new TimeEntity(timeNerInfo.getEntity(), timeNerInfo));
        } else {
            Logger.d(TAG, "timeNerInfo is invalid");
        }
    }

    public void dealWith() {
        mExtractedQuery.clear();
        // Sections between separators become non-time pieces; empty ones, such as those between
        // two adjacent separators, are skipped.
        String[] partition = mMatchedQuery.split(TIME_SPLIT_SYMBOL);
        if (partition != null) {
            for (String section : partition) {
                if (!TextUtils.equals(section, TIME_SPLIT_SYMBOL) && !TextUtils.isEmpty(section)) {
                    mExtractedQuery.add(new Pair<>(section, false));
                }
            }
        }
        for (TimeEntity timeEntity : mTimeNerInfos) {
            mExtractedQuery.add(new Pair<>(timeEntity.getSubStr(), true));
        }
        // Collections.sort is stable, so pieces at the same index keep their insertion order, with
        // non-time text first. Example: original 'photos last week beach', matched text 'photos' +
        // separator + 'beach' and one entity 'last week' sort as photos (0), last week (7), beach
        // (17).
        Collections.sort(mExtractedQuery, this::compareByQueryPosition);
        // Once the separators are gone, calling dealWith again would treat the whole matched query
        // as one section.
        mMatchedQuery = mMatchedQuery.replaceAll(TIME_SPLIT_SYMBOL, " "); //分隔符替换为空格
    }

    public List<Pair<String, Boolean>> getExtractedQuery() {
        return mExtractedQuery;
    }

    public String getMatchedQuery() {
        return mMatchedQuery;
    }

    public String getOriQuery() {
        return mOriQuery;
    }

    public List<TimeEntity> getTimeNerInfos() {
        return mTimeNerInfos;
    }

    public void refreshMatchedQuery(String query) {
        Logger.d(TAG, "entry refreshMatchedQuery");
        Logger.d(TAG, "new mMatchedQuery:%s", query);
        this.mMatchedQuery = query;
    }

    @Override
    public String toString() {
        return "TimeNerCollection{" +
                "mTimeNerInfos=" + mTimeNerInfos +
                ", mOriQuery='" + mOriQuery + '\'' +
                ", mMatchedQuery='" + mMatchedQuery + '\'' +
                ", mExtractedQuery=" + mExtractedQuery +
                '}';
    }

    /**
     * 添加时间实体
     *
     * @param startTimeNerInfo 开始时间实体
     * @param endTimeNerInfo   结束时间实体
     */
    public void addTimeNerInfo(TimeNerInfo startTimeNerInfo, TimeNerInfo endTimeNerInfo) {
        Logger.d(TAG, "entry addTimeNerInfo include startTimeNerInfo and endTimeNerInfo");
        Logger.d(TAG, "startTimeNerInfo, " + startTimeNerInfo.toString() + ",endTimeNerInfo : " + endTimeNerInfo);
        // Both infos must be valid or nothing is added; the entity substring comes from the start
        // info.
        if (startTimeNerInfo.isValid() && endTimeNerInfo.isValid()) {
            mTimeNerInfos.add(new TimeEntity(startTimeNerInfo.getEntity(), startTimeNerInfo, endTimeNerInfo));
        }
        Logger.d(TAG, "valid of startTimeNerInfo is ："+startTimeNerInfo.isValid() + "，valid of endTimeNerInfo is ："+endTimeNerInfo.isValid());
    }

    public void addTimeNerInfo(String subStr, Calendar startCalendar, Calendar endCalendar) {
        Logger.d(TAG, "entry addTimeNerInfo");
        // Reversed calendars are swapped so the start is never after the end.
        if (startCalendar.after(endCalendar)) {
            Logger.e(TAG, "startCalendar  is  after endCalendar");
            Calendar temp = startCalendar;
            startCalendar = endCalendar;
            endCalendar = temp;
        }
        TimeNerInfo startTimeNerInfo = new TimeNerInfo(subStr);
        int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from zero, so a MONTH value of 0 is stored as 1.
        int startMonth = startCalendar.get(Calendar.MONTH) + 1;
        int startYear = startCalendar.get(Calendar.YEAR);
        // Each range holds the same value twice, so each info marks one day; with all three ranges
        // set, both infos are valid and always added.
        startTimeNerInfo.setDayRange(new Pair<>(startDay, startDay));
        startTimeNerInfo.setMonthRange(new Pair<>(startMonth, startMonth));
        startTimeNerInfo.setYearRange(new Pair<>(startYear, startYear));

        TimeNerInfo endTimeNerInfo = new TimeNerInfo(subStr);
        int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        int endMonth = endCalendar.get(Calendar.MONTH) + 1;
        int endYear = endCalendar.get(Calendar.YEAR);
        endTimeNerInfo.setDayRange(new Pair<>(endDay, endDay));
        endTimeNerInfo.setMonthRange(new Pair<>(endMonth, endMonth));
        endTimeNerInfo.setYearRange(new Pair<>(endYear, endYear));

        Logger.e(TAG, "startCalendar，startYear：" + startYear + ",startMonth:" + startMonth + ",startDay:" + startDay);
        Logger.e(TAG, "endCalendar，endYear：" + endYear + ",endMonth:" + endMonth + ",endDay:" + endDay);
        addTimeNerInfo(startTimeNerInfo, endTimeNerInfo);
    }
}
