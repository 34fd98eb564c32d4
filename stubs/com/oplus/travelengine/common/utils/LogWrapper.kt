// Stand-in for the travel engine SDK's logger: writes to android.util.Log.
package com.oplus.travelengine.common.utils

import android.util.Log

object LogWrapper {
    private const val PREFIX = "TravelEngine."

    @JvmStatic @JvmOverloads fun d(tag: String, msg: String, t: Throwable? = null) { Log.d(PREFIX + tag, msg, t) }
    @JvmStatic @JvmOverloads fun i(tag: String, msg: String, t: Throwable? = null) { Log.i(PREFIX + tag, msg, t) }
    @JvmStatic @JvmOverloads fun w(tag: String, msg: String, t: Throwable? = null) { Log.w(PREFIX + tag, msg, t) }
    @JvmStatic @JvmOverloads fun e(tag: String, msg: String, t: Throwable? = null) { Log.e(PREFIX + tag, msg, t) }

    /** A failed call into the engine's service: names the method and the error. */
    @JvmStatic fun eSdk(tag: String, method: String, t: Throwable?) { Log.e(PREFIX + tag, "$method failed: $t") }

    /** Lines that may carry user data: written at info level only in debuggable logs. */
    @JvmStatic fun securityInfo(tag: String, msg: String) { if (Log.isLoggable(PREFIX + tag, Log.DEBUG)) Log.i(PREFIX + tag, msg) }
    @JvmStatic fun securityW(tag: String, msg: String) { if (Log.isLoggable(PREFIX + tag, Log.DEBUG)) Log.w(PREFIX + tag, msg) }
}
