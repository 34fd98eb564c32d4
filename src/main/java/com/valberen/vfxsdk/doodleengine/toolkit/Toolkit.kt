/*
 * Provides colour helpers that build or reshape packed ARGB ints, and a toast helper that picks
 * between an ordinary toast and one that can appear over the lock screen. The toast path depends
 * on device state: it checks whether the screen is interactive and the keyguard is unlocked. If
 * either check fails, or the services throw, it builds a toast from the framework's own
 * notification layout and adds window flags so the toast shows when locked.
 */
package com.valberen.vfxsdk.doodleengine.toolkit

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.graphics.Color
import android.os.PowerManager
import android.util.Log
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.oplus.compat.widget.ToastNative
import com.valberen.vfxsdk.doodleengine.Paint

private const val TAG = "PAINT:Toolkit"

fun Paint.argbColor(): Int {
    return Color.argb(mAlpha,mRed,mGreen, mBlue)
}

fun Paint.rgbColor(): Int {
    return Color.rgb(mRed,mGreen, mBlue)
}

/**
 * Keeps the RGB channels of color and replaces its alpha, e.g. argb(0x80FF0000, 255) gives
 * 0xFFFF0000.
 */
fun argb(color:Int,alpha:Int):Int{
    return Color.argb(alpha,Color.red(color), Color.green(color), Color.blue(color))
}

/**
 * Forces alpha to 255 and keeps RGB, e.g. 0x00123456 becomes 0xFF123456.
 */
fun rgb(color:Int):Int{
    return Color.rgb(Color.red(color), Color.green(color), Color.blue(color))
}

/**
 * The same two as extensions, as the color pickers call them: color.argb(alpha), color.rgb().
 */
@JvmName("argbOf")
fun Int.argb(alpha: Int): Int = argb(this, alpha)

@JvmName("rgbOf")
fun Int.rgb(): Int = rgb(this)

@SuppressLint("DiscouragedApi")
fun toast(ctx:Context, messageResId: Int){
    // Despite its name, this flag is true only when the screen is interactive and the keyguard is
    // not locked. It stays false if either service lookup throws, which routes the call to the
    // lock-screen branch.
    var openNewNoteWhenOnStart = false
    try {
        val powerManager = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
        val isScreenOn = powerManager.isInteractive

        val keyguardManager = ctx.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val isDark = keyguardManager.isKeyguardLocked

        Log.d(TAG, "openNewNoteWhenOnStart: isScreenOn{$isScreenOn} isDark{$isDark}")

        openNewNoteWhenOnStart =
            isScreenOn && !isDark
    } catch (e: Exception) {
        Log.e(TAG, "Get KeyguardManager failed")
    }

    if (openNewNoteWhenOnStart) {
        Toast.makeText(ctx,messageResId,Toast.LENGTH_SHORT).show()
    }else{
        // Screen off or locked: build a toast that can show over the lock screen.
        var toast: Toast = Toast(ctx.applicationContext)
        try {
            // getIdentifier returns 0 for an unknown name, so the custom view is used only when
            // both framework ids resolve.
            val layoutResId = ctx.resources
                .getIdentifier("transient_notification", "layout", "android")
            val messageViewId = ctx.resources.getIdentifier("message", "id", "android")

            if (layoutResId > 0 && messageViewId > 0) {
                val view = LayoutInflater.from(ctx).inflate(layoutResId, null)
                view.findViewById<TextView>(messageViewId).text = ctx.getString(messageResId)

                toast.view = view
            }

            // These flags let the toast window appear above the keyguard and turn the screen on.
            val layoutParams = ToastNative.getWindowParams(toast)
            layoutParams.flags =
                layoutParams.flags or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        } catch (e: Exception) {
            // ignored.
        }

        // If the framework layout was not found, no view was set, so it falls back to a standard
        // toast.
        if (toast.view == null) {
            toast = Toast.makeText(ctx.applicationContext, messageResId, Toast.LENGTH_SHORT)
        }
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }
}
