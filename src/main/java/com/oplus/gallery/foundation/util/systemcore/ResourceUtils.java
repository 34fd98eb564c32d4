/*
 * Holds the app's current language tag in a static field, with helpers to set and test it. The
 * other helpers read typed-array resources into int arrays, recycling each TypedArray after use.
 * It also checks layout direction and converts between dp and px.
 */
package com.oplus.gallery.foundation.util.systemcore;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;

import com.oplus.gallery.standard_lib.util.os.ContextGetter;

public class ResourceUtils {

    public enum ResType {
        TYPE_COLOR, TYPE_DIMENSION
    }

    /**
     * Stays at simplified Chinese until one of the setCurrentLanguage overloads runs.
     */
    public static String currentLanguage = "zh_cn";

    public static final String LANGUAGE_CHINESE_SIMP = "zh_cn";

    public static final String LANGUAGE_CHINESE_TRAD = "zh_tw";

    public static final String LANGUAGE_ENGLISH = "en";

    public static void setCurrentLanguage(String str) {
        currentLanguage = str;
    }

    /**
     * The check order matters. Mainland China wins first, then Traditional Chinese, and every
     * other locale falls back to English.
     */
    public static void setCurrentLanguage() {
        if (LocaleUtils.isChinaMainland(ContextGetter.context)) {
            setCurrentLanguage(LANGUAGE_CHINESE_SIMP);
        } else if (LocaleUtils.isTraditionalChinese(ContextGetter.context)) {
            setCurrentLanguage(LANGUAGE_CHINESE_TRAD);
        } else {
            setCurrentLanguage(LANGUAGE_ENGLISH);
        }
    }

    public static String getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * TextUtils.equals tolerates a null currentLanguage, which can be set through
     * setCurrentLanguage(String), and then returns false.
     */
    public static boolean isChineseSimp() {
        return TextUtils.equals(currentLanguage, LANGUAGE_CHINESE_SIMP);
    }

    public static boolean isChineseTrad() {
        return TextUtils.equals(currentLanguage, LANGUAGE_CHINESE_TRAD);
    }

    /**
     * Each entry gives its resource id, or 0 if it is not a reference. The TypedArray is recycled
     * only after all entries are read.
     */
    public static int[] getResourceIdArrays(Context context, int i) {
        TypedArray obtainTypedArray = context.getResources().obtainTypedArray(i);
        int[] iArr = new int[obtainTypedArray.length()];
        for (int i2 = 0; i2 < iArr.length; i2++) {
            iArr[i2] = obtainTypedArray.getResourceId(i2, 0);
        }
        obtainTypedArray.recycle();
        return iArr;
    }

    public static int[] getResourceIdArrays(Resources resources, int i) {
        TypedArray obtainTypedArray = resources.obtainTypedArray(i);
        int[] iArr = new int[obtainTypedArray.length()];
        for (int i2 = 0; i2 < iArr.length; i2++) {
            iArr[i2] = obtainTypedArray.getResourceId(i2, 0);
        }
        obtainTypedArray.recycle();
        return iArr;
    }

    /**
     * This reads integer values instead of ids; entries that cannot be read as ints become 0.
     */
    public static int[] getResourceValueArrays(Resources resources, int i) {
        TypedArray obtainTypedArray = resources.obtainTypedArray(i);
        int[] iArr = new int[obtainTypedArray.length()];
        for (int i2 = 0; i2 < iArr.length; i2++) {
            iArr[i2] = obtainTypedArray.getInt(i2, 0);
        }
        obtainTypedArray.recycle();
        return iArr;
    }

    /**
     * Resolves each referenced id either to a pixel size, truncated toward zero, or to a color
     * int. The default branch throws for any ResType without a case here.
     */
    public static int[] getRealValueFromArrayResId(Context context, int arrayResId, ResType resType) {
        TypedArray typedArray = context.getResources().obtainTypedArray(arrayResId);
        int[] valuesArray = new int[typedArray.length()];
        for (int i = 0; i < valuesArray.length; i = i + 1) {
            int resourceId = typedArray.getResourceId(i, 0);
            switch (resType) {
                case TYPE_DIMENSION:
                    valuesArray[i] = context.getResources().getDimensionPixelSize(resourceId);
                    break;
                case TYPE_COLOR:
                    valuesArray[i] = context.getColor(resourceId);
                    break;
                default:
                    throw new UnsupportedOperationException("getValueFromArray, do not support this type, resType = " + resType);
            }
        }
        typedArray.recycle();
        return valuesArray;
    }

    /**
     * Returns 0 for an empty array or a pos at or past the end. For example, pos 3 in a
     * three-entry array returns 0. pos must be non-negative.
     */
    public static int getResIdFromArray(Context context, int arrayResId, int pos) {
        int[] arrayIds = getResourceIdArrays(context, arrayResId);
        if (arrayIds.length == 0 || pos >= arrayIds.length) {
            return 0;
        }
        return arrayIds[pos];
    }

    public static int[] getIntArrays(Context context, int arrayResId) {
        return context.getResources().getIntArray(arrayResId);
    }

    /**
     * A null context is treated as left-to-right.
     */
    public static boolean isRTL(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Adding 0.5 before the int cast rounds non-negative results to the nearest whole number. At
     * density 3.0, 100 px gives 33.33 + 0.5, which becomes 33.
     */
    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * At density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, which becomes 28 px.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
