/*
 * Builds an olive drawable by loading a cover drawable and then a video drawable through two child
 * loaders, and pairing them with olive metadata decoded from the media file. The job checks a
 * shared cancel flag before the cover load, after it and after the video load. It recycles any
 * drawable already loaded when it stops early or fails. An HDR-capable cover yields an
 * HdrOliveDrawable and any other cover yields an OLiveDrawable.
 */
package com.oplus.gallery.business.contentloading.loader

import android.graphics.ColorSpace
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.oplus.aiunit.vision.OliveBackgroundLoadLog
import com.oplus.aiunit.vision.MediaItemThumbnailLoader
import com.oplus.aiunit.vision.OliveLoadOffsetLogMessage
import com.oplus.gallery.business.contentloading.ContentLoader
import com.oplus.gallery.business.drawable.recycle
import com.oplus.gallery.business.drawable.hdrimage.HdrOliveDrawable
import com.oplus.gallery.business.drawable.olive.OLiveDrawable
import com.oplus.gallery.business.drawable.olive.OLiveImageContent
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.taskscheduling.Cancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.Future

/**
 * Loads an olive drawable from a cover loader and a video loader.
 *
 * @param mediaItem [MediaItem]
 * @param workSession [PrioritySession]
 * @param workScope [CoroutineScope]
 * @param coverLoader cover content
 * @param videoLoader video content
 * @param futureListener listener receiving the loaded drawable
 */
