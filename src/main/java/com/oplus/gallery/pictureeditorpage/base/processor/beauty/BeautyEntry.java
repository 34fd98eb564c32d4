/*
 * Describes one beauty adjustment. The BeautyType enum fixes per-feature constants: sort order,
 * engine feature, minimum, maximum and middle level, and a feedback index. A BeautyEntry pairs a
 * type with slider progress bounds, the current progress and the level state derived from it.
 * getLevel maps progress onto the type's level range in two linear pieces that meet at the middle
 * point, and caches the result in currentLevel. calculateLinerValue maps progress onto a single
 * range capped by oneKeyBeautyMaxProgress. copy rebuilds an entry and then carries over all of its
 * mutable state.
 */
package com.oplus.gallery.pictureeditorpage.base.processor.beauty;

import com.arcsoft.livebroadcast.ArcSpotlightBeautyGPU;
import com.oplus.aiunit.vision.StringBuilderUtils;
import com.oplus.gallery.foundation.util.math.MathUtils;
import com.oplus.gallery.photoeditor.editingvvm.adjustment.EffectConfig;

public class BeautyEntry {

    public enum BeautyType {

        /**
         * Arguments are ordered as order, engine feature, min, max, middle, feedback index.
         * ONE_KEY_BEAUTY has no engine feature.
         */
        ONE_KEY_BEAUTY(0, null, BeautyEntry.FLOAT_0, BeautyEntry.FLOAT_100, 50, -1),
        ENLARGEMENT_EYE(5, ArcSpotlightBeautyGPU.BeautyFeatureGPU.EnlargementEye, BeautyEntry.FLOAT_0, 54, 30, 3),
        SKIN_SOFTEN(2, ArcSpotlightBeautyGPU.BeautyFeatureGPU.SkinSoften, BeautyEntry.FLOAT_0, 50, 35, 0),
        SKIN_BRIGHT(1, ArcSpotlightBeautyGPU.BeautyFeatureGPU.SkinBright, BeautyEntry.FLOAT_0, 60, 36, 1),
        DEPOUCH(7, ArcSpotlightBeautyGPU.BeautyFeatureGPU.Depouch, BeautyEntry.FLOAT_0, BeautyEntry.FLOAT_100, 60, -1),
        EYE_BRIGHT(6, ArcSpotlightBeautyGPU.BeautyFeatureGPU.EyeBright, EffectConfig.ValueType.TYPE_100.minValue(),
                EffectConfig.ValueType.TYPE_100.maxValue(), 50, 4),
        SLENDER_FACE(4, ArcSpotlightBeautyGPU.BeautyFeatureGPU.SlenderFace, BeautyEntry.FLOAT_0, 65, 35, 2),
        TEETH_WHITE(8, ArcSpotlightBeautyGPU.BeautyFeatureGPU.TeethWhite, BeautyEntry.FLOAT_0, 86, 53, -1),
        DEBLEMISH(3, ArcSpotlightBeautyGPU.BeautyFeatureGPU.Deblemish,
                EffectConfig.ValueType.TYPE_100.minValue(), EffectConfig.ValueType.TYPE_100.maxValue(), 50, 5);

        /**
         * These are private, but BeautyEntry reads mMinValue, mMiddleValue and mMaxValue directly,
         * as Java allows an enclosing class to do.
         */
        private final int mOrder;
        private final ArcSpotlightBeautyGPU.BeautyFeatureGPU mBeautyFeature;
        private final float mMaxValue;
        private final float mMinValue;
        private final float mMiddleValue;
        private final int mNativeFeedbackIndex;

        BeautyType(int order, ArcSpotlightBeautyGPU.BeautyFeatureGPU beautyFeature, float minValue, float maxValue,
                   float middleValue, int feedbackIndex) {
            mOrder = order;
            mBeautyFeature = beautyFeature;
            mMinValue = minValue;
            mMaxValue = maxValue;
            mMiddleValue = middleValue;
            mNativeFeedbackIndex = feedbackIndex;
        }

        public int getOrder() {
            return mOrder;
        }

        public ArcSpotlightBeautyGPU.BeautyFeatureGPU getBeautyFeature() {
            return mBeautyFeature;
        }

        public int getNativeFeedbackIndex() {
            return mNativeFeedbackIndex;
        }
    }

    public static final float FLOAT_0 = 0.0f;

    public static final float FLOAT_100 = 100f;

    public static final int DISABLE_PROGRESS = -1000;

    public static final int LEVEL_AUTO = 0;

    public static final int LEVEL_50 = 50;

    public static final int LEVEL_100 = 100;

    public final BeautyType type;

    public final int minProgress;

    public final int maxProgress;

    public final int middleProgress;

    /**
     * isModified compares this with defaultProgress.
     */
    public int currentProgress;

    public final int defaultProgress;

    /**
     * The constructor seeds this with defaultProgress, which is a progress value rather than a
     * level.
     */
    public int prevLevel;

    /**
     * This stays 0 until getLevel or setCurrentLevel writes it.
     */
    public int currentLevel;

    public final float oneKeyBeautyMaxProgress;

    public BeautyState beautyState;

