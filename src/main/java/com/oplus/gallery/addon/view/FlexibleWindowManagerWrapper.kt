/*
 * Wraps the flexible-window platform API so callers get a fixed answer instead of a crash when the
 * API is absent or too old. Bundle keys and position values are lazily resolved constants that
 * fall back to built-in literals, logging an error if the resolved value is null. The three
 * methods share one pattern: check VersionHelper.isShouldUseOSDKApi(29, 29), call
 * FlexibleWindowManager only when it passes, and turn both a failed check and any thrown Throwable
 * into a logged default. Nothing is cached between calls, so every call repeats the version check.
 */
package com.oplus.gallery.addon.view

import android.app.ActivityOptions
import android.content.res.Configuration
import android.os.Bundle
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.flexiblewindow.FlexibleWindowManager
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.utils.VersionHelper

object FlexibleWindowManagerWrapper {

    private const val TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER = "FlexibleWindowManagerWrapper"

    /**
     * Resolved once on first access and then reused; a null result would be replaced by the same
     * literal with an error logged, so readers always get a non-null key.
     */
    val KEY_FLEXIBLE_START_ACTIVITY by lazy {
        runCatching {
            "androidx.activity.StartFlexibleActivity"
        }.onFailure {
            SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, LogStringHelper.appendThrowable(
                    it, LogTextBuilderUtils.newStringBuilder("KEY_FLEXIBLE_START_ACTIVITY get value failed. with exception ")))
        }.getOrNull() ?: "androidx.activity.StartFlexibleActivity".also {
            SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, "KEY_FLEXIBLE_START_ACTIVITY get null value, will use default value.")
        }
    }

    val KEY_FLEXIBLE_NEWTASK_FULLSCREEN by lazy {
        runCatching {
            "androidx.flexible.newtask.fullscreen"
        }.onFailure {
            SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, LogStringHelper.appendThrowable(
                    it, LogTextBuilderUtils.newStringBuilder("KEY_FLEXIBLE_NEWTASK_FULLSCREEN get value failed. with exception ")))
        }.getOrNull() ?: "androidx.flexible.newtask.fullscreen".also {
            SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, "KEY_FLEXIBLE_NEWTASK_FULLSCREEN get null value, will use default value.")
        }
    }

    /**
     * Follows the same lazy, log-on-null fallback as KEY_FLEXIBLE_START_ACTIVITY.
     */
    val KEY_FLEXIBLE_ACTIVITY_POSITION by lazy {
        runCatching {
            "androidx.activity.FlexiblePosition"
        }.onFailure {
            SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, LogStringHelper.appendThrowable(
                    it, LogTextBuilderUtils.newStringBuilder("KEY_FLEXIBLE_ACTIVITY_POSITION get value failed. with exception ")))
        }.getOrNull() ?: "androidx.activity.FlexiblePosition".also {
            SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, "KEY_FLEXIBLE_ACTIVITY_POSITION get null value, will use default value.")
        }
    }

    /**
     * The position values 1 and 2 are plain Ints with the same lazy fallback, so each resolves to
     * its literal on first read.
     */
    val FLEXIBLE_ACTIVITY_POSITION_LEFT by lazy {
        runCatching {
            1
        }.onFailure {
            SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, LogStringHelper.appendThrowable(
                    it, LogTextBuilderUtils.newStringBuilder("FLEXIBLE_ACTIVITY_POSITION_LEFT get value failed. with exception ")))
        }.getOrNull() ?: 1.also {
            SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, "FLEXIBLE_ACTIVITY_POSITION_LEFT get null value, will use default value.")
        }
    }

    val FLEXIBLE_ACTIVITY_POSITION_RIGHT by lazy {
        runCatching {
            2
        }.onFailure {
            SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, LogStringHelper.appendThrowable(
                    it, LogTextBuilderUtils.newStringBuilder("FLEXIBLE_ACTIVITY_POSITION_RIGHT get value failed. with exception ")))
        }.getOrNull() ?: 2.also {
            SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, "FLEXIBLE_ACTIVITY_POSITION_RIGHT get null value, will use default value.")
        }
    }

    val KEY_FLEXIBLE_ACTIVITY_DESCENDANT by lazy {
        runCatching {
            "androidx.activity.FlexibleDescendant"
        }.onFailure {
            SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, LogStringHelper.appendThrowable(
                    it, LogTextBuilderUtils.newStringBuilder("KEY_FLEXIBLE_ACTIVITY_DESCENDANT get value failed. with exception ")))
        }.getOrNull() ?: "androidx.activity.FlexibleDescendant".also {
            SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, "KEY_FLEXIBLE_ACTIVITY_DESCENDANT get null value, will use default value.")
        }
    }

    /**
     * Returns false without touching the platform API when the device is neither tablet nor fold;
     * otherwise it defers to FlexibleWindowManager.isFlexibleActivity(config) only when the
     * version check passes. For example, isTablet=false and isFold=true go on to the version
     * check, while false and false return false at once.
     */
    @JvmStatic
    fun isFlexibleActivity(isTablet: Boolean, isFold: Boolean, config: Configuration): Boolean {
        if (!isTablet && !isFold) {
            SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, "<registerFlexibleActivityOnOutsideTouchListener> is not Tablet or Fold")
            return false
        }
        return try {
            if (VersionHelper.isShouldUseOSDKApi(29, 29)) {
                FlexibleWindowManager.isFlexibleActivity(config)
            } else {
                SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, "isFlexibleActivity failed, apiVersion should be greater 29.29")
                false
            }
        } catch (error: Throwable) {
            SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, "isFlexibleActivity, e:", error)
            false
        }
    }

    /**
     * Uses the same version gate and Throwable handling as isFlexibleActivity, but without the
     * tablet/fold precondition, so it may query the platform on any device; a failed check or an
     * exception gives false.
     */
    @JvmStatic
    fun isFlexibleActivitySuitable(config: Configuration): Boolean {
        return try {
            if (VersionHelper.isShouldUseOSDKApi(29, 29)) {
                FlexibleWindowManager.isFlexibleActivitySuitable(config)
            } else {
                SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, "isFlexibleActivitySuitable failed, apiVersion should be greater 29.29")
                false
            }
        } catch (error: Throwable) {
            SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, "isFlexibleActivitySuitable, e:", error)
            false
        }
    }

    /**
     * Returns whatever FlexibleWindowManager.getInstance().setExtraBundle produces when the
     * version check passes, which the nullable return type allows to be null. When the check fails
     * or the call throws, the passed-in bundle object itself is returned.
     */
    @JvmStatic
    fun setExtraBundle(activityOptions: ActivityOptions, bundle: Bundle): Bundle? {
        return try {
            if (VersionHelper.isShouldUseOSDKApi(29, 29)) {
                FlexibleWindowManager.getInstance().setExtraBundle(activityOptions, bundle)
            } else {
                SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, "setExtraBundle failed, apiVersion should be greater 29.29")
                bundle
            }
        } catch (error: Throwable) {
            SLog.e(TAG_FLEXIBLE_WINDOW_MANAGER_WRAPPER, "setExtraBundle, e:", error)
            bundle
        }
    }
}
