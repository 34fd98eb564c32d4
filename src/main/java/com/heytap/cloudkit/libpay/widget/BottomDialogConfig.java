/*
 * Computes the size, corner radii, bottom margin and portrait flag for a dialog from the current
 * screen mode and width. createDialogConfig reads the dialog's context. It asks CloudScreeUtils
 * whether a fold screen is open or the screen is landscape. Only in those modes does it compare
 * the display width with 360dp to choose between a fixed-width floating shape and a full-width
 * bottom shape. Each call returns a new holder object; nothing here applies its values to a
 * window.
 */
package com.heytap.cloudkit.libpay.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.heytap.cloudkit.libcommon.utils.CloudScreeUtils;
import com.heytap.cloudkit.libpay.R;

public class BottomDialogConfig {

    public int width;
    public int height;
    /**
     * Eight values, in x/y pairs for the top-left, top-right, bottom-right and bottom-left
     * corners, the layout that GradientDrawable.setCornerRadii expects.
     */
    public float[] radius;
    public int bottomMargin;
    /**
     * False only in the fixed 360dp branch; both full-width branches set it true with a zero
     * bottom margin.
     */
    public boolean isPortraitScreen;

    public static BottomDialogConfig createDialogConfig(Dialog dialog) {
        Context context = dialog.getContext();
        boolean isFoldHalfScreen = CloudScreeUtils.isFoldScreenOpenMode(context);
        boolean isHorizontal = CloudScreeUtils.isLandscapeScreen(context);

        // 横屏或折叠屏展开：屏幕足够宽时居中悬浮弹窗，否则仍为底部弹窗
        if (isFoldHalfScreen || isHorizontal) {
            Resources res = context.getResources();
            int screenWidthPixels = res.getDisplayMetrics().widthPixels;
            int criticalWidth = CloudScreeUtils.dp2px(context, 360);
            // For example, if dp2px turns 360dp into 1080px and the screen is 1000px wide, this is
            // true and the full-width branch below is taken.
            boolean isHalfScreen = screenWidthPixels < criticalWidth;
            int radius = res.getDimensionPixelSize(R.dimen.cloudkit_pay_dialogRadius);
            BottomDialogConfig config = new BottomDialogConfig();
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            boolean isHorizontalScreen = !isHalfScreen;
            if (isHorizontalScreen) {
                config.width = criticalWidth;
                // All four corners are rounded, because this shape floats above the bottom edge
                // with a 24dp margin.
                config.radius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
                config.bottomMargin = CloudScreeUtils.dp2px(context, 24);
                config.isPortraitScreen = false;
            } else {
                config.width = screenWidthPixels;
                // Only the two top corners are rounded; the bottom pairs are zero.
                config.radius = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
                config.bottomMargin = 0;
                config.isPortraitScreen = true;
            }
            return config;
        } else {
            // 正常情况底部竖向弹窗
            Resources res = context.getResources();
            DisplayMetrics displayMetrics = res.getDisplayMetrics();
            int radius = res.getDimensionPixelSize(R.dimen.cloudkit_pay_dialogRadius);
            BottomDialogConfig config = new BottomDialogConfig();
            config.width = displayMetrics.widthPixels;
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.radius = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
            config.isPortraitScreen = true;
            config.bottomMargin = 0;
            return config;
        }
    }
}
