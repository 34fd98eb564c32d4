/*
 * Wraps an SkImageRenderer and adds thumbnail handling for TiledDrawable content. The setter moves
 * a single draw listener from the old tiled drawable to the new one. On the first beforeDraw, the
 * listener clears the foreground and unregisters itself, so the thumbnail is removed once per
 * drawable. Any other drawable goes straight to the wrapped renderer with its foreground cleared.
 */
package com.oplus.gallery.business.renderer

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.oplus.gallery.business.drawable.TiledDrawable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photopager.renderer.SkImageRenderer
import com.oplus.gallery.photopager.renderer.SkImageView

/**
 * The [TiledImageRenderer] can display [TiledDrawable] using a [SkImageView] presentation.
 * Until the [TiledDrawable] first draws, an over-sampled thumbnail is set as the presentation's foreground.
 */
class TiledImageRenderer(private val context: Context) : DrawableRendererWrapper<SkImageView, Drawable>(SkImageRenderer(context)) {

    override var contentSource: Drawable?
        get() = super.contentSource
        set(value) {
            // The comparison uses tiledSource, the value last set here, rather than the wrapped
            // renderer's source.
            if (tiledSource == value) {
                return
            }
            (tiledSource as? TiledDrawable)?.removeOnDrawListener(drawListener)
            if (value !is TiledDrawable) {
                tiledSource = value
                presentation.foreground = null
                super.contentSource = value
                return
            }
            tiledSource = value
            val tileAdapter = value.tileAdapter
            // The thumbnail is requested at the adapter's minimum resolution. If none is returned,
            // a warning is logged and no new foreground is set.
            tileAdapter.getOverSampleThumbnail(
                tileAdapter.minResolutionWidth, tileAdapter.minResolutionHeight
            )?.apply { presentation.foreground = BitmapDrawable(context.resources, this) }
                ?: GLog.w(TAG, "no thumbnail in tileAdapter")
            value.addOnDrawListener(drawListener)
            super.contentSource = value
        }

    private var tiledSource: Drawable? = null
    private val drawListener = object : TiledDrawable.OnDrawListener {
        override fun beforeDraw() {
            presentation.foreground = null
            GLog.d(TAG, "TileDrawable drawn, remove the presentation background")
            (contentSource as? TiledDrawable)?.let { it.removeOnDrawListener(this) }
        }
    }

    companion object {
        private const val TAG: String = "TiledImageRenderer"
    }
}
