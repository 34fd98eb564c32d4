/*
 * Holds the text, timing, style, visibility and on-screen position of one subtitle as state that
 * callers can change. Its position uses two separate tracks. The constructor's point is returned
 * by getPointPos until moveSubTitle replaces it. The init and now points are held in fields of
 * their own, which only their setters and getters use.
 */
package com.oplus.gallery.framework.abilities.videoedit.data;

import android.graphics.PointF;

import java.util.List;

public class SubTitleInfo {
    public static final int INDEX_INVALID = -1;
    private List<PointF> mFourPointPos;
    /**
     * This field is separate from mInitPointPos. Only setInitPointPos writes it and only
     * getInitPointPos reads it.
     */
    private PointF mInitPointF;
    /**
     * This is the position given to the constructor. getPointPos returns it until moveSubTitle
     * runs.
     */
    private PointF mInitPointPos;
    private PointF mMovedPointPos;
    private PointF mNowPointF;
    /**
     * moveSubTitle sets this flag and nothing clears it, so once moved, getPointPos keeps
     * returning the moved point.
     */
    private boolean mIsRemoved = false;
    private boolean mIsDrawOutline = false;
    private boolean mIsClipAffinityEnabled = false;
    private String mSubTitle;
    /**
     * The default equals INDEX_INVALID, but the constructor always replaces it.
     */
    private long mSubTitleIndex = -1;
    private long mStartTimePos = 0;
    private long mEndTimePos = 0;
    private boolean mBold = false;
    private float mFontSize = 0.0f;
    private int mTextColor = 0;
    private int mOutlineColor = 0;
    private boolean mVisibility = true;

    public SubTitleInfo(String subTitle, long subTitleIndex, long startTimePos, long endTimePos, PointF initPointPos) {
        mSubTitle = subTitle;
        mSubTitleIndex = subTitleIndex;
        mStartTimePos = startTimePos;
        mEndTimePos = endTimePos;
        mInitPointPos = initPointPos;
    }

    public long getEndTimePos() {
        return mEndTimePos;
    }

    public float getFontSize() {
        return mFontSize;
    }

    public List<PointF> getFourPointPos() {
        return mFourPointPos;
    }

    /**
     * This returns the point from setInitPointPos, not the constructor's point. It is null until
     * that setter is called.
     */
    public PointF getInitPointPos() {
        return mInitPointF;
    }

    public PointF getNowPointPos() {
        return mNowPointF;
    }

    public int getOutlineColor() {
        return mOutlineColor;
    }

    /**
     * This position follows moveSubTitle. It does not depend on setNowPointPos.
     */
    public PointF getPointPos() {
        return mIsRemoved ? mMovedPointPos : mInitPointPos;
    }

    public long getStartTimePos() {
        return mStartTimePos;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public long getSubTitleIndex() {
        return mSubTitleIndex;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public boolean getVisibility() {
        return mVisibility;
    }

    public boolean isBold() {
        return mBold;
    }

    public boolean isClipAffinityEnabled() {
        return mIsClipAffinityEnabled;
    }

    public boolean isDrawOutline() {
        return mIsDrawOutline;
    }

    /**
     * This is true only after setNowPointPos receives a non-null point. moveSubTitle does not
     * affect it.
     */
    public boolean isMoved() {
        return mNowPointF != null;
    }

    /**
     * The flag is set along with the point, so getPointPos switches to this point at once, even if
     * the point is null.
     */
    public void moveSubTitle(PointF movedPointPos) {
        mMovedPointPos = movedPointPos;
        mIsRemoved = true;
    }

    public void setBold(boolean bold) {
        mBold = bold;
    }

    public void setClipAffinityEnabled(boolean clipAffinityEnabled) {
        mIsClipAffinityEnabled = clipAffinityEnabled;
    }

    public void setDrawOutline(boolean drawOutline) {
        mIsDrawOutline = drawOutline;
    }

    public void setFontSize(float fontSize) {
        mFontSize = fontSize;
    }

    public void setFourPointPos(List<PointF> fourPointPos) {
        mFourPointPos = fourPointPos;
    }

    public void setInitPointPos(PointF initPointPos) {
        mInitPointF = initPointPos;
    }

    public void setNowPointPos(PointF nowPointPos) {
        mNowPointF = nowPointPos;
    }

    public void setOutlineColor(int outlineColor) {
        mOutlineColor = outlineColor;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setVisibility(boolean visibility) {
        mVisibility = visibility;
    }
}
