/*
 * Bound service that hands other processes an IPreDecode binder for fetching or scheduling
 * pre-decoded bitmaps through one PredecodeManager. The manager and the binder are built lazily
 * and shared by every binding. onBind applies an optional force-decode flag from the intent and
 * calls bringToFront; onUnbind resets the flag and calls bringToBack; onDestroy destroys the
 * manager. Each binder call runs the manager work with the calling identity cleared, then restores
 * it.
 */
package com.oplus.gallery.picture_page.predecode

import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.os.Binder
import android.os.IBinder
import com.oplus.gallery.business.predecode.PredecodeArgs
import com.oplus.gallery.business.predecode.PredecodeManager
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.predecode.IPreDecode

class OplusPreTileDecodeService : Service() {
    /**
     * The lazy delegate means the first access, from onBind, onUnbind or onDestroy, creates the
     * manager; the binder captures this same instance.
     */
    private val predecodeManagerLazy = lazy { PredecodeManager(this) }
    private val predecodeManager by predecodeManagerLazy
    private val predecodeBinderLazy = lazy { PredecodeBinder(predecodeManager) }
    private val predecodeBinder by predecodeBinderLazy

    override fun onBind(intent: Intent?): IBinder {
        GLog.d(TAG, "[onBind]")
        // This is null only when the intent is null; an intent without the extra yields false, so
        // that bind also switches forced decoding off.
        val forceDecodeForLargeImage = intent?.getBooleanExtra(FORCE_DECODE_FOR_LARGE_IMAGE, false)
        GLog.d(TAG, "onBind: $FORCE_DECODE_FOR_LARGE_IMAGE :  $forceDecodeForLargeImage")
        forceDecodeForLargeImage?.let {
            predecodeManager.shouldForceDecodeFor200mImage = it
        }
        predecodeManager.bringToFront()
        return predecodeBinder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        GLog.d(TAG, "[onUnbind]")
        // Every unbind resets the flag to false, whatever the binding intent asked for.
        predecodeManager.shouldForceDecodeFor200mImage = false
        predecodeManager.bringToBack()
        // Service's default returns false, so onRebind is not requested.
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        GLog.d(TAG, "[onDestroy]")
        predecodeManager.destroy()
        super.onDestroy()
    }

    class PredecodeBinder(private val predecodeManager: PredecodeManager) : IPreDecode.Stub() {
        override fun getBitmap(uri: String?, path: String?, date: Long, targetSize: Int): Bitmap? {
            GLog.d(TAG, "[getBitmap] uri: $uri, path: ${PathMask.mask(path)}, date: $date, targetSize: $targetSize")

            // A null or empty uri returns null without touching the manager.
            if (uri.isNullOrEmpty()) {
                return null
            }

            // The manager runs under this app's identity instead of the remote caller's; the token
            // restores the caller's identity before returning.
            val token = Binder.clearCallingIdentity()
            val args = PredecodeArgs(uri, path, date, targetSize)
            val result = predecodeManager.loadBitmap(args)
            Binder.restoreCallingIdentity(token)
            return result
        }

        override fun setImageInfo(uri: String?, path: String?, date: Long, isNew: Boolean) {
            // isNew is only logged; scheduling also depends on whether the app is in the
            // foreground.
            val isForeground = ActivityLifecycle.isRunningForeground()
            GLog.d(TAG, "[setImageInfo] uri: $uri, path: ${PathMask.mask(path)}, date: $date, isNew: $isNew, isRunningForeground: $isForeground")

            // Nothing is scheduled while the app runs in the foreground or when the uri is null or
            // empty.
            if (uri.isNullOrEmpty() || isForeground) {
                return
            }

            val token = Binder.clearCallingIdentity()
            // Unlike getBitmap, the args carry no targetSize.
            val args = PredecodeArgs(uri, path, date)
            predecodeManager.postPredecode(args)
            Binder.restoreCallingIdentity(token)
        }
    }
}

/**
 * File-level constants, shared by the service and its nested binder.
 */
private const val TAG = "OplusPreTileDecodeService"
private const val FORCE_DECODE_FOR_LARGE_IMAGE = "forceDecodeForLargeImage"
