package com.oplus.gallery.addon.view

import android.view.SurfaceControl
import android.view.SurfaceView
import android.view.View
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.utils.VersionHelper
import com.oplus.view.OplusEdrUtils

/**
 * Returns null instead of throwing when the OS SDK API is older than 27.18 or the call fails.
 */
fun View.getSurfaceControl(): SurfaceControl? = runCatching {
    if (VersionHelper.isShouldUseOSDKApi(READ_VERSION_MAJOR, READ_VERSION_MINOR)) {
        OplusEdrUtils.getSurfaceControl(this)
    } else {
        SLog.e(TAG, "getSurfaceControl failed"
                + ", apiVersion should be greater ${READ_VERSION_MAJOR}.$READ_VERSION_MINOR")
        null
    }
}.onFailure {
    SLog.e(TAG, "getSurfaceControl failed with exception ${it.message}")
}.getOrElse {
    null
}

fun SurfaceView.getBlastSurfaceControl(): SurfaceControl? = runCatching {
    if (VersionHelper.isShouldUseOSDKApi(READ_VERSION_MAJOR, READ_VERSION_MINOR)) {
        OplusEdrUtils.getBlastSurfaceControl(this)
    } else {
        SLog.e(TAG, "getBlastSurfaceControl failed"
                + ", apiVersion should be greater ${READ_VERSION_MAJOR}.$READ_VERSION_MINOR")
        null
    }
}.onFailure {
    SLog.e(TAG, "getBlastSurfaceControl failed with exception ${it.message}")
}.getOrElse {
    null
}

/**
 * A SurfaceView takes the blast lookup and any other View takes the generic one. Both return null
 * on failure.
 */
fun View.getEdrSurfaceControl(): SurfaceControl? {
    return if (this is SurfaceView) {
        this.getBlastSurfaceControl()
    } else {
        this.getSurfaceControl()
    }
}

private const val TAG = "EdrUtilsWrapper"
/**
 * The minimum OS SDK API version is major 27, minor 18, as checked by isShouldUseOSDKApi.
 */
private const val READ_VERSION_MAJOR = 27
private const val READ_VERSION_MINOR = 18
