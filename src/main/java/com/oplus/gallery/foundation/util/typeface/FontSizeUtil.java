package com.oplus.gallery.foundation.util.typeface;

import com.garberex.appcompat.textutil.COUIChangeTextUtil;
import com.oplus.gallery.foundation.util.debug.GLog;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class FontSizeUtil {

    @NotNull
    public static final String TAG = "FontSizeUtil";

    /**
     * Text size level 1, the lowest.
     */
    public static final int TEXT_SIZE_LEVEL_1 = 1;

    /**
     * Text size level 2.
     */
    public static final int TEXT_SIZE_LEVEL_2 = 2;

    /**
     * Text size level 3.
     */
    public static final int TEXT_SIZE_LEVEL_3 = 3;

    /**
     * Text size level 4.
     */
    public static final int TEXT_SIZE_LEVEL_4 = 4;

    /**
     * Text size level 5, the highest.
     */
    public static final int TEXT_SIZE_LEVEL_5 = 5;

    /**
     * The default font scale.
     */
    public static final float DEFAULT_FONT_SCALE = 1;

    @NotNull
    public static final FontSizeUtil INSTANCE = new FontSizeUtil();

    /**
     * Return the suitable font size.
     *
     * @param fontSize       Text size.
     * @param fontWeight     Font weight.
     * @param changeTextType The type of color change textview.
     * @return The suitable font size, or the given size if the COUI class is missing.
     */
    @JvmStatic
    public static float getSuitableFontSize(float fontSize, float fontWeight, int changeTextType) {
        // NoClassDefFoundError is an Error, not an Exception, so it is caught by name; when the
        // COUI class cannot be loaded the caller gets the unscaled fontSize back.
        try {
            return COUIChangeTextUtil.getSuitableFontSize(fontSize, fontWeight, changeTextType);
        } catch (NoClassDefFoundError error) {
            GLog.e(TAG, "getSuitableTextSize, e=", error);
        }
        return fontSize;
    }

    /**
     * Get color change text level .
     *
     * @param level Text level.
     * @return Color change text level.
     */
    @JvmStatic
    public static int getColorChangeTextLevel(int level) {
        // Levels 1 to 4 map to themselves; any other value, including 0, negatives and anything
        // above 5, gives 5.
        int textLevel;
        switch (level) {
            case TEXT_SIZE_LEVEL_1 : textLevel = 1; break;
            case TEXT_SIZE_LEVEL_2 : textLevel = 2; break;
            case TEXT_SIZE_LEVEL_3 : textLevel = 3; break;
            case TEXT_SIZE_LEVEL_4 : textLevel = 4; break;
            default: textLevel = 5;
        }
        return textLevel;
    }
}
