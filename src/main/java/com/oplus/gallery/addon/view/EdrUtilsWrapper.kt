package com.oplus.gallery.addon.view

import android.view.SurfaceControl
import android.view.SurfaceView
import android.view.View
import com.oplus.gallery.addon.utils.SLog
import com.oplus.gallery.addon.utils.VersionHelper
import com.oplus.view.OplusEdrUtils
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.util.Size
import android.view.AttachedSurfaceControl
import androidx.annotation.MainThread
import com.oplus.gallery.addon.graphics.UltraHdrInfo

/**
 * Returns null instead of throwing when the OS SDK API is older than 27.18 or the call fails.
 */
fun View.getSurfaceControl(): SurfaceControl? = runCatching {
    if (VersionHelper.isShouldUseOSDKApi(READ_VERSION_MAJOR, READ_VERSION_MINOR)) {
        OplusEdrUtils.getSurfaceControl(this)
    } else {
        SLog.e(TAG, "getSurfaceControl failed"
                + ", apiVersion should be greater ${READ_VERSION_MAJOR}.$READ_VERSION_MINOR")
        null
    }
}.onFailure {
    SLog.e(TAG, "getSurfaceControl failed with exception ${it.message}")
}.getOrElse {
    null
}

fun SurfaceView.getBlastSurfaceControl(): SurfaceControl? = runCatching {
    if (VersionHelper.isShouldUseOSDKApi(READ_VERSION_MAJOR, READ_VERSION_MINOR)) {
        OplusEdrUtils.getBlastSurfaceControl(this)
    } else {
        SLog.e(TAG, "getBlastSurfaceControl failed"
                + ", apiVersion should be greater ${READ_VERSION_MAJOR}.$READ_VERSION_MINOR")
        null
    }
}.onFailure {
    SLog.e(TAG, "getBlastSurfaceControl failed with exception ${it.message}")
}.getOrElse {
    null
}

/**
 * A SurfaceView takes the blast lookup and any other View takes the generic one. Both return null
 * on failure.
 */
fun View.getEdrSurfaceControl(): SurfaceControl? {
    return if (this is SurfaceView) {
        this.getBlastSurfaceControl()
    } else {
        this.getSurfaceControl()
    }
}

private const val TAG = "EdrUtilsWrapper"
/**
 * The minimum OS SDK API version is major 27, minor 18, as checked by isShouldUseOSDKApi.
 */
private const val READ_VERSION_MAJOR = 27
private const val READ_VERSION_MINOR = 18

/**
 * Thin layer over OplusEdrUtils. Each call is gated by an OSDK version check or done by
 * reflection, and failures are logged and turned into false, null or -1 instead of being thrown.
 */
object EdrUtilsWrapper {

    private const val TAG = "EdrUtilsWrapper"
    const val SURFACE_SUPPORT_DISABLE_LOCAL_HDR_LAYER_VERSION = 2
    /**
     * Returned by supportHdrVision when the query throws.
     */
    const val DEFAULT_HDR_VISION_EDR_VERSION = -1

    /**
     * Parameters for EDR information.
     */
    data class EdrParametersWrapper(
        /**
         * The rotation angle of the surface.
         */
        var imageRotation: Int = 0,

        /**
         * The position of the diaplay content.
         */
        @androidx.annotation.Size(2L)
        var displayPosition: IntArray = IntArray(2),

        /**
         * The rect of the diaplay content.
         */
        var displayRect: Rect = Rect(),

        /**
         * The matrix of customized transform parameters.
         */
        var displayTransform: FloatArray = FloatArray(16),
    ) {
        /**
         * Arrays are compared by content, not by reference as the generated data-class equals
         * would do. Two wrappers with equal numbers are therefore equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as EdrParametersWrapper

            if (imageRotation != other.imageRotation) return false
            if (!displayPosition.contentEquals(other.displayPosition)) return false
            if (displayRect != other.displayRect) return false
            if (!displayTransform.contentEquals(other.displayTransform)) return false

            return true
        }

        /**
         * This must stay consistent with equals, so arrays use content hashes. Because displayRect
         * and the arrays are mutable, changing them after the wrapper is stored in a hashed
         * collection changes its hash.
         */
        override fun hashCode(): Int {
            var result = imageRotation
            // Standard 31-multiplier folding: rotation 1 with all other hashes 0 gives 1 * 31 * 31
            // * 31 = 29791.
            result = 31 * result + displayPosition.contentHashCode()
            result = 31 * result + displayRect.hashCode()
            result = 31 * result + displayTransform.contentHashCode()
            return result
        }

        companion object {
            @JvmStatic
            internal fun toOplusEdrParameters(
                parameters: EdrParametersWrapper,
            ): OplusEdrUtils.OplusEdrParameters? {
                try {
                    // Conversion is only attempted at or above this OSDK level. Below it, or on
                    // any throw, null is returned and callers treat that as a failure.
                    if (VersionHelper.isShouldUseOSDKApi(27, 18)) {
                        return OplusEdrUtils.OplusEdrParameters().apply {
                            imageRotation = parameters.imageRotation
                            displayPosition = parameters.displayPosition
                            displayRect = parameters.displayRect
                            displayTransform = parameters.displayTransform
                        }
                    }
                } catch (e: Throwable) {
                    SLog.e(TAG, "Convert to OplusEdrParameters failed with exception ${e.message}")
                }
                return null
            }
        }
    }

