/*
 * Holds one status-bar click responder for the app and wires it to the shared dispatcher. init
 * creates the responder once, attaches the dispatcher listener, then asynchronously gets a Handler
 * on its own HandlerThread and posts registerAction there to call onResume. clickListeners is a
 * separate public list that registerListener and unRegisterListener keep free of duplicates.
 */
package com.oplus.gallery.foundation.uikit.systembar

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import androidx.annotation.UiThread
import com.garberex.appcompat.statusbar.COUIStatusBarResponseUtil
import com.garberex.appcompat.statusbar.COUIStatusBarResponseUtil.StatusBarClickListener
import com.oplus.aiunit.vision.StatusBarClickDispatcher
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.ui.util.AsyncObj
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object StatusBarClickManager {

    private const val TAG = "StatusClickManager"

    @JvmField
    val clickListeners = ArrayList<StatusBarClickListener>()

    @SuppressLint("StaticFieldLeak")
    private var statusBarResponseUtil: COUIStatusBarResponseUtil? = null

    private val clickListener: StatusBarClickListener = StatusBarClickDispatcher.instance

    // 在 handler 线程上调用 onResume，注册状态栏点击响应
    internal val registerAction by lazy {

        Runnable {

            // A failure in onResume is logged instead of being thrown on the handler thread.
            runCatching {

                GLog.d(TAG) {
                    "registerStatusBarResponseAction before onResume utils:$statusBarResponseUtil size:${clickListeners.size}"
                }

                statusBarResponseUtil?.onResume()
            }.onFailure {

                GLog.e(TAG, "registerStatusBarResponseAction", it)
            }
        }
    }

    private val handlerAsync by lazy {

        AsyncObj<Handler>(AppScope, "handlerAsync") {

            HandlerThread("handlerAsync").run {

                // The thread must be started before reading looper, or looper is null and the
                // Handler constructor fails.
                start()

                Handler(looper)
            }
        }
    }

    fun init() {

        // The null check makes repeated init calls do nothing after the first, so there is only
        // one responder and one registration.
        if (statusBarResponseUtil == null) {

            val util = COUIStatusBarResponseUtil(ContextGetter.context)

            util.setStatusBarClickListener(clickListener)

            statusBarResponseUtil = util

            handlerAsync.getIt { handler: Handler ->

                if (!handler.hasCallbacks(registerAction)) {

                    handler.post(registerAction)
                }
            }
        }
    }

    @UiThread
    fun registerListener(listener: StatusBarClickListener) {

        // The contains check keeps each listener in the list at most once.
        if (!clickListeners.contains(listener)) {

            clickListeners.add(listener)
        }
    }

    @UiThread
    fun unRegisterListener(listener: StatusBarClickListener) {

        if (clickListeners.contains(listener)) {

            clickListeners.remove(listener)
        }
    }
}
