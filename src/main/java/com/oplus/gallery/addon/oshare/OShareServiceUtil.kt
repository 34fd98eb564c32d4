/*
 * Binds to whichever OShare package is installed and forwards each IOplusOshareService call to the
 * remote service it gets back. Every forwarded call catches and logs any throwable instead of
 * passing it on. initShareEngine must run first: until onServiceConnected sets oService, forwarded
 * calls do nothing and isSendOn returns false. On connection it notifies the init listener,
 * registers the stored callback and starts a scan. Disconnection, binder death or stop all tear
 * down through release, and serviceConnected decides whether initShareEngine binds and whether
 * stop unbinds.
 */
package com.oplus.gallery.addon.oshare

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.oplus.gallery.addon.utils.SLog
import com.oplus.oshare.IOplusOshareCallback
import com.oplus.oshare.IOplusOshareInitListener
import com.oplus.oshare.IOplusOshareService
import com.oplus.oshare.OplusOshareDevice

/**
 * Implements the same Stub interface as the remote service, so callers can use it in place of that
 * service.
 */
class OShareServiceUtil(private val mContext: Context,
                        private var mInitListener: IOplusOshareInitListener?) : IOplusOshareService.Stub() {
    companion object {
        private const val TEXT_EMPTY = ""
        private const val OSHARE_PACKAGE_NAME = "com.coloros.oshare"
        private const val OSHARE_OP_PACKAGE_NAME = "com.oneplus.oshare"
        private const val OSHARE_ACTION_CLIENT = "com.coloros.oshare.OShareClient"
        private const val OSHARE_OP_ACTION_CLIENT = "com.oplus.oshare.OShareClient"
        private const val TAG = "OShareServiceUtil"
    }

    /**
     * Kept so release can unlink the death recipient from the same binder it was linked to.
     */
    private var binder: IBinder? = null

    @Volatile
    private var serviceConnected = false

    private var oShareCallback: IOplusOshareCallback? = null

    private var oService: IOplusOshareService? = null

    /**
     * A single instance, created on first use, so unlinkToDeath in release removes exactly the
     * recipient linked in onServiceConnected.
     */
    private val deathRecipient by lazy {
        IBinder.DeathRecipient {
            SLog.e(TAG, "clientDeathRecipient binderDied")
            release()
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Set before the try, so stop still unbinds even if the setup below throws.
            serviceConnected = true
            // Any exception skips the remaining steps, so binder can stay null and no death link
            // is made.
            try {
                oService = IOplusOshareService.Stub.asInterface(service) as IOplusOshareService
                SLog.d(TAG, "[onServiceConnected] oService= $oService , mInitListener = $mInitListener")
                mInitListener?.onShareInit()
                oService?.registerCallback(oShareCallback)
                oService?.scan()
                // Stored before linking so that release can undo the link.
                binder = service
                service.linkToDeath(deathRecipient, 0)
            } catch (e: Throwable) {
                SLog.e(TAG, "Exception of onServiceConnected ", e)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            serviceConnected = false
            SLog.d(TAG, "[onServiceDisconnected] oService= $oService , mInitListener = $mInitListener")
            // release runs while mInitListener is still set, so onShareUninit reaches it; clearing
            // it afterwards means later connections notify no listener.
            release()
            mInitListener = null
        }
    }

    /**
     * Returns the installed OShare package and the matching client action, or empty strings if none is installed.
     */
    private fun getOShareServiceInfo(): Pair<String, String> {
        // Candidates are tried in order, so if both packages are installed the first one,
        // OSHARE_PACKAGE_NAME, wins; if neither is found the result is empty.
        val packageName = listOf(OSHARE_PACKAGE_NAME, OSHARE_OP_PACKAGE_NAME).firstOrNull {
            isPackageExist(it)
        } ?: TEXT_EMPTY
        // Each package has its own bind action; an empty package name gives an empty action.
        val action = when (packageName) {
            OSHARE_PACKAGE_NAME -> OSHARE_ACTION_CLIENT
            OSHARE_OP_PACKAGE_NAME -> OSHARE_OP_ACTION_CLIENT
            else -> TEXT_EMPTY
        }
        return Pair(packageName, action)
    }

    private fun isPackageExist(packageName: String): Boolean {
        return try {
            // getPackageInfo throws when the package is absent, which lands in the catch and
            // returns false.
            mContext.packageManager.getPackageInfo(packageName, 0) != null
        } catch (e: Throwable) {
            SLog.e(TAG, "[isPackageExist] Package not exist : ", e)
            false
        }
    }

    private fun release() {
        // One try covers all three steps, so a failure in an earlier step skips the later ones.
        try {
            binder?.unlinkToDeath(deathRecipient, 0)
            mInitListener?.onShareUninit()
            oService?.unregisterCallback(oShareCallback)
        } catch (e: Throwable) {
            SLog.e(TAG, "Exception of release ", e)
        }
        // Cleared outside the try, so forwarded calls become no-ops even if teardown threw;
        // serviceConnected is left unchanged here.
        binder = null
        oService = null
    }

    override fun cancelTask(device: OplusOshareDevice) {
        SLog.d(TAG, "[cancelTask] device = $device")
        try {
            oService?.cancelTask(device)
        } catch (e: Throwable) {
            SLog.e(TAG, "Exception of cancelTask ", e)
        }
    }

    fun initShareEngine() {
        val oshareServiceInfo = getOShareServiceInfo()
        val packageName = oshareServiceInfo.first
        val action = oshareServiceInfo.second
        // Returns without binding when no OShare package is installed.
        if (packageName.isEmpty() || action.isEmpty()) {
            SLog.e(TAG, "[initShareEngine] Error : PackageName or action is null!")
            return
        }
        SLog.d(TAG, "[initShareEngine] packageName = $packageName , action = $action , serviceConnected = $serviceConnected")
        // Skips binding once a connection has been reported.
        if (!serviceConnected) {
            val sIntent = Intent(action)
            sIntent.setPackage(packageName)
            mContext.bindService(sIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    override fun isSendOn(): Boolean {
        return try {
            // A null service yields false through the == true comparison.
            val isOn = oService?.isSendOn == true
            SLog.d(TAG, "[isSendOn] isSendOn = $isOn ")
            isOn
        } catch (e: Throwable) {
            SLog.e(TAG, "Exception of isSendOn ", e)
            false
        }
    }

    @Throws(RemoteException::class)
    override fun pause() {
        SLog.d(TAG, "[pause] serviceConnected = $serviceConnected , serviceConnection = $serviceConnection")
        try {
            oService?.pause()
        } catch (e: Throwable) {
            SLog.e(TAG, "Exception of pause ", e)
        }
    }

    override fun registerCallback(callback: IOplusOshareCallback) {
        SLog.d(TAG, "[registerCallback] callback = $callback")
        try {
            oService?.registerCallback(callback)
        } catch (e: Throwable) {
            SLog.e(TAG, "Exception of registerCallback ", e)
        }
    }

    @Throws(RemoteException::class)
    override fun resume() {
        SLog.d(TAG, "[resume] serviceConnected = $serviceConnected , serviceConnection = $serviceConnection")
        try {
            oService?.resume()
        } catch (e: Throwable) {
            SLog.e(TAG, "Exception of resume ", e)
        }
    }

    override fun scan() {
        SLog.d(TAG, "[scan]")
        try {
            oService?.scan()
        } catch (e: Throwable) {
            SLog.e(TAG, "Exception of scan ", e)
        }
    }

    override fun sendData(intent: Intent, target: OplusOshareDevice) {
        SLog.d(TAG, "[sendData] intent = $intent , target = $target ")
        try {
            oService?.sendData(intent, target)
        } catch (e: Throwable) {
            SLog.e(TAG, "Exception of sendData ", e)
        }
    }

    override fun stop() {
        SLog.d(TAG, "[stop] serviceConnected = $serviceConnected , serviceConnection = $serviceConnection")
        try {
            oService?.stop()
        } catch (e: Throwable) {
            SLog.e(TAG, "Exception of stop ", e)
        }
        // Unbinding is skipped when no connection was reported, but the remote stop is still
        // attempted above.
        if (!serviceConnected) {
            return
        }
        // unbindService does not deliver onServiceDisconnected, so the teardown it would trigger
        // is run here by hand.
        release()
        try {
            mContext.unbindService(serviceConnection)
        } catch (e: Throwable) {
            SLog.e(TAG, "Exception of unbindService ", e)
        }
        // Reset so the next initShareEngine binds again.
        serviceConnected = false
    }

    override fun switchSend(isOn: Boolean) {
        SLog.d(TAG, "[switchSend] isOn = $isOn")
        try {
            oService?.switchSend(isOn)
        } catch (e: Throwable) {
            SLog.e(TAG, "Exception of switchSend ", e)
        }
    }

    override fun unregisterCallback(callback: IOplusOshareCallback) {
        SLog.d(TAG, "[unregisterCallback] callback = $callback")
        try {
            oService?.unregisterCallback(callback)
        } catch (e: Throwable) {
            SLog.e(TAG, "Exception of unregisterCallback ", e)
        }
    }
}
