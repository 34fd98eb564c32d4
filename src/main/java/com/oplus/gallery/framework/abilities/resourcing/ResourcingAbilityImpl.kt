/*
 * Routes resource requests (bitmaps, drawables, region decoders, AV players and thumbnail saves)
 * to a requester object chosen by the runtime type of the ResourceKey, then calls request() on it
 * and returns what it yields, or null when no requester fits. onLoad must run before any path that
 * touches fastCaptureManager, because that field is lateinit, and onUnload releases it and the
 * config ability again. Two pieces of state link the calls: configAbility supplies a Dolby flag
 * that requestBitmap writes into the options before dispatch, and fastCaptureReady is set by the
 * Intent-based saveThumbnail and consumed by the next local bitmap request that finds a fast
 * capture detector.
 */
package com.oplus.gallery.framework.abilities.resourcing

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle

import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.fastcapture.FastCaptureManager
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.fastcapture.FastCaptureDetector
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ByteArrayResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.FaceMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaXqipResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.MtpResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.PredecodeResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.key.SharedMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.SharedThumbnailResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.TileResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.UriMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.YuvDataResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.AvPlayerGetOptions
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceSaveOptions
import com.oplus.gallery.framework.abilities.resourcing.requester.IRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.SdCardStateManager
import com.oplus.gallery.framework.abilities.resourcing.requester.avplayer.AVPlayerRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.avplayer.SharedAlbumAVPlayerRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.AbsGalleryMediaBitmapRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.CloudMediaBitmapRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.FaceItemBitmapRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.FastCaptureBitmapRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.IBitmapRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.LocalImageBitmapRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.LocalVideoBitmapRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.MtpImageBitmapRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.PredecodeBitmapRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.SharedMediaBitmapRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.SharedThumbnailBitmapRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.TileBitmapRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.UriImageBitmapRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.UriVideoBitmapRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.bitmap.XqipResourceRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.drawable.HdrImageDrawableRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.drawable.YuvDrawableRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.regiondecoder.ByteArrayRegionDecoderRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.regiondecoder.IRegionDecoderRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.regiondecoder.LocalImageRegionDecoderRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.regiondecoder.MtpImageRegionDecoder
import com.oplus.gallery.framework.abilities.resourcing.requester.regiondecoder.SharedImageRegionDecoderRequester
import com.oplus.gallery.framework.abilities.resourcing.requester.regiondecoder.UriImageRegionDecoderRequest
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.player.AVPlayer
import com.oplus.gallery.standard_lib.codec.yuv.drawable.YuvDrawable

