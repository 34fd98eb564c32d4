/*
 * Watermark layout helpers: one reads the screen's physical pixel size in portrait order, and one
 * sorts an image's aspect ratio into an integer type code by comparing it with reference ratios.
 */
package com.oplus.ocs.camera.ipuapi.process.watermark.util;

import android.content.Context;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WatermarkUtil {

    public static final double PICTURE_SIZE_ASPECT_TOLERANCE = 0.01;

    /**
     * Reads the default display's current mode, so the result is the panel's physical resolution
     * rather than the app window. Width is always the short side, e.g. a 2400x1080 mode gives
     * Size(1080, 2400).
     */
    public static Size getScreenHeightWidth(@NonNull Context context){
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Display.Mode mode = display.getMode();
        int height = mode.getPhysicalHeight();
        int width = mode.getPhysicalWidth();
        return new Size(Math.min(height, width), Math.max(height, width));
    }

    /**
     * 返回图片宽高比类型
     * @param height  高
     * @param width 宽
     * @return 类型
     */
    public static int getSizeRatioType(int height, int width) {
        double ratio;
        // Swaps the values so height is the long side, which makes the type independent of
        // orientation.
        if (height < width) {
            int temp = height;
            height = width;
            width = temp;
        }

        // This runs after the swap, so a zero on either side returns -1 before the division.
        if (height == 0 || width == 0) {
            return -1;
        }
        ratio = (double) height / width;

        // Each ratio matches within an absolute 0.01. Examples: 4000x3000 gives 1.333 and type 0;
        // 1080x2400 gives 2.222 (20:9) and type 8; 4000x2000 gives 2.0, matches nothing and falls
        // through to 5.
        if (Math.abs(ratio - ImageRatioValue.RATIO_VALUE_4_3) < PICTURE_SIZE_ASPECT_TOLERANCE) {
            return 0;
        } else if (Math.abs(ratio - ImageRatioValue.RATIO_VALUE_1_1) < PICTURE_SIZE_ASPECT_TOLERANCE) {
            return 2;
        } else if (Math.abs(ratio - ImageRatioValue.RATIO_VALUE_3_2) < PICTURE_SIZE_ASPECT_TOLERANCE) {
            return 3;
        } else if (Math.abs(ratio - ImageRatioValue.RATIO_VALUE_11_9) < PICTURE_SIZE_ASPECT_TOLERANCE) {
            return 4;
        } else if (Math.abs(ratio - 1 / ImageRatioValue.RATIO_VALUE_14_15) < PICTURE_SIZE_ASPECT_TOLERANCE) {
            return 6;
        } else if (Math.abs(ratio - ImageRatioValue.RATIO_VALUE_16_9) < PICTURE_SIZE_ASPECT_TOLERANCE) {
            return 1;
        } else if (Math.abs(ratio - ImageRatioValue.RATIO_VALUE_X_PAN) < PICTURE_SIZE_ASPECT_TOLERANCE) {
            return 8;
        } else {
            return 5;
        }
    }

    /**
     * 图片宽高比枚举值
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageRatioValue {
        double RATIO_VALUE_4_3 = 4 / 3d;
        double RATIO_VALUE_1_1 = 1 / 1d;
        double RATIO_VALUE_3_2 = 3 / 2d;
        double RATIO_VALUE_16_9 = 16 / 9d;
        double RATIO_VALUE_14_15 = 14 / 15d;
        double RATIO_VALUE_11_9 = 11 / 9d;
        double RATIO_VALUE_21_9 = 21 / 9d;
        double RATIO_VALUE_X_PAN = 20 / 9d;
        double RATIO_VALUE_7_3 = 7 / 3d;
        double RATIO_VALUE_FULL = 2.2;
    }
}
