/*
 * Receives a group photo save result, logs its code, lets the sheet process the result info, then
 * tells the sheet whether the save succeeded.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoSaveResultInfo
import com.oplus.gallery.pictureeditorpage.app.groupphoto.GroupPhotoSheet
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState

/**
 * 照片保存结果回调。处理保存结果信息，并根据是否成功执行保存后的操作。
 */
class GroupPhotoSaveResultCallback(
    private val sheet: GroupPhotoSheet,
    private val listener: EditorBaseState.OnSavedListener
) : (GroupPhotoSaveResultInfo) -> Unit {
    override fun invoke(saveResultInfo: GroupPhotoSaveResultInfo) {
        GLog.d("GroupPhotoSheet", 3, "<submitSaveTask> result: ${saveResultInfo.resultCode}")

        // 处理保存结果信息
        sheet.dealSaveResultInfoIfNeed(saveResultInfo, listener)

        // 处理保存后的操作，根据成功/失败状态决定后续流程
        val isSuccess = saveResultInfo.resultCode == 0
        sheet.dealAfterSave(listener, isSuccess)
    }
}
