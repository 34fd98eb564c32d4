/*
 * Runs work on one background thread from CommonMathUtils.createHandlerThread. That thread and a
 * Handler on its looper are created lazily, on the first schedule or cancel call. All posts,
 * delayed posts and removals go through that single Handler.
 */
package com.oplus.appability.impl

import android.os.Handler
import com.oplus.aiunit.vision.CommonMathUtils

internal class HandlerThreadScheduler: AppAbilityBrokerImpl.IWorkScheduler {
    companion object

    private val handlerThreadLazy = lazy { CommonMathUtils.createHandlerThread("HandlerThreadScheduler") }
    private val handlerLazy : Lazy<Handler> = lazy { Handler(handlerThreadLazy.value.looper) }

    private fun getHandler(): Handler {
        return handlerLazy.value
    }

    /**
     * Removes only pending posts of this exact runnable; a task that is already running is not
     * stopped.
     */
    override fun cancel(runnable: Runnable) {
        getHandler().removeCallbacks(runnable)
    }

    override fun schedule(runnable: Runnable) {
        getHandler().post (runnable)
    }

    override fun scheduleDelayed(delayMillis: Long, runnable: Runnable) {
        getHandler().postDelayed(runnable, delayMillis)
    }
}
