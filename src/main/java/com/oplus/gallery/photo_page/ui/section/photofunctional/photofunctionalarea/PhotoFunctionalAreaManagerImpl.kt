/*
 * Keeps a set of functional contents keyed by their order and shows only the one with the lowest
 * order inside containerView. Adding or removing content, under a lock on the map, recomputes the
 * current entry through changeCurrentArea. That method unbinds the old content, swaps child views,
 * binds the new one and reapplies the last insets. Icon contents share a single ImageView, while
 * view contents bring their own view. Visibility is decided in one place, which hides the
 * container whenever the map is empty or setVisible(false) was called.
 */
package com.oplus.gallery.photo_page.ui.section.photofunctional.photofunctionalarea

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import java.util.TreeMap

/**
 * Shows the functional content with the lowest order in [containerView].
 */
internal open class PhotoFunctionalAreaManagerImpl(override val containerView: ViewGroup, tag: String?) :
    PhotoFunctionalAreaManager {

    /**
     * Created on first use and reused for every icon content, so switching between two icon
     * contents only updates its image and background.
     */
    private val iconView by lazy {
        ImageView(containerView.context).apply { scaleType = ImageView.ScaleType.CENTER_INSIDE }
    }

    /**
     * Anything that is not a view content, including Empty, maps to the shared icon view, so Empty
     * is bound and unbound against the icon.
     */
    internal fun viewOf(content: PhotoFunctionalContent): View = when (content) {
        is PhotoFunctionalContent.PhotoFunctionalViewContent -> content.view
        else -> icon()
    }

    open fun icon(): ImageView = iconView

    /**
     * The map is sorted by order, so firstEntry is the content to show, and a second content with
     * the same order replaces the first.
     */
    private val functionalContents = TreeMap<Int, PhotoFunctionalContent>()
    private val logTag = "DefaultFunctionalAreaManager:$tag"

    // this is Empty object
    var currentContent: PhotoFunctionalContent = PhotoFunctionalContent.Empty

    /**
     * Setting a listener also makes the container clickable, so taps on it are consumed here
     * instead of reaching views below.
     */
    init {
        containerView.setOnClickListener {
            GLog.d(logTag) { "[setOnClickListener] " }
        }
    }

    /**
     * The flag persists, so after setVisible(false) later content updates cannot show the
     * container until setVisible(true) is called.
     */
    override fun setVisible(visible: Boolean) {
        shouldForceInvisible = !visible
        updateContainerViewVisibility(visible)
    }

    override fun onTransformUpdated(pose: PhotoPagerSection.SlotTransformPose) {
        // no support now
    }

    var shouldForceInvisible = false

    override fun addFunctionalContent(content: PhotoFunctionalContent) {
        synchronized(functionalContents) {
            val old = functionalContents.put(content.order, content)
            GLog.d(logTag) { "[addFunctionalContent] put content=$content${if (old == null) "" else ", and remove $old"}" }
            updateCurrentFunctionalContent()
        }
    }

    /**
     * Returns early for an equal value, so re-adding the content already on screen triggers no
     * rebind.
     */
    open fun changeCurrentArea(value: PhotoFunctionalContent) {
        if (currentContent == value) return

        GLog.d(logTag) { "[changeCurrentArea] old=$currentContent, new=$value" }

        currentContent.onUnbind(viewOf(currentContent))
        // Two icon contents both resolve to the shared icon view, which is kept attached instead
        // of being removed and added again.
        if (viewOf(currentContent) != viewOf(value)) {
            containerView.removeView(viewOf(currentContent))
        }

        currentContent = value
        value.onBind(viewOf(value))

        when (value) {
            is PhotoFunctionalContent.PhotoFunctionalViewContent -> {
                containerView.removeView(icon())
                if (containerView.indexOfChild(value.view) == -1) {
                    // Existing layout params are left as they are; the centered full-size default
                    // is used only when the view has none.
                    if (value.view.layoutParams == null) {
                        value.view.layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                    }
                    containerView.addView(value.view)
                }
            }

            is PhotoFunctionalContent.PhotoFunctionalIconContent -> {
                icon().let {
                    it.setImageResource(value.icon)
                    value.background?.let { background ->
                        icon().setBackgroundResource(background)
                    } ?: run {
                        icon().background = null
                    }
                }
                if (containerView.indexOfChild(icon()) == -1) {
                    containerView.addView(
                        icon(),
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                    )
                }
            }

            is PhotoFunctionalContent.Empty -> {
                // do nothing
            }
        }

        // flush insets
        applyInsets(insets)
    }

    /**
     * The argument is ignored when the map is empty or the force flag is set, and in those cases
     * the container is always hidden.
     */
    private fun updateContainerViewVisibility(visible: Boolean) {
        if (functionalContents.isEmpty() || shouldForceInvisible) {
            containerView.isVisible = false
            GLog.w("DefaultFunctionalAreaManager") {
                "[updateContainerViewVisibility] visible = $visible, " +
                    "functionalContents isEmpty =${functionalContents.isEmpty()}, " +
                    " shouldForceInvisible = $shouldForceInvisible" +
                    ". force rootView.isVisible = false. return"
            }
            return
        }

        containerView.isVisible = visible
    }

    /**
     * For example, with orders 3 and 1 stored, order 1 is shown, and once it is removed order 3
     * takes over.
     */
    private fun updateCurrentFunctionalContent() {
        val firstOrNull: PhotoFunctionalContent? = functionalContents.firstEntry()?.value
        if (firstOrNull != null) {
            GLog.d(logTag) {
                "[updateCurrentFunctionalContent] expected: $firstOrNull"
            }
            changeCurrentArea(firstOrNull)
            updateContainerViewVisibility(true)
        } else {
            GLog.d(logTag) {
                "[updateCurrentFunctionalContent] functionalDataSet is empty !"
            }
            changeCurrentArea(PhotoFunctionalContent.Empty)
            // Clears any view still attached, such as the shared icon, which Empty does not
            // remove.
            containerView.removeAllViews()
            updateContainerViewVisibility(false)
        }
    }

    /**
     * Matches on both key and value, so a different content that has the same order counts as
     * absent.
     */
    override fun hasFunctionalContent(content: PhotoFunctionalContent): Boolean = (functionalContents[content.order] == content)

    /**
     * Holds the last offset received, so a later content switch can reapply it.
     */
    private val insets = Rect()

    private fun applyInsets(rect: Rect) {
        val content = currentContent
        // Starting from zero means content that does not follow the photo loses any earlier shift.
        containerView.translationY = 0F

        updateContainerViewVisibility(true)

        insets.set(rect)

        if (!content.followPhotoVerticallyTransform) {
            return
        }

        // For example, a bottom inset of 120 moves the container 120 pixels down.
        containerView.translationY = insets.bottom.toFloat()
    }

    override fun onInsetsInParentUpdated(offset: Rect) {
        applyInsets(offset)
    }

    override fun removeFunctionalContent(content: PhotoFunctionalContent) {
        synchronized(functionalContents) {
            // Removal happens only if this exact content is stored at its order, so a stale
            // reference cannot evict its replacement.
            if ((functionalContents[content.order]) == content) {
                functionalContents.remove(content.order)
            } else {
                GLog.d(logTag) {
                    "[removeFunctionalContent] content=$content, key and value are mismatched, ignore"
                }
            }
            // Runs even when nothing was removed, which is harmless because the same content
            // compares equal and is not rebound.
            updateCurrentFunctionalContent()
        }
    }
}
