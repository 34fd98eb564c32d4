/*
 * Shows one Drawable through an SkImageView and drives it through the pager's content lifecycle:
 * prepareContent, startPresent, stopPresent and releaseContent, each answering through its
 * callback. Assigning contentSource passes the drawable to the view, reports its intrinsic size,
 * marks content valid or invalid and notifies listeners. Area updates from the pager are stored
 * and passed on to a TileDrawable. Animatable content is started and stopped, while a TileDrawable
 * gets cacheLevelOffsetLimit 0 when prepared or stopped and 1 while presenting.
 */
package com.oplus.gallery.photopager.renderer

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import com.oplus.gallery.photopager.Debugger
import com.oplus.gallery.photopager.renderer.content.tile.TileDrawable

class SkImageRenderer(context: Context) : DrawableRenderer<SkImageView, Drawable>() {

    companion object {
        private const val TAG = "SkImageRenderer"
    }

    /**
     * WRAP_CONTENT leads the parent to measure the view with AT_MOST or UNSPECIFIED specs, so
     * SkImageView.onMeasure can size it from the drawable's intrinsic size.
     */
    override val presentation = SkImageView(context).also {
        it.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private val visibleArea = RectF()

    private val displayArea = Rect()

    /**
     * The incoming areas are copied into the renderer's own objects with set(), so later calls
     * update the same instances that updateContentBounds handed to a TileDrawable.
     */
    override var onUpdateRendererAreaChanged: ((RectF, Rect) -> Unit)? =
        { visibleArea, displayArea ->
            Debugger.d(TAG) {
                "[onUpdateRendererAreaChanged] visibleArea: $visibleArea, displayArea: $displayArea"
            }
            this@SkImageRenderer.visibleArea.set(visibleArea)
            this@SkImageRenderer.displayArea.set(displayArea)
            updateContentBounds()
        }

    override var contentSource: Drawable? = null
        set(value) {
            // Assigning the same drawable again does nothing, so bounds are not reset and
            // listeners are not notified twice.
            if (field == value) {
                return
            }
            field = value
            if (field != null) {
                field!!.setBounds(renderArea)
                onContentSizeChanged?.invoke(
                    field!!.intrinsicWidth,
                    field!!.intrinsicHeight
                )
            }
            presentation.content = field
            requestRender()

            if (field != null) {
                // updateContentBounds runs after the renderArea bounds set above, so the drawable
                // ends up with bounds at its intrinsic size.
                updateContentBounds()
                markAsContentValid()
            } else {
                markAsContentInvalid()
            }
            fireContentChangedEvent { it.onContentChanged() }
        }

    /**
     * A 4000x3000 drawable gets bounds Rect(0, 0, 4000, 3000); a TileDrawable also receives
     * displayArea and visibleArea.
     */
    private fun updateContentBounds() {
        (contentSource as? TileDrawable)?.let { tileDrawable ->
            tileDrawable.displayBounds = displayArea
            tileDrawable.contentVisibleRate = visibleArea
        }
        contentSource?.let { it.setBounds(Rect(0, 0, it.intrinsicWidth, it.intrinsicHeight)) }
    }

    /**
     * Both dimensions are 0 while no content is set.
     */
    override val height: Int
        get() = contentSource?.intrinsicHeight ?: 0

    override val width: Int
        get() = contentSource?.intrinsicWidth ?: 0

    override fun onSizeChange(viewWidth: Int, viewHeight: Int) {
        super.onSizeChange(viewWidth, viewHeight)
        requestRender()
    }

    override fun onReset() {

    }

    override fun prepareContent(callback: (Boolean) -> Unit) {
        // This is the only path that reports false.
        if (contentSource == null) {
            callback(false)
            return
        }
        if (contentSource is Animatable) {
            // Animated content needs no preparation.
        } else if (contentSource is TileDrawable) {
            (contentSource as TileDrawable).cacheLevelOffsetLimit = 0
        }
        callback(true)
    }

    override fun releaseContent(callback: (Boolean) -> Unit) {
        if (contentSource is Animatable) {
            (contentSource as Animatable).stop()
        } else if (contentSource is TileDrawable) {
            (contentSource as TileDrawable).release()
        }
        // Clearing through the setter also clears the view, marks content invalid and notifies
        // listeners; if contentSource is already null the setter returns early.
        contentSource = null
        callback(true)
    }

    override fun requestRender() {
        presentation.invalidate()
    }

    override fun startPresent(callback: (Boolean) -> Unit) {
        // An AnimatedImageDrawable is set to loop forever before it is started.
        if (contentSource is AnimatedImageDrawable) {
            (contentSource as AnimatedImageDrawable).repeatCount = AnimatedImageDrawable.REPEAT_INFINITE
        }
        if (contentSource is Animatable) {
            (contentSource as Animatable).start()
        } else if (contentSource is TileDrawable) {
            (contentSource as TileDrawable).cacheLevelOffsetLimit = 1
        }
        callback(true)
    }

    override fun stopPresent(callback: (Boolean) -> Unit) {
        if (contentSource is Animatable) {
            (contentSource as Animatable).stop()
        } else if (contentSource is TileDrawable) {
            (contentSource as TileDrawable).cacheLevelOffsetLimit = 0
        }
        callback(true)
    }
}
