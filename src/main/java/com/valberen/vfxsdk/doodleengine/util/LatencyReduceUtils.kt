/*
 * Wraps device-specific performance hooks for stylus drawing: a surface frame-rate switch, a
 * reflected View method for touch resampling, a binder call to a refresh-rate service, and two
 * resource-client sessions. An instance keeps its Context and the client objects and handles
 * between calls. As a result, startUah and startORMS must be called with action 0 to acquire
 * before action 1 or 3 releases. Reflection and service lookup failures are logged or printed, not
 * rethrown.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import android.view.Surface
import androidx.annotation.RequiresApi
import com.oplus.orms.OplusResourceManager
import com.oplus.orms.info.OrmsSaParam
import com.oplus.osense.OsenseResClient
import com.oplus.osense.info.OsenseSaRequest
import com.oplus.uah.UAHResClient
import com.oplus.uah.info.UAHEventRequest
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class LatencyReduceUtils constructor(context: Context?) {

    companion object {
        private const val TAG = "PAINT:LatencyReduceUtils"

        // The special frame rate values switch the surface's fast composition mode on or off
        fun enableFastCompositionMode(surface: Surface?){
            // Both switches do nothing for a null or invalid surface, and they differ only in the
            // frame-rate value passed.
            if (surface != null && surface.isValid){
                surface.setFrameRate(1473f,Surface.FRAME_RATE_COMPATIBILITY_DEFAULT);
            }
        }

        fun disableFastCompositionMode(surface: Surface?){
            if (surface != null && surface.isValid){
                surface.setFrameRate(1472f,Surface.FRAME_RATE_COMPATIBILITY_DEFAULT);
            }
        }

    }

    /**
     * Looks the method up by name on View at each call and invokes it on the Activity's decor
     * view. Any exception, including a missing method or a Context that is not an Activity, is
     * caught and printed, so callers get no signal of failure.
     */
    fun setResampleTouch(state: Boolean) {
        try {
            val view: Class<*> = Class.forName("android.view.View")
            val setOplusResampleTouch: Method =view.getMethod("setOplusResampleTouch", Boolean::class.java)
            setOplusResampleTouch.invoke((mContext as Activity).window.decorView, state)
            Log.d(TAG, "called setOplusResampleTouch: $state")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Set once in init; startUah checks it for null, while the other methods use it directly.
     */
    private var mContext: Context? = null

    // For uah
    private var uahClient: UAHResClient? = null
    /**
     * Only a value above 0 counts as a held handle; -1 marks released or not acquired, and 0 is
     * the start state.
     */
    private var uahHandle = 0

    //For osense
    private var osenseClient: OsenseResClient? = null
    private var osenceSceneHandle: Long? = 0

    //For orms
    private  var ormsManager:OplusResourceManager? = null
    /**
     * Filled only by the fallback branch of startORMS and passed back when clearing the scene.
     */
    private var ormsSceneHandle: Long? = 0

    init {
        mContext = context;
    }

    /**
     * Gets the service binder through reflection on ServiceManager.getService; any of the four
     * caught reflection errors leaves binder null, which the else branch logs.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun requestVrrVsyncOffset(vrrState: Int, vsyncPeriod: Float, vsyncPlace: Float) {
        var binder: IBinder? = null
        try {
            val mClassType = Class.forName("android.os.ServiceManager")
            val getService = mClassType.getMethod("getService", String::class.java)
            binder = getService.invoke(null, "oplus_vrr_service") as IBinder?
            if (binder != null) {
                Log.i(TAG, "reflect ServiceManager method success." )
            }
        } catch (e: NoSuchMethodException) {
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
            // The write order of token, state, period, place and package name forms the request
            // layout, so it must match what the service reads for this transaction code.
            data.writeInterfaceToken("com.oplus.vrr.IOPlusRefreshRate")
            data.writeInt(vrrState)
            data.writeFloat(vsyncPeriod)
            data.writeFloat(vsyncPlace)
            data.writeString(mContext!!.opPackageName)
            try {
                binder.transact(9, data, reply, 1)
                Log.w(TAG, "transact oplus_vrr_service service success.")
            } catch (e: RemoteException) {
                e.printStackTrace()
                Log.w(TAG, "transact oplus_vrr_service service error: $e")
            } finally {
                // Both parcels go back to the pool in finally, whether or not transact throws.
                data.recycle()
                reply.recycle()
            }
        } else {
            Log.w(TAG, "can not get oplus_vrr_service service!")
        }
    }

    fun startUah(action: Int) {
        if (mContext == null){
            Log.e(TAG, "context is null")
            return;
        }

        // Action 0 first releases any held handle, so repeated starts keep at most one, and the
        // client is created once and reused. For example, two calls with 0 release the first
        // handle before acquiring the second.
        if (action == 0) {

            if(uahClient != null && uahHandle > 0){
                uahClient!!.release(uahHandle);
                Log.i(TAG, "uah handle is released")
            }

            uahHandle = -1
            if (uahClient == null)
                uahClient = UAHResClient.get(PaintInstance::class.java)
            if (uahClient != null) {
                val info = UAHEventRequest(157, mContext!!.packageName, 10000, null)
                uahHandle = uahClient!!.acquireEvent(info)
                if (uahHandle > 0) { Log.i(TAG, "send event acquire success")}
            }
        } else if (3 == action || 1 == action) {
            // Actions 1 and 3 release and reset the handle; any other action, or a release with no
            // held handle, does nothing.
            if(uahClient != null && uahHandle > 0){
                uahClient!!.release(uahHandle);
                uahHandle = -1
                Log.i(TAG, "uah handle is released")
            }
        }

    }

    /**
     * Action 0 tries the OsenseResClient path. Only a NoClassDefFoundError, meaning its classes
     * are missing at runtime, falls back to OplusResourceManager, while other exceptions are just
     * logged.
     */
    fun startORMS(action: Int) {
        if (action == 0) {
            try {
                if (osenseClient == null) {
                    osenseClient = OsenseResClient.get((PaintInstance::class.java))
                }
                osenseClient?.osenseSetSceneAction(OsenseSaRequest("", "OSENSE_ACTION_STYLUS_OPERATE", 10000))
                Log.i(TAG, "OSense SetSceneAction OSENSE_ACTION_STYLUS_OPERATE")
            } catch (e: NoClassDefFoundError) { // Osense
                try {
                    ormsManager = OplusResourceManager.getInstance((PaintInstance::class.java))
                    ormsSceneHandle = ormsManager?.ormsSetSceneAction(OrmsSaParam("", "ORMS_ACTION_STYLUS_OPERATE", 10000))
                    Log.i(TAG, "Orms SetSceneAction ORMS_ACTION_STYLUS_OPERATE")
                } catch (error: NoClassDefFoundError) {
                    Log.e(TAG, "ORMS NoClassDefFoundError Exception")
                } catch (error: Exception) {
                    Log.e(TAG, "ORMS Exception")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Osense Exception")
            }
        } else if (1 == action || 3 == action) {
            // Release prefers the osense client whenever one was created and uses ormsManager only
            // otherwise, following which path action 0 took.
            if (null != osenseClient) {
                osenseClient?.osenseClrSceneAction(osenceSceneHandle!!)
                Log.i(TAG, "OSense clsSceneAction OSENSE_ACTION_STYLUS_OPERATE")
            } else { // Osense
                if (null != ormsManager) {
                    ormsManager?.ormsClrSceneAction(ormsSceneHandle!!)
                }
            }
        }
    }
}
