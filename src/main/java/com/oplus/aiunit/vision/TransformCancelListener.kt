/*
 * Handles the cancel button of a transform progress dialog in one of two modes. Mode 0 logs under
 * the HDR video tag and cancels HDR video transcoding through the manager. Any other mode cancels
 * the channel of every task the manager holds. In both modes a fast double click is only logged,
 * and cancelling happens only while the dialog is still showing.
 */
package com.oplus.aiunit.vision

import android.app.Dialog
import android.content.DialogInterface
import com.oplus.gallery.business_lib.sharetransform.TransformManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.transform.TransformType
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

/**Cancels the transform dialog and its running transcoding.*/
class TransformCancelListener(
    private val transformManager: TransformManager?,
    private val mode: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                // A fast double click is logged but does not stop the cancel below.
                if (DoubleClickUtils.isFastDoubleClick()) {
                    GLog.w("HDRVideoTransformOperation", "createTransformDialog.onClick() isFastDoubleClick")
                }
                if (dialogInterface is Dialog && dialogInterface.isShowing) {
                    GLog.d("HDRVideoTransformOperation", "createTransformDialog onClick cancel")
                    // 取消Dialog和转码
                    dialogInterface.dismiss()
                    // A null manager skips this call after the dialog has been dismissed.
                    transformManager?.cancelTranscoding(TransformType.HDR_VIDEO)
                }
            }
            else -> {
                if (DoubleClickUtils.isFastDoubleClick()) {
                    GLog.w("TransformManager", "createTransformDialog.onClick() isFastDoubleClick")
                }
                if (dialogInterface is Dialog && dialogInterface.isShowing) {
                    GLog.d("TransformManager", "createTransformDialog onClick cancel")
                    // 取消Dialog和转码
                    dialogInterface.dismiss()
                    // In this mode the manager must not be null, or this line throws.
                    transformManager!!.mTransformTaskInfos.forEach {
                        it.transformChannel?.cancel()
                    }
                }
            }
        }
    }
}
