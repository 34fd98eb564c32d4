/*
 * Builds a custom-styled alert dialog whose content view is inflated once, when the builder is
 * created: a guide pager with swiping turned off, plus an OK button. show() does nothing for a
 * finishing or destroyed activity. Otherwise it reattaches that same view, shows the dialog and
 * stores it so the OK button can dismiss it. It also turns off cancel on an outside touch.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd.ui

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.viewpager.COUIViewPager2
import com.support.appcompat.R

class AihdGuideDialogBuilder(private val context: Context) :
    COUIAlertDialogBuilder(context, R.style.COUIAlertDialog_Custom) {

    private val contentView: View

    internal var dialog: AlertDialog? = null

    init {
        val inflateView = LayoutInflater.from(context).inflate(
            com.oplus.gallery.photoeditor.R.layout.picture3d_editor_aihd_guide_layout, null
        )
        val pager2 = inflateView.findViewById<COUIViewPager2>(com.oplus.gallery.photoeditor.R.id.pager_aihd)
        pager2.adapter = AihdGuidePagerAdapter()
        // The adapter has one page, so the pager is only a container here.
        pager2.isUserInputEnabled = false
        val btnOk = inflateView.findViewById<COUIButton>(com.oplus.gallery.photoeditor.R.id.btn_aihd_ok)
        // dialog stays null until show() succeeds, so a tap before that does nothing.
        btnOk.setOnClickListener { dialog?.dismiss() }
        contentView = inflateView
    }

    override fun show(): AlertDialog? {
        // Do not show the dialog on an activity that is going away
        (context as? Activity)?.run {
            if (isFinishing || isDestroyed) {
                return null
            }
        }
        (contentView.parent as? ViewGroup)?.removeView(contentView)
        // The view is detached from any earlier parent first, so a repeat show() can attach it
        // again.
        setView(contentView)
        this.setBlurBackgroundDrawable(false)
        val result = super.show()
        dialog = result
        result?.setCanceledOnTouchOutside(false)
        return dialog
    }
}
