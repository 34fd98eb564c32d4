/*
 * Bottom-sheet guide dialog with a collection button, an exit text and a back-key callback, all
 * supplied by the caller. Construction picks the landscape or portrait layout, wires the listeners
 * and sizes the image and message. updateDialogLayout later swaps the content for a freshly
 * inflated layout of the right orientation and repeats the same wiring and sizing. Any of the
 * three listeners may be null, in which case that action runs no caller code.
 */
package com.oplus.gallery.business_lib.ui.dialog

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StyleRes

import com.garberex.appcompat.button.COUIButton
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView

@Suppress("ImplicitNullable")
class OldHiddenOfflineDialog(
    activity: BaseActivity,
    @StyleRes style: Int,
    val collectionClickListener: View.OnClickListener? = null,
    val exitClickListener: View.OnClickListener? = null,
    val backClickListener: BaseGuideDialog.OnBackClickListener? = null
) : BaseGuideDialog(activity, style) {

    init {
        if (useLandscapeLayout(getCurrentAppUiConfig())) {
            setContentView(R.layout.base_old_hidden_collection_discontinued_land)
        } else {
            setContentView(R.layout.base_old_hidden_collection_discontinued)
        }
        adjustContentViews(getCurrentAppUiConfig())
        //Accept keycode eq: KeyEvent.KEYCODE_BACK.
        this.setOnKeyListener { _, code, event ->
            if (code == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                backClickListener?.onBackClick()
                return@setOnKeyListener true
            }
            false
        }
        dragableLinearLayout?.dragView?.visibility = View.INVISIBLE
    }

    /**
     * This runs after every content change, because each inflation creates new buttons and views
     * that need the listeners and sizes set again.
     */
    private fun adjustContentViews(appUiConfig: AppUiResponder.AppUiConfig) {
        val collectionBtn = findViewById<COUIButton>(R.id.collection_coui_button)
        collectionBtn?.setOnClickListener(collectionClickListener)
        val exitBtn = findViewById<TextView>(R.id.txt_exit)
        exitBtn?.setOnClickListener(exitClickListener)

        //Set image and text size.
        var imageSize =
            context.resources.getDimension(R.dimen.base_dialog_old_hidden_collection_image_size).toInt()
        var textMarginBottom =
            context.resources.getDimension(R.dimen.base_dialog_oldhidden_text_margin_bottom).toInt()
        // Portrait tablets use the larger pad image size and bottom margin; every other case keeps
        // the default dimensions.
        if (FeatureUtils.isTablet() && !isScreenLandscape(appUiConfig)) {
            imageSize =
                context.resources.getDimension(R.dimen.base_dialog_old_hidden_collection_image_size_pad).toInt()
            textMarginBottom =
                context.resources.getDimension(R.dimen.base_dialog_oldhidden_text_margin_bottom_pad).toInt()
        }
        // The sizes apply only to the portrait layout; the landscape layout keeps the dimensions
        // from its XML.
        if (!useLandscapeLayout(appUiConfig)) {
            val carIcon = findViewById<ImageView>(R.id.iv)
            carIcon?.apply {
                val params = layoutParams
                params.height = imageSize
                params.width = imageSize
                layoutParams = params
            }
            val oldHiddenTextView = findViewById<SuitableSizeTextView>(R.id.tv_msg)
            oldHiddenTextView?.apply {
                // The cast requires the message view's parent to be a LinearLayout in the portrait
                // layout.
                val params = layoutParams as LinearLayout.LayoutParams
                params.bottomMargin = textMarginBottom
                layoutParams = params
            }
        }
    }

    /**
     * Replaces the children of contentView instead of calling setContentView, so the dialog keeps
     * its container and only the inner layout changes. If contentView is not a ViewGroup, nothing
     * is replaced, but the wiring and refresh still run.
     */
    override fun updateDialogLayout() {
        if (useLandscapeLayout(getCurrentAppUiConfig())) {
            val landscapeDialogView = LayoutInflater.from(context).inflate(
                R.layout.base_old_hidden_collection_discontinued_land, null, false
            )
            val dialogContainer = contentView
            if (dialogContainer is ViewGroup) {
                dialogContainer.removeAllViews()
                // The landscape layout wraps its width, while the portrait layout below fills the
                // container's width.
                dialogContainer.addView(
                    landscapeDialogView, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        } else {
            val exportDialogBottomView =
                LayoutInflater.from(context).inflate(
                    R.layout.base_old_hidden_collection_discontinued,
                    null,
                    false
                )
            val dialogContainer = contentView
            if (dialogContainer is ViewGroup) {
                dialogContainer.removeAllViews()
                dialogContainer.addView(
                    exportDialogBottomView,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }
        adjustContentViews(getCurrentAppUiConfig())
        refresh()
    }

    companion object {
        /**
         * The value is {@code 0}, which means unSet value.
         */
        const val UNSET_VALUE = 0
    }
}
