package com.oplus.aiunit.vision

import android.content.Context
import android.content.DialogInterface
import com.oplus.aiunit.vision.result.ocr.OCRResult
import com.oplus.gallery.basebiz.permission.PrivacyPolicyCallback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager
import com.oplus.gallery.videoeditorpage.memories.UpdateMemoriesDataCallBack
import com.oplus.statistics.strategy.ChattyEventTracker
import com.oplus.stdid.sdk.StdIDSDK
import com.oplus.supertext.core.data.OcrResultWrap
import com.oplus.supertext.ostatic.SuperTextStatic
import com.oplus.tbluniformeditor.common.stdid.StdIdManager

/**
 * Runs one of several posted or delayed tasks, chosen by [kind], on the captured [target] and
 * [argument]. Each case does what the code that posts it leaves for later.
 */
class DelayedTask(
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            // Back on the video editor's privacy dialog: the dialog goes, and the choice counts as
            // declined.
            10 -> {
                (argument as DialogInterface?)?.dismiss()
                (target as PrivacyPolicyCallback).onCanceled()
            }
            // updateStart was called before the post; success follows the update on the worker.
            11 -> {
                (target as MemoriesManager).updateMemoriesDataInfo()
                (argument as UpdateMemoriesDataCallBack).updateSuccess()
            }
            // The first event of a batch commits the counts five minutes later.
            15 -> (target as ChattyEventTracker).commit(argument as Context)
            // The detection result reaches the OCR callback on the main handler; a missing result
            // becomes an empty one, so the callback always receives a wrap.
            18 -> (argument as SuperTextStatic.StaticOcrCallBack).onResult(
                target as OcrResultWrap? ?: OcrResultWrap(OCRResult(), "", 0)
            )
            // Reads the standard ids off the caller's thread; they stay empty when unsupported.
            21 -> {
                val manager = target as StdIdManager
                val context = argument as Context
                StdIDSDK.init(context)
                if (StdIDSDK.isSupported()) {
                    manager.auId = StdIDSDK.getAUID(context) ?: ""
                    manager.duId = StdIDSDK.getDUID(context) ?: ""
                    manager.guId = StdIDSDK.getGUID(context) ?: ""
                    manager.ouid = StdIDSDK.getOUID(context) ?: ""
                }
                StdIDSDK.clear(context)
            }
            else -> GLog.w(TAG, "run, kind $kind has no task")
        }
    }

    private companion object {
        const val TAG = "DelayedTask"
    }
}
