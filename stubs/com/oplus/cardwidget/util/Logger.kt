// Stand-in for the outside card-widget library's logger: writes to android.util.Log.
package com.oplus.cardwidget.util

import android.util.Log

object Logger {
    @JvmStatic
    fun debug(tag: String, widgetCode: String?, message: String) {
        Log.d(tag, "[$widgetCode] $message")
    }
}
