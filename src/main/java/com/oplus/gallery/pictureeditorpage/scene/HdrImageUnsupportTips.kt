/*
 * Decides whether to warn before an editing tool opens on an HDR image, and shows that warning as
 * a confirm dialog. shouldShowTips requires all of these: the HDR scene enabled with its
 * brightness toggle on, a tool outside the excluded list, a full-screen activity, the "no more
 * remind" flag unset and the local HDR switch on. showTips inflates a checkbox layout. The
 * dialog's positive button saves the opt-out flag when the box is ticked, then runs nextAction.
 */
package com.oplus.gallery.pictureeditorpage.scene

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R

internal class HdrImageUnsupportTips(internal val activity: BaseActivity, private val hdrImageEditScene: HdrImageEditScene) : IEditorUnSupportTips {

    private val applicationContext get() = activity.applicationContext

    private val titleText by lazy { applicationContext.getString(R.string.picture_editor_hdr_popups_title) }
    private val contentText by lazy { applicationContext.getString(R.string.picture_editor_hdr_popups_content) }
    /**
     * Tools that never trigger the HDR warning.
     */
    private val excludeToolId by lazy {
        listOf(R.id.picture3d_editor_id_rotate_clip, R.id.picture3d_editor_id_adjust, R.id.picture3d_editor_id_filter, R.id.picture3d_editor_id_olive)
    }

    /**
     * Read once per instance through lazy, so later config changes are not seen by this object.
     */
    private val isShouldHdrImageSwitch: Boolean by lazy {
        ConfigAbilityWrapper.getBoolean("local_hdr_switch", false, false)
    }

    override fun shouldShowTips(targetPopupViewId: Int): Boolean {
        // The "no more remind" flag is read on every call, so ticking the box stops the dialog
        // from then on.
        return hdrImageEditScene.isEnable() && hdrImageEditScene.brightnessToggleStateEnabled && !excludeToolId.contains(
            targetPopupViewId
        ) && !activity.isFloatingWindowMode && !activity.isInMultiWindowMode && !ConfigAbilityWrapper.getBoolean("no_more_remind_in_photo_edit", false) && isShouldHdrImageSwitch
    }

    override fun showTips(nextAction: () -> Unit) {
        val inflater: LayoutInflater? = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        val rooView = inflater?.inflate(R.layout.dialog_check_box_item, null)
        if (rooView == null) {
            // 连UI都找不到，则不存ConfigAbility 下次继续弹出
            GLog.d(TAG, "[showTips] error, because inflate return null")
            // The pending action still runs, so the user is not blocked when no dialog can be
            // built.
            nextAction.invoke()
            return
        }

        ConfirmDialog.Builder(activity).apply {
            setTitle(titleText)
            setView(rooView)
            setMessage(contentText)
            setPositiveButton(
                applicationContext.getString(R.string.picture_editor_local_hdr_popups_btn_ok),
                UnsupportTipsDialogClickListener(rooView, nextAction)
            )
            // The dialog cannot be cancelled, so closing it goes through the positive button,
            // which runs nextAction.
            setCancelable(false)
        }.build().show()
    }

    private fun UnsupportTipsDialogClickListener(
        rooView: View, nextAction: () -> Unit
    ) = DialogInterface.OnClickListener { dialog, which ->
        if (which != DialogInterface.BUTTON_POSITIVE) {
            // Any other button neither saves the flag nor runs nextAction.
            return@OnClickListener
        }

        // 勾选了不再提醒才存ConfigAbility
        if (rooView.findViewById<CheckBox?>(android.R.id.checkbox)?.isChecked == true) {
            ConfigAbilityWrapper.setBoolean("no_more_remind_in_photo_edit", true)
        }
        nextAction.invoke()
        dialog.dismiss()
    }

    companion object {
        private const val TAG = "HdrImageUnsupportTips"
    }
}
