/*
 * Exposes a PredecodeManager to other processes through a bound service whose binder implements
 * IPreDecode. Binding moves the manager to the front and may set its large-image force-decode flag
 * from the intent. Unbinding clears that flag and moves the manager to the back, and destroying
 * the service destroys the manager. Each binder call logs its arguments with the path masked and
 * ignores a null or empty uri. It then runs the manager call under this process's identity instead
 * of the caller's.
 */
package com.oppo.gallery3d.predecode

import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.os.Binder
import android.os.IBinder
import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.business.predecode.PredecodeArgs
import com.oplus.gallery.business.predecode.PredecodeManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask

class PreTileDecodeService : Service() {

    /**
     * Built on first access and then shared by the service callbacks and, through the binder, by
     * every remote call.
     */
    private val manager by lazy {
        PredecodeManager(this)
    }

    private val binder by lazy {
        PredecodeBinder(manager)
    }

    override fun onBind(intent: Intent?): IBinder {
        GLog.d(TAG, "[onBind]")
        // This is null only when the intent is null, in which case the earlier flag value is kept.
        // A present intent without the extra gives false.
        val forceDecodeForLargeImage = intent?.getBooleanExtra(EXTRA_FORCE_DECODE_FOR_LARGE_IMAGE, false)
        GLog.d(TAG, "onBind: forceDecodeForLargeImage :  $forceDecodeForLargeImage")
        forceDecodeForLargeImage?.let {
            manager.shouldForceDecodeFor200mImage = it
        }
        manager.bringToFront()
        return binder
    }

    override fun onDestroy() {
        GLog.d(TAG, "[onDestroy]")
        manager.destroy()
        super.onDestroy()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        GLog.d(TAG, "[onUnbind]")
        // Reset here so that a later bind whose intent is null does not inherit the previous
        // client's setting.
        manager.shouldForceDecodeFor200mImage = false
        manager.bringToBack()
        return super.onUnbind(intent)
    }

    class PredecodeBinder(private val predecodeManager: PredecodeManager) : IPreDecode.Stub() {

        override fun getBitmap(uri: String?, path: String?, date: Long, targetSize: Int): Bitmap? {
            val builder = LogTextBuilderUtils.newBuilder("[getBitmap] uri: ", uri, ", path: ")
            LogFormatUtils.appendMaskedPath(PathMask, path, builder, ", date: ")
            GLog.d(TAG, builder.append(date).append(", targetSize: ").append(targetSize).toString())
            if (uri.isNullOrEmpty()) {
                return null
            }
            // The manager runs with this process's permissions rather than the remote caller's,
            // and the token is restored once the bitmap is back.
            val ident = Binder.clearCallingIdentity()
            // Only this path passes targetSize; setImageInfo builds its arguments without it.
            val args = PredecodeArgs(uri, path, date, targetSize)
            val bitmap = predecodeManager.loadBitmap(args)
            Binder.restoreCallingIdentity(ident)
            return bitmap
        }

        override fun setImageInfo(uri: String?, path: String?, date: Long, isNew: Boolean) {
            val builder = LogTextBuilderUtils.newBuilder("[setImageInfo] uri: ", uri, ", path: ")
            LogFormatUtils.appendMaskedPath(PathMask, path, builder, ", date: ")
            GLog.d(TAG, builder.append(date).append(", isNew: ").append(isNew).toString())
            if (uri.isNullOrEmpty()) {
                return
            }
            val ident = Binder.clearCallingIdentity()
            val args = PredecodeArgs(uri, path, date)
            // isNew is only logged. The request is handed to postPredecode and nothing is returned
            // to the caller.
            predecodeManager.postPredecode(args)
            Binder.restoreCallingIdentity(ident)
        }
    }

    companion object {
        private const val TAG = "PreTileDecodeService"
        private const val EXTRA_FORCE_DECODE_FOR_LARGE_IMAGE = "forceDecodeForLargeImage"
    }
}
