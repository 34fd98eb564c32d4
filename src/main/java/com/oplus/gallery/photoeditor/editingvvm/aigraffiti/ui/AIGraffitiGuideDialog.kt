/*
 * Builds a guide dialog whose content view is inflated once in init and reused on every show. The
 * content view holds a one-page pager and a confirm button. show does nothing for a finishing or
 * destroyed activity. Otherwise it detaches the view from any earlier parent, shows the dialog and
 * keeps the AlertDialog, so the button can dismiss it before calling confirmListener.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti.ui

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

/**
 * 使用功能前的指导对话框
 */
class AIGraffitiGuideDialog(
    private val context: Context,
    private var photoUsed: String,
) : COUIAlertDialogBuilder(context, R.style.COUIAlertDialog_Custom) {

    var confirmListener: View.OnClickListener? = null
    internal var dialog: AlertDialog? = null
    private var contentView: View? = null

    init {
        val contentView = LayoutInflater.from(context)
            .inflate(com.oplus.gallery.photoeditor.R.layout.picture3d_editor_ai_graffiti_guide_layout, null)
        // 设置viewpager的适配器并禁止手动滑动
        contentView.findViewById<COUIViewPager2>(com.oplus.gallery.photoeditor.R.id.pager_ai_graffiti).apply {
            adapter = AIGraffitiGuidePagerAdapter(photoUsed)
            // User swipes are turned off, so the pager stays on the page the adapter supplies.
            isUserInputEnabled = false
        }
        contentView.findViewById<COUIButton>(com.oplus.gallery.photoeditor.R.id.btn_ai_graffiti_ok)
            .setOnClickListener {
                // dialog is set only by show(). The dialog is dismissed before confirmListener is
                // told of the click.
                dialog?.dismiss()
                confirmListener?.onClick(it)
            }
        this@AIGraffitiGuideDialog.contentView = contentView
    }

    override fun show(): AlertDialog? {
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return null
        }
        (contentView?.parent as? ViewGroup)?.removeView(contentView)
        setView(contentView)
        setBlurBackgroundDrawable(false)
        dialog = super.show()
        dialog?.setCanceledOnTouchOutside(false)
        return dialog
    }

}
