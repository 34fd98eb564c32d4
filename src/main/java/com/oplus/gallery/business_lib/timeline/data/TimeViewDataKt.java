package com.oplus.gallery.business_lib.timeline.data;

import com.oplus.gallery.foundation.util.collections.ExtraMap;

import org.jetbrains.annotations.Nullable;

// data: supported item: dateTakenInMs, isSelected, isSelectionEnable
// (isSelectionEnable : default true)
public final class TimeViewDataKt {
    /**
     * extension function for TimeViewData to get date taken in milliseconds
     */
    public static final long dateTakenInMs(@Nullable TimeViewData timeViewData) {
        // A null item, null abilities and a missing key all give 0.
        long dateTaken = 0L;
        if (timeViewData != null) {
            ExtraMap supportedAbilities = timeViewData.getSupportedAbilities();
            if (supportedAbilities != null) {
                dateTaken = supportedAbilities.getLong("dateTakenInMs", 0L);
            }
        }
        return dateTaken;
    }

    /**
     * extension function for TimeViewData to get selected status
     */
    public static final boolean isSelected(@Nullable TimeViewData timeViewData) {
        // A null item, null abilities and a missing key all give false.
        boolean selected = false;
        if (timeViewData != null) {
            ExtraMap supportedAbilities = timeViewData.getSupportedAbilities();
            if (supportedAbilities != null) {
                selected = supportedAbilities.getBoolean("isSelected", false);
            }
        }
        return selected;
    }

    /**
     * extension function for TimeViewData to get selection enable status
     */
    public static final boolean isSelectionEnable(@Nullable TimeViewData timeViewData) {
        // The default is true, unlike isSelected. A null item, null abilities or a missing key all
        // leave selection enabled.
        boolean enable = true;
        if (timeViewData != null) {
            ExtraMap supportedAbilities = timeViewData.getSupportedAbilities();
            if (supportedAbilities != null) {
                enable = supportedAbilities.getBoolean("isSelectionEnable", true);
            }
        }
        return enable;
    }
}
