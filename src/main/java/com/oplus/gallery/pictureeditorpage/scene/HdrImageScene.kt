/*
 * Loads the gray image and HDR metadata of a photo being edited, wraps them in an HdrImageEntry
 * with the photo's rotation, and hands that entry to the constructor's callback. The entry comes
 * from one of two paths. One runs on an IO coroutine and resolves the edit URI through the
 * resourcing ability. The other runs synchronously and reads a binder-passed bitmap and parcelable
 * metadata from the Bundle. Both paths share initialHdrEntry, mediaItem and rotation.
 * waitHdrImgInit lets callers block until the coroutine path finishes, and destroy cancels it and
 * clears the entry.
 */
package com.oplus.gallery.pictureeditorpage.scene

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException

import androidx.annotation.WorkerThread

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isLhdrPhoto
import com.oplus.gallery.business_lib.model.data.base.item.isUhdrPhoto
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.multiprocess.ITransBitmap
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.hdrimage.HdrImageEntry
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * updateHdrEntry is called from initHdrController, on whichever thread initialization ran.
 */
open class HdrImageScene(private val updateHdrEntry: (HdrImageEntry) -> Unit) : BasePhotoEditScene() {
    companion object {
        private const val TAG: String = "HdrImageScene"

        const val KEY_BRIGHTEN_GRAY_IMAGE: String = "brighten_gray_image"
        const val KEY_BRIGHTEN_METADATA: String = "brighten_metadata"
    }

    /**
     * Set only by the coroutine path; reset to null once that path finishes without cancellation.
     */
    private var initJob: Job? = null

    var initialHdrEntry: HdrImageEntry? = null
    var mediaItem: MediaItem? = null
    var rotation: Int = 0
    //获取全局开关状态
    var hdrImageSwitchState: Boolean = ConfigAbilityWrapper.getBoolean("local_hdr_switch",false,false)

    /**
     * True when the photo is a local HDR photo with its edit feature enabled, or a UHDR photo with
     * its edit feature enabled.
     */
    fun isHdrEditSupported(mediaItem: MediaItem): Boolean {
        return (ConfigAbilityWrapper.getBoolean("feature_is_support_local_hdr_edit") && mediaItem.isLhdrPhoto) ||
            (ConfigAbilityWrapper.getBoolean("feature_is_support_uhdr_edit") && mediaItem.isUhdrPhoto)
    }

    /**
     * Cancelling the job does not interrupt a load already in progress; the isActive check in
     * initialize discards the entry afterwards.
     */
    override fun destroy() {
        GLog.d(TAG, "destroy.")
        unregisterObserver()
        initJob?.cancel()
        initialHdrEntry?.clear()
        initialHdrEntry = null
    }

    /**
     * Each failure returns early and leaves initialHdrEntry untouched. mediaItem is assigned
     * before the resource load, so it can be set even when no entry results.
     */
    @WorkerThread
    fun initBrightenParamsFromUri(editImageUri: Uri) {
        val path = DataManager.findPathByUri(editImageUri, null)
        if (path == null) {
            GLog.e(TAG, "[initBrightenParamsFromUri] load failed , path is null")
            return
        }
        val mediaItem = LocalMediaDataHelper.getLocalMediaItem(path)
        if (mediaItem == null) {
            GLog.e(TAG, "[initBrightenParamsFromUri] load failed , mediaItem is null ")
            return
        } else if (!isHdrEditSupported(mediaItem)) {
            GLog.w(TAG, "[initBrightenParamsFromUri] not support hdr edit ")
            return
        }

        this.mediaItem = mediaItem
        val context = ContextGetter.context.applicationContext
        val resourcingAbility = (context as GalleryApplication).getAppAbility<IResourcingAbility>(IResourcingAbility::class.java)
        if (resourcingAbility == null) {
            GLog.e(TAG, "[initBrightenParamsFromMediaItem] load failed , resourcingAbility is null")
            return
        }
        try {
            val resourceKey = ResourceKeyFactory.createHdrResourceKey(mediaItem)
            if (resourceKey == null) {
                GLog.w(TAG, 3) { "[initBrightenParamsFromMediaItem] skip init cause key is null , mediaItem : $mediaItem" }
                return
            }

            // If the request or the cast yields null, config becomes null and the check below
            // rejects it.
            val imageResult = resourcingAbility.requestDrawable(resourceKey, ResourceGetOptions(), null, null, HdrImageDrawable::class.java)
            val drawable = imageResult?.result as? HdrImageDrawable
            val config = drawable?.grayImage?.config
            // Only ALPHA_8 gray images are accepted, unless the debug property allows other
            // configs.
            if (config != Bitmap.Config.ALPHA_8 && !GProperty.DEBUG_SUPPORT_YUV_UHDR) {
                GLog.e(TAG, "initBrightenParamsFromUri config error: $config")
                return
            }

            initialHdrEntry = HdrImageEntry(drawable)
        } finally {
            // Runs on every exit from the try, including the early returns.
            IOUtils.closeQuietly(resourcingAbility)
        }

        // Reached only after the entry was built, because the returns inside the try skip it.
        this.rotation = mediaItem.rotation
        initialHdrEntry?.rotation = rotation
        GLog.d(TAG, "[initBrightenParamsFromMediaItem] mediaItem : $mediaItem , initialHdrEntry = $initialHdrEntry , rotation : $rotation")
    }

