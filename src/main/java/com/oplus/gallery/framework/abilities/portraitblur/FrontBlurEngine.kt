/*
 * Runs front-camera portrait blur through a natively loaded algorithm that is reached via
 * FrontPortraitBlurEngine and a long handle. init finds the native library path through the app
 * class loader, builds the engine and stores the handle it returns. blurFrontPhoto reuses that
 * handle and renders into a new bitmap. When the requested preview/save mode differs from the last
 * init, it first rebuilds the engine. close releases the handle and drops the engine, and
 * blurFrontPhoto and close are synchronized on the instance.
 */
package com.oplus.gallery.framework.abilities.portraitblur

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.oplus.aiunit.vision.NativeLibDirLogger
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.portraitblur.file.CameraFrontConfig
import com.oplus.gallery.portraitblur.processor.FrontPortraitBlurEngine
import dalvik.system.PathClassLoader

@Suppress("TooManyFunctions")
public class FrontBlurEngine(
    private val context: Context
) : IPortraitBlurAbility.IFrontBlurEngine {

    /**
     * Created by init and cleared by close or by a failed native init; while it is null,
     * blurFrontPhoto returns null.
     */
    @VisibleForTesting
    public var frontPortraitBlurEngine: FrontPortraitBlurEngine? = null

    /**
     * Native handle returned by engine.init, where -1 means none is held; it is released before
     * being replaced and on close.
     */
    private var mEngineHandle: Long = -1L

    /**
     * Set by each init to its mode; starts as true, so without an init the first non-preview call
     * rebuilds the engine in save mode, while a first preview call keeps the current handle.
     */
    private var mLastPreview = true

    @Synchronized
    public override fun blurFrontPhoto(
        cameraFrontConfig: CameraFrontConfig,
        blurStrength: Float,
        input: Bitmap,
        width: Int,
        height: Int,
        isPreview: Boolean
    ): PortraitBlurResult? {
        return if (null == frontPortraitBlurEngine) {
            GLog.w(TAG, "blurFrontPhoto, frontPortraitBlurEngine is null, return null")
            null
        } else if (!blurStrength.isLegalStrength()) {
            GLog.w(TAG) {
                "[blurFrontPhoto] blurStrength is illegal(blurStrength = " + "$blurStrength)."
            }
            null
        } else {
            // The source bitmap and the requested output size must all be positive, otherwise
            // nothing is processed.
            if (input.width > 0 && input.height > 0 && width > 0 && height > 0) {
                val startTime = System.currentTimeMillis()
                // The engine is built for one render mode, so switching between preview and save
                // releases the handle and reinitializes in the new mode before processing.
                if (mLastPreview != isPreview) {
                    frontPortraitBlurEngine?.release(mEngineHandle)
                    mEngineHandle = -1
                    init(cameraFrontConfig, input, isPreview)
                    mLastPreview = isPreview
                }
                // The output takes the requested size, which may differ from the input's, and the
                // input's pixel config; processImage writes into it.
                val resultBitmap = Bitmap.createBitmap(width, height, input.config)
                // Strength is divided by 100, so 75 becomes 0.75.
                val result = frontPortraitBlurEngine?.processImage(
                    mEngineHandle,
                    blurStrength.toDouble() / 100,
                    resultBitmap
                )
                if (result != null) {
                    GLog.d(TAG) {
                        StringBuilder().append("[blurFrontPhoto] process image result = ")
                            .append(result)
                            .append(" , blurStrength = ")
                            .append(blurStrength)
                            .append(" , isPreview = ")
                            .append(isPreview)
                            .append("cost time = ")
                            .append(System.currentTimeMillis() - startTime)
                            .toString()
                    }
                }
                // Only an explicit true yields a result; false or null returns null.
                if (result == true) PortraitBlurResult(resultBitmap, null) else null
            } else {
                GLog.w(
                    TAG
                ) { "[blurFrontPhoto] process image failed, input size or output size illegal, return null." }
                null
            }
        }
    }

    public override fun blurFrontPhotoForSaving(
        cameraFrontConfig: CameraFrontConfig,
        blurStrength: Float,
        input: Bitmap
    ): PortraitBlurResult? {
        // For saving, the output matches the input size and isPreview is false, which forces a
        // rebuild if the last init was for preview.
        return blurFrontPhoto(cameraFrontConfig, blurStrength, input, input.width, input.height, false)
    }

    @Synchronized
    public override fun close() {
        // After close, blurFrontPhoto returns null until init runs again.
        frontPortraitBlurEngine?.release(mEngineHandle)
        mEngineHandle = -1
        frontPortraitBlurEngine = null
    }

    public override fun init(cameraFrontConfig: CameraFrontConfig, input: Bitmap, isPreview: Boolean) {
        // Any held handle is released first, so repeated init calls do not keep old handles alive.
        if (mEngineHandle != -1L) {
            frontPortraitBlurEngine?.release(mEngineHandle)
            mEngineHandle = -1
        }
        mLastPreview = isPreview
        val engine = FrontPortraitBlurEngine().apply {
            setLogLevel(4)
        }
        frontPortraitBlurEngine = engine
        // The render mode is written into the caller's config and is seen by engine.init below: 1
        // for preview, 2 for save.
        cameraFrontConfig.mRenderMode = if (isPreview) 1 else 2
        // Locate the algorithm's native library through the app class loader
        val soPath = if (TextUtils.isEmpty(SO_NAME)) {
            null
        } else {
            val path = (context.classLoader as PathClassLoader).findLibrary(SO_NAME)
            GLog.d(TAG, null, NativeLibDirLogger(path))
            path
        }
        // Without a library path the method returns with the new engine set but mEngineHandle
        // still -1.
        if (soPath == null) {
            return
        }
        mEngineHandle = engine.init(cameraFrontConfig, input, soPath)
        // A handle of -1 from the native init marks failure; dropping the engine makes later
        // blurFrontPhoto calls return null.
        if (mEngineHandle == -1L) {
            frontPortraitBlurEngine = null
            GLog.w(TAG) { "[init] initialize front engine failed!" }
        } else {
            val version = frontPortraitBlurEngine?.getVersion()
            GLog.i(TAG) {
                StringBuilder().append("[init] initialize front engine success and version is ")
                    .append(version)
                    .append('.')
                    .toString()
            }
        }
    }

    public companion object {
        private const val TAG = "FrontPortraitBlurEngine"

        private const val SO_NAME = "OPAlgoCamSinglePortrait"
    }
}
