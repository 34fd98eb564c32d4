/*
 * Listens for the camera-state broadcast and passes each one on to SceneDispatcher as scene 8. The
 * companion creates and registers a receiver through BroadcastDispatcher with the application
 * context from ContextGetter. Callers keep the returned instance and later hand it back to
 * unregister.
 */
package com.coloros.gallery3d.app.globalbroadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scene.limit.SceneDispatcher
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class GlobalCameraReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if ("oplus.intent.action.camerastate" == intent?.action) {
            SceneDispatcher.sendScene(8)
        }
    }

    companion object {
        fun register(): GlobalCameraReceiver {
            GLog.d("GlobalCameraReceiver") { "register " }
            return GlobalCameraReceiver().apply {
                BroadcastDispatcher.registerReceiver(ContextGetter.context, this, IntentFilter("oplus.intent.action.camerastate"))
            }
        }

        /**
         * A null receiver does nothing, so this can be called even when register never ran.
         * Removal always uses ContextGetter.context, the same context register used.
         */
        fun unregister(context: Context, receiver: GlobalCameraReceiver?) {
            receiver?.let {
                BroadcastDispatcher.unregisterReceiver(ContextGetter.context, it)
                GLog.d("GlobalCameraReceiver") { "unregister " }
            }
        }
    }
}
