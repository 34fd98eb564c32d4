/*
 * Shows a guide dialog with safe-box entry tips, switching between a landscape and a portrait
 * layout based on the current app UI config. The layout is chosen when the dialog is built and
 * again in updateDialogLayout. Each time the layout is chosen, bindContent then attaches the
 * confirm click listener and picks the tip image. The content view must be in place before
 * bindContent runs, because bindContent looks its views up by id.
 */
package com.oplus.gallery.business_lib.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.StyleRes
import com.garberex.appcompat.button.COUIButton
import com.oplus.aiunit.vision.DialogKeyListener
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils

/**
 * Both listeners are optional; when buttonClickListener is null, the confirm button gets a null
 * click listener.
 */
class SafeBoxEntryTipsDialog(activity: BaseActivity, @StyleRes themeResId: Int,
    val buttonClickListener: View.OnClickListener? = null,
    val backClickListener: BaseGuideDialog.OnBackClickListener? = null
) : BaseGuideDialog(activity, themeResId) {

    init {
        setContentView(
            if (useLandscapeLayout(getCurrentAppUiConfig())) R.layout.base_land_dialog_safe_box_entry_tips
            else R.layout.base_dialog_safe_box_entry_tips
        )
        // Must follow setContentView, since bindContent finds the button and image among the views
        // just set.
        bindContent(getCurrentAppUiConfig())
        setOnKeyListener(DialogKeyListener(this, 8))
        // INVISIBLE hides the drag handle but keeps its space in the layout, unlike GONE.
        dragableLinearLayout?.dragView?.visibility = View.INVISIBLE
    }

    /**
     * Image choice, checked in order: on a tablet in landscape outside multi-window it is
     * pad_land; on a tablet in multi-window landscape it falls through to pad; on any non-tablet
     * it is the base image.
     */
    private fun bindContent(config: AppUiResponder.AppUiConfig) {
        val confirmButton = findViewById<COUIButton>(R.id.coui_button)
        confirmButton?.setOnClickListener(buttonClickListener)
        val imageResId =
            if (FeatureUtils.isTablet() && this.isScreenLandscape(config) && !this.isMultiWindowMode()) {
                R.drawable.base_safe_box_menu_entry_tips_pad_land
            } else if (FeatureUtils.isTablet()) {
                R.drawable.base_safe_box_menu_entry_tips_pad
            } else {
                R.drawable.base_safe_box_menu_entry_tips
            }
        findViewById<ImageView>(R.id.iv_icon)?.setImageResource(imageResId)
    }

    /**
     * Replaces the children of the content view with a freshly inflated layout. The landscape
     * layout wraps its width, while the portrait one fills the parent width.
     */
    override fun updateDialogLayout() {
        if (useLandscapeLayout(getCurrentAppUiConfig())) {
            LayoutInflater.from(context)
                .inflate(R.layout.base_land_dialog_safe_box_entry_tips, null, false).let {
                    val contentGroup = contentView as? ViewGroup
                    // Clears the old children first so only one copy of the layout remains.
                    contentGroup?.let { (contentGroup.removeAllViews()) }
                    contentGroup?.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT))
                }
        } else {
            LayoutInflater.from(context)
                .inflate(R.layout.base_dialog_safe_box_entry_tips, null, false).let {
                    val contentGroup = contentView as? ViewGroup
                    contentGroup?.let { (contentGroup.removeAllViews()) }
                    contentGroup?.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT))
                }

        }
        // The new views carry no listener or image yet, so they are bound again before refreshing.
        bindContent(getCurrentAppUiConfig())
        refresh()
    }
}
