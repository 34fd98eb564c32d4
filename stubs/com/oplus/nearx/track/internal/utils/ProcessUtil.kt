// Stand-in for the tracking SDK's process facts: the current process name and whether it is the
// app's main process (no ':' suffix).
package com.oplus.nearx.track.internal.utils

import android.app.Application

object ProcessUtil {
    @JvmStatic
    fun getProcessName(): String = Application.getProcessName() ?: ""

    @JvmStatic
    fun isMainProcess(): Boolean = !getProcessName().contains(':')
}
