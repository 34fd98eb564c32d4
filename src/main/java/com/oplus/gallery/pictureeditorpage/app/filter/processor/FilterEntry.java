/*
 * Holds one filter's identity, preview bitmap, render states and slider configuration, with a
 * plain getter and setter for each field. The one computed member, getValue, turns the slider
 * position in currentProgress into an effect strength. It splits the progress range at
 * middleProgress and maps each half onto its own value range, so the middle of the slider can sit
 * at any value. Nothing is validated on set, and the fields are public, so they can also be
 * written directly.
 */
package com.oplus.gallery.pictureeditorpage.app.filter.processor;

import android.graphics.Bitmap;

import com.oplus.gallery.foundation.util.math.MathUtils;

import java.util.Map;

/**
 * 滤镜参数配置信息实体类
 *
 *  ** 包括：
 * 序号，viewId，id，名称，背景，图标，当前进度，中间进度，最小进度，最大进度，中间值，最小值，最大值，状态
 */
@SuppressWarnings({"MemberName", "NonConstantFieldWithUpperCaseName"})
public class FilterEntry {
    public int index;
    public int viewId;
    /** 滤镜id*/
    public String identifierId;
    /** 滤镜名称*/
    public String name;
    /** 滤镜参数背景*/
    public int backgroundResId;
    /** 当前进度*/
    public int currentProgress;
    /** 中间进度*/
    public int middleProgress;
    /** 最小进度*/
    public int minProgress;
    /** 最大进度*/
    public int maxProgress;
    /** 中间值*/
    public float middleValue;
    /** 最小值*/
    public float minValue;
    /** 最大值*/
    public float maxValue;
    /** 参数状态*/
    public Map<String, Object> states;
    /** 滤镜图标*/
    public Bitmap bitmap;

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public String getIdentifierId() {
        return identifierId;
    }

    public int getIndex() {
        return index;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public int getMiddleProgress() {
        return middleProgress;
    }

    public float getMiddleValue() {
        return middleValue;
    }

    public int getMinProgress() {
        return minProgress;
    }

    public float getMinValue() {
        return minValue;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getStates() {
        return states;
    }

    /**
     * 根据进度转换效果
     * @return 转换后效果
     */
    public float getValue() {
        // A progress strictly below the middle uses the left half; a progress equal to
        // middleProgress falls into the right half, whose range starts at middleValue.
        boolean isLeft = currentProgress < middleProgress;
        // These four lines pick the progress range and the value range of the chosen half. With
        // the defaults from FilterLoader.toFilterEntry (progress 1, 50, 100; values 0, 0.5, 1),
        // progress 30 selects progress 1..50 mapped onto values 0..0.5, while progress 80 selects
        // 50..100 mapped onto 0.5..1.
        int from = isLeft ? minProgress : middleProgress;
        int to = isLeft ? middleProgress : maxProgress;
        float start = isLeft ? minValue : middleValue;
        float end = isLeft ? middleValue : maxValue;
        // The progress becomes a fraction of the chosen half, and that fraction then picks a value
        // between start and end, so the two halves may have different slopes.
        float percent = MathUtils.getClampedMappingPercent(currentProgress, from, to);
        return MathUtils.getLinearMappingValue(percent, start, end);
    }

    public int getViewId() {
        return viewId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setIdentifierId(String identifierId) {
        this.identifierId = identifierId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMiddleProgress(int middleProgress) {
        this.middleProgress = middleProgress;
    }

    public void setMiddleValue(float middleValue) {
        this.middleValue = middleValue;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStates(Map<String, Object> states) {
        this.states = states;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

}
