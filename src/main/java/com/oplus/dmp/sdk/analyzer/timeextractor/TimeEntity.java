/*
 * Wraps either one TimeNerInfo for a single time or a start and end pair for a time period,
 * together with the query substring it came from. The getters for the start, end and single info
 * check the period flag and the list size, and return null when the entity is the other kind. The
 * calendar getters turn the first value of each range into a Calendar at the very start of the
 * start day or the very end of the end day.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor;

import com.oplus.dmp.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间实体,可能包含一或两个NER时间信息
 */
public class TimeEntity {
    private static final String TAG = "TimeEntity";

    /**
     * 最后一个小时
     */
    private static final int LAST_HOUR_OF_DAY = 23;

    /**
     * 最后一分钟
     */
    private static final int MAX_MINUTE = 59;

    /**
     * 最后一秒
     */
    private static final int MAX_SECOND = 59;

    /**
     * NER时间信息列表
     */
    private final List<TimeNerInfo> mTimeNerInfos;

    /**
     * 是否时间段
     */
    private final boolean mIsTimePeriod;

    /**
     * 子字符串
     */
    private final String mSubStr;

    /**
     * 构建一个非时间段的时间实体
     *
     * @param timeNerInfo 时间实体
     */
    public TimeEntity(String subStr, TimeNerInfo timeNerInfo) {
        mSubStr = subStr;
        this.mIsTimePeriod = false;
        // The list always gets one element here and two in the period constructor, so isValid
        // returns true for every entity these constructors build.
        mTimeNerInfos = new ArrayList<>();
        mTimeNerInfos.add(timeNerInfo);
    }

    /**
     * 构建为一个时间段，包括开始和结束时间实体
     *
     * @param subStr
     * @param startTimeNerInfo
     * @param endTimeNerInfo
     */
    public TimeEntity(String subStr, TimeNerInfo startTimeNerInfo, TimeNerInfo endTimeNerInfo) {
        mSubStr = subStr;
        this.mIsTimePeriod = true;
        mTimeNerInfos = new ArrayList<>();
        mTimeNerInfos.add(startTimeNerInfo);
        mTimeNerInfos.add(endTimeNerInfo);
    }

    public Calendar getEndCalendar() {
        Logger.d(TAG, "entry getEndCalendar");
        if (!(mIsTimePeriod && mTimeNerInfos.size() > 1)) {
            Logger.d(TAG, "mIsTimePeriod：" + mIsTimePeriod + "mTimeNerInfos size ：" + mTimeNerInfos.size());
            return null;
        }
        // Index 1 is the end info, which the period constructor places second.
        TimeNerInfo timeNerInfo = mTimeNerInfos.get(1);
        Logger.d(TAG, "timeNerInfo:" + timeNerInfo.toString());
        Calendar calendar = Calendar.getInstance();
        // Only the first value of each range is used, and the month is lowered by one because
        // Calendar months count from zero: a month range (3, 3) with a day range (15, 15) gives
        // the 15th of the third month at 23:59:59. All three ranges must be set, and the infos
        // built from Calendars in TimeNerCollection always have them.
        calendar.set(timeNerInfo.getYearRange().first,
                timeNerInfo.getMonthRange().first - 1,
                timeNerInfo.getDayRange().first,
                LAST_HOUR_OF_DAY,
                MAX_MINUTE,
                MAX_SECOND);
        return calendar;
    }

    public TimeNerInfo getEndTimeNerInfo() {
        Logger.d(TAG, "entry getEndTimeNerInfo");
        if (!(mIsTimePeriod && mTimeNerInfos.size() > 1)) {
            Logger.d(TAG, "mIsTimePeriod：" + mIsTimePeriod + "mTimeNerInfos size ：" + mTimeNerInfos.size());
            return null;
        }
        return mTimeNerInfos.get(1);
    }

    public Calendar getStartCalendar() {
        Logger.d(TAG, "entry getEndCalendar");
        if (!(mIsTimePeriod && mTimeNerInfos.size() > 1)) {
            Logger.d(TAG, "mIsTimePeriod：" + mIsTimePeriod + "mTimeNerInfos size ：" + mTimeNerInfos.size());
            return null;
        }
        TimeNerInfo timeNerInfo = mTimeNerInfos.get(0);
        Logger.d(TAG, "timeNerInfo:" + timeNerInfo.toString());
        Calendar calendar = Calendar.getInstance();
        // Same conversion as getEndCalendar, but on the start info at 00:00:00, so start and end
        // together span whole days.
        calendar.set(timeNerInfo.getYearRange().first,
                timeNerInfo.getMonthRange().first -1,
                timeNerInfo.getDayRange().first,
                0, 0, 0);
        return calendar;
    }

    public TimeNerInfo getStartTimeNerInfo() {
        Logger.d(TAG, "entry getStartTimeNerInfo");
        if (!(mIsTimePeriod && mTimeNerInfos.size() > 1)) {
            Logger.d(TAG, "mIsTimePeriod：" + mIsTimePeriod + "mTimeNerInfos size ：" + mTimeNerInfos.size());
            return null;
        }
        return mTimeNerInfos.get(0);
    }

    public String getSubStr() {
        return mSubStr;
    }

    public TimeNerInfo getTimeNerInfo() {
        Logger.d(TAG, "entry getTimeNerInfo");
        // A period entity has no single info, so this returns null for it even though its list is
        // not empty.
        if (mIsTimePeriod || !(mTimeNerInfos.size() > 0)) {
            Logger.d(TAG, "mIsTimePeriod：" + mIsTimePeriod + "mTimeNerInfos size ：" + mTimeNerInfos.size());
            return null;
        }
        return mTimeNerInfos.get(0);
    }

    public List<TimeNerInfo> getTimeNerInfos() {
        // Returns the internal list itself, so changes made through it alter this entity.
        return mTimeNerInfos;
    }

    public boolean isTimePeriod() {
        return mIsTimePeriod;
    }

    public boolean isValid() {
        Logger.d(TAG, "entry isValid");
        Logger.d(TAG, "mIsTimePeriod：" + mIsTimePeriod + "mTimeNerInfos size ：" + mTimeNerInfos.size());
        if (mIsTimePeriod) {
            return mTimeNerInfos.size() >= 2;
        } else {
            return mTimeNerInfos.size() >= 1;
        }

    }

    @Override
    public String toString() {
        return "TimeEntity{" +
                "mTimeNerInfos=" + mTimeNerInfos +
                ", mIsTimePeriod=" + mIsTimePeriod +
                ", mSubStr='" + mSubStr + '\'' +
                '}';
    }
}
