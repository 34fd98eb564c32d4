/*
 * Reads the default display's size and refresh rate into public fields. getDisplaySize calls
 * getScreenResolution first, then stores the size in portrait order. All fields stay 0 until one
 * of the two methods runs.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.content.Context
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display

class DisplayUtils(context: Context?) {

    companion object {
        const val TAG = "PAINT:DisplayUtils"
    }

    private var mContext: Context? = null

    var mScreenWidth = 0
    var mScreenHeight = 0
    var mDeviceWidth = 0
    var mDeviceHeight = 0
    var mRefreshRate = 0f;

    init {
        mContext = context
    }

    fun getScreenResolution() {
        if (mContext == null) Log.e(TAG, "mContext is null")
        val dm = mContext?.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val display = dm.getDisplay(Display.DEFAULT_DISPLAY)
        val modes = display.supportedModes;
        // When the display reports no supported modes, the size comes from getRealMetrics pixel
        // counts instead of the active mode.
        if (modes.isNotEmpty()) {
            // Takes the physical size of the active mode.
            val activeMode = display.mode
            mScreenWidth = activeMode.physicalWidth
            mScreenHeight = activeMode.physicalHeight
        } else {
            val metrics = DisplayMetrics()
            display.getRealMetrics(metrics)
            mScreenWidth = metrics.widthPixels
            mScreenHeight = metrics.heightPixels
        }
        mRefreshRate = display.refreshRate
        Log.d(TAG, "surface resolution: $mScreenWidth $mScreenHeight")
    }

    fun getDisplaySize() {
        getScreenResolution()

        // Puts the shorter side in mDeviceWidth regardless of rotation: 2400x1080 gives
        // mDeviceWidth 1080 and mDeviceHeight 2400, and a square screen keeps its values.
        if (mScreenWidth > mScreenHeight) {
            mDeviceWidth = mScreenHeight
            mDeviceHeight = mScreenWidth
        } else {
            mDeviceWidth = mScreenWidth
            mDeviceHeight = mScreenHeight
        }
    }
}
