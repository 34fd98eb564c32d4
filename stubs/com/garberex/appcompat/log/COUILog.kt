// Stand-in for the outside UI library's logger: writes to android.util.Log.
package com.garberex.appcompat.log

import android.util.Log

object COUILog {
    @JvmStatic
    fun e(tag: String?, message: String?) {
        Log.e(tag, message ?: "")
    }
}