    /**
     * The constructor does not set this, so it starts at 0.
     */
    public int index;

    public BeautyEntry(BeautyType type, int minProgress, int maxProgress, int middleProgress,
                       int defaultProgress, float oneKeyBeautyMaxProgress) {
        this.type = type;
        this.minProgress = minProgress;
        this.maxProgress = maxProgress;
        this.middleProgress = middleProgress;
        this.defaultProgress = defaultProgress;
        this.currentProgress = defaultProgress;
        this.oneKeyBeautyMaxProgress = oneKeyBeautyMaxProgress;
        // currentLevel is not derived here; it stays 0 until getLevel runs.
        setPrevLevel(defaultProgress);
        this.beautyState = BeautyState.ENABLE;
    }

    @Override
    public String toString() {
        return StringBuilderUtils.newLogBuilder("BeautyEntry{mType=").append(type)
            .append(", mMinProgress=").append(minProgress)
            .append(", mMaxProgress=").append(maxProgress)
            .append(", mOneKeyBeautyMaxProgress=").append(oneKeyBeautyMaxProgress)
            .append(", mMiddleProgress=").append(middleProgress)
            .append(", mCurrentProgress=").append(currentProgress)
            .append(", mDefaultProgress=").append(defaultProgress)
            .append(", mCurrentLevel=").append(currentLevel)
            .append(", mPrevLevel=").append(prevLevel)
            .append(", mBeautyState=").append(beautyState)
            .append('}').toString();
    }

    public BeautyEntry copy() {
        BeautyEntry newBeautyEntry = new BeautyEntry(this.type, this.minProgress, this.maxProgress,
                this.middleProgress, this.defaultProgress, this.oneKeyBeautyMaxProgress);
        // The constructor resets progress, prevLevel and state, so each setter below overwrites
        // them with this entry's values.
        newBeautyEntry.setCurrentProgress(this.currentProgress);
        newBeautyEntry.setCurrentLevel(this.currentLevel);
        newBeautyEntry.setPrevLevel(this.prevLevel);
        newBeautyEntry.setBeautyState(this.beautyState);
        newBeautyEntry.setIndex(this.index);
        return newBeautyEntry;
    }

    public int calculateLinerValue(int progress) {
        float typeMaxValue = type.mMaxValue;

        // Dividing by the float 100 keeps the fraction: 50 / 100f gives 0.5, where integer
        // division would give 0. The upper bound is the type's max scaled by
        // oneKeyBeautyMaxProgress percent; for ONE_KEY_BEAUTY with oneKeyBeautyMaxProgress 80 it
        // is 100 * 0.8 = 80. The int cast truncates the result.
        return (int) MathUtils.getLinearMappingValue(progress / FLOAT_100, 0,
                typeMaxValue * (oneKeyBeautyMaxProgress / FLOAT_100));
    }

    public BeautyState getBeautyState() {
        return beautyState;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public int getDefaultProgress() {
        return defaultProgress;
    }

    /**
     * Uses the single-range mapping of calculateLinerValue, not the two-piece mapping of getLevel,
     * so it can differ from getLevel at default progress.
     */
    public int getDefaultValue() {
        return calculateLinerValue(defaultProgress);
    }

    public int getIndex() {
        return index;
    }

    /**
     * This method also writes the result into currentLevel. Progress below middleProgress maps
     * over minProgress..middleProgress onto mMinValue..mMiddleValue; progress at or above
     * middleProgress maps over middleProgress..maxProgress onto mMiddleValue..mMaxValue. For
     * SKIN_SOFTEN with bounds 0/50/100, progress 25 uses levels 0..35, while progress 50 starts
     * the 35..50 piece.
     */
    public int getLevel() {
        int cProgress = currentProgress;
        boolean isLessMiddle = cProgress < middleProgress;
        int sProgress = isLessMiddle ? minProgress : middleProgress;
        int eProgress = isLessMiddle ? middleProgress : maxProgress;
        float sValue = isLessMiddle ? type.mMinValue : type.mMiddleValue;
        float eValue = isLessMiddle ? type.mMiddleValue : type.mMaxValue;
        float percent = MathUtils.getClampedMappingPercent(cProgress, sProgress, eProgress);
        currentLevel = (int) MathUtils.getLinearMappingValue(percent, sValue, eValue);
        return currentLevel;
    }

    public int getMiddleProgress() {
        return middleProgress;
    }

    public float getOneKeyBeautyMaxProgress() {
        return oneKeyBeautyMaxProgress;
    }

    public int getOrder() {
        return type.getOrder();
    }

    public int getPrevLevel() {
        return prevLevel;
    }

    public BeautyType getType() {
        return type;
    }

    /**
     * An entry counts as active only when it is not DISABLE and its progress differs from the
     * default.
     */
    public boolean isActivated() {
        return (beautyState != BeautyState.DISABLE) && isModified();
    }

    public boolean isModified() {
        return defaultProgress != currentProgress;
    }

    public void setBeautyState(BeautyState beautyState) {
        this.beautyState = beautyState;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPrevLevel(int prevLevel) {
        this.prevLevel = prevLevel;
    }

    public enum BeautyState {
        ENABLE, DISABLE
    }
}
