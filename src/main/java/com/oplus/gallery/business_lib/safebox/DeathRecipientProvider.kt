package com.oplus.gallery.business_lib.safebox

import android.os.IBinder
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Marks a rebind so the disconnect that follows skips a second release, then clears the binding
 * but keeps the counter.
 */
class DeathRecipientProvider(private val box: BaseSafeBox<*>) : () -> IBinder.DeathRecipient {
    override fun invoke(): IBinder.DeathRecipient {
        return IBinder.DeathRecipient {
            GLog.d("BaseSafeBox", "binderDied, count:${box.usageCounter.get()}")
            synchronized(box) {
                val count = box.usageCounter.get()
                box.rebinding = true
                box.releaseBinder()
                // The counter is kept, as the system reconnects this binding for the callers
                // still counted.
                box.usageCounter.set(count)
            }
        }
    }
}
