/*
 * Decides whether the Olive cover ProXDR component is usable by running a chain of interceptors
 * over a Bundle and passing the answer to a Boolean callback. The interceptor list is built once,
 * on first use, from the context and notification poster, and every run reuses it. A failing
 * interceptor can set KEY_TRY_AGAIN to restart the whole chain.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.plugins.checker

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.RealInterceptorChain

class OliveCoverProXDRComponentCheckStrategy(
    private val context: Context,
    private val postNotificationAction: (action: NotificationAction) -> Unit
) {
    companion object {
        const val KEY_TRY_AGAIN = "key_try_again"
    }

    fun checkSupportability(function: (Boolean) -> Unit) {
        val executeData = Bundle()
        RealInterceptorChain(
            interceptors = interceptors,
            onSuccessCallback = { _: Bundle ->
                function(true)
            },
            onFailCallback = { data ->
                // An interceptor may ask for the whole check to run again
                if (data.getBoolean(KEY_TRY_AGAIN)) {
                    // A retry builds a new empty Bundle, so nothing the failed run wrote carries
                    // over.
                    checkSupportability(function)
                } else {
                    function(false)
                }
            }
        ).proceed(executeData)
    }

    private val interceptors: List<IInterceptor<Bundle, Unit>> by lazy {
        OliveCoverProXDRInterceptors().interceptors(
            context, postNotificationAction
        )
    }
}
