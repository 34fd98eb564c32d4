package com.oplus.tbluniformeditor.common.system;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;

import com.oplus.tbluniformeditor.common.env.ContextHolder;

/**
 * <p>
 * A convenient utility class for Resource related
 */
public class ResourceUtils {
    /**
     * <p>
     * chinese simplified
     */
    public static final String LANGUAGE_CHINESE_SIMP = "zh_cn";

    /**
     * <p>
     * chinese traditional
     */
    public static final String LANGUAGE_CHINESE_TRAD = "zh_tw";

    /**
     * <p>
     * English
     */
    public static final String LANGUAGE_ENGLISH = "en";

    /**
     * <p>
     * cache the current language type
     */
    public static String currentLanguage = LANGUAGE_CHINESE_SIMP;

    /**
     * Convert dp to px
     * 
     * @param context
     *            the context use to get resource
     * @param dp
     *            the original value
     * @return the converted value
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    /**
     * <p>
     * Get the current language
     * 
     * @return the string contain LANGUAGE means the current language
     */
    public static String getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * integer array, if there is only one element that return array
     * 
     * @param context
     *            the context of callers
     * @param id
     *            the arrays resource id
     * @return the array contain real value
     */
    public static int[] getIntArrays(Context context, int id) {
        return context.getResources().getIntArray(id);
    }

    /**
     * get real value from arrays resource id, the resType should match the original resource type
     *
     * @param context
     *      the context of callers
     * @param id
     *      the arrays resource if
     * @param resType
     *      the original resource type, do not support all type, now include TYPE_COLOR and TYPE_DIMENSION
     * @return
     *      the array contain real value
     */
    public static int[] getRealValueFromArrayResId(Context context, int id, ResType resType) {
        TypedArray array = context.getResources().obtainTypedArray(id);
        int arrayLength = array.length();
        int[] realValues = new int[arrayLength];
        for (int i = 0; i < arrayLength; i++) {
            int resId = array.getResourceId(i, 0);
            switch (resType) {
                case TYPE_COLOR:
                    realValues[i] = context.getColor(resId);
                    break;
                case TYPE_DIMENSION:
                    realValues[i] = context.getResources().getDimensionPixelSize(resId);
                    break;
                default:
                    throw new UnsupportedOperationException("getValueFromArray, do not support this type, " +
                            "resType = " + resType);
            }
        }
        array.recycle();

        return realValues;
    }

    /**
     * Get arrays ResId by specified the index
     * 
     * @param context
     *            the current context of callers
     * @param id
     *            the arrays resource id
     * @param index
     *            the specified index of arrays
     * @return the specified id of arrays
     */
    public static int getResIdFromArray(Context context, int id, int index) {
        int[] array = getResourceIdArrays(context, id);
        if (array.length == 0 || index >= array.length) {
            return 0;
        }
        return array[index];
    }

    /**
     * <p>
     * Traverse all resource elements of array resource and return the integer resource ID array
     * @param context
     *            the context use to get res
     * @param id
     *            the array resource id
     * @return integer array contains all the elements traversed from the array
     */
    public static int[] getResourceIdArrays(Context context, int id) {
        TypedArray array = context.getResources().obtainTypedArray(id);
        int arrayLength = array.length();
        int[] resIds = new int[arrayLength];
        for (int i = 0; i < arrayLength; i++) {
            resIds[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return resIds;
    }

    /**
     * <p>
     * Traverse all resource elements of array resource and return the integer resource ID array
     * 
     * @param res
     *            the resource use to get id
     * @param id
     *            the array resource id
     * @return integer array contains all the elements traversed from the array
     */
    public static int[] getResourceIdArrays(Resources res, int id) {
        TypedArray array = res.obtainTypedArray(id);
        int arrayLength = array.length();
        int[] resIds = new int[arrayLength];
        for (int i = 0; i < arrayLength; i++) {
            resIds[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return resIds;
    }

    /**
     * <p>
     * Traverse all resource elements of the param arrays
     *
     * @param resources
     *         the resource used to get integer
     * @param idArray
     *         the array resource id
     * @return integer array contains all the elements traversed from the array
     */
    public static int[] getResourceValueArrays(Resources resources, int idArray) {
        TypedArray array = resources.obtainTypedArray(idArray);
        int arrayLength = array.length();
        int[] values = new int[arrayLength];
        for (int i = 0; i < arrayLength; i++) {
            values[i] = array.getInt(i, 0);
        }
        array.recycle();
        return values;
    }

    /**
     * <p>
     * Determine whether the current system language is Simplified Chinese
     * 
     * @return true or false
     */
    public static boolean isChineseSimp() {
        return TextUtils.equals(currentLanguage, LANGUAGE_CHINESE_SIMP);
    }

    /**
     * <p>
     * Determine whether the current system language is Traditional Chinese
     * 
     * @return true or false
     */
    public static boolean isChineseTrad() {
        return TextUtils.equals(currentLanguage, LANGUAGE_CHINESE_TRAD);
    }

    /**
     * Determine whether RTL is currently used
     * @param context
     *            A context
     * @return true represent RTL, false represent LTR
     */
    public static boolean isRTL(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() ==
                View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Convert px to dp
     *
     * @param context
     *          the context use to get resource
     * @param px
     *          the original px value
     * @return the converted value
     */
    public static int px2dp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(px / scale + 0.5f);
    }

    /**
     * <p>
     * Set the current language
     *
     * @param currentLanguage
     *            the current language ,such as {@link ResourceUtils#LANGUAGE_CHINESE_SIMP} or
     *            {@link ResourceUtils#LANGUAGE_CHINESE_TRAD} or {@link ResourceUtils#LANGUAGE_ENGLISH}
     */
    public static void setCurrentLanguage(String currentLanguage) {
        ResourceUtils.currentLanguage = currentLanguage;
    }

    /**
     * <p>
     * Set the current language
     */
    public static void setCurrentLanguage() {
        if (LocaleUtils.isChinaMainland(ContextHolder.INSTANCE.getContext())) {
            setCurrentLanguage(LANGUAGE_CHINESE_SIMP);
        } else if (LocaleUtils.isTraditionalChinese(ContextHolder.INSTANCE.getContext())) {
            setCurrentLanguage(LANGUAGE_CHINESE_TRAD);
        } else {
            setCurrentLanguage(LANGUAGE_ENGLISH);
        }
    }

    /**
     * the resource type enum
     */
    public enum ResType {
        /**
         * The resource type of color
         */
        TYPE_COLOR,

        /**
         * The resource type of dimension
         */
        TYPE_DIMENSION
    }
}
