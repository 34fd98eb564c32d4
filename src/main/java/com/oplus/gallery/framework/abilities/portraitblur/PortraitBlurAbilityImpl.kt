/*
 * Implements the portrait blur ability. It decides whether a gallery image is a portrait blur
 * photo, first from its tag flags and then from the file's EXIF data, and builds file operators
 * and blur engines. For each engine it picks an IPU-backed or a plain implementation, based on
 * IPUClient feature support and a config flag. The config ability is set in onLoad and cleared in
 * onUnload. Outside that window the null-safe comparisons fail, so photo checks return false and
 * engine factories fall back to the plain engines.
 */
package com.oplus.gallery.framework.abilities.portraitblur

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.foundation.exif.utils.ExifTagParser
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.portraitblur.file.CameraRearConfig
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.portraitblur.file.CameraFrontConfig
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.ocs.camera.ipuapi.IPUClient

/**
 * portrait blur ability for the photoplayer.
 *
 */
class PortraitBlurAbilityImpl(private val context: Context) :
    AbsAppAbility(), IPortraitBlurAbility {

    companion object {
        const val TAG = "PortraitBlurAbilityImpl"

        const val FACTOR_PERCENTAGE_TO_PROGRESS = 100
    }

    private var configAbility: IConfigAbility? = null

    /**
     * Resolved lazily on the first EXIF lookup, using ContextGetter's context rather than the
     * constructor's. The prefixes are passed to ExifTagParser to locate the tag flag.
     */
    private val tagFlagsPrefixes by lazy {
        ContextGetter.context.resources.getStringArray(
            R.array.base_tagflags_prefixes
        )
    }

    /**
     * The ability serves as its own domain instance.
     */
    override val domainInstance: AutoCloseable get() {
        return this
    }

    /**
     * The checks run cheapest first: adaptable, then the feature config, then the supplied
     * tagFlags, and only then a file read.
     */
    override fun isPortraitBlurPhoto(imageId: Long, tagFlags: Int, adaptable: Boolean): Boolean {
        if (!adaptable) {
            return false
        }
        if (configAbility?.getBooleanConfig("feature_is_support_portraitblur", false) != true) {
            GLog.w(TAG, "isPortraitBlurPhoto, system not support PortraitBlur, return false")
            return false
        }

        // Bit 0x10000 of the tag flags marks a portrait blur photo
        if (tagFlags != -1 && (tagFlags and 0x10000) == 0x10000) {
            return true
        }

        // The MediaStore URI is built from the image id and opened read-only. use closes the
        // descriptor, a null descriptor yields false, and any throwable is logged and yields
        // false.
        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId)
        try {
            return context.contentResolver.openFileDescriptor(uri, "r")?.use {
                val exifInterface = ExifInterface(it.fileDescriptor)
                val isPortraitBlur = ExifTagParser.getImageTagFlag(
                    exifInterface,
                    it.fileDescriptor,
                    null,
                    tagFlagsPrefixes
                )
                // The parsed flag gets the same -1 guard and bit test as the supplied tagFlags.
                if (isPortraitBlur != -1 && (isPortraitBlur and 0x10000) == 0x10000) {
                    return@use true
                } else {
                    return@use false
                }
            } ?: false
        } catch (throwable: Throwable) {
            GLog.e(TAG, "isPortraitBlurPhoto, not found. e=$throwable")
            return false
        }
    }

    /**
     * The operator is returned already opened, and closing it is left to the caller.
     */
    override fun newExtendedFileOperator(uri: Uri,
        openFileMode: OpenFileMode): IPortraitBlurAbility.IExtendedFileOperator {
        val extendedFileOperator = ExtendedFileOperator()
        extendedFileOperator.open(context, uri, openFileMode)
        return extendedFileOperator
    }

    override fun newExtendedFileOperator(
        parcelFileDescriptor: ParcelFileDescriptor,
        openFileMode: OpenFileMode
    ): IPortraitBlurAbility.IExtendedFileOperator {
        val extendedFileOperator = ExtendedFileOperator()
        extendedFileOperator.open(context, parcelFileDescriptor, openFileMode)
        return extendedFileOperator
    }

    /**
     * The IPU engine is chosen only when the device reports FRONT_BLUR support and the config flag
     * is true. Otherwise FrontBlurEngine is used. Either way, init runs with the same arguments
     * before the engine is returned.
     */
    override fun newFrontBlurEngine(
        cameraFrontConfig: CameraFrontConfig,
        originBitmap: Bitmap,
        optimizeModel: Boolean
    ): IPortraitBlurAbility.IFrontBlurEngine {
        val isSupportIPUFrontBlur = IPUClient.isFeatureSupport(
            context,
            IPUClient.IPUFeature.FRONT_BLUR
        )
        GLog.d(TAG) { "newFrontBlurEngine:  $isSupportIPUFrontBlur" }
        return if (isSupportIPUFrontBlur &&
            configAbility?.getBooleanConfig("feature_is_support_ipu_portrait_blur", false) == true
        ) {
            IPUFrontBlurEngine(context).apply {
                init(cameraFrontConfig, originBitmap, optimizeModel)
            }
        } else {
            FrontBlurEngine(context).apply {
                init(cameraFrontConfig, originBitmap, optimizeModel)
            }
        }
    }

    /**
     * Mirrors newFrontBlurEngine with BACK_BLUR. The plain RearBlurEngine is built without a
     * context.
     */
    override fun newRearBlurEngine(cameraRearConfig: CameraRearConfig?): IPortraitBlurAbility.IRearBlurEngine {
        val isSupportIPURearBlur = IPUClient.isFeatureSupport(
            context,
            IPUClient.IPUFeature.BACK_BLUR
        )
        GLog.d(TAG) { "newRearBlurEngine:  isSupportIPURearBlur = $isSupportIPURearBlur" }
        return if (isSupportIPURearBlur &&
            configAbility?.getBooleanConfig("feature_is_support_ipu_portrait_blur", false) == true
        ) {
            IPURearBlurEngine(context).apply {
                init(cameraRearConfig)
            }
        } else {
            RearBlurEngine().apply {
                init(cameraRearConfig)
            }
        }
    }

    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onLoad(abilityBus, abilityConfig)
        // Stored so that later config lookups can reach the config ability.
        configAbility = abilityBus.requireAbility(IConfigAbility::class.java)
    }

    override fun onUnload(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onUnload(abilityBus, abilityConfig)
        // After this, config lookups see null and treat the features as unsupported.
        configAbility?.close()
        configAbility = null
    }

    override fun close() {
    }
}

/** Check if the strength value is legal */
fun Float.isLegalStrength(): Boolean {
    // Zero counts as legal. A negative value or NaN fails the comparison, is logged, and returns
    // false; for example, -0.5f gives false.
    return (this >= 0f).also {
        if (!it) {
            GLog.e(PortraitBlurAbilityImpl.TAG, "Float.isLegalStrength =$this")
        }
    }
}
