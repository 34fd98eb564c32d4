/*
 * Turns close-system-dialogs broadcasts into callbacks for a chosen set of reasons. register and
 * unregister pass one shared ReasonReceiver to BroadcastDispatcher, each inside runOnWorkThread on
 * the SINGLE_UN_BUSY dispatcher and wrapped in a GTrace trace. The receiver reads the intent's
 * "reason" extra and calls callback only when that string appears in reasons.
 */
package com.oplus.gallery.foundation.uikit.broadcast.bus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.runOnWorkThread
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import kotlinx.coroutines.Dispatchers

/**
 * 监听Home或者Recent事件
 */
class HomeRecentListener(private val reasons: Array<String>, private val callback: (String) -> Unit) {

    companion object {
        private const val TAG = "HomeRecentListener"
        const val REASON_HOME_KEY = "homekey"

        /**
         * 最近应用
         */
        const val REASON_RECENT_APPS = "recentapps"
    }

    /**
     * Created on first use and reused by both register and unregister, so unregister passes the
     * exact instance that was registered.
     */
    private val receiver: ReasonReceiver by lazy { ReasonReceiver() }

    /**
     * 接受‘Home’和“Recent’事件
     */
    fun register(context: Context) {
        GLog.d(TAG) { "register:" }
        runOnWorkThread(dispatcher = Dispatchers.SINGLE_UN_BUSY) {
            GTrace.trace(msg = "HomeRecentListener - register") {
                BroadcastDispatcher.registerExportedReceiver(
                    context,
                    receiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                )
            }
        }
    }

    fun unregister(context: Context) {
        GLog.d(TAG, "unRegister: ")
        runOnWorkThread(dispatcher = Dispatchers.SINGLE_UN_BUSY) {
            GTrace.trace(msg = "HomeRecentListener - unregister") {
                BroadcastDispatcher.unregisterReceiver(context, receiver)
            }
        }
    }

    inner class ReasonReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val reason = intent?.getStringExtra("reason")
            GLog.d(TAG) { "onReceive:reason = $reason ,support reasons = $reasons" }
            // A missing extra is dropped, and so is a reason outside the array: with reasons
            // holding only REASON_HOME_KEY, "recentapps" gives no callback.
            if (reason != null && reasons.contains(reason)) {
                callback(reason)
            }
        }
    }
}
