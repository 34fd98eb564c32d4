/*
 * Implements IGuardCallback by only logging each result code at debug level.
 */
package com.oplus.breakpad

import com.oplus.gallery.foundation.util.debug.GLog

class DefaultGuardCallback : IGuardCallback {
    override fun onResult(result: Int) {
        GLog.d(TAG, "onResult: result = $result")
    }
    companion object {
        const val TAG = "DefaultGuardCallback"
    }
}
