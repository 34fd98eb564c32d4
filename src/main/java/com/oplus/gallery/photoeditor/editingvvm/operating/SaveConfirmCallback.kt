/*
 * Runs the save flow when invoked, ignoring its Boolean argument. It returns early if nothing has
 * been edited; otherwise it asks the view model for the next save step, then either posts a dialog
 * action chosen by the step's type or saves directly with the step's UI save mode.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 保存回调，执行保存逻辑。
 */
internal class SaveConfirmCallback(
    private val viewModel: OperatingVM,
) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        if (!viewModel.hasEditedContent()) {
            GLog.e("OperatingVM", "has not modify，cannot save. return")
            return
        }
        val saveDialogActionInfo = viewModel.getNextSaveStep()
        GLog.d("OperatingVM", 5) { "[save] saveDialogActionInfo = $saveDialogActionInfo" }
        if (saveDialogActionInfo.needShowDialog) {
            // Dialog types other than the two listed fall through and do nothing.
            when (saveDialogActionInfo.saveDialogActionType) {
                // 正常保存逻辑
                SaveDialogActionType.NORMAL -> viewModel.notifyPostSaveAction()
                // 橄榄版将变成普通版的保存逻辑
                SaveDialogActionType.OLIVE_BECOME_NORMAL -> viewModel.notifyPostOliveBecomeNormalSaveAction()
                else -> {}
            }
        } else {
            viewModel.notifyToSave(saveDialogActionInfo.uiSaveMode)
        }

        GLog.d("OperatingVM", 5, "save")
    }
}
