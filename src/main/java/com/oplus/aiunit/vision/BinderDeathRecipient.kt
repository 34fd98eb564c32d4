package com.oplus.aiunit.vision

import android.os.IBinder
import android.util.Log
import com.oplus.gallery.business_lib.safebox.BaseSafeBox
import com.oplus.gallery.business_lib.safebox.DeathRecipientProvider
import com.oplus.synergy.castkit.CastEngineKitClientManager

// A type of 0 targets a BaseSafeBox, any other a CastEngineKitClientManager.
class BinderDeathRecipient(
    val target: Any,
    val type: Int,
) : IBinder.DeathRecipient {
    override fun binderDied() {
        when (type) {
            // The cast throws ClassCastException if target is not a BaseSafeBox.
            0 -> DeathRecipientProvider(target as BaseSafeBox<*>).invoke().binderDied()

            else -> {
                // A non-zero type with any other target fails at this cast.
                val manager = target as CastEngineKitClientManager
                Log.d(manager.TAG, "binderDied")
                Log.d(manager.TAG, "handBindDied")
                manager.coreBound = false
                // Called before castEngine is cleared; the safe call skips it when delegate is null.
                manager.delegate?.onClose("binder_dead")
                manager.castEngine = null
            }
        }
    }
}
