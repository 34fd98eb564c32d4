/*
 * Keeps one reference-counted binding to the safe box service and exposes its interface to
 * callers. bindService counts each caller and lets only the first start the bind. It then waits up
 * to three seconds on lock for onServiceConnected to publish the interface, and unbindService
 * drops the binding once the count reaches zero. When the remote dies, the death recipient or a
 * DeadObjectException in getSafeFile releases the binder, and getSafeFile also binds again. In
 * both cases the caller count is carried over, and rebinding stops onServiceDisconnected from
 * clearing the state. Both moveToSafeBox variants stamp lastMoveTime around the move.
 */
package com.oplus.gallery.business_lib.safebox

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.DeadObjectException
import android.os.IBinder
import android.os.RemoteException
import android.os.SystemClock
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.MiscUtils2
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.concurrent.atomic.AtomicInteger

abstract class BaseSafeBox<T> : ISafeBox {
    private val lock = Object()
    private var binder: IBinder? = null
    /**
     * Callers that bound and have not unbound yet; releaseBinder zeroes it, so the dead-remote
     * paths save and restore it around that call.
     */
    val usageCounter = AtomicInteger()
    /**
     * Set just before a release caused by a dead remote; the next onServiceConnected or
     * onServiceDisconnected clears it.
     */
    var rebinding = false
    private val deathRecipient by lazy { DeathRecipientProvider(this).invoke() }
    protected val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            GLog.d(BaseSafeBox.TAG, "onServiceConnected, name=$name")
            this@BaseSafeBox.rebinding = false
            try {
                binder = service
                // The subclass turns the raw binder into T; a null result makes bindService return
                // false although the binder is kept.
                safeBoxInterface = this@BaseSafeBox.onServiceInterfaceInit(service)
                service.linkToDeath(deathRecipient, 0)
            } catch (e: Throwable) {
                GLog.e(BaseSafeBox.TAG, "onServiceConnected, err=", e)
            }
            // Wakes a caller blocked in bindService even when setup failed, so it checks
            // safeBoxInterface at once instead of waiting out the timeout.
            synchronized(lock) {
                lock.notify()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            GLog.d(BaseSafeBox.TAG, "onServiceDisconnected, count:${usageCounter.get()}")
            if (!this@BaseSafeBox.rebinding) {
                // The counter is kept, as the system reconnects this binding for the callers
                // still counted.
                binder = null
                safeBoxInterface = null
            }
            this@BaseSafeBox.rebinding = false
        }
    }

    @Volatile
    var safeBoxInterface: T? = null
    protected var lastMoveTime = 0L

    private fun bindSafeBoxService(context: Context) {
        // A failed bind resets the counter, so the next bindService call, raising it back to 1,
        // tries to bind again.
        if (safeBoxInterface != null) {
            return
        }
        try {
            val safeBoxServiceIntent = Intent(AppBrandConstants.Action.ACTION_SAFE_BOX_FILE)
            safeBoxServiceIntent.`package` = AppBrandConstants.Package.PACKAGE_NAME_SAFE_BOX
            if (ApiLevelUtil.isAtLeastAndroidU()) {
                // BIND_AUTO_CREATE | BIND_ALLOW_ACTIVITY_STARTS
                context.bindService(safeBoxServiceIntent, serviceConnection, 513)
            } else {
                context.bindService(safeBoxServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
            }
        } catch (th: Throwable) {
            usageCounter.set(0)
            GLog.e(TAG, "bind, err=$th")
        }
    }

    @Synchronized
    override fun bindService(context: Context): Boolean {
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_safe_box_album")) {
            return false
        }
        // Only the caller that raises the count from zero starts the bind; later callers just wait
        // for that connection. On timeout the call returns false, but the count stays raised until
        // unbindService lowers it.
        val accessNum = usageCounter.incrementAndGet()
        GLog.d(TAG, "bindService, usageCounter:${usageCounter.get()}")
        if (safeBoxInterface == null) {
            if (accessNum <= 1) {
                bindSafeBoxService(context)
            }
            // Rechecked under lock because onServiceConnected may already have notified; waiting
            // then would block for the full 3000 ms.
            synchronized(lock) { if (safeBoxInterface == null) lock.wait(3000L) }
        }
        return safeBoxInterface != null
    }

    /**
     * Clears the binder, interface and count without unbinding the connection; unbindService calls
     * it after unbinding, and the dead-remote paths call it with rebinding set.
     */
    fun releaseBinder() {
        try {
            binder?.unlinkToDeath(deathRecipient, 0)
        } catch (e: Throwable) {
            GLog.e(TAG, "releaseBinder error:", e)
        }
        binder = null
        safeBoxInterface = null
        usageCounter.set(0)
    }

    override fun getSafeFile(
        filePath: String?,
        modifyTime: Long,
        mediaType: Long,
        hashValue: String?,
        mimeType: String?
    ): ISafeBoxImageInfo? {
        return try {
            getSafeFileWithoutRetry(filePath, modifyTime, mediaType, hashValue, mimeType)
        } catch (th: Throwable) {
            val builder = StringBuilder().append("getSafeFile error first time exception:").append(th)
                .append("  filePath:")
            GLog.e(TAG, LogStringHelper.appendMaskedPath(PathMask, filePath, builder))
            // Only a dead remote is retried; any other failure returns null. The retry rebinds
            // under this object's monitor, which also guards bindService and unbindService, then
            // calls the subclass once more, returning null if that fails too.
            if (th !is DeadObjectException) {
                return null
            }
            synchronized(this) {
                val count = usageCounter.get()
                rebinding = true
                releaseBinder()
                bindService(ContextGetter.getContext())
                // Restores the callers still counted; the bind above adds none of its own.
                usageCounter.set(count)
            }
            try {
                getSafeFileWithoutRetry(filePath, modifyTime, mediaType, hashValue, mimeType)
            } catch (th: Throwable) {
                GLog.e(TAG, MiscUtils2.concatThrowable("getSafeFile error second time=", th))
                null
            }
        }
    }

    @Synchronized
    override fun unbindService(context: Context) {
        GLog.d(TAG, "unbindService, usageCounter:${usageCounter.get()}")
        // Unbinds when the last counted caller leaves.
        if (usageCounter.decrementAndGet() <= 0) {
            try {
                context.unbindService(serviceConnection)
            } catch (e: IllegalArgumentException) {
                GLog.e(TAG, "unbindService, err=$e")
            }
            releaseBinder()
        }
    }

    abstract fun onServiceInterfaceInit(binder: IBinder): T?

    @Throws(RemoteException::class)
    abstract fun getSafeFileWithoutRetry(
        filePath: String?,
        modifyTime: Long,
        mediaType: Long,
        name: String?,
        mimeType: String?
    ): ISafeBoxImageInfo?

    fun recordMoveTime() {
        // elapsedRealtime counts through deep sleep and ignores wall-clock changes, so
        // lastTimeForMoveToSafeBox compares only with other elapsedRealtime values.
        lastMoveTime = SystemClock.elapsedRealtime()
    }

    override fun lastTimeForMoveToSafeBox(): Long {
        return lastMoveTime
    }

    @Throws(RemoteException::class)
    final override fun moveToSafeBox(source: String, mediaType: Int, mode: Boolean): Int {
        // Stamped before and after, so a move in progress or just finished shows a recent
        // lastMoveTime.
        recordMoveTime()
        val res = startMoveToSafeBox(source, mediaType, mode)
        recordMoveTime()
        return res
    }

    @Throws(RemoteException::class)
    final override fun moveToSafeBox(
        sources: List<String>,
        imageTypes: IntArray,
        mode: Boolean,
        listener: ISafeBoxProgressListener?
    ): Int {
        recordMoveTime()
        // The wrapper stamps the time on every callback, even with a null listener, so a long
        // batch keeps lastMoveTime fresh while progress arrives.
        return startMoveToSafeBox(sources, imageTypes, mode, object : ISafeBoxProgressListener {
            override fun onProgress(progress: Int) {
                recordMoveTime()
                listener?.onProgress(progress)
            }

            override fun onFinished(resStatus: Int, failedNum: Int) {
                recordMoveTime()
                listener?.onFinished(resStatus, failedNum)
            }

            override fun onStarted() {
                recordMoveTime()
                listener?.onStarted()
            }
        })
    }

    @Throws(RemoteException::class)
    abstract fun startMoveToSafeBox(path: String, mediaType: Int, mode: Boolean): Int

    @Throws(RemoteException::class)
    abstract fun startMoveToSafeBox(
        paths: List<String>,
        mediaTypes: IntArray,
        mode: Boolean,
        listener: ISafeBoxProgressListener?
    ): Int

    companion object {
        private const val TAG = "BaseSafeBox"
    }
}