    /**
     * Wrapper class for OplusSkGainmapInfo.
     */
    class OplusSkGainmapInfo {
        /**
         * Minimum gain map value for each channel.
         */
        var fGainmapRatioMin: FloatArray = floatArrayOf(1.0f, 1.0f, 1.0f, 1.0f)

        /**
         * Maximum gain map value for each channel.
         */
        var fGainmapRatioMax: FloatArray = floatArrayOf(2.0f, 2.0f, 2.0f, 1.0f)

        /**
         * Gamma of the gain map.
         */
        var fGainmapGamma: FloatArray = floatArrayOf(1.0f, 1.0f, 1.0f, 1.0f)

        /**
         * Value to be added to the adjusted SDR color.
         */
        var fEpsilonSdr: FloatArray = floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f)

        /**
         * Value to be added to the adjusted HDR color.
         */
        var fEpsilonHdr: FloatArray = floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f)

        /**
         * The maximum available ratio of the display HDR headroom.
         */
        var fDisplayRatioHdr: Float = 2.0f

        /**
         * The maximum available ratio of the display SDR headroom.
         */
        var fDisplayRatioSdr: Float = 1.0f

        /**
         * The scale that needs to be applied to the gainmap.
         */
        var scale: Float = 1.0f

        /**
         * Base image type.
         */
        var fBaseImageType: Int = 0

        /**
         * Gainmap type.
         */
        var fType: Int = 0
    }

    /**
     * Applies the transaction immediately or on the next draw of [surfaceControl],
     * falling back to an immediate apply when no [surfaceControl] is given.
     */
    @JvmStatic
    private fun applyTransactionByMode(
        mode: EdrApplyMode,
        transaction: SurfaceControl.Transaction,
        surfaceControl: AttachedSurfaceControl?,
    ) {
        // The transaction is applied at most once per call. Callers invoke this only after the
        // platform setter reported success.
        when (mode) {
            EdrApplyMode.NONE -> Unit

            EdrApplyMode.IMMEDIATELY -> {
                transaction.apply()
            }

            EdrApplyMode.ON_DRAW -> {
                // apply returns its receiver, so the elvis fallback runs only when no attached
                // control is given; below S with a control, the transaction is logged and left
                // unapplied here.
                surfaceControl?.apply {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        applyTransactionOnDraw(transaction)
                    } else {
                        SLog.e(TAG, "apply failed. current api is ${Build.VERSION.SDK_INT}")
                    }
                } ?: transaction.apply()
            }
        }
    }

    /**
     * Checks if local HDR is supported on the sub-display of the device.
     *
     * This function utilizes reflection to access the `OplusEdrUtils.getLocalHdrSubDisplaySupport()`
     * method to determine if the device's sub-display supports local HDR.
     *
     * @return `true` if local HDR is supported on the sub-display, `false` otherwise.
     */
    @JvmStatic
    fun supportLocalHdrOnSubDisplay(): Boolean {
        return runCatching {
            Class.forName("com.oplus.view.OplusEdrUtils").run {
                // The method is called on a fresh instance, so the class needs a public
                // no-argument constructor. Any reflective failure, including a missing method or a
                // non-Boolean result, yields false.
                getMethod("getLocalHdrSubDisplaySupport").invoke(newInstance()) as Boolean
            }
        }.getOrElse { throwable ->
            SLog.e(TAG, "supportLocalHdrOnSubDisplay failed with exception ${throwable.message}")
            false
        }
    }

    /**
     * Retrieve the level of support for HDR Vision on the device.
     *
     * This function queries the EDR feature version for HDR Vision.
     * If an error occurs during this process, it defaults to the value `-1`.
     *
     * @return An integer value representing the HDR Vision support level.
     *         Returns `-1` in case of an exception.
     */
    @JvmStatic
    fun supportHdrVision(): Int {
        return runCatching {
            // The direct call is used only at or above this OSDK level. Below it, reflection
            // avoids linking the symbol, and an absent method surfaces as a caught exception.
            if (VersionHelper.isShouldUseOSDKApi(31, 21)) {
                OplusEdrUtils.getEdrFeatureVersion(5)
            } else {
                // Use reflection to fall back to the API[OplusEdrUtils.getEdrFeatureVersion]
                val edrUtilsClass = Class.forName("com.oplus.view.OplusEdrUtils")
                val method = edrUtilsClass.getMethod("getEdrFeatureVersion", Int::class.java)
                // The null receiver means the method is called statically. The same feature
                // argument is used as on the direct path above.
                method.invoke(null, 5) as Int
            }
        }.getOrElse { throwable ->
            SLog.e(TAG, "supportHdrVision failed with exception ${throwable.message}")
            DEFAULT_HDR_VISION_EDR_VERSION
        }
    }

    /**
     * Retrieves the Dolby EDR (Enhanced Dynamic Range) version supported by the device.
     *
     * This function calls `OplusEdrUtils.getDolbyEdrVersion` if the OSDK API version is at least 27.18.
     * Otherwise, or if an exception occurs, it returns `-1`.
     *
     * @return An integer representing the Dolby EDR version, or `-1` if
     * the version cannot be determined or if an error occurs.
     */
    @JvmStatic
    fun getDolbyEdrVersion(): Int {
        return runCatching {
            if (VersionHelper.isShouldUseOSDKApi(27, 18)) {
                OplusEdrUtils.getDolbyEdrVersion()
            } else {
                // Below the required version this returns -1, the same value as the exception
                // path, so callers cannot tell the two cases apart.
                SLog.e(TAG, "getDolbyEdrVersion failed, apiVersion should be greater 27.18")
                -1
            }
        }.getOrElse { throwable ->
            SLog.e(TAG, "getDolbyEdrVersion failed with exception ${throwable.message}")
            -1
        }
    }

    /**
     * Retrieves the local HDR version of the device.
     *
     * This function calls `OplusEdrUtils.getLocalHdrVersion()` if the OSDK API version is at least 27.18.
     *
     * @return The local HDR version of the device, or `-1` if it cannot be
     *         determined or if an exception occurs.
     */
    @JvmStatic
    fun getLocalHdrVersion(): Int {
        return runCatching {
            if (VersionHelper.isShouldUseOSDKApi(27, 18)) {
                OplusEdrUtils.getLocalHdrVersion()
            } else {
                SLog.e(TAG, "getLocalHdrVersion failed, apiVersion should be greater 27.18")
                -1
            }
        }.getOrElse { throwable ->
            SLog.e(TAG, "getBlastSurfaceControl failed with exception ${throwable.message}")
            -1
        }
    }

    /**
     * Checks if the device supports UHDR (Ultra High Dynamic Range).
     *
     * This function attempts to use reflection to access the `isUHDRSupport` method from the `OplusEdrUtils`
     * class. It returns `true` if the device supports UHDR and `false` otherwise.
     *
     * @return A boolean indicating whether UHDR is supported on the device; `false` if an error occurs.
     */
    @JvmStatic
    fun isUHDRSupport(): Boolean {
        return runCatching {
            val edrUtilsClass = Class.forName("com.oplus.view.OplusEdrUtils")
            // Method.invoke ignores the receiver for a static method. For an instance method the
            // Class object would be rejected, and the catch would report false.
            edrUtilsClass.getMethod("isUHDRSupport").invoke(edrUtilsClass) as Boolean
        }.getOrElse { throwable ->
            SLog.e(TAG, "isUHDRSupport failed with exception", throwable)
            false
        }
    }

    /**
     * Sets various EDR (Enhanced Dynamic Range) flags for a given Surface Control.
     *
     * This function configures the EDR flags for a specified `SurfaceControl` instance.
     *
     * @param surfaceControl The SurfaceControl instance that requires EDR flags configuration.
     * @param transaction The transaction object to apply the EDR settings.
     * @param flags The integer combination of flags to define the desired configurations.
     * @param edrApplyMode The mode of applying the EDR settings, defaulting to IMMEDIATELY.
     * @return Boolean indicating the success of setting the EDR flags:
     *         - `true`: Indicates the flags have been successfully applied.
     *         - `false`: Indicates the application of flags has failed.
     */
    @JvmStatic
    @MainThread
    fun setEdrFlags(
        surfaceControl: SurfaceControl,
        transaction: SurfaceControl.Transaction,
        flags: Int,
        edrApplyMode: EdrApplyMode = EdrApplyMode.IMMEDIATELY,
    ): Boolean {
        // runCatching catches Throwable, so a linkage error from a device without OplusEdrUtils
        // also becomes false rather than a crash.
        return runCatching {
            if (VersionHelper.isShouldUseOSDKApi(27, 18)) {
                OplusEdrUtils.setEdrFlags(surfaceControl, transaction, flags).also { result ->
                    if (result) {
                        // Passing null makes ON_DRAW fall back to an immediate apply, so this
                        // setter never waits for a draw. On a false result the transaction is left
                        // unapplied for the caller.
                        applyTransactionByMode(edrApplyMode, transaction, null)
                    }
                }
            } else {
                SLog.e(TAG, "setEdrFlags failed, apiVersion should be greater 27.18")
                false
            }
        }.getOrElse { throwable ->
            SLog.e(TAG, "setEdrFlags failed with exception ${throwable.message}")
            false
        }
    }

    /**
     * Applies the provided EDR parameters to the specified `SurfaceControl`.
     *
     * This method is responsible for transforming the `EdrParameters` into the appropriate
     * format and applying them to the `SurfaceControl`. If the API version used on the
     * device supports setting EDR view transformations, the parameters are converted and
     * applied accordingly. Otherwise, the function will return false.
     *
     * @param surfaceControl The SurfaceControl to which the parameters should be applied.
     * @param surfaceControlView The attached surface control used when applying on draw.
     * @param transaction The transaction in which parameter changes are recorded.
     * @param parameters The EDR parameters wrapped in `EdrParametersWrapper` to apply.
     * @param flags Flags passed on to the view transform call.
     * @param edrApplyMode The mode of applying the EDR settings.
     * @return Boolean indicating the success of the setting operation:
     *         - `true`: The parameters were successfully applied.
     *         - `false`: The application of parameters failed or was not performed.
     */
    @JvmStatic
    @MainThread
    fun setEdrParameters(
        surfaceControl: SurfaceControl,
        surfaceControlView: AttachedSurfaceControl?,
        transaction: SurfaceControl.Transaction,
        parameters: EdrParametersWrapper,
        flags: Int,
        edrApplyMode: EdrApplyMode,
    ): Boolean {
        return runCatching {
            if (VersionHelper.isShouldUseOSDKApi(27, 18)) {
                // Rotation, position, rect and transform are handed over together. A false
                // platform result skips applying, leaving the transaction with the caller.
                EdrParametersWrapper.toOplusEdrParameters(parameters)?.let { oplusEdrParameters ->
                    OplusEdrUtils.setEdrViewTransform(surfaceControl, transaction, oplusEdrParameters, flags).also { result ->
                        if (result) {
                            applyTransactionByMode(edrApplyMode, transaction, surfaceControlView)
                        }
                    }
                } == true
            } else {
                SLog.e(TAG, "setEdrViewTransform failed, apiVersion should be greater 27.18")
                false
            }
        }.getOrElse { throwable ->
            SLog.e(TAG, "setEdrViewTransform failed with exception ${throwable.message}")
            false
        }
    }

    /**
     * Sets the metadata for an image associated with the given `SurfaceControl`.
     *
     * This method applies the provided metadata to the specified `SurfaceControl`
     * within a transaction, leveraging the capabilities of the `OplusEdrUtils` class
     * if the current API version supports it. Otherwise, it returns false.
     *
     * @param surfaceControl The SurfaceControl to which the metadata will be applied.
     * @param transaction The transaction in which metadata changes are recorded.
     * @param metadata The byte array containing the metadata to be set.
     * @param flags Flags passed on to the metadata call.
     * @param edrApplyMode The mode of applying the EDR settings, defaulting to IMMEDIATELY.
     * @return Boolean indicating the success of the setting operation:
     *         - `true`: The metadata was successfully applied.
     *         - `false`: The application of metadata failed or the API is not supported.
     */
    @JvmStatic
    @MainThread
    fun setMetaData(
        surfaceControl: SurfaceControl,
        transaction: SurfaceControl.Transaction,
        metadata: ByteArray,
        flags: Int,
        edrApplyMode: EdrApplyMode = EdrApplyMode.IMMEDIATELY,
    ): Boolean {
        return runCatching {
            if (VersionHelper.isShouldUseOSDKApi(27, 18)) {
                OplusEdrUtils.setEdrImageMetadata(surfaceControl, transaction, metadata, flags).also { result ->
                    if (result) {
                        applyTransactionByMode(edrApplyMode, transaction, null)
                    }
                }
            } else {
                SLog.e(TAG, "setMetaData failed, apiVersion should be greater 27.18")
                false
            }
        }.getOrElse { throwable ->
            SLog.e(TAG, "setMetaData failed with exception ${throwable.message}")
            false
        }
    }

    /**
     * Sets the mask image for a given Surface Control.
     *
     * This function attempts to apply a mask image to the specified surface using
     * the OplusEdrUtils class, if supported by the current API version.
     * If an error occurs, it logs the failure and returns false.
     *
     * @param surfaceControl The surface control to which the mask image is applied.
     * @param transaction The transaction to manage changes to the surface.
     * @param bitmap The bitmap representing the mask image. Cannot be null.
     * @param flags Additional flags to control the behavior of the mask import.
     * @param edrApplyMode The mode of applying the EDR settings, defaulting to IMMEDIATELY.
     * @return Returns true if the mask image was successfully set, otherwise false.
     */
    @JvmStatic
    @MainThread
    fun setMaskImage(
        surfaceControl: SurfaceControl,
        transaction: SurfaceControl.Transaction,
        bitmap: Bitmap,
        flags: Int,
        edrApplyMode: EdrApplyMode = EdrApplyMode.IMMEDIATELY,
    ): Boolean {
        return runCatching {
            if (VersionHelper.isShouldUseOSDKApi(27, 18)) {
                OplusEdrUtils.setEdrAuxiliaryImage(surfaceControl, transaction, bitmap, flags).also { result ->
                    if (result) {
                        applyTransactionByMode(edrApplyMode, transaction, null)
                    }
                }
            } else {
                SLog.e(TAG, "setMaskImage failed, apiVersion should be greater 27.18")
                false
            }
        }.getOrElse { throwable ->
            SLog.e(TAG, "setMaskImage failed with exception ${throwable.message}")
            false
        }
    }

    /**
     * Sets the content size for a given surface control. This function
     * configures the content size based on the provided flags and the
     * specified content size. It is designed to work with the OplusEdrUtils
     * API, subject to specific version checks.
     *
     * @param surfaceControl The Surface Control instance where the content size will be set.
     * @param surfaceControlView The attached surface control used when applying on draw.
     * @param transaction The transaction to be applied to the surface control.
     * @param contentSize The dimensions of the content to be set.
     * @param flags Integer flags that specify additional properties to set.
     * @param edrApplyMode The mode of applying the EDR settings.
     * @return True if the content size was successfully set; false otherwise.
     */
    @JvmStatic
    @MainThread
    fun setContentSize(
        surfaceControl: SurfaceControl,
        surfaceControlView: AttachedSurfaceControl?,
        transaction: SurfaceControl.Transaction,
        contentSize: Size,
        flags: Int,
        edrApplyMode: EdrApplyMode,
    ): Boolean {
        return runCatching {
            if (VersionHelper.isShouldUseOSDKApi(27, 18)) {
                // Only this setter and setEdrParameters forward the attached control, so only they
                // can defer the apply to the next draw.
                OplusEdrUtils.setEdrImageSize(surfaceControl, transaction, contentSize, flags).also { result ->
                    if (result) {
                        applyTransactionByMode(edrApplyMode, transaction, surfaceControlView)
                    }
                }
            } else {
                SLog.e(TAG, "setContentSize failed, apiVersion should be greater 27.18")
                false
            }
        }.getOrElse { throwable ->
            SLog.e(TAG, "setContentSize fail with exception ${throwable.message}")
            false
        }
    }

    /**
     * Sets the Ultra HDR gainmap info on the surface through the reflected
     * `OplusEdrUtils.setEdrGainmapInfo` and applies the transaction on success.
     *
     * @return True if the info was successfully set; false otherwise.
     */
    @JvmStatic
    fun setEdrUltraHdrInfo(
        surfaceControl: SurfaceControl,
        transaction: SurfaceControl.Transaction,
        imageInfo: UltraHdrInfo,
        flags: Int,
        edrApplyMode: EdrApplyMode,
    ): Boolean {
        return runCatching {
            val edrUtilsClass = Class.forName("com.oplus.view.OplusEdrUtils")

            val setEdrUHDRInfo = edrUtilsClass.getMethod(
                "setEdrGainmapInfo",
                SurfaceControl::class.java,
                SurfaceControl.Transaction::class.java,
                Class.forName("com.oplus.view.OplusEdrUtils\$OplusSkGainmapInfo"),
                Int::class.java,
            ).invoke(edrUtilsClass, surfaceControl, transaction, imageInfo.toOplusSkGainmapInfo(), flags) as Boolean

            setEdrUHDRInfo
        }.getOrElse { throwable ->
            SLog.e(TAG, "setEdrUHDRInfo failed with exception", throwable)
            // The stack trace is printed in addition to the SLog entry, so the failure appears in
            // both outputs.
            throwable.printStackTrace()
            false
        }.also { result ->
            if (result) {
                applyTransactionByMode(edrApplyMode, transaction, null)
            }
        }
    }

    /**
     * Converts a [UltraHdrInfo] instance into the platform's `OplusEdrUtils.OplusSkGainmapInfo`.
     *
     * This function creates the platform instance through reflection and populates it
     * with data from the provided [UltraHdrInfo].
     *
     * @return The created instance representing the converted data, or null if an
     *         error occurs during the conversion process.
     */
    @JvmStatic
    fun UltraHdrInfo.toOplusSkGainmapInfo(): Any? {
        return runCatching {
            val edrUtilsClass = Class.forName("com.oplus.view.OplusEdrUtils\$OplusSkGainmapInfo")

            // This needs a public no-argument constructor. A missing field or a value that cannot
            // be assigned to a field throws, and the whole conversion returns null.
            val info = edrUtilsClass.getConstructor().newInstance()

            // The four-element arrays mirror the per-channel layout of the wrapper class above. A
            // three-channel array such as [2, 2, 2] becomes [2, 2, 2, 1].
            edrUtilsClass.getField("fGainmapRatioMin").set(info, ratioMin.expandDimension(4))
            edrUtilsClass.getField("fGainmapRatioMax").set(info, ratioMax.expandDimension(4))

            edrUtilsClass.getField("fGainmapGamma").set(info, gamma.expandDimension(4))
            // Padding uses the default fill of 1.0, which matches the fourth element in the
            // epsilon defaults of OplusSkGainmapInfo above.
            edrUtilsClass.getField("fEpsilonSdr").set(info, epsilonSdr.expandDimension(4))
            edrUtilsClass.getField("fEpsilonHdr").set(info, epsilonHdr.expandDimension(4))

            edrUtilsClass.getField("fDisplayRatioSdr").set(info, displayRatioSdr)
            edrUtilsClass.getField("fDisplayRatioHdr").set(info, displayRatioHdr)

            edrUtilsClass.getField("fBaseImageType").set(info, baseImageType)
            edrUtilsClass.getField("fType").set(info, type)

            edrUtilsClass.getField("scale").set(info, scale)

            info
        }.getOrElse { throwable ->
            SLog.e(TAG, "toOplusSkGainmapInfo failed ${throwable.message}")
            // The stack trace is printed here as well. A null return propagates into the
            // setEdrGainmapInfo call, where the outer catch handles any resulting failure.
            throwable.printStackTrace()
            null
        }
    }

    /**
     * Pads the array up to [dest] elements with [fill]; larger arrays are logged and returned unchanged.
     */
    private fun FloatArray.expandDimension(dest: Int, fill: Float = 1.0f): FloatArray {
        return when {
            // An oversized array is passed on as-is with more than dest elements, so the receiver
            // sees the longer length.
            this.size > dest -> {
                SLog.e(TAG, "[FloatArray.expandDimension] failed current:${this.size}, dest:$dest")
                this
            }

            // Example: size 2 with dest 4 copies both values and fills indices 2 and 3, giving [a,
            // b, fill, fill].
            this.size < dest -> {
                FloatArray(dest).also { result ->
                    copyInto(result)
                    result.fill(fill, this.size, dest)
                }
            }

            else -> this
        }
    }
}
