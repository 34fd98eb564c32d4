/*
 * Hosts one PhotoSlot as a FrameLayout that shows a thumbnail until rendering is reported valid,
 * then hides the thumbnail and reveals the content view by alpha. Its own layout size follows
 * recommendSize, which comes from the thumbnail's intrinsic size, until it is valid with a content
 * view, and then follows contentSize. Every change to validity, sizes, configuration or content
 * goes through updateLayoutSize. After each layout pass it reports its inner size, and the
 * parent's padded area, through the two callbacks.
 */
package com.oplus.gallery.photopager

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.oplus.gallery.photopager.renderer.OnContentChangedListener
import com.oplus.gallery.photopager.renderer.OnRenderingListener

/**
 * Contains the content of a slot.
 */
class SlotContainerView(
    private val slot: PhotoSlot,
    context: Context
) : FrameLayout(context), OnRenderingListener, OnContentChangedListener {

    /** The thumbnail view shows the thumbnail of the photo slot. */
    private val thumbnailView = ImageView(context).apply {
        // Force dark is turned off so the system does not recolor the thumbnail in dark mode.
        this.setForceDarkAllowed(false)
        this.scaleType = ImageView.ScaleType.FIT_CENTER
        this.visibility = View.VISIBLE
    }

    /**
     * Set the content view to contain.
     */
    var contentView: View? = null
        set(value) {
            // Assigning the same view again returns early, so it is not removed, re-added and
            // reset to alpha 0.
            if (field == value) {
                return
            }
            field?.also(this::removeView)
            field = value
            // Inserting at index 0 places the content beneath the thumbnail, which was added in
            // init and is therefore drawn on top.
            value?.also { view ->
                addView(view, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                // set the opacity of [contentView] as invisible,
                // to ensure that [contentView] is invisible by default
                view.alpha = 0f
            }
        }

    /**
     * Set only by onRenderingValid; when true and a content view exists, the layout uses
     * contentSize instead of recommendSize.
     */
    private var valid = false

    /**
     * Called when the size of content is changed.
     * The size is padding applied.
     */
    var onContentSizeChanged: ((Int, Int) -> Unit)? = null

    /**
     * Called when the area which the content could be animated is changed.
     * The rectangle of the area is padding applied.
     */
    var onConstrainAreaChanged: ((Int, Int, Int, Int) -> Unit)? = null

    /** The recommend size of the content. */
    var recommendSize: Size = Size(0, 0)
        set(value) {
            if (field != value) {
                Debugger.d(TAG, "[recommendSizeChanged] slot=${slot.slot}, $field->$value")
                field = value
            }
            // Runs even when the value is unchanged, so the size choice is re-evaluated;
            // updateLayoutSize itself skips work if nothing differs.
            updateLayoutSize()
        }

    /** The size of the content. */
    var contentSize: Size = Size(0, 0)
        set(value) {
            if (field != value) {
                Debugger.d(TAG, "[contentSizeChanged] slot=${slot.slot}, $field->$value")
                field = value
            }
            updateLayoutSize()
        }

    init {
        // Setup self
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Add thumbnail view
        addView(
            thumbnailView,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    private fun updateLayoutSize() {
        val currentContentView = contentView
        // A valid flag alone is not enough. For example, with valid true but no contentView, a
        // recommendSize of 400x300 is still applied.
        val updatedSize = if (valid && currentContentView != null) {
            contentSize
        } else {
            recommendSize
        }
        val lp = layoutParams
        if (lp.width == updatedSize.width && lp.height == updatedSize.height) {
            return
        }
        lp.width = updatedSize.width
        lp.height = updatedSize.height
        // Reassigning layoutParams is what makes the view request a new layout with the updated
        // width and height.
        layoutParams = lp
    }

    /**
     * Both sizes drop to 0x0, so the layout collapses whichever size is chosen; valid and
     * contentView are kept.
     */
    fun clear() {
        thumbnailView.setImageDrawable(null)
        recommendSize = Size(0, 0)
        contentSize = Size(0, 0)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        Debugger.i(TAG, "[onConfigurationChanged] slot=${slot.slot}, newConfig=$newConfig")
        updateLayoutSize()
    }

    override fun onContentChanged() {
        updateLayoutSize()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, getLeft(), getTop(), getRight(), getBottom())
        // The reported size excludes this view's padding. For example, width 1080 with 20 left and
        // 20 right padding reports 1040.
        onContentSizeChanged?.invoke(
            width - paddingLeft - paddingRight,
            height - paddingTop - paddingBottom
        )
        (parent as? View)?.also { parent ->
            onConstrainAreaChanged?.invoke(
                parent.paddingStart,
                parent.paddingTop,
                parent.width - parent.paddingEnd,
                parent.height - parent.paddingBottom
            )
        } ?: onConstrainAreaChanged?.invoke(0, 0, 0, 0)
    }

    override fun onRenderingValid(isValid: Boolean) {
        Debugger.d(TAG) {
            val thumbnailSize = Size(thumbnailView.width, thumbnailView.height)
            val contentViewSize = Size(contentView?.width ?: 0, contentView?.height ?: 0)
            "[onRenderingValid] slot=" + slot.slot + ", isValid=(" + valid + " --> " + isValid +
                "), thumbnailSize=" + thumbnailSize + ", contentSize=" + contentViewSize
        }
        // valid is stored before the alpha is set, so the alpha and the layout size both use the
        // new state.
        valid = isValid
        thumbnailView.visibility = if (isValid) View.GONE else View.VISIBLE
        contentView?.alpha = if (valid) 1.0f else 0.0f
        updateLayoutSize()
    }

    override fun onPostRendering() {
    }

    override fun onPreRendering() {
    }

    fun setThumbnailDrawable(thumbnail: Drawable) {
        thumbnailView.setImageDrawable(thumbnail)
        thumbnailView.invalidateDrawable(thumbnail)
        // The thumbnail's intrinsic dimensions become the layout size used until valid content
        // takes over.
        recommendSize = Size(thumbnail.intrinsicWidth, thumbnail.intrinsicHeight)
    }

    companion object {
        private const val TAG = "SlotContainerView"
    }
}
