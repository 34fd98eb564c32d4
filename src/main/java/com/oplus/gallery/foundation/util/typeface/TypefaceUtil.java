/*
 * Builds shared Typeface constants once, during class initialization, from system font files,
 * named font families and variable-font weight settings. The Roboto-named constants and the
 * factory methods pick their font file through getSansRobotoPath, which checks the locale. For the
 * constants that check happens only when the class loads, so a later locale change does not alter
 * them. Weight strings such as "'wght' 750" go to Typeface.Builder.setFontVariationSettings to
 * pick a weight from a variable font.
 */
package com.oplus.gallery.foundation.util.typeface;

import android.graphics.Typeface;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

/**
 * This is the util to process typeface.
 */
public class TypefaceUtil {

    /**
     * Each setting is an axis tag and a value; 'wght' is the weight axis, so this selects weight
     * 700 and the next one 850.
     */
    public static final String OS_SANS_ROBOTO_FONT_WEIGHT_700_STRING = "'wght' 700";

    public static final String OS_SANS_ROBOTO_FONT_WEIGHT_850_STRING = "'wght' 850";

    /**
     * Despite the names, these two are weight settings of 750 and 1000, not sizes.
     */
    public static final String OS_FONT_MEDIUM_SIZE_STRING = "'wght' 750";
    public static final String OS_SANS_FONT_LARGE_SIZE_STRING = "'wght' 1000";
    /**
     * Variable font used for the Sans medium and large typefaces, and for the Roboto-named ones
     * under Chinese or English locales.
     */
    public static final String OS_SANS_FONT_FILE_PATH = "/system/fonts/SysSans-En-Regular.ttf";
    /**
     * Used instead of the Sans file for every other locale.
     */
    public static final String OS_ROBOTO_FONT_FILE_PATH = "/system/fonts/Roboto-Regular.ttf";

    /**
     * Loaded straight from a file in /system/fonts in the static block below.
     */
    public static final Typeface X_TYPE_REGULAR;

    public static final Typeface X_TYPE_BOLD;

    public static final Typeface SANS_SERIF_MEDIUM;

    public static final Typeface SANS_SERIF_REGULAR;

    public static final Typeface SANS_EN_REGULAR;

    public static final Typeface SANS_EN_MEDIUM;

    public static final Typeface SANS_ROBOTO_CUSTOM_MEDIUM;

    public static final Typeface SANS_ROBOTO_CUSTOM_MEDIUM_WEIGHT_700;

    public static final Typeface SANS_ROBOTO_CUSTOM_MEDIUM_WEIGHT_850;

