/*
 * Deferred log text for a failed HDR image result, showing the RemoteException's string form.
 */
package com.oplus.aiunit.vision

import android.os.RemoteException

class HdrResultErrorLogMessage(private val e: RemoteException) : () -> String? {
    override fun invoke(): String? = "[handleHdrImageResult] failed, exception: $e"
}
