/*
 * Shows the memories header by inflating a layout into itself and exposing setters for its cover,
 * background image, title and date views. Every child view is looked up lazily on first use. The
 * constructor touches the container, so inflation happens while the view is being built. The play
 * button gets a click listener and press feedback at construction.
 */
package com.oplus.gallery.explorepage.memories

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.aiunit.vision.MultiTypeClickListener
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback

class MemoriesHeaderView : ConstraintLayout {

    companion object

    /**
     * Inflates with attachToRoot true, so the returned root is this view itself and the later
     * findViewById calls search the inflated children.
     */
    private val headerContainerLazy = lazy {
        LayoutInflater.from(context).inflate(
            R.layout.main_memories_header_view_layout,
            this,
            true
        ) as ViewGroup
    }

    private val headerContainer by headerContainerLazy

    /**
     * Each lookup below runs once, on first access, and its result is cached for later calls.
     */
    private val coverLazy = lazy {
        headerContainer.findViewById<ViewGroup>(R.id.memories_cover)
    }

    private val cover by coverLazy

    private val backgroundCoverLazy = lazy {
        headerContainer.findViewById<ImageView>(R.id.memories_background)
    }

    private val backgroundCover by backgroundCoverLazy

    private val titleTextLazy = lazy {
        headerContainer.findViewById<TextView>(R.id.memories_title_text)
    }

    private val titleTextView by titleTextLazy

    private val dateTextLazy = lazy {
        headerContainer.findViewById<TextView>(R.id.memories_date_text)
    }

    private val dateTextView by dateTextLazy

    /**
     * Both shorter constructors chain to the three-argument one, so the play button is wired
     * whichever constructor the framework calls.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // Accessing headerContainer here triggers the layout inflation.
        headerContainer.findViewById<Button>(R.id.memories_play_button).apply {
            setOnClickListener(MultiTypeClickListener(this@MemoriesHeaderView, this, 13))

            COUIPressFeedbackHelper(this, 0).enablePressFeedback(this)
        }
    }

    internal var clickCallback: (() -> Unit)? = null

    /**
     * Sets the drawable as the ImageView's background rather than its image source; passing null
     * removes it.
     */
    fun setBackgroundCover(drawable: Drawable?) {
        backgroundCover.background = drawable
    }

    /**
     * cover is a ViewGroup, so its drawable is shown as the background.
     */
    fun setCover(drawable: Drawable?) {
        cover.background = drawable
    }

    fun setTitle(title: String) {
        titleTextView.text = title
    }

    fun setSubTitle(subtitle: String) {
        dateTextView.text = subtitle
    }

    fun setClickCallback(callback: (() -> Unit)? = null) {
        this.clickCallback = callback
    }

    /**
     * These let callers request a redraw of the background or the cover without replacing its
     * drawable.
     */
    fun invalidateBackgroundCover() {
        backgroundCover.invalidate()
    }

    fun invalidateCover() {
        cover.invalidate()
    }
}
