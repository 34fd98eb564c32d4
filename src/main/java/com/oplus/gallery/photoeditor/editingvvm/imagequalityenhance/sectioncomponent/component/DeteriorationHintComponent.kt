/*
 * Shows a hint view only while imageDeterioration is true. The flag gates both creation and
 * visibility: ensureComponentView inflates nothing while the flag is false. Each posted position
 * update re-lays out the view and then shows it (VISIBLE) or removes it from layout (GONE)
 * according to the flag at that moment. The view is attached as INVISIBLE, and destroy detaches it
 * but keeps the reference.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.component

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.sectioncomponent.ISectionViewComponent

class DeteriorationHintComponent(
    internal val sectionBus: ISectionBus<EditingFragment, EditingVM>,
    private val layoutInflater: LayoutInflater,
    private val attachView: (View) -> Unit,
    private val detachView: (View) -> Unit,
) : ISectionViewComponent {

    /**
     * Must be true before ensureComponentView for the view to exist at all. Changing it later only
     * takes effect on the next updateViewPosition.
     */
    var imageDeterioration: Boolean = false
    internal var hintView: View? = null

    override fun ensureComponentView() {
        if (!imageDeterioration) {
            return
        }
        // Guards against inflating and attaching a second view.
        if (hintView == null) {
            val rootView = sectionBus.rootView
            val parent = rootView.findViewById<RelativeLayout>(R.id.photo_editor_ui_framework)
            val inflateView = layoutInflater.inflate(
                R.layout.picture3d_editor_image_quality_enhance_hint_view, parent, false
            )
            // Stays INVISIBLE until the posted update decides between VISIBLE and GONE.
            inflateView.visibility = View.INVISIBLE
            attachView.invoke(inflateView)
            hintView = inflateView

            updateViewPosition()
        }
    }

    override fun setVisible(visible: Boolean) {
        hintView?.isVisible = visible
    }

    override fun setEnable(enable: Boolean) {
        hintView?.isEnabled = enable
    }

    /**
     * Queued on the view, so the layout and visibility step runs after the call returns.
     */
    override fun updateViewPosition() {
        hintView?.post(::updateHintViewPosition)
    }

    override fun isVisible(): Boolean = (hintView?.isVisible ?: false)

    override fun isEnable(): Boolean = (hintView?.isEnabled ?: false)

    override fun hasContent(): Boolean = (hintView != null)

    /**
     * hintView is not cleared, so hasContent() stays true and ensureComponentView will not add the
     * view again.
     */
    override fun destroy() {
        hintView?.run {
            detachView.invoke(this)
        }
    }

    /**
     * Re-lays out the hint view, then shows it only while the image is deteriorated.
     */
    private fun updateHintViewPosition() {
        val applyVisibility: (Boolean) -> Unit = { show ->
            hintView?.visibility = if (show) View.VISIBLE else View.GONE
        }
        // A relayout is requested before the visibility is applied; with the flag false the view
        // becomes GONE and takes no space.
        hintView?.requestLayout()
        applyVisibility(imageDeterioration)
    }
}
