package com.oplus.gallery.photoeditor.editingvvm.adjustment;

import com.oplus.gallery.photoeditor.R;

/**
 * One adjust item (exposure, contrast, ...) of the adjust menu: its slider range and where the
 * slider stands. The effect value is the progress in hundredths, so progress 35 is 0.35.
 */
public class AdjustEntry {
    private static final float PROGRESS_PER_VALUE = 100f;
    private static final float DEFAULT_VALUE = 0f;

    /**
     * Whether an item takes part in the effect.
     */
    public enum AdjustState {
        ENABLE,
        DISABLE
    }

    /**
     * The kind of an adjust item: its key in the effect's arguments, its position in the adjust
     * menu (the order of picture3d_editor_array_enhance_adjust_state_id_array) and its view id.
     * A class rather than an enum, so that getName() is the key for Kotlin callers too.
     */
    public static final class AdjustAttr {
        public static final AdjustAttr AUTO_ENHANCE = new AdjustAttr("key_auto", 0, R.id.picture3d_editor_id_adjust_auto_adjust);
        public static final AdjustAttr BLACK_POINT = new AdjustAttr("key_blackpoint", 1, R.id.picture3d_editor_id_adjust_black_point);
        public static final AdjustAttr BRIGHTNESS = new AdjustAttr("key_brightness", 2, R.id.picture3d_editor_id_adjust_brightness);
        public static final AdjustAttr BRILLIANCE = new AdjustAttr("key_brilliance", 3, R.id.picture3d_editor_id_adjust_brilliance);
        public static final AdjustAttr CLARITY = new AdjustAttr("key_definition", 4, R.id.picture3d_editor_id_adjust_clarity);
        public static final AdjustAttr CONTRAST = new AdjustAttr("key_contrast", 5, R.id.picture3d_editor_id_adjust_contrast);
        public static final AdjustAttr DENOISE = new AdjustAttr("key_denoise", 6, R.id.picture3d_editor_id_adjust_denoise);
        public static final AdjustAttr EXPOSURE = new AdjustAttr("key_exposure", 7, R.id.picture3d_editor_id_adjust_exposure);
        public static final AdjustAttr HIGHLIGHTS = new AdjustAttr("key_highlight", 8, R.id.picture3d_editor_id_adjust_highlights);
        public static final AdjustAttr SATURATION = new AdjustAttr("key_saturation", 9, R.id.picture3d_editor_id_adjust_saturation);
        public static final AdjustAttr SHADOWS = new AdjustAttr("key_shadow", 10, R.id.picture3d_editor_id_adjust_shadows);
        public static final AdjustAttr SHARPEN = new AdjustAttr("key_sharpen", 11, R.id.picture3d_editor_id_adjust_sharpen);
        public static final AdjustAttr TEMPERATURE = new AdjustAttr("key_temperature", 12, R.id.picture3d_editor_id_adjust_temperature);
        public static final AdjustAttr TINT = new AdjustAttr("key_tint", 13, R.id.picture3d_editor_id_adjust_tint);
        public static final AdjustAttr VIBRANCE = new AdjustAttr("key_vibrance", 14, R.id.picture3d_editor_id_adjust_vibrance);
        public static final AdjustAttr VIGNETTE_AMOUNT = new AdjustAttr("key_vignette", 15, R.id.picture3d_editor_id_adjust_vignette_amount);

        private static final AdjustAttr[] VALUES = {
            AUTO_ENHANCE, BLACK_POINT, BRIGHTNESS, BRILLIANCE, CLARITY, CONTRAST, DENOISE, EXPOSURE,
            HIGHLIGHTS, SATURATION, SHADOWS, SHARPEN, TEMPERATURE, TINT, VIBRANCE, VIGNETTE_AMOUNT,
        };

        private final String mName;
        private final int mOrder;
        private final int mViewId;

        private AdjustAttr(String name, int order, int viewId) {
            mName = name;
            mOrder = order;
            mViewId = viewId;
        }

        public String getName() {
            return mName;
        }

        public int getOrder() {
            return mOrder;
        }

        public int getViewId() {
            return mViewId;
        }

        public static AdjustAttr fromName(String name) {
            for (AdjustAttr attr : VALUES) {
                if (attr.mName.equals(name)) {
                    return attr;
                }
            }
            return null;
        }

        /**
         * Every adjust item, in menu order.
         */
        public static AdjustAttr[] values() {
            return VALUES.clone();
        }

        public static AdjustAttr fromViewId(int viewId) {
            for (AdjustAttr attr : VALUES) {
                if (attr.mViewId == viewId) {
                    return attr;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    private final AdjustAttr mAdjustAttr;
    private final int mMinProgress;
    private final int mMaxProgress;
    private final int mMiddleProgress;
    private int mCurrentProgress;
    private AdjustState mAdjustState = AdjustState.ENABLE;

    public AdjustEntry(AdjustAttr adjustAttr, int minProgress, int maxProgress, int middleProgress, int currentProgress) {
        mAdjustAttr = adjustAttr;
        mMinProgress = minProgress;
        mMaxProgress = maxProgress;
        mMiddleProgress = middleProgress;
        mCurrentProgress = currentProgress;
    }

    /**
     * The items that auto enhance sets: changing one of them by hand turns auto enhance off.
     */
    public static boolean subItemOfAutoAdjust(AdjustEntry entry) {
        if (entry == null) {
            return false;
        }
        AdjustAttr attr = entry.getAdjustAttr();
        return (attr != AdjustAttr.AUTO_ENHANCE) && (attr != AdjustAttr.SHARPEN) && (attr != AdjustAttr.DENOISE)
                && (attr != AdjustAttr.CLARITY) && (attr != AdjustAttr.VIGNETTE_AMOUNT);
    }

    public AdjustAttr getAdjustAttr() {
        return mAdjustAttr;
    }

    public String getName() {
        return mAdjustAttr.getName();
    }

    public int getOrder() {
        return mAdjustAttr.getOrder();
    }

    public int getMinProgress() {
        return mMinProgress;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public int getMiddleProress() {
        return mMiddleProgress;
    }

    public int getCurrentProgress() {
        return mCurrentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        mCurrentProgress = Math.max(mMinProgress, Math.min(mMaxProgress, currentProgress));
    }

    public AdjustState getAdjustState() {
        return mAdjustState;
    }

    public void setAdjustState(AdjustState adjustState) {
        mAdjustState = adjustState;
    }

    /**
     * The effect value of the current progress.
     */
    public float getValue() {
        return mCurrentProgress / PROGRESS_PER_VALUE;
    }

    /**
     * The effect value that leaves the picture as it is.
     */
    public Float getDefaultValue() {
        return DEFAULT_VALUE;
    }

    /**
     * The slider was moved away from its start.
     */
    public boolean isModified() {
        return mCurrentProgress != 0;
    }

    /**
     * The item changes the picture: it is on and its slider moved.
     */
    public boolean isActived() {
        return (mAdjustState == AdjustState.ENABLE) && isModified();
    }

    @Override
    public String toString() {
        return "AdjustEntry{name=" + getName() + ", progress=" + mCurrentProgress + ", min=" + mMinProgress
                + ", max=" + mMaxProgress + ", middle=" + mMiddleProgress + ", state=" + mAdjustState + "}";
    }
}
