/*
 * Screen-state helpers built from a Context's resources, configuration and system settings:
 * dp-to-pixel conversion, system bar heights, orientation, multi-window and picture-in-picture
 * checks, and a fold state read from a global setting. The fold checks share one integer.
 * isFoldMode supplies it, with -1 when there is no value, and the int overloads of
 * isFoldScreenMode and isFoldScreenOpenMode interpret it, so a caller can read the setting once
 * and test it twice. setupBottomDialogNavigationBar combines these checks to extend a bottom
 * dialog's window behind the navigation bar and pad its content so it stays fully visible.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CloudScreeUtils {

    /**
     * dp→px
     */
    public static int dp2px(Context context, int dpValue) {
        // A null context returns the dp value unchanged rather than a pixel value.
        if (context == null) {
            return dpValue;
        }
        return dp2px(context.getResources().getDisplayMetrics(), dpValue);
    }

    /**
     * 获取底部 NavigationBar 高度
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int result = 0;
        Resources resources = context.getResources();
        // Looks up the platform dimension by name; when no such resource exists getIdentifier
        // returns 0, so the height stays 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取折叠屏状态，非折叠屏返回 -1
     */
    public static int isFoldMode(Context context) {
        if (context == null) {
            return -1;
        }
        // A missing setting yields -1, the same value as a null context, so both count as not
        // foldable.
        return Settings.Global.getInt(context.getContentResolver(), "oplus_system_folding_mode", -1);
    }

    /**
     * 是否为折叠屏
     */
    public static boolean isFoldScreenMode(Context context) {
        return isFoldScreenMode(isFoldMode(context));
    }

    /**
     * 是否为折叠屏展开模式
     */
    public static boolean isFoldScreenOpenMode(Context context) {
        return isFoldScreenOpenMode(isFoldMode(context));
    }

    /**
     * 是否在多窗口模式
     */
    public static boolean isInMultiScreen(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isInMultiWindowMode();
        }
        return false;
    }

    /**
     * 是否在画中画模式
     */
    public static boolean isInPictureInPictureMode(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isInPictureInPictureMode();
        }
        return false;
    }

    /**
     * 是否为横屏
     *
     * @return false : 竖屏; true : 横屏
     */
    public static boolean isLandscapeScreen(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 是否为正常竖屏（不包括折叠屏展开状态）
     */
    public static boolean isNormalPortraitScreen(Context context) {
        // The setting is read once and passed to the int overloads, so both checks see the same
        // value.
        int isFoldMode = CloudScreeUtils.isFoldMode(context);
        // Returns false when the fold mode is 1 (open) or the orientation is landscape. Anything
        // else counts as normal portrait, including a null context or an undefined orientation.
        // Example: fold mode 0 in portrait gives true, and fold mode 1 gives false.
        return !((CloudScreeUtils.isFoldScreenMode(isFoldMode) && CloudScreeUtils.isFoldScreenOpenMode(isFoldMode))
                || CloudScreeUtils.isLandscapeScreen(context));
    }

    /**
     * 是否为竖屏
     *
     * @return false : 横屏; true : 竖屏
     */
    public static boolean isPortraitScreen(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 设置底下导航栏，使其在导航栏不为正常显示模式时，能展示弹窗到真正底下，并能处理导航栏颜色
     */
    public static void setupBottomDialogNavigationBar(Window window, View contentView) {
        if (window == null || contentView == null) {
            return;
        }

        Context context = contentView.getContext();
        if (context == null) {
            return;
        }

        // Landscape, multi-window and picture-in-picture windows are returned from untouched, so
        // only a plain portrait window is adjusted.
        int sdkVersion = Build.VERSION.SDK_INT;
        // 非横屏、非多窗口、非画中画状态下才处理
        if (CloudScreeUtils.isLandscapeScreen(context) || CloudScreeUtils.isInMultiScreen(context) || CloudScreeUtils.isInPictureInPictureMode(context)) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        // Starts as true, so above R the window is always extended behind the navigation bar; only
        // the R-and-below branch can turn this off.
        boolean isWindowTranslucent = true; // 窗口是否透传（窗口后部会铺满导航栏）
        int navigationBarHeight = 0; // 底部导航栏高度
        // Above R, the bar height is used for padding unless the navigation_mode setting equals 2,
        // the value the code treats as full-screen mode.
        if (sdkVersion > Build.VERSION_CODES.R) {
            boolean isFullScreen = Settings.Secure.getInt(resolver, "navigation_mode", 0x0) == 0x2;// 是否为全面屏展示形态
            if (!isFullScreen) {
                navigationBarHeight = getNavigationBarHeight(context);
            }
        } else {
            // On R and below, hide_navigationbar_enable values 2 and 3 leave the window as it is,
            // with no padding and no flag changes. Any other value, including a missing setting
            // read as 0, both pads the view and extends the window.
            int hideTaskBarMode = Settings.Secure.getInt(resolver, "hide_navigationbar_enable", 0x0);
            isWindowTranslucent = !(hideTaskBarMode == 0x2 || hideTaskBarMode == 0x3);
            if (isWindowTranslucent) {
                navigationBarHeight = getNavigationBarHeight(context);
            }
        }

        // 增加 padding 展示完整弹窗
        if (navigationBarHeight > 0) {
            // Adds the bar height to the existing bottom padding and keeps the other sides; for
            // example, 24px of padding and a 126px bar give 150px. Calling this again on the same
            // view adds the height again.
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                    contentView.getPaddingRight(), contentView.getPaddingBottom() + navigationBarHeight);
        }

        // 透传处理导航条区域空间
        if (isWindowTranslucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//需要设置这个 flag 才能调用 setNavigationBarColor 来设置导航栏颜色
            // LAYOUT_HIDE_NAVIGATION lets content draw behind the navigation bar, which is why the
            // padding added above is needed to keep the dialog's bottom visible.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.setNavigationBarContrastEnforced(false);
            // The transparent colour lets the dialog show through the bar area; contrast
            // enforcement is switched off first so the system draws no scrim of its own.
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    public static int dp2px(DisplayMetrics displayMetrics, int dpValue) {
        // Adding 0.5 before truncating rounds non-negative results to nearest: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpValue * displayMetrics.density + 0.5);
    }

    public static boolean isFoldScreenMode(int foldMode) {
        // Any value other than -1 counts as a foldable device.
        return foldMode != -1;
    }

    public static boolean isFoldScreenOpenMode(int foldMode) {
        // Only the value 1 counts as open.
        return foldMode == 1;
    }
}