class OliveDrawableLoader constructor(
    mediaItem: MediaItem,
    workSession: PrioritySession,
    workScope: CoroutineScope,
    val coverLoader: ContentLoader<Drawable>,
    val videoLoader: ContentLoader<Drawable>,
    futureListener: (Drawable?) -> Unit = {}
) : ContentLoader<Drawable>(mediaItem, workSession, workScope, futureListener) {

    // Set by onLoadJobCanceled and polled by the job only between load phases, so a child load
    // already running still finishes before the job sees the flag.
    internal val cancelable = Cancelable()

    // Returns a job that always has a value, even when a child loader returns no job; a missing
    // child job is then treated like a null drawable.
    override fun onCreateLoadJob(): Job<Drawable>? {
        return object : Job<Drawable> {
            /**
             * Both child jobs are created once, when this job object is built, rather than on each
             * call.
             */
            val coverDrawableLoadJob = coverLoader.onCreateLoadJob()
            val videoDrawableLoadJob = videoLoader.onCreateLoadJob()
            override fun call(jc: JobContext): Drawable? {
                // These hold whatever has loaded so far, so the catch block can recycle partial
                // results.
                var loadedCover: Drawable? = null
                var loadedVideo: Drawable? = null
                try {
                    // First cancel checkpoint: nothing has been loaded yet, so there is nothing to
                    // recycle.
                    if (cancelable.isCancelled) {
                        GLog.e(TAG) { "[onCreateLoadJob] job canceled for ${mediaItem.id}, will not load." }
                        return null
                    }
                    val coverStartTime = System.currentTimeMillis()
                    // A null cover returns null straight away; the video is never loaded in that
                    // case.
                    val coverDrawable = coverDrawableLoadJob?.call(jc) ?: run {
                        GLog.e(TAG) { "[onCreateLoadJob] coverDrawable is null" }
                        return null
                    }
                    val coverCost = System.currentTimeMillis() - coverStartTime
                    loadedCover = coverDrawable
                    // Second checkpoint: the cover is already loaded, so it must be recycled
                    // before returning.
                    if (cancelable.isCancelled) {
                        coverDrawable.recycle()
                        GLog.e(TAG) { "[onCreateLoadJob] job canceled for ${mediaItem.id} after load coverDrawable, will not load." }
                        return null
                    }
                    // The target color space is set only when the video loader is an
                    // AVPlayerLoader; other video loaders get no color space call.
                    val videoLoader = videoLoader as? AVPlayerLoader
                    if (videoLoader != null) {
                        // Use sRGB video output when the display neither supports nor enables wide color gamut
                        val colorManagementAbility = (ContextGetter.context.applicationContext as? GalleryApplication)
                            ?.getAppAbility(IColorManagementAbility::class.java)
                        // The result is null when the ability is unavailable, which then clears
                        // any target color space on the video loader.
                        val targetColorSpace = colorManagementAbility?.use {
                            // For example, a display without WCG support and
                            // isWideColorGamutEnabled equal to false gives sRGB. If the flag is
                            // null or true, the result is null.
                            if (!it.isDisplaySupportWCG && it.isWideColorGamutEnabled == false) {
                                ColorSpace.get(ColorSpace.Named.SRGB)
                            } else {
                                null
                            }
                        }
                        videoLoader.setVideoTargetColorSpace(targetColorSpace)
                    }
                    val videoStartTime = System.currentTimeMillis()
                    // A missing video drawable recycles the cover, so no half-built result is left
                    // alive.
                    val videoDrawable = videoDrawableLoadJob?.call(jc) ?: run {
                        GLog.e(TAG) { "[onCreateLoadJob] videoDrawable is null" }
                        coverDrawable.recycle()
                        return null
                    }
                    val videoCost = System.currentTimeMillis() - videoStartTime
                    loadedVideo = videoDrawable
                    // Final checkpoint: both drawables exist here, so both are recycled.
                    if (cancelable.isCancelled) {
                        GLog.e(TAG) { "[onCreateLoadJob] job canceled for ${mediaItem.id} after load videoDrawable, will not load." }
                        coverDrawable.recycle()
                        videoDrawable.recycle()
                        return null
                    }
                    GLog.d(TAG) { "[onCreateLoadJob.call] coverCost = ${coverCost}ms, videoCost = ${videoCost}ms, id:${mediaItem.id}" }
                    // The metadata is decoded only after both drawables have loaded and passed
                    // every cancel check.
                    val imageContent = loadOlivePhotoContent(mediaItem)
                    // An HDR cover is passed twice, once as the cover drawable and once as the HDR
                    // image content.
                    return if (coverDrawable is IHdrImageContent) {
                        HdrOliveDrawable(
                            coverDrawable,
                            videoDrawable,
                            coverDrawable,
                            imageContent
                        )
                    } else {
                        OLiveDrawable(
                            coverDrawable,
                            videoDrawable,
                            imageContent
                        )
                    }
                } catch (e: Throwable) {
                    // Any throwable, including one from metadata decoding, is caught here, and
                    // only the drawables loaded so far are recycled.
                    GLog.e(TAG, e) { "[onCreateLoadJob] error to request OliveDrawableLoader;" }
                    loadedCover?.recycle()
                    loadedVideo?.recycle()
                }
                // Reached only after the catch block has run.
                return null
            }
        }
    }

    override fun onLoadJobCanceled(future: Future<Drawable>?) {
        // Cancels the base loader's future first, then raises the flag that the running job checks
        // at its next checkpoint.
        super.onLoadJobCanceled(future)
        cancelable.cancel()
    }

    // Reads the watermark display rects, loads a cover thumbnail only in the frame-watermark case,
    // and then decodes the olive timing and offsets from the file.
    private fun loadOlivePhotoContent(mediaItem: MediaItem): OLiveImageContent {
        var videoDisplayRect: RectF? = null
        var imageDisplayRect: RectF? = null
        var isOnlyFrameWatermark = false
        (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IWatermarkMasterAbility::class.java)
            ?.use { ability ->
                ability.newWatermarkFileOperator(mediaItem.contentUri)?.use {
                    val aiMasterWatermarkExtInfo = it.getAiMasterWatermarkExtInfo()
                    videoDisplayRect = aiMasterWatermarkExtInfo?.videoDisplayRect
                    imageDisplayRect = aiMasterWatermarkExtInfo?.imageDisplayRect
                    isOnlyFrameWatermark = aiMasterWatermarkExtInfo?.isOnlyFrameWatermark() ?: false
                }
            }

        // 视频没有水印，图片有穿透水印时
        val coverThumbnail = if (imageDisplayRect?.isEmpty == false &&
            videoDisplayRect?.isEmpty == true && isOnlyFrameWatermark
        ) {
            // The thumbnail load is wrapped in a trace that uses the background-load log entry for
            // this item.
            GTrace.trace(
                OliveBackgroundLoadLog(mediaItem),
                MediaItemThumbnailLoader(mediaItem, this)
            )
        } else {
            null
        }
        val startTime = System.currentTimeMillis()
        // A null decode result leaves every numeric field at 0L, so the content is still built
        // with zero timing and zero offsets.
        OLiveDecode.create(mediaItem.filePath).decode().let {
            val imageContent = OLiveImageContent(
                it?.coverTimeInUs ?: 0L,
                it?.microVideo?.offset ?: 0L,
                it?.microVideo?.length ?: 0L,
                it?.microVideo?.videoStartUs ?: 0L,
                it?.microVideo?.videoEndUs ?: 0L,
                videoDisplayRect,
                imageDisplayRect,
                coverThumbnail,
                true
            )
            // Logs how long the metadata decode took, measured from just before the decode call.
            GLog.d(TAG, null, OliveLoadOffsetLogMessage(this, System.currentTimeMillis() - startTime))
            return imageContent
        }
    }

    companion object {
        private const val TAG = "OliveDrawableLoader"
    }
}
