/*
 * Builds Typeface objects from system font files with a variable weight axis, and keeps them in
 * static fields shared by every caller. Each style getter builds its typeface lazily. It first
 * stores a platform default, so a failed build leaves that default in place and no exception
 * reaches the caller. Variable weights are applied only when the default locale's language is in a
 * small supported list. That flag is computed once at class load and rechecked by shouldUpdate,
 * which lets several getters rebuild after a language change. A separate map caches typefaces by
 * font path plus collection index or weight.
 */
package com.oplus.ocs.ipu.watermark.helper;

import android.graphics.Typeface;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.MessageSupplier;
import com.oplus.aiunit.vision.TypefaceLogSupplier;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WatermarkTypefaceGenerator {
    /**
     * Compared against Locale.getLanguage(), so any English or Chinese locale matches whatever its
     * country.
     */
    public static final List<String> SUPPORT_FONT_VARIATION_LIST = Arrays.asList("en", "zh");

    /**
     * Set once by the static block below, then overwritten by shouldUpdate whenever the language's
     * support changes.
     */
    public static boolean variationFontSupported;
    public static Typeface lonelyPlanetTypeface = null;
    public static Typeface hasselbladFontTypeface = null;
    public static Typeface premiumEditionFontTypeface = null;
    public static Typeface marketFontTypeface = null;
    public static Typeface makeupFontTypeface = null;
    public static Typeface normalFontTypeface = null;

    /**
     * The keys are the font path followed by either the collection index or the weight, as built
     * in getAiMasterFontTypeFace.
     */
    public static HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static final String FONT_SANS_PATH = "/system/fonts/SysSans-En-Regular.ttf";
    public static final String FONT_SANS_HANS_PATH = "/system/fonts/SysSans-Hans-Regular.ttf";
    public static final String FONT_PARAM_WEIGHT_850 = "'wght' 850";
    public static final String FONT_PARAM_WEIGHT_700 = "'wght' 700";
    public static final String FONT_PARAM_WEIGHT_500 = "'wght' 500";
    public static final String FONT_PARAM_WEIGHT_400 = "'wght' 400";

    static {
        variationFontSupported = isCurrentLanguageSupportVariationFont(SUPPORT_FONT_VARIATION_LIST);
    }

    /**
     * Builds the key from the path plus ttcIndex for a font collection, or plus weight otherwise.
     * A cache hit returns at once. If building throws, nothing is cached and null is returned, so
     * the next call with the same key tries again.
     */
    public static Typeface getAiMasterFontTypeFace(int ttcIndex, String fontPath, int weight, boolean isTTC) {
        String key = LogMessageBuilder.newLogBuilder(fontPath).append(isTTC ? ttcIndex : weight).toString();
        Typeface typeface = typefaceCache.get(key);
        if (typeface != null) {
            Logger.v("TypefaceGenerator", new TypefaceLogSupplier(key, isTTC, 0));
            return typeface;
        }
        try {
            if (isTTC) {
                typeface = new Typeface.Builder(fontPath).setTtcIndex(ttcIndex).build();
            } else {
                // A weight of 700 becomes the variation string "'wght' 700".
                typeface = new Typeface.Builder(fontPath).setFontVariationSettings("'wght' " + weight).build();
            }
            typefaceCache.put(key, typeface);
            Logger.v("TypefaceGenerator", new TypefaceLogSupplier(key, isTTC, 1));
        } catch (Exception exp) {
            Logger.e("TypefaceGenerator", "getAiMasterFontTypeFace-aiMaster, create typeface fail");
        }
        return typeface;
    }

    public static Typeface getHasselbladMarketNameFontTypeface() {
        return getHasselBladFontTypeface(false);
    }

    public static Typeface getHasselbladShotInfoFontTypeface() {
        return getHasselBladFontTypeface(true);
    }

    /**
     * Both the market-name and shot-info getters share one field. Whichever call runs first fixes
     * the weight for all later calls: 400 when isItalic is true, 1000 otherwise.
     */
    public static Typeface getHasselBladFontTypeface(boolean isItalic) {
        if (hasselbladFontTypeface != null) {
            return hasselbladFontTypeface;
        }
        // The default is stored before the build, so after a failure the field is non-null and the
        // build is never retried.
        hasselbladFontTypeface = Typeface.DEFAULT;
        try {
            Typeface.Builder builder = new Typeface.Builder(FONT_SANS_PATH);
            if (isItalic) {
                builder.setFontVariationSettings("'wght' 400");
            } else {
                builder.setFontVariationSettings("'wght' 1000");
            }
            hasselbladFontTypeface = builder.build();
        } catch (Exception exp) {
            Logger.e("TypefaceGenerator", "getSansEnLightTypeface, create 1000 weight sans typeface fail");
        }
        return hasselbladFontTypeface;
    }

    public static Typeface getLonelyPlanetTypeface() {
        if (lonelyPlanetTypeface != null) {
            return lonelyPlanetTypeface;
        }
        lonelyPlanetTypeface = Typeface.DEFAULT;
        try {
            Typeface.Builder builder = new Typeface.Builder(FONT_SANS_PATH);
            // watermark fontWeight:700
            builder.setFontVariationSettings(FONT_PARAM_WEIGHT_700);
            lonelyPlanetTypeface = builder.build();
            Logger.v("TypefaceGenerator", MessageSupplier.FONT_CREATED);
        } catch (Exception exp) {
            Logger.e("TypefaceGenerator", "create LonelyPlanet,/system/fonts/SysSans-En-Regular.ttf typeface fail");
        }
        return lonelyPlanetTypeface;
    }

    public static Typeface getMakeupFontTypeface() {
        // Rebuilds when nothing is cached yet or when shouldUpdate reports a language change.
        // Because of short-circuiting, shouldUpdate is not consulted on the first call.
        if (makeupFontTypeface != null && !shouldUpdate()) {
            return makeupFontTypeface;
        }
        makeupFontTypeface = Typeface.DEFAULT;
        try {
            // For a language outside the list, the plain default stays in place and no font file
            // is read.
            if (variationFontSupported) {
                Typeface.Builder builder = new Typeface.Builder(FONT_SANS_PATH);
                builder.setFontVariationSettings("'wght' 1000");
                makeupFontTypeface = builder.build();
            }
        } catch (Exception exp) {
            Logger.e("TypefaceGenerator", "getSansEnLightTypeface, create 1000 weight sans typeface fail");
        }
        return makeupFontTypeface;
    }

    public static Typeface getMarketFontTypeface() {
        if (marketFontTypeface != null && !shouldUpdate()) {
            return marketFontTypeface;
        }
        // Starts from the bold default, so languages without variable-weight support still get a
        // bold face.
        marketFontTypeface = Typeface.DEFAULT_BOLD;
        try {
            if (variationFontSupported) {
                Typeface.Builder builder = new Typeface.Builder(FONT_SANS_PATH);
                builder.setFontVariationSettings(FONT_PARAM_WEIGHT_850);
                marketFontTypeface = builder.build();
            }
        } catch (Exception exp) {
            Logger.e("TypefaceGenerator", "getSansEnLightTypeface, create 850 weight sans typeface fail");
        }
        return marketFontTypeface;
    }

    public static Typeface getNormalFontTypeface() {
        if (normalFontTypeface != null && !shouldUpdate()) {
            return normalFontTypeface;
        }
        normalFontTypeface = Typeface.DEFAULT;
        try {
            if (variationFontSupported) {
                // Unlike the other style getters, this one loads the Han-script font file at
                // weight 700.
                Typeface.Builder builder = new Typeface.Builder(FONT_SANS_HANS_PATH);
                builder.setFontVariationSettings(FONT_PARAM_WEIGHT_700);
                normalFontTypeface = builder.build();
            }
        } catch (Exception exp) {
            Logger.e("TypefaceGenerator", "getSansEnLightTypeface, create 700 weight sans typeface fail");
        }
        return normalFontTypeface;
    }

    public static Typeface getPremiumEditionFontTypeface() {
        if (premiumEditionFontTypeface != null && !shouldUpdate()) {
            return premiumEditionFontTypeface;
        }
        premiumEditionFontTypeface = Typeface.DEFAULT;
        try {
            if (variationFontSupported) {
                Typeface.Builder builder = new Typeface.Builder(FONT_SANS_PATH);
                builder.setFontVariationSettings(FONT_PARAM_WEIGHT_500);
                premiumEditionFontTypeface = builder.build();
            }
        } catch (Exception exp) {
            Logger.e("TypefaceGenerator", "getSansEnLightTypeface, create 500 weight sans typeface fail");
        }
        return premiumEditionFontTypeface;
    }

    /**
     * Only the bare language code is compared, with an exact match against the list entries.
     */
    public static boolean isCurrentLanguageSupportVariationFont(List<String> list) {
        String language = Locale.getDefault().getLanguage();
        return list.contains(language);
    }

    // When switching languages, update the font weight
    public static boolean shouldUpdate() {
        // Returns true once per change and stores the new value. A second caller after the same
        // change sees false, because the flag has already been updated.
        boolean variationFontSupport = isCurrentLanguageSupportVariationFont(SUPPORT_FONT_VARIATION_LIST);
        if (variationFontSupported != variationFontSupport) {
            variationFontSupported = variationFontSupport;
            return true;
        }
        return false;
    }
}
