/*
 * Extension helpers that branch on the concrete drawable type to read its rotation, test whether
 * its resources are released, check that it is usable, free its resources, or copy it into a new
 * ThumbnailDrawable. recycle and toThumbnailDrawable both check isReleased first, so a drawable
 * that already reports released is skipped or yields null. Types not matched by a branch fall to
 * defaults: rotation 0, not released, and no action on recycle.
 */
package com.oplus.gallery.business.drawable

import android.annotation.SuppressLint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import com.oplus.gallery.business.contentloading.loader.tile.PhotoTileAdapter
import com.oplus.gallery.business.drawable.olive.OLiveDrawable
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.photo_page.ui.section.photopagersection.thumbnailtransition.ThumbnailTransitionDrawable
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSBitmapDrawable
import com.oplus.gallery.photopager.renderer.content.VideoDrawable
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.codec.glide.load.resource.gif.GifDrawable
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.codec.yuv.drawable.YuvDrawable
import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable

/**
 * DrawableExt to extend [Drawable] functionality
 *
 * @className DrawableExt
 */

/**
 * 宽高比，宽或高为0时返回1
 */
fun Drawable.aspectRatio() =
    if (intrinsicWidth == 0 || intrinsicHeight == 0) 1F else intrinsicWidth.toFloat() / intrinsicHeight

/**
 * Each type stores its rotation in its own field; the first matching branch wins, and any other
 * type is logged and treated as 0.
 */
@SuppressLint("Range")
fun Drawable.getDrawableRotation(): Int {
    return when (this) {
        is TiledDrawable -> contentRotation
        is YuvDrawable -> contentDegrees.toInt()
        is VideoDrawable -> rotation
        is ThumbnailDrawable -> rotation
        is ThumbnailTransitionDrawable -> rotation
        is LnSBitmapDrawable -> rotation
        else -> {
            GLog.i("DrawableExt", "getDrawableRotation failed with instance $this")
            0
        }
    }
}

val Drawable.drawableRotation: Int
    /**
     * JvmName makes Java callers see this getter as drawableRotationOf.
     */
    @JvmName("drawableRotationOf") get() = getDrawableRotation()

/**
 * A TiledDrawable whose adapter is not a PhotoTileAdapter always counts as not released; an
 * AVPlayerDrawable counts as released once its playback state is END.
 */
fun Drawable.isReleased(): Boolean = when (this) {
    is YuvDrawable -> isRecycled
    is BitmapDrawable -> bitmap == null || bitmap.isRecycled
    is ThumbnailDrawable -> isRecycled
    is TiledDrawable -> (tileAdapter as? PhotoTileAdapter)?.isReleased ?: false
    is AVPlayerDrawable -> avPlayer.playbackState == AVController.PlaybackState.END
    is LnSBitmapDrawable -> isRecycled()
    is OLiveDrawable -> isReleased()
    else -> false
}

fun Drawable.isValid(): Boolean = when (this) {
    is TiledDrawable -> {
        val adapter = tileAdapter as? PhotoTileAdapter
        // The thumbnail is requested with arguments 0, 0; a non-PhotoTileAdapter gives null here,
        // so such a TiledDrawable is never valid.
        val hasThumbnail = adapter?.getOverSampleThumbnail(0, 0) != null
        !isReleased() && hasThumbnail
    }
    else -> !isReleased()
}

fun Drawable.recycle() {
    // The early return makes a second recycle a no-op for types that isReleased can detect.
    if (isReleased()) {
        return
    }
    GLog.i("DrawableExt") { "[Drawable.recycle] drawable $this, hash: ${hashCode()}, class ${javaClass.name}" }
    when (this) {
        is AVPlayerDrawable -> {
            // The player is reset before it is released.
            avPlayer.reset()
            avPlayer.release()
        }

        is GifDrawable -> recycle()

        is TiledDrawable -> release()

        is YuvDrawable -> {
            yuvData?.recycle()
        }

        is ThumbnailDrawable -> recycle()

        is BitmapDrawable -> {
            // 回收缩略图
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From Android S the bitmap goes back to the pool and the reference is cleared, so
                // isReleased then sees bitmap == null; older versions rely on isRecycled instead.
                BitmapPools.recycle(bitmap)
                setBitmap(null)
            } else {
                bitmap.recycle()
            }
        }

        is OLiveDrawable -> release()

        is IHdrImageContent -> {
            grayImage.recycle()
        }
    }
}

fun Drawable.toThumbnailDrawable(): ThumbnailDrawable? {
    // A released drawable yields null, as does a ThumbnailDrawable whose bitmap is null.
    if (this.isReleased()) {
        return null
    }
    return when (val drawable = this) {
        is ThumbnailDrawable -> {
            // 复制一份bitmap，避免与原drawable共用同一个bitmap对象
            drawable.bitmap?.let {
                ThumbnailDrawable(BitmapPools.copyBitmap(it), drawable.rotation)
            }
        }

        is BitmapDrawable -> {
            // No rotation is passed here, unlike the ThumbnailDrawable branch above.
            ThumbnailDrawable(BitmapPools.copyBitmap(drawable.bitmap))
        }

        else -> {
            // Other drawables are rendered into a new bitmap by BitmapUtils.drawableToBitmap.
            ThumbnailDrawable(BitmapUtils.drawableToBitmap(drawable, null))
        }
    }
}
