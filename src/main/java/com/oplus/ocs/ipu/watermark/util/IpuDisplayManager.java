/*
 * Holds a single static context bound to the default display with its density forced to 480 dpi.
 * Dimensions, drawables and density are all resolved through it, so pixel sizes do not change with
 * the device's own density setting. init must run before any getter, because each getter
 * dereferences the static field, which starts out null. isFolderOpened is a separate check that
 * compares a frame size with the physical width of the first display.
 */
package com.oplus.ocs.ipu.watermark.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.DimenRes;

import com.oplus.ocs.ipu.watermark.helper.Logger;
import com.oplus.aiunit.vision.StaticStringSupplier;

public class IpuDisplayManager {

    private static final String TAG = "IpuDisplayManager";

    @SuppressLint("StaticFieldLeak")
    public static Context mainDisplayContext;

    /**
     * Returns true only when flipping is set, a size is given, and the frame's shorter side is
     * below that width; for example, a 1080x1920 frame on a 1440-pixel display gives true.
     */
    public static boolean isFolderOpened(Context context, final boolean isCameraFlipping,
                                         final Size yuvSize) {
        if (!isCameraFlipping) {
            return false;
        }
        if (yuvSize == null) {
            return false;
        }
        DisplayManager mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        int minYuvSize = Math.min(yuvSize.getHeight(), yuvSize.getWidth());
        int mainDisplayWidth = mDisplayManager.getDisplays()[0].getMode().getPhysicalWidth();
        return minYuvSize < mainDisplayWidth;
    }

    public static void init(Context context) {
        Context displayContext = context.getApplicationContext();
        Logger.d(TAG, StaticStringSupplier.INIT_START);
        DisplayManager displayManager = (DisplayManager) displayContext.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        Context mainDisContext = displayContext.createDisplayContext(display);
        Context windowContext = mainDisContext.createWindowContext(
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, null);
        Configuration configuration = windowContext.getResources().getConfiguration();
        // With densityDpi at 480, one dp resolves to three pixels in every getter below.
        configuration.densityDpi = 480;
        mainDisplayContext = windowContext.createConfigurationContext(configuration);
    }

    public static int getDensity() {
        return getMainDisplayResContext().getResources().getDisplayMetrics().densityDpi;
    }

    public static Context getMainDisplayResContext() {
        return mainDisplayContext;
    }

    public static float getDimension(@DimenRes int resId) {
        return getMainDisplayResContext().getResources().getDimension(resId);
    }

    /**
     * Offset truncates the pixel value, while getDimensionPixelSize rounds it and keeps any
     * non-zero size at least one pixel.
     */
    public static int getDimensionPixelOffset(@DimenRes int resId) {
        return getMainDisplayResContext().getResources().getDimensionPixelOffset(resId);
    }

    public static int getDimensionPixelSize(@DimenRes int resId) {
        return getMainDisplayResContext().getResources().getDimensionPixelSize(resId);
    }
}
