/*
 * Holds one beauty feature's slider settings and turns slider progress into the level value that
 * feature uses. BeautyType fixes each feature's order, GPU feature, value range (min, middle, max)
 * and feedback index. Each entry carries its own progress range (min, middle, max) plus default
 * and current progress. calcLevel pairs the two ranges into a two-segment mapping that meets at
 * the middle points, calculateLinerValue gives a one-segment mapping scaled by the one-key-beauty
 * maximum, and copy duplicates an entry with its current values.
 */
package com.oplus.tbluniformeditor.plugins.beauty.entry;

import androidx.annotation.NonNull;

import com.arcsoft.livebroadcast.ArcSpotlightBeautyGPU;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.tbluniformeditor.common.math.MathUtil;

public class BeautyEntry {
    /**
     * Each constant equals the order given to the BeautyType of the same name.
     */
    public static final int BEAUTY_DEBLEMISH = 3;
    public static final int BEAUTY_DEPOUCH = 7;
    public static final int BEAUTY_ENLARGEMENT_EYE = 5;
    public static final int BEAUTY_EYE_BRIGHT = 6;
    public static final int BEAUTY_ONE_KEY_BEAUTY = 0;
    public static final int BEAUTY_SKIN_BRIGHT = 1;
    public static final int BEAUTY_SKIN_SOFTEN = 2;
    public static final int BEAUTY_SLENDER_FACE = 4;
    public static final int BEAUTY_TEETH_WHITE = 8;
    public static final float FLOAT_0 = 0.0f;
    public static final float FLOAT_100 = 100.0f;
    public static final int LEVEL_100 = 100;
    /**
     * Stays 0 until calcLevel or setCurrentLevel stores a level.
     */
    private int mCurrentLevel;
    private int mCurrentProgress;
    private int mDefaultProgress;
    private int mIndex;
    private int mMaxProgress;
    private int mMinProgress;
    private int mMiddleProgress;
    private float mOneKeyBeautyMaxProgress;
    /**
     * Starts equal to the default progress; after that it changes only through setPrevLevel.
     */
    private int mPrevLevel;
    private BeautyState mBeautyState;
    private BeautyType mType;

    public enum BeautyState {
        ENABLE,
        DISABLE
    }

    public enum BeautyType {
        /**
         * Arguments are order, GPU feature, min, max and middle value, and feedback index; each
         * constant keeps min <= middle <= max, which the constructor requires.
         */
        ONE_KEY_BEAUTY(0, null, 0.0f, 100.0f, 50.0f, -1),
        ENLARGEMENT_EYE(5, ArcSpotlightBeautyGPU.BeautyFeatureGPU.EnlargementEye, 0.0f, 54.0f, 30.0f, 3),
        SKIN_SOFTEN(2, ArcSpotlightBeautyGPU.BeautyFeatureGPU.SkinSoften, 0.0f, 50.0f, 35.0f, 0),
        SKIN_BRIGHT(1, ArcSpotlightBeautyGPU.BeautyFeatureGPU.SkinBright, 0.0f, 60.0f, 36.0f, 1),
        DEPOUCH(7, ArcSpotlightBeautyGPU.BeautyFeatureGPU.Depouch, 0.0f, 100.0f, 60.0f, -1),
        EYE_BRIGHT(6, ArcSpotlightBeautyGPU.BeautyFeatureGPU.EyeBright, 0.0f, 100.0f, 50.0f, 4),
        SLENDER_FACE(4, ArcSpotlightBeautyGPU.BeautyFeatureGPU.SlenderFace, 0.0f, 65.0f, 35.0f, 2),
        TEETH_WHITE(8, ArcSpotlightBeautyGPU.BeautyFeatureGPU.TeethWhite, 0.0f, 86.0f, 53.0f, -1),
        DEBLEMISH(3, ArcSpotlightBeautyGPU.BeautyFeatureGPU.Deblemish, 0.0f, 100.0f, 50.0f, 5);
        
        private ArcSpotlightBeautyGPU.BeautyFeatureGPU mBeautyFeature;
        private int mNativeFeedbackIndex;
        private int mOrder;
        private float mMaxValue;
        private float mMiddleValue;
        private float mMinValue;

        BeautyType(int order, @NonNull ArcSpotlightBeautyGPU.BeautyFeatureGPU feature, float minValue, float maxValue, float middleValue, int feedbackIndex) {
            // Out-of-order bounds make the constructor return early, leaving every field at its
            // default of zero or null.
            if (minValue > middleValue || minValue > maxValue || middleValue > maxValue) {
                return;
            }
            this.mOrder = order;
            this.mBeautyFeature = feature;
            this.mMinValue = minValue;
            this.mMaxValue = maxValue;
            this.mMiddleValue = middleValue;
            this.mNativeFeedbackIndex = feedbackIndex;
        }

        public int getOrder() {
            return this.mOrder;
        }

        public ArcSpotlightBeautyGPU.BeautyFeatureGPU getBeautyFeature() {
            return this.mBeautyFeature;
        }

        public int getNativeFeedbackIndex() {
            return this.mNativeFeedbackIndex;
        }
    }

