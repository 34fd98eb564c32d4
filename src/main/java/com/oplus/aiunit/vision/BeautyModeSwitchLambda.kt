/*
 * Switches an AiIDPhotoSheet toward beauty mode through two entry points. Invoking the lambda logs
 * the call and posts a SheetActionRunnable with code 1 to MainSwitchHandler. switchToBeautyState
 * casts the sheet's mEditorBase to EditorAiIDPhotoState and calls changeToBeautyState on it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.AiIDPhotoSheet
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoState

class BeautyModeSwitchLambda(private val sheet: AiIDPhotoSheet) :
    () -> Unit {
    override fun invoke() {
        GLog.d("AiIdPhotoSheet", 3,
            "getBeautyModelSupportCheckStrategy,  enter beauty.")
        MainSwitchHandler.getInstance().post(SheetActionRunnable(sheet, 1))
    }

    companion object {
        @JvmStatic
        fun switchToBeautyState(sheet: AiIDPhotoSheet) {
            // This throws ClassCastException when mEditorBase is not an EditorAiIDPhotoState,
            // including when it is null.
            with(sheet.mEditorBase as EditorAiIDPhotoState) {
                changeToBeautyState()
            }
        }
    }
}
