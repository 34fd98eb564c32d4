/*
 * Routes clicks on group photo editor controls to the UI controller, with the constructor's action
 * code choosing the handler.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoUIController
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

class EditorGroupPhotoClickListener(private val controller: EditorGroupPhotoUIController, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Action 0 shows the guide dialog and any other value cancels optimization; in both cases
        // a click that isFastDoubleClick reports as too quick is ignored.
        when (this.action) {
            0 -> if (!DoubleClickUtils.isFastDoubleClick()) {
                this.controller.showGuideDialog()
            }
            else -> if (!DoubleClickUtils.isFastDoubleClick()) {
                this.controller.cancelOptimize()
            }
        }
    }
}
