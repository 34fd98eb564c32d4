/*
 * Tracks where the app window sits on screen during split-screen so callers can adapt their
 * layout. Callers must call updateAppPositionInMultiMode on each multi-window or configuration
 * change. It stores the multi-window flag, picks one APP_IN_* position from the window's app
 * bounds, the display rotation and the real display size, and reports whether that position
 * changed. The getters and the navigation bar queries only read the cached mAppPosition, so they
 * stay stale until the next update call.
 */
package com.oplus.gallery.photoeditor.common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.StringBuilderUtils;
import com.oplus.gallery.foundation.uikit.systembar.NavigationBarController;
import com.oplus.gallery.foundation.util.debug.GLog;

public class MultiWindowModeManager {

    private static final String TAG = "MultiWindowModeManager";

    // 非多窗应用
    public static final int APP_IN_FULL_SCREEN = 0;

    // 多窗应用所在位置
    public static final int APP_IN_LEFT = 1;
    /**
     * Together with APP_IN_LEFT these are distinct bit values 1, 2, 4 and 8, but
     * updateAppPositionInMultiMode only ever assigns one of them or APP_IN_FULL_SCREEN, never a
     * combination.
     */
    public static final int APP_IN_TOP = 2;
    public static final int APP_IN_RIGHT = 4;
    public static final int APP_IN_BOTTOM = 8;

    public Context mContext;
    /**
     * Volatile so the double-checked lazy initialisation in updateAppPositionInMultiMode publishes
     * a fully set reference to other threads.
     */
    public volatile WindowManager mWindowManager;
    public boolean mInMultiWindowMode = false;
    public int mAppPosition = APP_IN_FULL_SCREEN;
    /**
     * Reused buffer that getRealMetrics overwrites on each update, so its values are only current
     * right after that call.
     */
    public DisplayMetrics mDisplayMetrics;

    public MultiWindowModeManager(Context context) {
        mContext = context;
        mDisplayMetrics = new DisplayMetrics();
    }

