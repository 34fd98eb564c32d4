/*
 * A Handler bound to the given Looper; subclasses define how a sync message is sent for a reason
 * code.
 */
package com.oplus.cloudkitlib.metadata

import android.os.Handler
import android.os.Looper

abstract class SyncHandler(looper: Looper) : Handler(looper) {
    abstract fun sendSyncMessage(reason: Int)
}
