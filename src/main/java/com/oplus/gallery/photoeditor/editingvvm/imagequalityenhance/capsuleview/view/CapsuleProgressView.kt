/*
 * Shows a progress capsule whose loading text switches between a building message and an enhancing
 * message, with an optional cancel action in tvActionNext. Each message string is read from
 * resources only on first use, then reused.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.widget.layout.ProgressCapsuleStateView

class CapsuleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressCapsuleStateView(context, attrs) {

    /**
     * Resolved on the first enterProcessingState call; later calls reuse the cached string.
     */
    private val enhancingTxtLazy = lazy {
        resources.getString(
            R.string
                .picture3d_editor_text_image_quality_enhance_enhancing
        )
    }

    private val buildingTxtLazy = lazy {
        resources.getString(
            R.string
                .picture3d_editor_text_image_quality_enhance_building
        )
    }

    init {
        tvActionNext.visibility = View.VISIBLE
    }

    fun enterBuildingState() {
        showLoadingText(buildingTxtLazy.value)
    }

    fun enterProcessingState() {
        showLoadingText(enhancingTxtLazy.value)
    }

    fun hideCancelButton() {
        tvActionNext.visibility = View.GONE
    }

    /**
     * Sets visibility and the title's button-loading style together, then lets the superclass
     * apply its own handling of the same flag.
     */
    override fun setCancelBntShowOrHide(showBtn: Boolean) {
        tvActionNext.visibility = if (showBtn) View.VISIBLE else View.GONE
        tvTitle.useButtonLoading(showBtn)
        super.setCancelBntShowOrHide(showBtn)
    }
}
