// Stand-in for the outside UI library's status-bar tap helper. The tap on the status bar comes from
// the system UI, which the host does not have; the listener is kept and onResume/onPause mark
// whether taps are wanted, and dispatchStatusBarClick() hands a tap to the listener.
package com.garberex.appcompat.statusbar

import android.content.Context

open class COUIStatusBarResponseUtil(private val context: Context) {
    fun interface StatusBarClickListener {
        fun onStatusBarClicked()
    }

    private var listener: StatusBarClickListener? = null
    private var resumed = false

    fun setStatusBarClickListener(listener: StatusBarClickListener?) {
        this.listener = listener
    }

    fun onResume() {
        resumed = true
    }

    fun onPause() {
        resumed = false
    }

    /** A tap on the status bar: told to the listener while resumed. */
    fun dispatchStatusBarClick() {
        if (resumed) listener?.onStatusBarClicked()
    }
}
