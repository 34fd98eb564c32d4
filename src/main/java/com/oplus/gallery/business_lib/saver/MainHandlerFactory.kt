/*
 * Each invocation supplies a new Handler bound to the main looper.
 */
package com.oplus.gallery.business_lib.saver

import android.os.Handler
import android.os.Looper

object MainHandlerFactory: () -> Handler {
    override fun invoke() = Handler(Looper.getMainLooper())
}
