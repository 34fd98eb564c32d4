/*
 * Extends the progress capsule view for the enhance flow with two states. In the optimizing state
 * it shows a cancel action and animates progress from 0 to 100, using a duration of 3000 or 7000.
 * In the retry state it stops that animation and shows an error message and a retry action.
 * Strings are loaded lazily from resources on first use, and the cancel button is turned on each
 * time the view attaches to a window.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd.ui

import android.content.Context
import android.util.AttributeSet
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.widget.layout.ProgressCapsuleStateView

class AihdStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressCapsuleStateView(context, attrs) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setCancelBntShowOrHide(true)
    }

    /**
     * Gives the base view its completing title, which is loaded once on the first call.
     */
    override fun loadCompletingTitle(): String = completingTitle

    private val completingTitle by lazy {
        resources.getString(
            com.oplus.gallery.photoeditor.R.string.picture_editor_aihd_progress_clarity_text_percent
        )
    }

    val commonError: String by lazy {
        resources.getString(com.oplus.gallery.photoeditor.R.string.picture3d_photo_editor_aihd_optimize_failed)
    }

    val noNetWork: String by lazy {
        resources.getString(R.string.common_network_disconnected)
    }

    val timeout: String by lazy {
        resources.getString(com.oplus.gallery.photoeditor.R.string.picture_editor_aihd_optimization_timeout)
    }

    /**
     * These values go to enterRetryState; any other value falls back to the general failure text.
     */
    object RetryType {
        const val TYPE_RETRY_ERROR = 0
        const val TYPE_RETRY_TIMEOUT = 1
        const val TYPE_RETRY_NO_NETWORK = 2
    }

    /**
     * enter optimizing state.
     */
    fun enterOptimizingState(isHighFrequency: Boolean) {
        GLog.d("AihdStateView", 3) { "[enterOptimizingState]" }
        tvActionNext.visibility = VISIBLE
        tvActionNext
            .setText(com.oplus.gallery.photoeditor.R.string.picture3d_photo_editor_aihd_dialog_cancel)
        val tvTitleLayoutParams = tvTitle.getLayoutParams()
        // The width is changed on the existing params object in place.
        tvTitleLayoutParams.width = 0
        tvTitle.useButtonLoading(true)
        tvTitle.resetButtonState()
        tvTitle.visibility = VISIBLE
        // High-frequency mode runs the 0-to-100 animation with 3000 instead of 7000.
        if (isHighFrequency) {
            startThresholdAnimation(0, PROGRESS_100, 3000)
        } else {
            startThresholdAnimation(0, PROGRESS_100, 7000)
        }
    }

    /**
     * enter retry state.
     */
    fun enterRetryState(type: Int = RetryType.TYPE_RETRY_ERROR) {
        // The progress animation is stopped before the error text replaces the title.
        stopThresholdAnimation()
        // For example, type 1 gives the timeout text, 2 gives the no-network text, and 0 or an
        // unknown value gives the general failure text.
        val errorText = when (type) {
            RetryType.TYPE_RETRY_TIMEOUT -> timeout
            RetryType.TYPE_RETRY_NO_NETWORK -> noNetWork
            else -> commonError
        }
        tvTitle.text = errorText
        tvActionNext.text = this.resources.getString(
            com.oplus.gallery.photoeditor.R.string.picture3d_photo_editor_aihd_retur
        )
        tvActionNext.visibility = VISIBLE
        tvTitle.visibility = VISIBLE
    }

    companion object {
        const val PROGRESS_15 = 15
        const val PROGRESS_100 = 100
    }
}
