/*
 * Holds the settings for one text overlay on a video: a time span, font size and weight, text
 * color, the text itself, a position point, an optional outline with its color, an alignment value
 * and two boolean flags. Every field is public and each getter and setter only reads or writes its
 * own field, so direct field access and the accessors are interchangeable. Nothing checks ranges,
 * ordering or nulls.
 */
package com.oplus.gallery.videoeditorpage.video.data;

import android.graphics.PointF;

import org.jetbrains.annotations.Nullable;

public final class WatermarkInfo {

    /**
     * The start and end of the time span are stored independently; no check keeps the start at or
     * before the end.
     */
    public long mStartTimePos;
    public long mEndTimePos;
    public float mFontSize;
    public boolean mBold;
    public int mTextColor;
    @Nullable
    public String mText;
    /**
     * The setter stores the caller's PointF reference, so later changes made to that object
     * through the caller also show up here.
     */
    @Nullable
    public PointF mPointPos;
    public boolean mDrawOutline;
    public int mOutlineColor;
    /**
     * Setting this flag has no other effect inside this class; it is only stored and returned.
     */
    public boolean mRemoved;
    public boolean mClipAffinityEnabled;
    public int mTextAlignment;

    public final long getStartTimePos() {
        return mStartTimePos;
    }

    public final void setStartTimePos(long startTimePos) {
        mStartTimePos = startTimePos;
    }

    public final long getEndTimePos() {
        return mEndTimePos;
    }

    public final void setEndTimePos(long endTimePos) {
        mEndTimePos = endTimePos;
    }

    public final float getFontSize() {
        return mFontSize;
    }

    public final void setFontSize(float fontSize) {
        mFontSize = fontSize;
    }

    public final boolean isBold() {
        return mBold;
    }

    public final void setBold(boolean bold) {
        mBold = bold;
    }

    public final int getTextColor() {
        return mTextColor;
    }

    public final void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    @Nullable
    public final String getText() {
        return mText;
    }

    public final void setText(@Nullable String text) {
        mText = text;
    }

    @Nullable
    public final PointF getPointPos() {
        return mPointPos;
    }

    public final void setPointPos(@Nullable PointF pointPos) {
        mPointPos = pointPos;
    }

    public final boolean isDrawOutline() {
        return mDrawOutline;
    }

    public final void setDrawOutline(boolean drawOutline) {
        mDrawOutline = drawOutline;
    }

    public final int getOutlineColor() {
        return mOutlineColor;
    }

    public final void setOutlineColor(int outlineColor) {
        mOutlineColor = outlineColor;
    }

    public final boolean isRemoved() {
        return mRemoved;
    }

    public final void setRemoved(boolean removed) {
        mRemoved = removed;
    }

    public final boolean isClipAffinityEnabled() {
        return mClipAffinityEnabled;
    }

    public final void setClipAffinityEnabled(boolean clipAffinityMode) {
        mClipAffinityEnabled = clipAffinityMode;
    }

    public final int getTextAlignment() {
        return mTextAlignment;
    }

    public final void setTextAlignment(int textAlignment) {
        mTextAlignment = textAlignment;
    }
}