    // Each typeface falls back to Typeface.DEFAULT when it cannot be created
    static {
        Typeface xTypeRegularTmp;
        try {
            // A failure here is swallowed without logging, unlike the blocks that follow.
            xTypeRegularTmp = Typeface.createFromFile("/system/fonts/" + "XType-Regular.otf");
        } catch (Exception e) {
            xTypeRegularTmp = Typeface.DEFAULT;
        }
        X_TYPE_REGULAR = xTypeRegularTmp;

        Typeface xTypeBoldTmp;
        try {
            xTypeBoldTmp = Typeface.createFromFile("/system/fonts/" + "XType-Bold.otf");
        } catch (Exception e) {
            xTypeBoldTmp = Typeface.DEFAULT;
        }
        X_TYPE_BOLD = xTypeBoldTmp;

        // Starting from DEFAULT gives the final field a value even when create throws; the failure
        // is only logged.
        Typeface sansSerifMediumTmp = Typeface.DEFAULT;
        try {
            sansSerifMediumTmp = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        } catch (Exception e) {
            GLog.e("TypefaceUtil", "createSansSerifMedium failed.", e);
        }
        SANS_SERIF_MEDIUM = sansSerifMediumTmp;

        Typeface sansSerifRegularTmp = Typeface.DEFAULT;
        try {
            sansSerifRegularTmp = Typeface.create("sans-serif-regular", Typeface.NORMAL);
        } catch (Exception e) {
            GLog.e("TypefaceUtil", "createSansSerifRegular failed.", e);
        }
        SANS_SERIF_REGULAR = sansSerifRegularTmp;

        Typeface sansEnRegularTmp = Typeface.DEFAULT;
        try {
            sansEnRegularTmp = Typeface.create("sys-sans-en", Typeface.NORMAL);
        } catch (Exception e) {
            GLog.e("TypefaceUtil", "createSansSerifMedium failed.", e);
        }
        SANS_EN_REGULAR = sansEnRegularTmp;

        Typeface sansEnMediumTmp = Typeface.DEFAULT;
        try {
            // Picks weight 750 from the SysSans variable file, regardless of locale.
            sansEnMediumTmp = new Typeface.Builder(OS_SANS_FONT_FILE_PATH)
                    .setFontVariationSettings(OS_FONT_MEDIUM_SIZE_STRING).build();
        } catch (Exception e) {
            GLog.e("TypefaceUtil", "createSansSerifMedium failed.", e);
        }
        SANS_EN_MEDIUM = sansEnMediumTmp;

        // These three resolve their file path from the locale at class load.
        SANS_ROBOTO_CUSTOM_MEDIUM = createSansRobotoFontMedium();
        SANS_ROBOTO_CUSTOM_MEDIUM_WEIGHT_700 = createSansRobotoFontByWeight(OS_SANS_ROBOTO_FONT_WEIGHT_700_STRING);
        SANS_ROBOTO_CUSTOM_MEDIUM_WEIGHT_850 = createSansRobotoFontByWeight(OS_SANS_ROBOTO_FONT_WEIGHT_850_STRING);
    }

    /**
     * Builds a new Typeface on every call, at weight 1000 from the Sans file, and caches nothing,
     * so callers that reuse it should keep the result; on failure it logs and returns
     * Typeface.DEFAULT.
     */
    public static Typeface createSansCustomLarge() {
        Typeface createCustomFontLarge = Typeface.DEFAULT;
        try {
            Typeface.Builder builder =
                    new Typeface.Builder(OS_SANS_FONT_FILE_PATH);
            builder.setFontVariationSettings(OS_SANS_FONT_LARGE_SIZE_STRING);
            createCustomFontLarge = builder.build();
        } catch (Exception e) {
            GLog.e("TypefaceUtil", "createSansCustomLarge failed.", e);
        }
        return createCustomFontLarge;
    }

    /**
     * Accepts any variation-settings string. For example, the 850 string under a locale that
     * LocaleUtils reports as neither Chinese nor English builds from Roboto-Regular.ttf at weight
     * 850. On failure it logs and returns Typeface.DEFAULT.
     */
    public static Typeface createSansRobotoFontByWeight(String fontVariationSettings) {
        String fileString = getSansRobotoPath();
        Typeface createCustomFont = Typeface.DEFAULT;
        try {
            Typeface.Builder builder =
                    new Typeface.Builder(fileString);
            builder.setFontVariationSettings(fontVariationSettings);
            createCustomFont = builder.build();
        } catch (Exception e) {
            GLog.e("TypefaceUtil", "createSansByWeight failed.", e);
        }
        return createCustomFont;
    }

    /**
     * Uses weight 750 like SANS_EN_MEDIUM, but the file follows the locale. Exceptions from the
     * builder are not caught here and reach the caller.
     */
    public static Typeface createSansRobotoFontMedium() {
        String fileString = getSansRobotoPath();
        Typeface.Builder builder =
                new Typeface.Builder(fileString);
        builder.setFontVariationSettings(OS_FONT_MEDIUM_SIZE_STRING);
        return builder.build();
    }

    /**
     * Returns the Sans path when LocaleUtils reports Chinese or English, otherwise the Roboto
     * path.
     */
    public static String getSansRobotoPath() {
        String fileString;
        if (LocaleUtils.isChinese(ContextGetter.context) || LocaleUtils.isEnglish(ContextGetter.context)) {
            fileString = OS_SANS_FONT_FILE_PATH;
        } else {
            fileString = OS_ROBOTO_FONT_FILE_PATH;
        }
        return fileString;
    }
}
