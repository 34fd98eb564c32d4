/*
 * Captures the current photo-page frame as a Bitmap from a weakly held view, choosing the capture
 * route by view kind. For a SurfaceView, extractFrame captures directly at the original bitmap
 * size. For other views it first asks LnSCacheManager, keyed by media item and base resolution
 * size; on a miss it captures at that size and passes the result to the manager for asynchronous
 * caching.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.Size
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.extractBitmap
import com.oplus.gallery.foundation.util.ext.maxLen
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.framework.abilities.extraction.frame.IFrameExtractAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.olivesdk.view.OliveView
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import java.lang.ref.WeakReference

/**
 * The view is held weakly, so captures return null once it is released; the view model parameter
 * is not stored.
 */
class LnsFrameExtractor(
    pageViewModel: PhotoViewModel,
    view: View
) {

    companion object {
        private const val TAG = "LnsFrameExtractor"

        // DEBUG模式下可通过系统属性调整截帧最大边长
        val maxVideoLen = if (GProperty.DEBUG_LNS) GallerySystemProperties.getInt("debug.lns.max_video_len", 4096) else 4096
    }

    // 被截帧的View
    private val viewRef = WeakReference(view)

    /**
     * 获取当前画面的截帧，可以时优先从缓存获取
     */
    fun extractFrame(
        lnSCacheManager: LnSCacheManager,
        originBitmapSize: Size,
        baseResSize: Size,
        mediaItem: MediaItem
    ): Bitmap? {
        // 尺寸无效
        if (originBitmapSize.width <= 0 || originBitmapSize.height <= 0) {
            GLog.d(TAG) { "extractFrame config invalid originBitmapSize=$originBitmapSize" }
            return null
        }
        val startTimeStampMs = System.currentTimeMillis()
        // SurfaceView content skips the cache in both directions, and the longest side of
        // baseResSize becomes the capture's length cap.
        if (!canExtractFromCache()) {
            // 直接从View中截取
            return extractFrameFromView(originBitmapSize.width, originBitmapSize.height, baseResSize.maxLen()).apply {
                GLog.d(TAG) { "extractFrame SurfaceView costTime=${System.currentTimeMillis() - startTimeStampMs}" }
            }
        }

        lnSCacheManager.getLnSBitmapFromCache(mediaItem, baseResSize)?.let {
            GLog.d(TAG) { "extractFrame cacheBitmap exist, wh=[${it.width},${it.height}] costTime=${System.currentTimeMillis() - startTimeStampMs}" }
            return it
        }

        GLog.d(TAG) { "extractFrame image originBitmapSize=$originBitmapSize baseResSize=$baseResSize" }
        // 从View中截取后异步写入缓存
        val resultBitmap = extractFrameFromView(baseResSize.width, baseResSize.height, maxVideoLen)
        GLog.d(TAG) { "extractFrame image extractFrame time costTime=${System.currentTimeMillis() - startTimeStampMs}" }
        resultBitmap?.let {
            lnSCacheManager.asyncCacheLnSBitmapToCache(mediaItem, baseResSize, it)
        }
        return resultBitmap
    }

    private fun extractFrameFromView(width: Int, height: Int, maxLen: Int): Bitmap? {
        // An OliveView is replaced by its inner image view; if that is null, the method returns
        // null as well.
        val view = viewRef.get()?.let {
            // OliveView取其内部图像的View
            if (it is OliveView) {
                it.image?.view
            } else {
                it
            }
        } ?: run {
            GLog.d(TAG) { "[extractFrameFromView] view is destroy, so return" }
            return null
        }

        return when (view) {
            is SurfaceView -> {
                // 从GalleryApplication获取截帧能力
                val ability = (view.context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IFrameExtractAbility::class.java)
                // use closes the ability after this single capture; a missing ability or an empty
                // capture yields null, which is logged below.
                ability.use {
                    it?.extractFrame(view.surfaceControl, Rect(0, 0, width, height), maxLen)
                }.also {
                    // 返回了，但是bitmap是空的兜底，记录一下
                    if (it == null) {
                        GLog.e(TAG, "[extractSurfaceViewFrame] capture frame where form surfaceView is null")
                    }
                }
            }

            is TextureView -> view.extractBitmap(width, height)

            else -> {
                val surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(surface)
                // Both axes scale by width / view.width, so the drawing keeps its aspect ratio;
                // e.g. a 1080-wide target over a 540-wide view scales by 2 in each direction.
                canvas.scale(width.toFloat() / view.width, width.toFloat() / view.width)
                view.draw(canvas)
                surface
            }
        }
    }

    /**
     * This is also true after the view is collected, since null is not a SurfaceView; an OliveView
     * is judged by its own type, not by its inner view.
     */
    fun canExtractFromCache() = viewRef.get() !is SurfaceView
}