    /**
     * 更新多窗模式下应用的显示位置
     *
     * @param inMultiWindowMode 是否处于多窗模式
     * @param newConfig         新的配置
     * @return 应用位置是否发生变化
     */
    public boolean updateAppPositionInMultiMode(boolean inMultiWindowMode, Configuration newConfig) {
        // Stored before any check, so isInMultiWindowMode reports the caller's flag even when the
        // split-screen setting is off and the position is forced to full screen.
        mInMultiWindowMode = inMultiWindowMode;
        // Both a false flag and a disabled split-screen setting count as full screen; true is
        // returned only when this moves the position away from a split value.
        if (!inMultiWindowMode || !supportDivideScreenAndOpened(mContext)) {
            LogAndStringHelper.appendAndLog(LogAndStringHelper.buildStringWithFlag(
                    "updateAppPositionInMultiMode, not in multi window mode! inMultiMode = ",
                    inMultiWindowMode, ", mLastPosition = "), mAppPosition, TAG);
            if (mAppPosition != APP_IN_FULL_SCREEN) {
                mAppPosition = APP_IN_FULL_SCREEN;
                return true;
            }
            return false;
        }
        Rect appBounds = new Rect();
        // getAppBounds may return null; the bounds are copied into a fresh Rect, which stays empty
        // in that case.
        Rect configBounds = newConfig.windowConfiguration.getAppBounds();
        if (configBounds != null) {
            appBounds.set(configBounds);
        }
        // Empty bounds leave mAppPosition untouched and report no change, so the last known
        // position is kept.
        if (appBounds.isEmpty()) {
            GLog.w(TAG, StringBuilderUtils.newBuilder("updateAppPositionInMultiMode, appBound is empty! mLastPosition = ")
                    .append(mAppPosition).toString());
            return false;
        }
        if (mWindowManager == null) {
            synchronized (this) {
                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                }
            }
        }
        WindowManager windowManager = mWindowManager;
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // Real metrics cover the whole display including the navigation bar, which is why the bar
        // height is added to the app size before comparing.
        windowManager.getDefaultDisplay().getRealMetrics(mDisplayMetrics);
        int navBarHeight = NavigationBarController.INSTANCE.getNavigationBarHeight(mContext);
        int newPosition = APP_IN_FULL_SCREEN;
        switch (rotation) {
            case Surface.ROTATION_0:
                // Portrait example: display height 2400 and bar 120 with app height 2280 gives
                // full screen; bounds (0,0,1080,1150) start at the origin, so APP_IN_TOP; anything
                // else is APP_IN_BOTTOM.
                if (appBounds.height() + navBarHeight == mDisplayMetrics.heightPixels) {
                    newPosition = APP_IN_FULL_SCREEN;
                } else if (appBounds.left == 0 && appBounds.top == 0) {
                    newPosition = APP_IN_TOP;
                } else {
                    newPosition = APP_IN_BOTTOM;
                }
                break;
            case Surface.ROTATION_90:
                // Landscape compares widths instead: an app at the origin is the left pane,
                // otherwise the right pane.
                if (appBounds.width() + navBarHeight == mDisplayMetrics.widthPixels) {
                    newPosition = APP_IN_FULL_SCREEN;
                } else if (appBounds.left == 0 && appBounds.top == 0) {
                    newPosition = APP_IN_LEFT;
                } else {
                    newPosition = APP_IN_RIGHT;
                }
                break;
            // Upside-down rotation is always treated as full screen, whatever the bounds.
            case Surface.ROTATION_180:
                newPosition = APP_IN_FULL_SCREEN;
                break;
            case Surface.ROTATION_270:
                if (appBounds.width() + navBarHeight == mDisplayMetrics.widthPixels) {
                    newPosition = APP_IN_FULL_SCREEN;
                } else if (appBounds.right == mDisplayMetrics.widthPixels && appBounds.bottom == mDisplayMetrics.heightPixels) {
                    newPosition = APP_IN_RIGHT;
                } else {
                    newPosition = APP_IN_LEFT;
                }
                break;
        }
        // The position appended last is mAppPosition before the update below, so the log shows old
        // and new values side by side.
        LogAndStringHelper.appendAndLog(new StringBuilder().append("updateAppPositionInMultiMode, appBound = ").append(appBounds)
                .append(", rotation = ").append(rotation).append(", newPosition = ").append(newPosition)
                .append(", lastPosition = "), mAppPosition, TAG);
        // 更新mLastPosition
        if (newPosition != mAppPosition) {
            mAppPosition = newPosition;
            return true;
        }
        return false;
    }

    /**
     * 是否在多窗模式的应用
     *
     * @return true, 多窗模式
     */
    public boolean isInMultiWindowMode() {
        return mInMultiWindowMode;
    }

    /**
     * 获取应用的显示位置
     *
     * @return 应用位置值
     */
    public int getAppPosition() {
        return mAppPosition;
    }

    /**
     * 全屏显示时返回显示中的系统导航栏或手势栏的高度
     *
     * @return 系统栏的高度
     */
    public int getShowingSystemNavBarOrGestureBarHeight() {
        // Split-screen windows report 0, as do full-screen windows whose bar is hidden.
        if (mAppPosition != APP_IN_FULL_SCREEN) {
            return 0;
        }
        NavigationBarController navigationBarController = NavigationBarController.INSTANCE;
        return navigationBarController.isNavigationBarShowing(mContext) ? navigationBarController.getNavigationBarHeight(mContext) : 0;
    }

    /**
     * 是否显示系统导航栏或手势栏
     *
     * @return true 显示系统栏
     */
    public boolean isNavBarOrGestureBarShowing() {
        if (mAppPosition != APP_IN_FULL_SCREEN) {
            return false;
        }
        return NavigationBarController.INSTANCE.isNavigationBarShowing(mContext);
    }

    /**
     * 分屏功能是否已开启
     *
     * @param context 上下文
     * @return true 是 false 不是
     */
    public static boolean supportDivideScreenAndOpened(Context context) {
        // Reads a secure system setting; an absent value defaults to 0, which counts as disabled.
        return Settings.Secure.getInt(context.getContentResolver(), "allow_resizeable_screen", 0) == 1;
    }
}
