/*
 * Completes the suspended thumbnail load from copyThumbnailBitmap, resuming its continuation once
 * with a rotated, independent bitmap or with null.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.oplus.gallery.business.contentloading.DrawableCallback
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.standard_lib.graphics.drawable.ThumbnailDrawable
import kotlin.Result
import kotlin.coroutines.Continuation

internal class ThumbnailLoadCallback(private val res: Continuation<Bitmap?>) : DrawableCallback {
    override fun onLoaded(drawable: Drawable?) {
        // Any drawable that is not a ThumbnailDrawable, including null, resumes with null.
        val thumbnailDrawable = drawable as? ThumbnailDrawable ?: return res.resumeWith(Result.success(null))
        val rotation = thumbnailDrawable.rotation
        thumbnailDrawable.bitmap
            ?.takeIf { it.config != null }
            ?.apply {
                res.resumeWith(Result.success(BitmapUtils.rotateBitmap(this, rotation, false).let {
                    // rotateBitmap may hand back the same instance, for example when no rotation
                    // is needed; an immutable copy keeps the result independent of the loaded
                    // drawable.
                    return@let if (it == this) it.copy(it.config, false) else it
                }))
            } ?: kotlin.run {
            // Reached when the bitmap is null or has no config.
            res.resumeWith(Result.success(null))
        }
    }
}