    open fun registerObserver() {
    }

    open fun unregisterObserver() {
    }

    /**
     * Blocks the calling thread until the coroutine path finishes. Does nothing when no job is
     * pending, whether because the Bundle path ran or the job already completed.
     */
    fun waitHdrImgInit() {
        initJob?.let { runBlocking { it.join() } }
    }
    /**
     * Forwards the entry only when loading produced one; otherwise it logs and the callback is not
     * called.
     */
    open fun initHdrController() {
        GLog.d(TAG, "initHdrController, $initialHdrEntry")
        val hdrEntry = initialHdrEntry
        if (hdrEntry == null) {
            GLog.e(TAG, "[checkHdrEntry], initialHdrEntry is null")
            return
        }
        updateHdrEntry(hdrEntry)
    }

    //图片初始化
    override fun initialize(data: Bundle, needLoadDisplayBuffer: Boolean) {
        GLog.d(TAG, "initialize. $needLoadDisplayBuffer")
        // Loads asynchronously when a display buffer is needed or the global switch is off;
        // otherwise reads everything from the Bundle on the calling thread.
        if (needLoadDisplayBuffer || !hdrImageSwitchState) {
            initJob = AppScope.launch(Dispatchers.IO) {
                val uri = Uri.parse(data.getString("editor_image_uri"))
                initBrightenParamsFromUri(uri)
                // If destroy cancelled the job while loading, the freshly built entry is cleared
                // instead of being published.
                if (!isActive) {
                    initialHdrEntry?.clear()
                    initialHdrEntry = null
                    return@launch
                }
                initHdrController()
                registerObserver()
                start()
                // Cleared so a later waitHdrImgInit returns immediately.
                initJob = null
            }
        } else {
            val path = Path.fromString(data.getString("editor_media_item_path"))
            val mediaItem = LocalMediaDataHelper.getLocalMediaItem(path)
            if (mediaItem == null) {
                GLog.e(TAG,"[initBrightenParamsFromIntent] load failed , mediaItem is null , path : $path")
            } else {
                this.mediaItem = mediaItem
                if (!isHdrEditSupported(mediaItem)) {
                    GLog.w(TAG, "[initBrightenParamsFromUri] not support hdr edit ")
                } else {
                    val grayImage: Bitmap? = data.parseGrayImage()
                    // A missing gray image gives a null config, which is rejected here the same as
                    // a wrong config.
                    if (grayImage?.config != Bitmap.Config.ALPHA_8 && !GProperty.DEBUG_SUPPORT_YUV_UHDR) {
                        GLog.e(TAG, "initBrightenParamsFromIntent config error: ${grayImage?.config}")
                    } else {
                        val metadata = data.getParcelable<IHdrMetadataPack>(KEY_BRIGHTEN_METADATA)
                        // The entry is built only when both parts are present. Otherwise rotation
                        // is still recorded, and initHdrController later returns without calling
                        // back.
                        if (grayImage != null && metadata != null) {
                            initialHdrEntry = HdrImageEntry(HdrImageDrawable(grayImage, metadata))
                        }
                        rotation = this.mediaItem?.rotation ?: data.getInt("rotation")
                        initialHdrEntry?.rotation = rotation
                        GLog.d(TAG, "[initBrightenParamsFromIntent] rotation : $rotation, metadata: ${initialHdrEntry?.fullDrawable?.metadata?.metadata}")
                    }
                }
            }
            // Runs even when loading failed; initHdrController then returns without calling back.
            initHdrController()
            registerObserver()
        }
    }
    //传入Bundle，从中获取灰度图信息
    private fun Bundle.parseGrayImage(): Bitmap? {
        // The gray image arrives as a binder wrapping ITransBitmap, not as the bitmap itself.
        val binder = getBinder(KEY_BRIGHTEN_GRAY_IMAGE)
        if (binder == null) {
            GLog.w(TAG, "parseGrayImage. Key does not exist: KEY_BRIGHTEN_GRAY_IMAGE")
            return null
        }
        return try {
            // Copies the received bitmap into a new immutable bitmap with the same config, so the
            // entry keeps its own pixels.
            ITransBitmap.Stub.asInterface(binder)?.bitmap?.let { bitmap ->
                bitmap.copy(bitmap.config, false)
            }
        } catch (e: RemoteException) {
            // On a failed remote call the method returns null, so the caller reports a config
            // error.
            GLog.e(TAG, "parseGrayImage get thumbnail fail, exception: $e")
            null
        }
    }
}
