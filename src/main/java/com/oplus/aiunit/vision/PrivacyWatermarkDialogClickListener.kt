/*
 * Handles one button of the privacy-watermark save dialog, with one listener instance per button.
 * Each branch logs, records a save_popup_status tracking event and then saves, passing whether the
 * original file is overwritten.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.privacywatermark.EditorPrivacyWatermarkState
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper

/**
 * 保存弹窗按钮点击，type 为 0 时以 true 保存，其它以 false 保存
 */
class PrivacyWatermarkDialogClickListener(
    private val state: EditorPrivacyWatermarkState,
    private val type: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                GLog.d("EditorPrivacyWatermarkState") { "saveFile: overwrite original." }
                // The tracking value "0" pairs with overwriting and "1" with keeping the original;
                // both are recorded before saving starts.
                PictureEditTrackHelper.addEditPreviewClickAction("save_popup_status", "0")
                state.saveFile(true)
            }
            else -> {
                GLog.d("EditorPrivacyWatermarkState") { "saveFile: not overwrite original." }
                PictureEditTrackHelper.addEditPreviewClickAction("save_popup_status", "1")
                state.saveFile(false)
            }
        }
    }
}
