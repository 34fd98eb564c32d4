/*
 * Asks the user to confirm before OLive editing continues, using a dialog built from a checkbox
 * layout with lazily loaded title and message. Callers check shouldShowTips first, then pass the
 * follow-up action to showTips, whose OK-button listener receives that action together with the
 * inflated view.
 */
package com.oplus.gallery.pictureeditorpage.app.olive

import android.view.LayoutInflater
import com.oplus.aiunit.vision.UnsupportTipsDialogClickListener
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.scene.OliveImageScene

class OLiveEditorUnSupportTips(
    internal val pictureContext: PictureContext,
    private val oliveImageScene: OliveImageScene
) {
    /**
     * Lazy, so the activity's strings are read only when the dialog is first built.
     */
    private val titleText by lazy {
        pictureContext.getActivity().getString(R.string.picture_editor_olive_popups_title)
    }

    private val contentText by lazy {
        pictureContext.getActivity().getString(R.string.picture_editor_olive_popups_content)
    }

    private val hdrSwitchEnabled by lazy {
        ConfigAbilityWrapper.getBoolean("local_hdr_switch", false, false)
    }

    /**
     * 判断是否需要显示 Tips 窗口
     * 对于窗口 Tips 只需要在画亮开关打开时，进入小窗口 or 分屏以及 don't remind 勾选时不需要显示
     */
    fun shouldShowTips(): Boolean {
        // All four conditions must hold; the remind flag defaults to false, so the tips show until
        // it is set.
        return oliveImageScene.brightenToggleEnabledWhenEnterOliveState &&
                !pictureContext.getActivity().isFloatingWindowMode &&
                !pictureContext.getActivity().isInMultiWindowMode &&
                !ConfigAbilityWrapper.getBoolean("no_more_remind_in_photo_edit", false)
    }

    /**
     * 显示 Tips 窗口，若 inflate 操作返回空则直接执行后续功能
     * @param nextAction 后续功能
     */
    fun showTips(nextAction: () -> Unit) {
        // Inflated with no parent, so the view can be handed to the dialog builder.
        val view = LayoutInflater.from(pictureContext.getActivity()).inflate(
            R.layout.dialog_check_box_item, null, false
        ) ?: kotlin.run {
            GLog.d(TAG, "[showTips] error, because inflate return null")
            return nextAction.invoke()
        }

        val builder = ConfirmDialog.Builder(pictureContext.getActivity())
        builder.setTitle(titleText)
        builder.setView(view)
        builder.setMessage(contentText)
        builder.setPositiveButton(
            pictureContext.getActivity().getString(R.string.picture_editor_local_hdr_popups_btn_ok),
            UnsupportTipsDialogClickListener(view, this, nextAction, 3)
        )
        // Back presses and outside touches cannot dismiss the dialog, leaving the OK button as the
        // way out.
        builder.setCancelable(false)
        builder.build().show()
    }

    companion object {
        private const val TAG = "OLiveEditorUnSupportTips"
    }
}
