package com.oplus.gallery.business_lib.safebox

import android.os.IBinder
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Marks a rebind so the disconnect that follows skips a second release, then clears the binding
 * and the counter.
 */
class DeathRecipientProvider(private val box: BaseSafeBox<*>) : () -> IBinder.DeathRecipient {
    override fun invoke(): IBinder.DeathRecipient {
        return IBinder.DeathRecipient {
            GLog.d("BaseSafeBox", "binderDied, count:${box.usageCounter.get()}")
            box.rebinding = true
            box.releaseBinder()
        }
    }
}
