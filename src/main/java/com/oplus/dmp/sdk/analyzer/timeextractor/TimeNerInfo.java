/*
 * Holds one time value found in a query: the matched text, its terms, and optional year, month and
 * day ranges stored as first and second values. An info counts as valid once any range is set, and
 * whether it is a period is decided by its first non-null range.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor;

import android.util.Pair;

import java.util.List;
import java.util.Objects;

/**
 * 时间NER的信息
 */
public class TimeNerInfo {
    // 实体内容
    private String mEntity;

    // 切词
    private List<String> mEntityTerms;

    // 年范围
    private Pair<Integer, Integer> mYearRange;

    // 月范围
    private Pair<Integer, Integer> mMonthRange;

    // 日范围
    private Pair<Integer, Integer> mDayRange;

    /**
     * Only the entity is set here; every range starts out null, so a new info is invalid until a
     * range setter is called.
     */
    public TimeNerInfo(String entity) {
        this.mEntity = entity;
    }

    /**
     * 获取天的范围，单独给信息没有时间段，因此起始和结束是相同的
     *
     * @return 天范围
     */
    public Pair<Integer, Integer> getDayRange() {
        return this.mDayRange;
    }

    public String getEntity() {
        return this.mEntity;
    }

    public List<String> getEntityTerms() {
        return this.mEntityTerms;
    }

    /**
     * 获取月范围，单独给信息没有时间段，因此起始和结束是相同的
     *
     * @return 月范围
     */
    public Pair<Integer, Integer> getMonthRange() {
        return this.mMonthRange;
    }

    /**
     * 获取年范围，单独给信息没有时间段，因此起始和结束是相同的
     *
     * @return 年范围
     */
    public Pair<Integer, Integer> getYearRange() {
        return this.mYearRange;
    }

    /**
     * 是否是一个时间段
     *
     * @return 是否是一个时间段
     */
    public boolean isTimePeriod() {
        if (!isValid()) {
            return false;
        }
        // Year is checked before month and day, and only the first non-null range decides: a year
        // range with equal ends plus a month range (3, 5) returns false.
        if (mYearRange != null) {
            // Objects.equals compares the boxed Integer values, where == would compare references.
            return !Objects.equals(mYearRange.first, mYearRange.second);
        } else if (mMonthRange != null) {
            return !Objects.equals(mMonthRange.first, mMonthRange.second);
        } else if (mDayRange != null) {
            return !Objects.equals(mDayRange.first, mDayRange.second);
        } else {
            return false;
        }
    }

    /**
     * 时间数据是否有效
     *
     * @return 是否有效
     */
    public boolean isValid() {
        // One set range is enough, so an info with only a day range is valid.
        return mYearRange != null || mMonthRange != null || mDayRange != null;
    }

    public void setDayRange(Pair<Integer, Integer> dayRange) {
        this.mDayRange = dayRange;
    }

    public void setEntity(String entity) {
        this.mEntity = entity;
    }

    public void setEntityTerms(List<String> entityTerms) {
        this.mEntityTerms = entityTerms;
    }

    public void setMonthRange(Pair<Integer, Integer> monthRange) {
        this.mMonthRange = monthRange;
    }

    public void setYearRange(Pair<Integer, Integer> yearRange) {
        this.mYearRange = yearRange;
    }

    @Override
    public String toString() {
        return "TimeNerInfo{" +
                "entity='" + mEntity + '\'' +
                ", entityTerms=" + mEntityTerms +
                ", yearRange=" + mYearRange +
                ", monthRange=" + mMonthRange +
                ", dayRange=" + mDayRange +
                '}';
    }
}
