/*
 * Bound service that delivers data to DataBroadcastReceiver through a binder call instead of a
 * system broadcast. The binder wraps each bundle with makeBroadcast, so it is dispatched to the
 * reflection-created processors. The binder is created in onCreate and dropped in onDestroy.
 */
package com.oplus.travelengine.databroadcast

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.oplus.travelengine.common.utils.LogWrapper

class RingingService: Service() {
    private var binder:DataBroadcastBinder? = null

    override fun onBind(intent: Intent?): IBinder? {
        LogWrapper.d(TAG, "onBind")
        return this.binder
    }

    override fun onCreate() {
        super.onCreate()
        this.binder = DataBroadcastBinder(applicationContext)
        LogWrapper.d(TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, onBind returns null.
        this.binder = null
        LogWrapper.d(TAG, "onDestroy")
    }

    companion object {
        const val TAG = "RingingService"
    }

    class DataBroadcastBinder(var context: Context?) : IDataBroadcastService.Stub() {
        override fun sendBroadcast(bundle: Bundle?) {
            LogWrapper.d(TAG, "aidl sendBroadcast, data is null:${bundle == null}")
            // A null bundle is ignored.
            bundle?:return

            context?.apply {
                // Binder calls arrive on a binder thread. Posting to the main looper runs
                // onReceive and its unsynchronized maps on the main thread, as for delivered
                // broadcasts.
                Handler(Looper.getMainLooper()).post {
                    DataBroadcastReceiver.onReceive(
                        applicationContext,
                        DataBroadcastReceiver.makeBroadcast(bundle)
                    )
                }
            }
        }
    }
}
