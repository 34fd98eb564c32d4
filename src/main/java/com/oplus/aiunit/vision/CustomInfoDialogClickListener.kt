/*
 * Routes a dialog button press to the helper's confirm listener. The action fixed at construction
 * decides the outcome and the which argument is ignored: action 0 confirms with the input text,
 * any other value cancels. Either way nothing happens if the helper has no confirm listener.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper

/**
 * 自定义信息编辑对话框的按钮点击监听，action为0时确认，否则取消
 */
class CustomInfoDialogClickListener(
    val helper: CustomInfoEditDialogHelper,
    val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> {
                // The trim predicate drops leading and trailing characters up to and including
                // space, so control characters go as well as blanks.
                helper.inputView?.editText?.text.toString().trim { it <= ' ' }
                    .run { helper.confirmListener?.onConfirmed(this) }
            }

            else -> {
                helper.confirmListener?.onCancelled()
            }
        }
    }

}
