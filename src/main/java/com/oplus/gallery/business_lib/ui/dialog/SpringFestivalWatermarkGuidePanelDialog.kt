/*
 * Shows the spring festival watermark guide in a bottom-sheet panel dialog. onCreate first reads a
 * request key from the arguments. It then tints the navigation bar from the panel theme and sets
 * the status bar appearance from the night mode state. Next it wraps the guide fragment in a
 * PanelFragment with no toolbar and a hidden drag handle. The guide's confirm click or a back key
 * release closes the dialog, while touches outside the sheet are swallowed and dragging is turned
 * off.
 */
package com.oplus.gallery.business_lib.ui.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.gallery.foundation.ui.systembar.SystemBarController
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import com.support.panel.R

@RouterNormal(path = "router://main/spring_festival_watermark_guide_panel_dialog")
class SpringFestivalWatermarkGuidePanelDialog : PanelDialog() {
    companion object {
        /**
         * Fallback panel width when contentWidth is null, so a dialog without a measured content
         * width hands the guide a width of 0.
         */
        const val ZERO_VALUE = 0
    }

    /**
     * Filled in onCreate from the "request_key" argument; it becomes an empty string when the
     * arguments or the key are missing, so it is non-null after onCreate.
     */
    internal var requestKey: String? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestKey = arguments?.getString("request_key") ?: ""
        // 底板设置
        val mSystemBarController = SystemBarController(window)
        // Passing a null attribute set reads the COUIBottomSheetDialog values from the theme;
        // typedArray is null only when there is no context, and then neither bar is changed.
        val typedArray = context?.obtainStyledAttributes(null, R.styleable.COUIBottomSheetDialog, 0, 0)
        if (typedArray != null) {
            // Colours the navigation bar with the panel background tint so it blends with the
            // sheet; if the theme lacks that attribute, the current navigation bar colour is kept.
            mSystemBarController.setNaviBarColor(typedArray.getColor(
                R.styleable.COUIBottomSheetDialog_panelBackgroundTintColor,
                mSystemBarController.getNaviBarColor()
            ))
            // The TypedArray must be recycled after its values are read and before any other use
            // of the array.
            typedArray.recycle()
            // Passes true outside night mode and false in night mode.
            mSystemBarController.setStatusBarAppearance(!COUIDarkModeUtil.isNightMode(context))
        }
        val springFestivalWatermarkGuideFragment = SpringFestivalWatermarkGuideFragment()
        springFestivalWatermarkGuideFragment.confirmListener = View.OnClickListener {
            dismiss()
        }
        // For example, a null contentWidth gives the guide a panelWidth of 0.
        springFestivalWatermarkGuideFragment.panelWidth = contentWidth ?: ZERO_VALUE
        val panelFragment = with(PanelFragment.Builder()) {
            setToolbarEnable(false)
            setPreventDismissEnable(false)
            setContentFragment(springFestivalWatermarkGuideFragment)
            create()
        }.apply {
            // INVISIBLE hides the drag handle but keeps its layout space, while GONE removes the
            // toolbar entirely.
            dragViewVisibility = View.INVISIBLE
            toolbarVisibility = View.GONE
            // Back key closes the guide panel.
            dialogOnKeyListener = DialogInterface.OnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    // Qualified so that it dismisses the dialog and not the PanelFragment that is
                    // the receiver of apply; returning true consumes only the back release, and
                    // the key-down event returns false.
                    this@SpringFestivalWatermarkGuidePanelDialog.dismiss()
                    true
                } else {
                    false
                }
            }
            // Touches outside the panel are consumed so they do not close it.
            onTouchOutsideListener = View.OnTouchListener { _, _ -> true }
        }
        // Assigns the dialog's own panelFragment property, which the local value of the same name
        // shadows.
        this.panelFragment = panelFragment
        firstShowCollapsed = false
        skipCollapsed = false
        // Computes the navigation bar colour to restore when the dialog goes away.
        finalNavColorAfterDismiss = PanelFragment.getPanelFinalNavColor(activity, false)
        // Turned off together with the invisible drag handle, so the sheet cannot be dragged to
        // close.
        draggable = false
    }
}
