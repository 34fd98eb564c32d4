/*
 * Shows a guide dialog for one-touch sharing, built from an inflated layout with a single OK
 * button. show() reuses or builds the dialog and displays it. It then looks up views inside the
 * shown dialog to trim padding, choose an animation from a config flag, and make part of the
 * description a link to an NFC settings screen. The dialog lives in confirmDialog, which the
 * dismiss listener clears.
 */
package com.oplus.gallery.sharepage.securityshare.widget

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.sharepage.R
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView
import com.oplus.gallery.standard_lib.ui.view.NoLineClickSpan
import com.oplus.gallery.standard_lib.ui.view.NoLineLinkMovementMethod

class OneTouchShareGuideDialog(val context: Context) {

    /** 一碰分享指引弹窗 */
    internal var confirmDialog: ConfirmDialog? = null
    fun show() {
        // A dialog already on screen is dismissed before being shown again.
        confirmDialog?.let {
            if (it?.isShowing == true) it.dismiss()
        }
        if (confirmDialog == null) {
            val customView = LayoutInflater.from(context).inflate(R.layout.one_touch_share_guide_dialog, null)
            val builder = ConfirmDialog.Builder(context)
            builder.setView(customView)
            builder.setPositiveButton(com.oplus.gallery.basebiz.R.string.common_ok, null)
            // The dialog cannot be closed by tapping outside it.
            builder.setCanceledOnTouchOutside(false)
            // Clearing the reference means the next show() after a dismissal inflates and builds a
            // new dialog.
            builder.setOnDismissListener {
                confirmDialog = null
            }
            confirmDialog = builder.build()
        }
        confirmDialog?.show()

        // Removes the bottom padding of the outer custom panel and the top padding of the inner
        // custom container, so the guide layout sits closer to the dialog edges.
        confirmDialog?.findViewById<ViewGroup>(com.support.appcompat.R.id.customPanel)?.let { customPanel ->
            customPanel.setPaddingRelative(customPanel.paddingStart, customPanel.paddingTop, customPanel.paddingEnd, 0)
        }
        confirmDialog?.findViewById<ViewGroup>(com.support.appcompat.R.id.custom)?.let { custom ->
            val padding = custom.paddingEnd
            custom.setPaddingRelative(custom.paddingStart, 0, padding, custom.paddingBottom)
        }

        confirmDialog?.findViewById<EffectiveAnimationView>(R.id.anim_view).also { animView ->
            val isFold = ConfigAbilityWrapper.getBoolean("is_use_fold_ptc_nfc_anim")
            animView?.setAnimation(
                if (isFold) com.oplus.gallery.basebiz.R.raw.one_touch_share_guide_fold
                else com.oplus.gallery.basebiz.R.raw.one_touch_share_guide
            )
        }

        // 描述文字中的链接
        val linkText = context.getString(com.oplus.gallery.basebiz.R.string.base_one_touch_share_guide_desc_link)
        val contentText = context.getString(com.oplus.gallery.basebiz.R.string.base_one_touch_share_guide_desc, linkText)
        // For example, with contentText "Tap Settings now" and linkText "Settings", linkStart is 4
        // and linkEnd is 12. If the link text is not found, linkStart is -1.
        val linkStart = contentText.indexOf(linkText)
        val linkEnd = linkStart + linkText.length

        confirmDialog?.findViewById<SuitableSizeTextView>(R.id.stv_desc)?.let { tvDesc ->
            if (linkStart >= 0 && linkEnd >= 0 && linkStart <= linkEnd) {
                val spannableBuilder = SpannableStringBuilder(contentText)
                val colorStateList: ColorStateList =
                    tvDesc.context.getColorStateList(com.oplus.gallery.basebiz.R.color.base_span_text_color)
                spannableBuilder.setSpan(object : NoLineClickSpan(colorStateList) {
                    override fun onClick(view: View) {
                        Intent("com.oplus.pantaconnect.action.NFC.SETTINGS").apply {
                            // The new-task flag lets the settings screen start from a context that
                            // is not an Activity; launch failures are logged, not thrown.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            runCatching {
                                context.startActivity(this)
                            }.onFailure {
                                GLog.e(TAG, "gotoOneTouchNFCSettings, failed!", it)
                            }
                        }
                    }
                }, linkStart, linkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tvDesc.text = spannableBuilder
                // The movement method routes taps to the click span, and a zero highlight color
                // hides the tap highlight.
                tvDesc.movementMethod = NoLineLinkMovementMethod()
                tvDesc.highlightColor = 0
            } else {
                GLog.d("TextView", "setNoLineClickableSpan: start:$linkStart,end:$linkEnd")
            }
        }
    }

    companion object {
        private const val TAG = "OneTouchShareGuideDialog"
    }
}
