/*
 * Chooses and applies a preferred display mode for an activity window. updateSupportedRefreshRate
 * scans the default display's supported modes at the current physical resolution and caches, in
 * shared static fields, the highest-refresh mode and a mode near 60 Hz. setDeviceRefreshRate picks
 * one of these, writes its id into the window's layout params and records it in sCurrentMode once
 * the update succeeds. The scan must therefore run first, or every set call returns false.
 */
package com.oplus.gallery.foundation.util.display;

import android.app.Activity;
import android.view.Display.Mode;
import android.view.Window;
import android.view.WindowManager;

import com.oplus.gallery.foundation.util.debug.GLog;

/**
 * A utility class for managing device refresh rate settings
 */
public class RefreshRateUtils {

    /**
     * The frame rate for video playback
     */
    public static final float PLAY_VIDEO_SCREEN_FRAME_RATE = 60;

    /**
     * The default frame rate for the screen
     */
    public static final float DEFAULT_SCREEN_FRAME_RATE = 0;

    private static final String TAG = "RefreshRateUtils";

    public static Mode sPlayMode;

    public static Mode sHighestMode;

    public static Mode sCurrentMode;

    /**
     * Physical size from the last scan, used as the cache key; both start at 0, so the first call
     * on a real display always scans.
     */
    public static int sLastPhysical_height;

    public static int sLastPhysical_width;

    /**
     * The mode last applied to a window
     */
    public static Mode getCurrentMode() {
        return sCurrentMode;
    }

    /**
     * The mode with the highest refresh rate at the current resolution
     */
    public static Mode getHighestMode() {
        return sHighestMode;
    }

    /**
     * The mode used for video playback
     */
    public static Mode getPlayVideoMode() {
        return sPlayMode;
    }

    /**
     * Set the device refresh rate
     *
     * @param activity   activity
     * @param refreshRate refreshRate
     * @return boolean
     */
    public static boolean setDeviceRefreshRate(Activity activity, float refreshRate) {
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        // The highest-refresh mode is the default; only a request exactly equal to 60 under
        // Float.compare switches to the play mode, so 59.9 still gets the highest mode.
        Mode mode = sHighestMode;

        if (Float.compare(PLAY_VIDEO_SCREEN_FRAME_RATE, refreshRate) == 0) {
            if (sPlayMode != null) {
                mode = sPlayMode;
            } else {
                GLog.d(TAG, " sPlayMode == null ,refreshRate: " + refreshRate);
            }
        }
        // Compared by reference, so this only skips a repeat of the very mode object applied last
        // when this window already prefers it.
        if (sCurrentMode != null && mode == sCurrentMode && window.getAttributes().preferredDisplayModeId == mode.getModeId()) {
            GLog.d(TAG, "setDeviceRefreshRate, mode == sCurrentMode.getModeId(): " + sCurrentMode.getModeId());
            return false;
        }

        if (mode == null) {
            return false;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams.preferredDisplayModeId != mode.getModeId()) {

            // A request of DEFAULT_SCREEN_FRAME_RATE (0) writes id 0, meaning no preferred mode,
            // yet sCurrentMode still records the mode. A later call for that mode passes the skip
            // check, because the window's id 0 differs from the mode id.
            layoutParams.preferredDisplayModeId = refreshRate == DEFAULT_SCREEN_FRAME_RATE ? 0 : mode.getModeId();
            String logMessage = "setDeviceRefreshRate : " + refreshRate + " mode: " + mode;
            // Params are pushed only to a live window; otherwise the method returns false and
            // sCurrentMode stays unchanged.
            boolean canUpdated = !activity.isFinishing() && !activity.isRestricted() &&
                    !activity.isDestroyed();
            boolean isUpdated = false;
            if (canUpdated) {
                if (activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
                    return false;
                }
                try {
                    // sCurrentMode is recorded only after updateViewLayout returns; any exception
                    // is logged and reported as false.
                    activity.getWindowManager().updateViewLayout(activity.getWindow().getDecorView(), layoutParams);
                    isUpdated = true;
                    sCurrentMode = mode;
                    GLog.d(TAG, logMessage);
                } catch (Exception e) {
                    GLog.e(TAG, "setDeviceRefreshRate error: ", e);
                    isUpdated = false;
                }
            }
            return isUpdated;
        }
        return false;
    }

    /**
     * Update the supported refresh rate
     *
     * @param activity activity
     */
    public static void updateSupportedRefreshRate(Activity activity) {
        if (activity == null) {
            return;
        }
        Mode currentMode = activity.getWindowManager().getDefaultDisplay().getMode();

        // Returns early when the physical size is unchanged, so repeated calls cost one mode
        // lookup until the resolution changes.
        if (sLastPhysical_height != currentMode.getPhysicalHeight() || sLastPhysical_width != currentMode.getPhysicalWidth()) {
            sLastPhysical_height = currentMode.getPhysicalHeight();
            sLastPhysical_width = currentMode.getPhysicalWidth();
        } else {
            return;
        }

        sHighestMode = null;
        sPlayMode = null;
        Mode[] modes = activity.getWindowManager().getDefaultDisplay().getSupportedModes();
        if (modes == null) {
            return;
        }

        for (Mode mode : modes) {
            boolean isSameRes = mode.getPhysicalHeight() == currentMode.getPhysicalHeight() && mode.getPhysicalWidth() == currentMode.getPhysicalWidth();
            // Only modes with the current physical size count, and the strictly greater test keeps
            // the first of equal rates. For example, 60, 90 and 120 Hz at 1080x2400 plus 60 Hz at
            // 720x1600, with the first size current, give the 120 Hz mode here.
            if ((sHighestMode == null || sHighestMode.getRefreshRate() < mode.getRefreshRate()) && isSameRes) {
                sHighestMode = mode;
            }
            // The 1 Hz tolerance admits rates such as 59.94; when several qualify, the last one in
            // the array wins.
            boolean isSupportRate = Math.abs(mode.getRefreshRate() - PLAY_VIDEO_SCREEN_FRAME_RATE) < 1;
            if (isSupportRate && isSameRes) {
                sPlayMode = mode;
            }
        }
        if (sPlayMode == null) {
            GLog.e(TAG, " VideoSupportRefreshMode not found");
        }
    }

}