class ResourcingAbilityImpl(
    private val context: Context
) : AbsAppAbility(), IResourcingAbility {

    /**
     * The ability exposes itself as its own domain instance.
     */
    override val domainInstance: IResourcingAbility = this
    /**
     * Set in onLoad, closed and cleared in onUnload; while it is null, requestBitmap treats Dolby
     * support as false.
     */
    private var configAbility: IConfigAbility? = null
    /**
     * Assigned only in onLoad, so calling createFastCaptureDetectorIfNeeded or the Intent-based
     * saveThumbnail before that throws UninitializedPropertyAccessException; after onUnload it is
     * released but still assigned.
     */
    private lateinit var fastCaptureManager: FastCaptureManager
    /**
     * One-shot flag: saveThumbnail with an Intent sets it true when it gets a bitmap back and
     * false when it gets null, and getBitmapRequester clears it when it uses the fast capture
     * path; a request with no detector leaves it untouched.
     */
    private var fastCaptureReady = false

    /**
     * The mime type is tested first and the path-based filter is the fallback, and image is
     * checked before video, so a key that matches both gets the image requester; null is returned
     * when no check matches.
     */
    private fun createLocalBitmapRequester(
        resourceKey: LocalMediaResourceKey,
        options: ResourceGetOptions,
        cancelable: ICancelable?
    ): AbsGalleryMediaBitmapRequester? {
        return if (MimeTypeUtils.isImage(resourceKey.mimeType) || TypeFilterUtils.isImage(resourceKey.path)) {
            LocalImageBitmapRequester(context, resourceKey, options, abilityBus, cancelable)
        } else if (MimeTypeUtils.isVideo(resourceKey.mimeType) || TypeFilterUtils.isVideo(resourceKey.path)) {
            LocalVideoBitmapRequester(context, resourceKey, options, abilityBus, cancelable)
        } else {
            GLog.e(TAG) {
                "getLocalBitmapRequester: Not support the mimeType " +
                        "${resourceKey.mimeType} for LocalMediaResourceKey."
            }
            null
        }
    }

    /**
     * Thin wrapper kept visible for tests; forRegionDecoder is passed straight through to the
     * manager, which decides whether a detector is created.
     */
    @VisibleForTesting
    internal fun createFastCaptureDetectorIfNeeded(
        resourceKey: LocalMediaResourceKey,
        forRegionDecoder: Boolean = false
    ): FastCaptureDetector? {
        return fastCaptureManager.createFastCaptureDetectorIfNeeded(resourceKey, forRegionDecoder)
    }

    /**
     * Branches are tested top to bottom, so a key matching several types takes the first one; for
     * example, if LocalMediaXqipResourceKey were a LocalMediaResourceKey it would still get the
     * Xqip requester.
     */
    @VisibleForTesting
    internal fun getBitmapRequester(
        resourceKey: ResourceKey,
        options: ResourceGetOptions,
        cancelable: ICancelable?,
        lifecycle: Lifecycle?
    ): IBitmapRequester? {
        when (resourceKey) {
            is PredecodeResourceKey -> {
                return PredecodeBitmapRequester(
                    context,
                    resourceKey,
                    options,
                    abilityBus,
                    cancelable
                )
            }

            is LocalMediaXqipResourceKey -> {
                return XqipResourceRequester(
                    context,
                    resourceKey,
                    options,
                    abilityBus,
                    cancelable
                )
            }

            is LocalMediaResourceKey -> {
                // The detector is looked up before the MediaStore check, so fast capture takes
                // priority, but only while saveThumbnail has armed the flag.
                val fastCaptureDetector = createFastCaptureDetectorIfNeeded(resourceKey)
                if (fastCaptureDetector != null && fastCaptureReady) {
                    // Cleared before returning so that only this one request uses the fast capture
                    // path; the next request for the same key falls through to the MediaStore,
                    // local or cloud branches.
                    fastCaptureReady = false
                    return FastCaptureBitmapRequester(
                        context, resourceKey, options,
                        abilityBus, fastCaptureDetector, cancelable
                    )
                } else if (DatabaseUtils.isInMediaStore(resourceKey.mediaId) ||
                    resourceKey.isLocalFileExist
                ) {
                    // Reached when the item is in MediaStore or its local file exists, so a local
                    // copy is preferred over cloud; this can still return null when neither mime
                    // type nor path is image or video.
                    return createLocalBitmapRequester(resourceKey, options, cancelable)
                } else if (resourceKey.isCloudFileExist) {
                    // The only bitmap requester here that receives the caller's lifecycle.
                    return CloudMediaBitmapRequester(
                        context, resourceKey, options, abilityBus, cancelable, lifecycle
                    )
                } else {
                    // Neither a MediaStore row, a local file nor a cloud file exists for this key.
                    GLog.e(TAG, "[getBitmapRequester] Not support not exist local or cloud")
                    return null
                }
            }

            is MtpResourceKey -> {
                return MtpImageBitmapRequester(resourceKey, options, cancelable)
            }

            is UriMediaResourceKey -> {
                // Uri keys are classified by mime type alone, with no path fallback as in
                // createLocalBitmapRequester.
                return if (MimeTypeUtils.isImage(resourceKey.mimeType)) {
                    UriImageBitmapRequester(resourceKey, options, cancelable)
                } else if (MimeTypeUtils.isVideo(resourceKey.mimeType)) {
                    UriVideoBitmapRequester(resourceKey, options, cancelable)
                } else {
                    GLog.e(TAG) {
                        "[getBitmapRequester] Not support mime type " +
                                "${resourceKey.mimeType} for UriMediaResourceKey."
                    }
                    null
                }
            }

            is TileResourceKey -> {
                return TileBitmapRequester(resourceKey, options, abilityBus)
            }

            is SharedMediaResourceKey -> {
                return SharedMediaBitmapRequester(
                    context, resourceKey, options, abilityBus, cancelable
                )
            }

            is SharedThumbnailResourceKey -> {
                return SharedThumbnailBitmapRequester(resourceKey, options, abilityBus)
            }

            is FaceMediaResourceKey -> {
                // thumbnail type 8 requests the face crop itself
                if (options.inThumbnailType == 8) {
                    return FaceItemBitmapRequester(resourceKey, options, abilityBus, cancelable)
                } else {
                    // Other thumbnail types are served from the referenced item: its key is
                    // rebuilt through the factory, and a requester results only for a local media
                    // key whose mime type or path is image or video; anything else reaches the
                    // error log and returns null.
                    val refItemKey = ResourceKeyFactory.createResourceKey(resourceKey.item.refItem)
                    if (refItemKey is LocalMediaResourceKey) {
                        createLocalBitmapRequester(refItemKey, options, cancelable)?.let {
                            return it
                        }
                    }
                    GLog.e(TAG, "[getBitmapRequester] Not support type of refItem")
                    return null
                }
            }

            else -> {
                GLog.e(TAG, "[getBitmapRequester] Not support the resource key when request bitmap.")
                return null
            }
        }
    }

    /**
     * Stricter than the bitmap path for local keys: only MediaStore presence counts (a local or
     * cloud file alone does not), and a non-null fast capture detector rules the key out whatever
     * the value of fastCaptureReady.
     */
    @VisibleForTesting
    internal fun getRegionDecoderRequester(
        resourceKey: ResourceKey,
        cancelable: ICancelable?
    ): IRegionDecoderRequester? {
        return when (resourceKey) {
            is LocalMediaResourceKey -> {
                if (!DatabaseUtils.isInMediaStore(resourceKey.mediaId)) {
                    GLog.d(TAG, "getRegionDecoderRequester, file not exit or not ready return null")
                    null
                } else {
                    if (createFastCaptureDetectorIfNeeded(resourceKey, true) != null) {
                        GLog.d(
                            TAG,
                            "getRegionDecoderRequester, fastCapture not supported when request RegionDecoder."
                        )
                        null
                    } else {
                        LocalImageRegionDecoderRequester(resourceKey)
                    }
                }
            }

            is UriMediaResourceKey -> {
                // The only region decoder requester that receives the cancelable.
                UriImageRegionDecoderRequest(resourceKey, cancelable)
            }

            is MtpResourceKey -> {
                MtpImageRegionDecoder(resourceKey)
            }

            is SharedMediaResourceKey -> {
                SharedImageRegionDecoderRequester(resourceKey)
            }

            is ByteArrayResourceKey -> {
                ByteArrayRegionDecoderRequester(resourceKey)
            }

            else -> {
                GLog.e(
                    TAG, "getRegionDecoderRequester, Not support resource key when request RegionDecoder."
                )
                null
            }
        }
    }

    /**
     * super.onLoad runs first; SD card state is refreshed before monitoring starts, so the state
     * is current from the first request; then the fast capture manager is built on the same bus
     * and the config ability is acquired.
     */
    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onLoad(abilityBus, abilityConfig)
        SdCardStateManager.updateSdCardState()
        SdCardStateManager.registerSdCardStateMonitor()
        fastCaptureManager = FastCaptureManager(context, abilityBus)
        configAbility = abilityBus.requireAbility(IConfigAbility::class.java)
    }

    /**
     * Undoes onLoad; because configAbility is nulled after close, any later requestBitmap reads
     * Dolby support as false instead of using a closed ability.
     */
    override fun onUnload(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onUnload(abilityBus, abilityConfig)
        SdCardStateManager.unRegisterSdCardStateMonitor()
        fastCaptureManager.release()
        configAbility?.close()
        configAbility = null
    }

    /**
     * Only local and shared-album keys get a player; request() runs on the caller's thread and any
     * other key type yields null after an error log.
     */
    override fun requestAVPlayer(
        key: ResourceKey,
        options: AvPlayerGetOptions,
        cancelable: ICancelable?
    ): AVPlayer? {
        val avPlayerRequester = when (key) {
            is LocalMediaResourceKey -> {
                AVPlayerRequester(context, key, options, cancelable)
            }

            is SharedMediaResourceKey -> {
                SharedAlbumAVPlayerRequester(context, key, options, cancelable)
            }

            else -> {
                GLog.e(TAG, "resourceKey not supported when request AVPlayer.")
                null
            }
        }
        return avPlayerRequester?.request()
    }

    /**
     * Any Throwable from lookup, dispatch or decoding is caught and logged, so callers see null
     * rather than an exception; the cast checks only that the result is an ImageResult, because
     * the Bitmap type argument is erased.
     */
    override fun requestBitmap(
        key: ResourceKey,
        options: ResourceGetOptions,
        cancelable: ICancelable?,
        lifecycle: Lifecycle?
    ): ImageResult<Bitmap>? {
        return try {
            // A missing config ability and a missing config value both give false; the value is
            // written into the caller's options object, so that object is changed by this call.
            val currentIsSupportDolby = configAbility?.getBooleanConfig(KEY_CURRENT_IS_SUPPORT_DOLBY)
                ?: false
            options.singleDolbyCodeDevice = currentIsSupportDolby
            getBitmapRequester(key, options, cancelable, lifecycle)?.request()
                    as? ImageResult<Bitmap>
        } catch (t: Throwable) {
            GLog.e(TAG, t) { "[requestBitmap] failed to requestBitmap, msg=$t" }
            null
        }
    }

    /**
     * The unchecked cast is needed because the requesters produce ImageResult of Drawable while T
     * is erased, so a mismatch between T and the real drawable is not detected here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Drawable> requestDrawable(
        key: ResourceKey,
        options: ResourceGetOptions,
        cancelable: ICancelable?,
        lifecycle: Lifecycle?,
        type: Class<out T>?
    ): ImageResult<T>? {
        // Matched by exact class equality: a null type or a subclass of either drawable class
        // falls to the else branch and yields null.
        val drawableRequester: IRequester<ImageResult<Drawable>>? = when (type) {
            YuvDrawable::class.java -> {
                // A YuvDrawable can only be built from YUV data keys; any other key gives null
                // without an error log.
                if (key is YuvDataResourceKey) {
                    YuvDrawableRequester(key)
                } else {
                    null
                }
            }

            HdrImageDrawable::class.java -> {
                // Unlike the YUV branch, any key type is accepted here and handed on with the
                // options.
                HdrImageDrawableRequester(context, key, options)
            }

            else -> {
                null
            }
        }

        // No try/catch here, unlike requestBitmap, so exceptions from request() reach the caller.
        return drawableRequester?.request() as? ImageResult<T>
    }

    override fun requestRegionDecoder(
        key: ResourceKey,
        options: ResourceGetOptions,
        cancelable: ICancelable?,
        lifecycle: Lifecycle?
    ): IRegionDecoder? {
        // Null when getRegionDecoderRequester finds no requester for the key or refuses it.
        return getRegionDecoderRequester(key, cancelable)?.request()
    }

    override fun saveThumbnail(
        key: ResourceKey,
        bitmap: Bitmap,
        options: ResourceSaveOptions,
        cancelable: ICancelable?
    ): Boolean {
        return false
    }

    override fun saveThumbnail(
        key: ResourceKey,
        intent: Intent,
        options: ResourceSaveOptions,
        cancelable: ICancelable?
    ): Bitmap? {
        // Example: trySaveThumbnail returns a bitmap, so fastCaptureReady becomes true, and the
        // next local bitmap request with a detector gets a FastCaptureBitmapRequester and clears
        // the flag; a null result disarms the flag instead.
        return if (key is LocalMediaResourceKey) {
            fastCaptureManager.trySaveThumbnail(key, intent, options).apply {
                fastCaptureReady = this != null
            }
        } else {
            // Non-local keys leave fastCaptureReady unchanged.
            GLog.d(TAG) { "[saveThumbnail] key not support, key=$key" }
            null
        }
    }

    companion object {
        private const val TAG = "ResourcingAbilityImpl"
        /**
         * Config key read in requestBitmap to fill options.singleDolbyCodeDevice.
         */
        private const val KEY_CURRENT_IS_SUPPORT_DOLBY = "single_dolby_codec_devices"
    }
}
