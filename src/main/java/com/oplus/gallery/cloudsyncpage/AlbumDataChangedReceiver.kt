/*
 * Opens the safe box delete screen through the router when a broadcast's "TYPE" extra names the
 * file safe sync start. The request is dropped unless the cloud sync layer reports the Google
 * channel. It is also dropped when the gallery's own move to the safe box happened less than three
 * seconds earlier.
 */
package com.oplus.gallery.cloudsyncpage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import androidx.annotation.RequiresApi
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.safebox.SafeBoxWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlbumDataChangedReceiver : BroadcastReceiver() {

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun onReceive(context: Context?, intent: Intent?) {
        // Without a context nothing can be started, so the broadcast is logged and ignored.
        context ?: run {
            GLog.e(TAG, "onReceive context is null!")
            return
        }

        // A missing intent or extra becomes an empty string, which matches no branch and is
        // ignored.
        val syncFrom = IntentUtils.getStringExtra(intent, "TYPE") ?: ""
        GLog.d(TAG) { "onReceive, action=${intent?.action}, syncFrom=$syncFrom" }
        when (syncFrom) {
            "sync_type_start_file_safe" -> {
                // A null answer is treated like false.
                if (ApiDmManager.getCloudSyncDM().isGoogleChannel() != true) {
                    return
                }
                val lastTimeForMoveToSafeBox = SafeBoxWrapper.lastTimeForMoveToSafeBox()
                val currentTime = SystemClock.elapsedRealtime()
                // For example, a last move at 10000 and a current time of 12500 give 2500, which
                // is under 3000, so nothing opens; a time of 13000 passes.
                if (currentTime - lastTimeForMoveToSafeBox < LAST_MOVE_TO_SAFE_BOX_THRESHOLD) {
                    GLog.d(TAG, "onReceive, gallery move photo to safe box")
                    return
                }
                // The start runs on the UI dispatcher in the app-wide scope, using the application
                // context.
                AppScope.launch(Dispatchers.UI) {
                    Starter.ActivityStarter(
                        context.applicationContext,
                        Bundle(),
                        PostCard("router://cloud/safe_box_delete_activity")
                    )
                        .start()
                }
            }
        }
    }

    companion object {
        private const val TAG = "AlbumDataChangedReceiver"

        private const val LAST_MOVE_TO_SAFE_BOX_THRESHOLD = 3000L
    }
}
