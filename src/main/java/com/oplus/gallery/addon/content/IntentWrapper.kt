/*
 * Sets and reads Oplus flags on an Intent, using OplusIntent when VersionHelper allows it and
 * IntentNative otherwise. Failures are logged and never thrown.
 */
package com.oplus.gallery.addon.content

import android.content.Intent
import com.oplus.compat.content.IntentNative
import com.oplus.content.OplusIntent
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.utils.VersionHelper

object IntentWrapper {

    @JvmStatic
    fun setOplusFlags(
        intent: Intent,
        oplusFlags: Int
    ) {
        runCatching {
            // Uses the same version check as getOplusFlags, so writes and reads go through the
            // same API.
            if (VersionHelper.isShouldUseOSDKApi(26, 10)) {
                OplusIntent.setOplusFlags(intent, oplusFlags)
            } else {
                IntentNative.setOplusFlags(intent, oplusFlags)
            }
        }.onFailure { e ->
            SLog.e(TAG, "setOplusFlags, e:", e)
        }
    }

    /**
     * Returns -999 when the underlying call throws.
     */
    fun getOplusFlags(
        intent: Intent
    ): Int = runCatching {
        if (VersionHelper.isShouldUseOSDKApi(26, 10)) {
            OplusIntent.getOplusFlags(intent)
        } else {
            IntentNative.getOplusFlags(intent)
        }
    }.onFailure { e ->
        SLog.e(TAG, "getOplusFlags, e:", e)
    }.getOrDefault(-999)

    private const val TAG = "IntentWrapper"
}
