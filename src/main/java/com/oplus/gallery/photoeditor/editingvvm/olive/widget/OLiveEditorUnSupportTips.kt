/*
 * Shows a non-cancelable confirm dialog with a title, a message and an inflated check-box layout
 * before letting a caller's action continue. Callers ask shouldShowTips first, then call showTips
 * with the action to run. That action runs at once if inflation fails; otherwise it goes into the
 * positive button's listener. The built dialog is kept in confirmDialog so that isShowing and
 * release can query and dismiss it.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.widget

import android.view.LayoutInflater
import android.view.View
import com.oplus.aiunit.vision.UnsupportTipsDialogClickListener
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R

class OLiveEditorUnSupportTips(
    internal val baseActivity: BaseActivity
) {
    private var confirmDialog: ConfirmDialog? = null

    /**
     * Strings and config flags are read lazily on first use and then cached, so this instance
     * never sees later changes to those two flags.
     */
    private val titleText = lazy {
        baseActivity.getString(R.string.picture_editor_olive_popups_title)
    }
    private val contentText = lazy {
        baseActivity.getString(R.string.picture_editor_olive_popups_content)
    }

    private val localHdrSwitch = lazy {
        ConfigAbilityWrapper.getBoolean("local_hdr_switch", false, false)
    }
    private val sdrToHdrSupport = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_olive_sdr_to_hdr")
    }

    fun isShowing(): Boolean {
        return confirmDialog?.isShowing == true
    }

    /**
     * Dismisses any open dialog and drops the reference, so isShowing returns false afterwards.
     */
    fun release() {
        confirmDialog?.dismiss()
        confirmDialog = null
    }

    /**
     * True only when O-Live SDR-to-HDR is not supported, the activity is in neither floating nor
     * multi-window mode, the no-more-remind flag is off and the local HDR switch is on. Unlike the
     * two cached flags, no-more-remind is read again on every call.
     */
    fun shouldShowTips(): Boolean {
        return !sdrToHdrSupport.value &&
                !baseActivity.isFloatingWindowMode &&
                !baseActivity.isInMultiWindowMode &&
                !ConfigAbilityWrapper.getBoolean(
                    "no_more_remind_in_photo_edit",
                    false
                ) &&
                localHdrSwitch.value
    }

    fun showTips(nextAction: () -> Unit) {
        // If inflation yields null, no dialog is made but nextAction still runs, so the caller's
        // flow goes on.
        val view: View = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_check_box_item, null, false) ?: run {
            GLog.d(TAG, "[showTips] error, because inflate return null")
            nextAction.invoke()
            return
        }
        val builder = ConfirmDialog.Builder(baseActivity)
        builder.setTitle(titleText.value)
        builder.setView(view)
        builder.setMessage(contentText.value)
        builder.setPositiveButton(
            baseActivity.getString(R.string.picture_editor_local_hdr_popups_btn_ok),
            UnsupportTipsDialogClickListener(view, this, nextAction, 2)
        )
        builder.setCancelable(false)
        // The shown dialog is stored so that isShowing and release can reach it later.
        confirmDialog = builder.build().show()
    }

    companion object {
        private const val TAG = "OLiveEditorUnSupportTips"
    }
}
