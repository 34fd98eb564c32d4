package com.oplus.gallery.framework.abilities.portraitblur

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraBlurConfig
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraProcessConfig
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraRearConfig
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraWatermarkData
import com.oplus.gallery.framework.abilities.portraitblur.file.CropRegion
import com.oplus.gallery.portraitblur.file.CameraFrontConfig
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import java.io.Closeable

/**
 * This interface is used as a contract, that is, to inform the ability system that the Gallery
 * provides ability of portraitblur.
 */
interface IPortraitBlurAbility : AutoCloseable {

    /**
     * Front-camera blur engine. An engine from newFrontBlurEngine comes back with init already
     * called using the same config, bitmap and optimizeModel, so callers can go straight to
     * blurFrontPhoto or blurFrontPhotoForSaving. The engine is Closeable and the caller owns it,
     * so close it when done. Both blur calls may return null instead of a result.
     * Float.isLegalStrength can check a strength before the call: it rejects negatives and NaN and
     * accepts zero.
     */
    interface IFrontBlurEngine : Closeable {

        /**
         * Initialize FrontBlurEngine
         */
        fun init(cameraFrontConfig: CameraFrontConfig, originBitmap: Bitmap, optimizeModel: Boolean)

        /**
         * Perform portrait blur
         *
         * @param cameraFrontConfig CameraFrontConfig
         * @param strength The strength value
         * @param optimizeModel Whether to use optimizeModel performance
         * @return PortraitBlurResult
         */
        fun blurFrontPhoto(
            cameraFrontConfig: CameraFrontConfig,
            strength: Float,
            inBitmap: Bitmap,
            inWidth: Int,
            inHeight: Int,
            optimizeModel: Boolean = true
        ): PortraitBlurResult?

        /**
         * Perform portrait blur for saving
         *
         * @param cameraFrontConfig CameraFrontConfig
         * @param strength The strength value
         * @return PortraitBlurResult
         */
        fun blurFrontPhotoForSaving(
            cameraFrontConfig: CameraFrontConfig,
            strength: Float,
            maskBitmap: Bitmap
        ): PortraitBlurResult?
    }

    /**
     * Rear-camera blur engine. newRearBlurEngine calls init with the given config before returning
     * the engine, and that config may be null. The process config passed to each blur call may
     * also be null. Either blur call may return null instead of a result, so callers must handle
     * that case. The caller owns the instance and must close it.
     */
    interface IRearBlurEngine : Closeable {
        /**
         * Initialize RearBlurEngine
         */
        fun init(config: CameraRearConfig?)

        /**
         * Perform portrait blur
         *
         * @param cameraProcessConfig the camera process config
         * @param optimizeModel effect debug
         * @return PortraitBlurResult
         */
        fun blurRearPhoto(cameraProcessConfig: CameraProcessConfig?, optimizeModel: Boolean): PortraitBlurResult?

        /**
         * Perform portrait blur for saving
         *
         * @param cameraProcessConfig the camera process config
         * @return PortraitBlurResult
         */
        fun blurRearPhotoForSaving(cameraProcessConfig: CameraProcessConfig?): PortraitBlurResult?
    }

    /**
     * Reads and saves the portrait blur data of one image file. The ability's factories open the
     * file before returning it, using OpenFileMode.MODE_READ unless told otherwise, so the getters
     * work right away. Every getter may return null, and callers must handle null for each one.
     * The operator is Closeable, and the caller must close it to release the file.
     */
    interface IExtendedFileOperator : Closeable {

        /**
         * Open file
         *
         * @param context Context
         * @param uri file uri
         * @param openFileMode OpenFileMode
         */
        fun open(context: Context, uri: Uri, openFileMode: OpenFileMode = OpenFileMode.MODE_READ)

        /**
         * Open file
         *
         * @param context Context
         * @param fileDescriptor ParcelFileDescriptor
         * @param openFileMode OpenFileMode
         */
        fun open(context: Context, fileDescriptor: ParcelFileDescriptor, openFileMode: OpenFileMode = OpenFileMode.MODE_READ)

        /**
         * Get the front camera config of portraitblur photo
         * @return CameraFrontConfig
         */
        fun getCameraFrontConfig(): CameraFrontConfig?

        /**
         * Get the rear camera config of portraitblur photo
         * @return CameraRearConfig
         */
        fun getCameraRearConfig(): CameraRearConfig?

        /**
         * Get the blur config of portraitblur photo
         * @return CameraBlurConfig
         */
        fun getCameraBlurConfig(): CameraBlurConfig?

        /**
         * Get the crop region of portraitblur photo
         *
         * @param field key of crop region
         * @return CropRegion
         */
        fun getCropRegion(field: String): CropRegion?

        /**
         * Get the origin image
         * @return Bitmap
         */
        fun getOriginImage(): Bitmap?

        /**
         * Get the effect image
         * @return Bitmap
         */
        fun getEffectImage(): Bitmap?

        /**
         * Get the watermark data of the opened image
         *
         * @return CameraWatermarkData
         */
        fun getWatermark(): CameraWatermarkData?

        /**
         * Get the filter data of the opened image
         *
         * @return ByteArray?
         */
        fun getFilter(): ByteArray?

        /**
         * Saving portrait blur info
         *
         * @param localHdrContent HDR content with HDR effect after portrait blur.
         * @return true if ext operator save successfully, otherwise, returns false.
         */
        fun savePortraitBlurInfo(
            isBlurEnabled: Boolean,
            aclRectCenterX: Float,
            aclRectCenterY: Float,
            localHdrContent: HdrImageDrawable?
        ): Boolean

        /** Get origin local hdr content. */
        fun getOriginLocalHdrContent(): HdrImageDrawable?

        /** Get effect local hdr content. */
        fun getEffectLocalHdrContent(): HdrImageDrawable?
    }

    /**
     * Check if the given Image is portrait blur images.
     *
     * @param imageId the image ID to check
     * @param tagFlags tagFlags of the given image to check
     * @param adaptable whether the config is adaptable of tagFlags or not
     * @return true if the given image is portrait blurred.
     */
    fun isPortraitBlurPhoto(imageId: Long, tagFlags: Int, adaptable: Boolean): Boolean?

    /** Create a IExtendedFileOperator for manipulating blur photos */
    fun newExtendedFileOperator(
        uri: Uri,
        openFileMode: OpenFileMode = OpenFileMode.MODE_READ
    ): IExtendedFileOperator?

    /** Create a IExtendedFileOperator for manipulating blur photos */
    fun newExtendedFileOperator(
        parcelFileDescriptor: ParcelFileDescriptor,
        openFileMode: OpenFileMode = OpenFileMode.MODE_READ
    ): IExtendedFileOperator?

    /**
     * Get a new front Blur Engine.
     *
     * @param cameraFrontConfig CameraFrontConfig
     * @param originBitmap origin bitmap for init FrontBlurEngine
     * @param optimizeModel Whether to use optimizeModel version.
     * @return returns an instance of the IFrontBlurEngine.
     */
    fun newFrontBlurEngine(
        cameraFrontConfig: CameraFrontConfig,
        originBitmap: Bitmap,
        optimizeModel: Boolean
    ): IFrontBlurEngine?

    /**
     * Get a new rear Blur Engine.
     *
     * @param cameraRearConfig CameraRearConfig
     * @return returns an instance of the IRearBlurEngine.
     */
    fun newRearBlurEngine(cameraRearConfig: CameraRearConfig?): IRearBlurEngine?

}
