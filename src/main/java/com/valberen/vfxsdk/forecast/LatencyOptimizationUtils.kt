/*
 * Provides stateless helpers that change composition behaviour for a Surface and ask a system
 * refresh-rate service for a vsync offset. The two composition-mode methods act only on a
 * non-null, valid surface, and they differ only in the fixed rate value they pass. The vsync
 * request finds the service binder by reflection, then sends a one-way transaction. The receiving
 * service must read that transaction's parcel in the same order it is written. Lookup and
 * transaction failures are logged and swallowed, so callers get no signal of success.
 */
package com.valberen.vfxsdk.forecast

import android.content.Context
import android.os.Build
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import android.view.Surface
import androidx.annotation.RequiresApi
import java.lang.reflect.InvocationTargetException

object LatencyOptimizationUtils {

    private const val TAG = "Forecast:LatencyOptimization"

    /**
     * 关闭快速合成模式
     */
    fun disableFastCompositionMode(surface: Surface?) {
        if (surface != null && surface.isValid) {
            // A null or released surface is skipped silently. A compatibility argument of 0 is the
            // platform's default frame-rate compatibility.
            surface.setFrameRate(1472f, 0)
        }
    }

    /**
     * 开启快速合成模式
     */
    fun enableFastCompositionMode(surface: Surface?) {
        if (surface != null && surface.isValid) {
            // Same call as disableFastCompositionMode except for the rate value.
            surface.setFrameRate(1473f, 0)
        }
    }

    /**
     * 通过 oplus_vrr_service 请求 VRR vsync 偏移
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun requestVrrVsyncOffset(
        context: Context,
        rateMode: Int,
        offsetStart: Float,
        offsetEnd: Float
    ) {
        var binder: IBinder? = null
        try {
            // ServiceManager is not public API, so it is reached by reflection. getService is
            // static, which is why invoke is given a null receiver.
            val mthGetService =
                Class.forName("android.os.ServiceManager").getMethod(
                    "getService",
                    String::class.java
                )
            // An unregistered service yields null here rather than an exception, which leads to
            // the warning in the else branch.
            binder = mthGetService.invoke(null, "oplus_vrr_service") as IBinder?
            if (binder != null) {
                Log.i(TAG, "reflect ServiceManager method success.")
            }
        } catch (e: NoSuchMethodException) {
            // Every failure in this chain leaves binder null, so execution falls through to the
            // warning below instead of throwing.
            e.printStackTrace()
            Log.w(TAG, "reflect ServiceManager method error: $e")
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            Log.w(TAG, "reflect ServiceManager method error: $e")
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            Log.w(TAG, "reflect ServiceManager method error: $e")
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            Log.w(TAG, "reflect ServiceManager method error: $e")
        }
        if (binder != null) {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            // The write order is the wire format: token, mode, start offset, end offset, then the
            // calling package name. Reordering these writes would break the receiver's reads.
            data.writeInterfaceToken("com.oplus.vrr.IOPlusRefreshRate")
            data.writeInt(rateMode)
            data.writeFloat(offsetStart)
            data.writeFloat(offsetEnd)
            data.writeString(context.opPackageName)
            try {
                // With FLAG_ONEWAY the call returns without waiting, so reply is never filled or
                // read.
                binder.transact(9, data, reply, IBinder.FLAG_ONEWAY)
                Log.w(TAG, "transact oplus_vrr_service service success.")
            } catch (e: RemoteException) {
                e.printStackTrace()
                Log.w(TAG, "transact oplus_vrr_service service error: $e")
            } finally {
                // Both parcels are recycled whether transact succeeds or throws.
                data.recycle()
                reply.recycle()
            }
        } else {
            Log.w(TAG, "can not get oplus_vrr_service service!")
        }
    }


}