    public BeautyEntry(@NonNull BeautyType beautyType, int minProgress, int maxProgress, int middleProgress, int defaultProgress, float oneKeyBeautyMaxProgress) {
        // Same ordering rule as BeautyType; when it fails, the entry keeps zero progress values,
        // no type and no state.
        if (minProgress > middleProgress || minProgress > maxProgress || middleProgress > maxProgress) {
            return;
        }
        this.mType = beautyType;
        this.mMinProgress = minProgress;
        this.mMaxProgress = maxProgress;
        this.mMiddleProgress = middleProgress;
        this.mDefaultProgress = defaultProgress;
        this.mCurrentProgress = defaultProgress;
        this.mOneKeyBeautyMaxProgress = oneKeyBeautyMaxProgress;
        this.mPrevLevel = defaultProgress;
        this.mBeautyState = BeautyState.ENABLE;
    }

    public BeautyState getBeautyState() {
        return this.mBeautyState;
    }

    public void setBeautyState(BeautyState beautyState) {
        this.mBeautyState = beautyState;
    }

    /**
     * Compares progress values, not levels, so an entry moved away from its default and back
     * counts as unmodified.
     */
    public boolean isModified() {
        return this.mDefaultProgress != this.mCurrentProgress;
    }

    /**
     * True only for an enabled entry whose progress differs from its default.
     */
    public boolean isActivated() {
        return (this.mBeautyState == BeautyState.DISABLE || !isModified()) ? false : true;
    }

    public BeautyType getType() {
        return this.mType;
    }

    public int getOrder() {
        return this.mType.getOrder();
    }

    public int getDefaultProgress() {
        return this.mDefaultProgress;
    }

    public int getMiddleProgress() {
        return this.mMiddleProgress;
    }

    public int getCurrentProgress() {
        return this.mCurrentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.mCurrentProgress = currentProgress;
    }

    public float getOneKeyBeautyMaxProgress() {
        return this.mOneKeyBeautyMaxProgress;
    }

    public int getCurrentLevel() {
        return this.mCurrentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.mCurrentLevel = currentLevel;
    }

    /**
     * Progress below the middle maps [min, middle] progress onto [min, middle] value; at or above
     * the middle the upper half is used, so both halves give the middle value at the joint. With
     * the linear mapping described below, SLENDER_FACE (values 0, 35, 65) on progress 0, 50, 100
     * gives 14 at progress 20, and 35 + 0.5 x 30 = 50 at progress 75.
     */
    public int calcLevel() {
        int min = this.mMinProgress;
        int mid = this.mMiddleProgress;
        int max = this.mMaxProgress;
        float fromMin = this.mType.mMinValue;
        float fromMax = this.mType.mMiddleValue;
        float toMin = this.mType.mMiddleValue;
        float toMax = this.mType.mMaxValue;
        int i = this.mCurrentProgress;
        boolean isLower = i < mid;
        // Upper half maps [middle, max] progress onto [middle, max] value
        if (!isLower) {
            // The names are reused: min and mid become the bounds of the upper progress range, and
            // fromMin and fromMax the bounds of the upper value range.
            min = mid;
            mid = max;
            fromMin = toMin;
            fromMax = toMax;
        }
        // The int cast drops any fraction, so a level of 17.5 is stored as 17.
        this.mCurrentLevel = (int) MathUtil.getLinearMappingValue(MathUtil.getClampedMappingPercent(i, min, mid), fromMin, fromMax);
        return this.mCurrentLevel;
    }

    /**
     * Treats progress as a percent and scales it toward the type's max value times the
     * one-key-beauty maximum as a percent. With a maximum of 80 on TEETH_WHITE (max 86) the top is
     * 68.8, and progress 50 gives 34 after truncation. Float division keeps progress below 100
     * from truncating to zero.
     */
    public int calculateLinerValue(int progress) {
        return (int) MathUtil.getLinearMappingValue(progress / 100.0f, 0.0f, (this.mOneKeyBeautyMaxProgress / 100.0f) * this.mType.mMaxValue);
    }

    /**
     * Same mapping, applied to the default progress instead of the current one.
     */
    public int getDefaultValue() {
        return calculateLinerValue(this.mDefaultProgress);
    }

    public int getPrevLevel() {
        return this.mPrevLevel;
    }

    public void setPrevLevel(int prevLevel) {
        this.mPrevLevel = prevLevel;
    }

    public int getIndex() {
        return this.mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    /**
     * The constructor resets progress and previous level to the default and the state to ENABLE,
     * so the setters that follow restore this entry's current values.
     */
    public BeautyEntry copy() {
        BeautyEntry entry = new BeautyEntry(this.mType, this.mMinProgress, this.mMaxProgress, this.mMiddleProgress, this.mDefaultProgress, this.mOneKeyBeautyMaxProgress);
        entry.setCurrentProgress(this.mCurrentProgress);
        entry.setCurrentLevel(this.mCurrentLevel);
        entry.setPrevLevel(this.mPrevLevel);
        entry.setBeautyState(this.mBeautyState);
        entry.setIndex(this.mIndex);
        return entry;
    }

    /**
     * Lists every field except mIndex.
     */
    @Override
    public String toString() {
        return LogMessageBuilder.newLogBuilder("BeautyEntry{mType=").append(this.mType).append(", mMinProgress=").append(this.mMinProgress).append(", mMaxProgress=").append(this.mMaxProgress).append(", mOneKeyBeautyMaxProgress=").append(this.mOneKeyBeautyMaxProgress).append(", mMiddleProgress=").append(this.mMiddleProgress).append(", mCurrentProgress=").append(this.mCurrentProgress).append(", mDefaultProgress=").append(this.mDefaultProgress).append(", mCurrentLevel=").append(this.mCurrentLevel).append(", mPrevLevel=").append(this.mPrevLevel).append(", mBeautyState=").append(this.mBeautyState).append('}').toString();
    }
}
