/*
 * Reads stylus-related system state for the drawing toolkit: global settings for folding mode,
 * pencil connection and double-click mode, a touch node file read through reflection, and whether
 * the pencil settings activity resolves. The object holds only constants, and each function takes
 * its own Context, so calls need no order. checkDoubleClickMode reads its setting on the IO
 * dispatcher inside the caller's lifecycle scope and then hands the value to a callback.
 * StylusConnectionContentObserver only forwards change notifications to a callback; callers
 * register it themselves.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.vision.CommonUtils
import com.oplus.aiunit.vision.MiscUtils2
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.touchnode.OplusTouchNodeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object IPESettingManager {

    private const val TAG = "PAINT:Toolkit"

    const val ACTION_DOUBLE_CLICK = "com.oplus.ipemanager.action.PENCIL_DOUBLE_CLICK"

    const val PENCIL_CONNECT_STATE = "ipe_pencil_connect_state"

    const val PENCIL_CONTROL_NODE = 0x20

    const val MODE_TOGGLE_ERASER = 1
    const val MODE_TOGGLE_LAST_PEN = 2

    const val MODE_PICK_COLOR = 3

    /**
     * A missing folding mode setting (-1) returns true without reading any node. Otherwise it
     * reads the node for the chosen device and returns true only when the trimmed text is "1". A
     * reflection failure or a failed cast is logged and gives false.
     */
    fun checkMultiScreenSupported(context: Context): Boolean {
        val mode: Int = Settings.Global.getInt(context.contentResolver, "oplus_system_folding_mode", -1)
        CommonUtils.logDebug("mode: ", mode, TAG)
        if (mode == -1) {
            return true
        }
        // Pick the touch device to query from the folding mode
        val node: Int = if (mode == 1) {
            // Mode 1 queries device 0, while mode 0 or any other value queries device 1.
            0
        } else {
            1
        }

        try {
            Log.i(TAG, "get stylus status with touch node: $node")
            // The method is looked up by name and invoked on the singleton, so a null or
            // non-String result makes the cast throw into the catch below.
            val clazz: Class<*> = Class.forName("com.oplus.touchnode.OplusTouchNodeManager")
            val stringValue = clazz.getDeclaredMethod("readNodeFileByDevice", Int::class.java, Int::class.java)
                .invoke(OplusTouchNodeManager.getInstance(), node, PENCIL_CONTROL_NODE) as String
            Log.d(TAG, "status: $stringValue")
            // "1" means the stylus is supported on this screen
            if (stringValue.trim() == "1") {
                return true
            }
        } catch (e: Exception) {
            Log.e(TAG, "get OplusTouchNodeManager class or readNodeFileByDevice method failed")
        }
        Log.d(TAG, "current screen not supported")
        return false
    }

    // ipe_pencil_connect_state: 2 means connected
    internal fun checkStylusConnectState(context: Context): Boolean {
        Log.i(TAG, "get stylus status with $PENCIL_CONNECT_STATE")
        // An unset value defaults to 0, so it reads as not connected.
        return Settings.Global.getInt(context.contentResolver, PENCIL_CONNECT_STATE, 0) == 2
    }

    fun getCurrentFoldingMode(context: Context): Int {
        val mode: Int = Settings.Global.getInt(context.contentResolver, "oplus_system_folding_mode", -1)
        // The mode is inverted: 0 gives 1, while 1, any other value or a missing setting (-1)
        // gives 0.
        val result: Int = if (mode == 0) 1 else 0
        CommonUtils.logDebug("CurrentFoldingMode: ", result, TAG)
        return result
    }

    fun isSupportStylus(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        if (TextUtils.isEmpty("com.oplus.ipemanager.action.pencil_setting_from_notes")) {
            Log.e(TAG, "checkActionIsSupport input param error!")
            return false
        }
        try {
            val pkManager: PackageManager = context.applicationContext.packageManager
            val intent = Intent("com.oplus.ipemanager.action.pencil_setting_from_notes")
            // Support means some activity resolves this implicit intent. No package is pinned
            // here, unlike turnToStylusSettingPage.
            val componentName: ComponentName? = intent.resolveActivity(pkManager)
            return (componentName != null)
        } catch (e: Exception) {
            MiscUtils2.logError(e, LogTextBuilderUtils.newStringBuilder("checkActionIsSupport failed: "), TAG)
        }
        return false
    }

    fun turnToStylusSettingPage(context: Context?) {
        try {
            val intent = Intent("com.oplus.ipemanager.action.pencil_setting_from_notes")
            intent.`package` = "com.oplus.ipemanager"
            // A null context does nothing. A failure such as no matching activity is logged, not
            // rethrown.
            context?.startActivity(intent)
        } catch (throwable: Throwable) {
            Log.e(TAG, LogTextBuilderUtils.newStringBuilder("turnToQuickPaintSettingPage failed: ").append(throwable.message).toString())
        }
    }

    fun checkDoubleClickMode(context: Context?, block: (Int) -> Unit) {
        // One layer of wrapping that is not itself a LifecycleOwner is removed, so a wrapped
        // activity still supplies a scope. Deeper wrapping falls to the error branch, and block is
        // never called there.
        val ctx: Context? = if (context is ContextWrapper && context !is LifecycleOwner) context.baseContext else context
        if (ctx is LifecycleOwner) {
            ctx.lifecycleScope.launch {
                val mode = withContext(Dispatchers.IO) {
                    // A missing setting defaults to 1, the same value as MODE_TOGGLE_ERASER.
                    return@withContext Settings.Global.getInt(ctx.contentResolver, "ipe_pencil_double_click", 1)
                }
                // This runs back on the lifecycle scope's dispatcher. If the owner is destroyed
                // before the read returns, the scope is cancelled and block is skipped.
                block(mode)
            }
        } else {
            Log.e(TAG, "checkDoubleClickMode error context: $context")
        }
    }

    /**
     * With no Handler passed, onChange and block run on whichever thread delivers the
     * notification.
     */
    class StylusConnectionContentObserver(val block: () -> Unit) : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            block()
        }
    }
}
