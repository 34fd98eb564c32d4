/*
 * Resolves a colour attribute from the context's theme and falls back to a default when the theme
 * gives none.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.content.Context;
import android.content.res.TypedArray;

public class CloudThemeUtils {

    /**
     * 获取主题中某个属性值对应的颜色值
     *
     * @param attrId  属性名称,例：com.calvofen.R.attr.colorPrimary
     * @return 颜色值
     */
    public static int getThemeColorAttr(Context context, int attrId) {
        return getThemeColorAttr(context, attrId, 0);
    }

    public static int getThemeColorAttr(Context context, int attrId, int defaultValue) {
        if (context == null) {
            // A null context returns 0, not defaultValue.
            return 0;
        }
        final int[] attrsArray = {attrId};
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrsArray);
        int color = typedArray.getColor(0, defaultValue);
        typedArray.recycle();

        // A resolved colour of 0 (fully transparent) is also replaced by defaultValue.
        return color != 0 ? color : defaultValue;
    }
}
