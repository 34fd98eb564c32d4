/*
 * Tracks the external SD card state in one process-wide object. Registering the monitor subscribes
 * a receiver to media eject, unmounted and mounted broadcasts, and each broadcast re-reads the
 * state through updateSdCardState into sdCardState. isMediaMounted only compares that cached
 * value, so sdCardState stays null until updateSdCardState runs, either directly or after a
 * broadcast. Register and unregister are synchronized and share the sdCardReceiver field, so
 * repeated calls do nothing.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 用于监控external sd状态的一个类
 */
object SdCardStateManager {
    private const val TAG = "SDCardStateManager"

    /**
     * Non-null exactly while a receiver is registered; register checks it to avoid a duplicate and
     * unregister uses it to know what to remove.
     */
    private var sdCardReceiver: SdCardStateReceiver? = null

    /**
     * sd card status
     */
    @JvmStatic
    var sdCardState: String? = null
        /**
         * Written only by updateSdCardState.
         */
        private set

    /**
     * 检查external sd card是否可用
     */
    @JvmStatic
    fun isMediaMounted(): Boolean {
        return OplusEnvironment.MEDIA_MOUNTED == sdCardState
    }

    /**
     * 注册监控external sd card状态的广播
     */
    @JvmStatic
    @Synchronized
    fun registerSdCardStateMonitor() {
        // A second registration returns here, so only one receiver is ever registered at a time.
        if (sdCardReceiver != null) {
            return
        }
        val receiver = SdCardStateReceiver()
        sdCardReceiver = receiver
        val filter = IntentFilter(Intent.ACTION_MEDIA_EJECT)
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED)
        // Media broadcasts carry a file URI for the volume, and an intent filter without a
        // matching data scheme would not match them.
        filter.addDataScheme("file")
        BroadcastDispatcher.registerReceiver(ContextGetter.context, receiver, filter)
    }

    /**
     * 取消监控external sd card状态的广播
     */
    @JvmStatic
    @Synchronized
    fun unRegisterSdCardStateMonitor() {
        val receiver = sdCardReceiver
        if (receiver != null) {
            BroadcastDispatcher.unregisterReceiver(ContextGetter.context, receiver)
            // Cleared so a later register call can subscribe again.
            sdCardReceiver = null
        }
    }

    /**
     * 更新external sd card状态
     */
    @JvmStatic
    fun updateSdCardState() {
        // Not synchronized; each call replaces the cached value with a fresh read of the storage
        // state.
        sdCardState = OplusEnvironment.getexternalSdState()
    }

    class SdCardStateReceiver : BroadcastReceiver() {
        /**
         * 收到广播后更新external sd card的状态
         */
        override fun onReceive(context: Context, intent: Intent) {
            GLog.d(TAG, "onReceive action:${intent.action}")
            // The action is only logged; every action leads to the same fresh read instead of
            // being mapped to a state.
            updateSdCardState()
        }
    }
}
