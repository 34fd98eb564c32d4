package com.oplus.gallery.foundation.authorizing.ui

import android.app.Activity
import android.content.Context

import androidx.annotation.StringRes

import com.garberex.appcompat.statement.COUIUserStatementDialog
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.gallery.foundation.authorizing.R
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.foundation.ui.dialog.base.GalleryUserStatementDialog

/**
 * The Statement Dialog Implementation Class.
 * Usage as follows:
 *  [NormalStatementDialog].setParams
 *  [NormalStatementDialog].show
 */
open class NormalStatementDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.DefaultBottomSheetDialog
) : GalleryUserStatementDialog(
    // Apply theme overlays to the dialog context before the dialog is created.
    context.also { COUIThemeOverlay.getInstance().applyThemeOverlays(it) },
    themeResId
) {
    init {
        // Disable max height to allow dialog to adapt freely.
        setIsShowInMaxHeight(false)
        // Prevent dismissing the dialog when touching outside.
        setCanceledOnTouchOutside(false)
        // Disable dragging of the bottom sheet.
        behavior.isDraggable = false
        // Disable pulling up the bottom sheet.
        setCanPullUp(false)
        // Installs the outside-touch, drag and back-key listeners only after the flags above are
        // set.
        initListener()
    }

    /**
     * Supplies all required fields for populating the dialog UI.
     */
    data class NormalStatementParams @JvmOverloads constructor(
        @StringRes val titleId: Int = R.string.authorizing_agree_use_of_privacy_title,
        val contentSpanParam: SpanParams,
        val linkSpanParam: SpanParams?,
        @StringRes val positiveTextId: Int = R.string.authorizing_option_agree_and_use,
        @StringRes val negativeTextId: Int = R.string.authorizing_option_disagree,
        val onNormalStatementClickListener: OnNormalStatementClickListener
    )

    /**
     * Listener interface for notifying the result of dialog.
     * [onPositiveClick] - called when bottom (Agree) button clicked.
     * [onNegativeClick] - called when exit (Cancel) button clicked.
     */
    interface OnNormalStatementClickListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    /**
     * Updates the dialog UI with provided parameters
     */
    fun setParams(params: NormalStatementParams) {
        setTitleText(context.getString(params.titleId))
        setStatement(params.contentSpanParam.getText(context))
        // A null linkSpanParam passes null, so no protocol text is supplied.
        setProtocolText(params.linkSpanParam?.getText(context))
        setBottomButtonText(context.getString(params.positiveTextId))
        setExitButtonText(context.getString(params.negativeTextId))
        // Each call replaces the previous button listener, so only the latest params receive
        // clicks.
        setOnButtonClickListener(object : COUIUserStatementDialog.OnButtonClickListener {
            override fun onBottomButtonClick() {
                params.onNormalStatementClickListener.onPositiveClick()
            }

            override fun onExitButtonClick() {
                params.onNormalStatementClickListener.onNegativeClick()
            }
        })
    }

    override fun show() {
        // Prevent showing the dialog if the related activity has already been finished
        if (isActivityFinishedOrDestroyed()) return
        // Only an Activity context can block showing; with any other context the check is false
        // and the dialog always shows.
        super.show()
    }

    override fun dismiss() {
        // Prevent dismissing the dialog if the related activity has already been finished
        if (isActivityFinishedOrDestroyed()) return
        // While the Activity is finishing or destroyed, dismiss does nothing. This also covers the
        // back-key path, which calls this method.
        super.dismiss()
    }

    // Utility function to check if the activity related to the Context is finished or destroyed.
    private fun isActivityFinishedOrDestroyed(): Boolean =
        (context as? Activity)?.let { it.isFinishing || it.isDestroyed } == true
}
