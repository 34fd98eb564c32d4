// Stand-in for the on-device AI service SDK's logger: writes to android.util.Log.
package com.oplus.aiunit.core.utils

import android.util.Log

object AILog {
    private const val PREFIX = "AIUnit."
    @Volatile private var debug = false

    /** Debug and verbose lines are written only after an init with debug on. */
    @JvmStatic fun init(context: android.content.Context?, isDebug: Boolean) { debug = isDebug }

    @JvmStatic fun v(tag: String?, msg: String?) { if (debug) Log.v(PREFIX + tag, msg.toString()) }
    @JvmStatic fun d(tag: String?, msg: String?) { if (debug) Log.d(PREFIX + tag, msg.toString()) }
    @JvmStatic fun i(tag: String?, msg: String?) { Log.i(PREFIX + tag, msg.toString()) }
    @JvmStatic fun w(tag: String?, msg: String?) { Log.w(PREFIX + tag, msg.toString()) }
    @JvmStatic fun e(tag: String?, msg: String?) { Log.e(PREFIX + tag, msg.toString()) }
    @JvmStatic fun e(tag: String?, msg: String?, t: Throwable?) { Log.e(PREFIX + tag, msg.toString(), t) }
}
