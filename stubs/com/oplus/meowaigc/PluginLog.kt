// Stand-in for the AIGC plugin SDK's logger: writes to android.util.Log.
package com.oplus.meowaigc

import android.util.Log

object PluginLog {
    private const val PREFIX = "AigcPlugin."

    @JvmStatic fun d(tag: String, msg: String) { Log.d(PREFIX + tag, msg) }
    @JvmStatic fun i(tag: String, msg: String) { Log.i(PREFIX + tag, msg) }
    @JvmStatic fun w(tag: String, msg: String) { Log.w(PREFIX + tag, msg) }
    @JvmStatic @JvmOverloads fun e(tag: String, msg: String, t: Throwable? = null) { Log.e(PREFIX + tag, msg, t) }
}
