/*
 * Runs one of two follow-up actions on a group photo editor state, picked by mode. Mode 0 reports
 * a save failure to the UI controller, if there is one. Any other mode discards pending expression
 * optimization tasks and reports a load failure to the sheet's callback.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoState

class GroupPhotoStateTask(
    val state: EditorGroupPhotoState,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val b = state
                val editorGroupPhotoUIController = b.groupPhotoUIController
                if (editorGroupPhotoUIController != null) {
                    // Nothing happens when the state has no UI controller.
                    editorGroupPhotoUIController.saveFileFail(-1)
                }
            }
            else -> {
                val b2 = state
                // An empty stack makes this branch do nothing, so no log line is written and no
                // callback is reached.
                if (!b2.expressionOptTaskStack.isEmpty()) {
                    GLog.w("EditorGroupPhotoState", 3) { "expressionOptTaskStack is not empty, drop the pending tasks" }
                    b2.expressionOptTaskStack.clear()
                    val groupPhotoSheet = b2.groupPhotoSheet
                    if (groupPhotoSheet != null) {
                        val expressionOptStateCallback = groupPhotoSheet.expressionOptStateCallback
                        if (expressionOptStateCallback != null) {
                            expressionOptStateCallback.onLoadFailed(1)
                        }
                    }
                }
            }
        }
    }
}
