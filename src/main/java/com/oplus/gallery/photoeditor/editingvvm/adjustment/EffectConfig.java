package com.oplus.gallery.photoeditor.editingvvm.adjustment;

/**
 * Ranges of the editor's sliders and effect values, and the names under which the adjust and
 * beauty items are reported to statistics.
 */
public final class EffectConfig {
    /**
     * Statistics names of the adjust items, indexed by {@link AdjustEntry.AdjustAttr#getOrder()}.
     */
    private static final String[] ADJUST_STATISTICS_ITEMS = {
        "auto", "blackpoint", "brightness", "brilliance", "definition", "contrast", "denoise", "exposure",
        "highlight", "saturation", "shadow", "sharpen", "temperature", "tint", "vibrance", "vignette",
    };

    /**
     * Statistics names of the beauty items, indexed by the beauty type's order.
     */
    private static final String[] BEAUTY_STATISTICS_ITEMS = {
        "one_key_beauty", "skin_bright", "skin_soften", "deblemish", "slender_face", "enlargement_eye",
        "eye_bright", "depouch", "teeth_white",
    };

    private static final String UNKNOWN = "";

    /**
     * A slider's progress range and its centre.
     */
    public enum ProgressType {
        TYPE_NEGATIVE_100(-100, 100, 0),
        TYPE_POSITIVE_100(0, 100, 50);

        private final int mMinProgress;
        private final int mMaxProgress;
        private final int mMiddleProgress;

        ProgressType(int minProgress, int maxProgress, int middleProgress) {
            mMinProgress = minProgress;
            mMaxProgress = maxProgress;
            mMiddleProgress = middleProgress;
        }

        public int minProgress() {
            return mMinProgress;
        }

        public int maxProgress() {
            return mMaxProgress;
        }

        public int middleProgress() {
            return mMiddleProgress;
        }
    }

    /**
     * An effect value's range.
     */
    public enum ValueType {
        TYPE_1(0f, 1f),
        TYPE_100(0f, 100f);

        private final float mMinValue;
        private final float mMaxValue;

        ValueType(float minValue, float maxValue) {
            mMinValue = minValue;
            mMaxValue = maxValue;
        }

        public float minValue() {
            return mMinValue;
        }

        public float maxValue() {
            return mMaxValue;
        }
    }

    private EffectConfig() {
    }

    public static String getAdjustStatisticsItemByIndex(int index) {
        return ((index >= 0) && (index < ADJUST_STATISTICS_ITEMS.length)) ? ADJUST_STATISTICS_ITEMS[index] : UNKNOWN;
    }

    /**
     * name is the adjust item's key, e.g. "key_exposure".
     */
    public static String getAdjustStatisticsItemByName(String name) {
        AdjustEntry.AdjustAttr attr = AdjustEntry.AdjustAttr.fromName(name);
        return (attr != null) ? getAdjustStatisticsItemByIndex(attr.getOrder()) : UNKNOWN;
    }

    public static String getAdjustStatisticsItemByViewId(int viewId) {
        AdjustEntry.AdjustAttr attr = AdjustEntry.AdjustAttr.fromViewId(viewId);
        return (attr != null) ? getAdjustStatisticsItemByIndex(attr.getOrder()) : UNKNOWN;
    }

    public static String getBeautyStatisticsItemByIndex(int index) {
        return ((index >= 0) && (index < BEAUTY_STATISTICS_ITEMS.length)) ? BEAUTY_STATISTICS_ITEMS[index] : UNKNOWN;
    }
}
