package com.oplus.gallery.foundation.util.cpu

import android.os.IBinder
import android.os.Parcel
import android.os.Process
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Asks the system's oiface service (named by [AppBrandConstants.Service.SERVICE_OIFACE]) to move the
 * calling thread to the background cores ([bindTask]) or back ([unbindTask]). Where no such service
 * is registered, as on a plain device, both calls do nothing.
 */
class OifaceBindUtils private constructor() {

    private var binder: IBinder? = null

    private val deathRecipient = IBinder.DeathRecipient { binder = null }

    /** Binds the calling thread to the background (small) cores. */
    fun bindTask() = setTaskWithOiface(true)

    /** Releases the calling thread from the background cores. */
    fun unbindTask() = setTaskWithOiface(false)

    @Synchronized
    private fun linkOifaceBinder(): IBinder? {
        binder?.let { return it }
        val service = runCatching {
            Class.forName("android.os.ServiceManager")
                .getMethod("checkService", String::class.java)
                .invoke(null, AppBrandConstants.Service.SERVICE_OIFACE) as? IBinder
        }.getOrNull() ?: return null
        return runCatching {
            service.linkToDeath(deathRecipient, 0)
            service
        }.getOrNull().also { binder = it }
    }

    private fun setTaskWithOiface(isBack: Boolean) {
        val service = linkOifaceBinder() ?: return
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(AppBrandConstants.ClassName.CLASS_OIFACE_DESCRIPTOR)
            data.writeInt(if (isBack) TYPE_BIND_TASK else TYPE_UNBIND_TASK)
            data.writeInt(Process.myTid())
            service.transact(TRANSACTION_SET_TASK, data, reply, IBinder.FLAG_ONEWAY)
        } catch (e: Exception) {
            GLog.w(TAG, "setTaskWithOiface, isBack=$isBack failed: $e")
            binder = null
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    companion object {
        private const val TAG = "OifaceBindUtils"
        private const val TYPE_UNBIND_TASK = 0
        private const val TYPE_BIND_TASK = 2
        private const val TRANSACTION_SET_TASK = 7

        @JvmStatic
        val instance: OifaceBindUtils by lazy { OifaceBindUtils() }
    }
}
