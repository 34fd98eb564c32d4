/*
 * Dispatches a dialog button click on kind. Kind 0 forwards the click to the listener that
 * ShowNetworkConfirmCoroutine.onNetworkConfirmed builds from flag and target as a callback. Any
 * other kind casts target to the ID photo size controller and reverts either the DIY selection,
 * when flag is true, or the plain selection.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.EditorAiIDPhotoSizeUIController

class DialogClickHandler(
    val flag: Boolean,
    val target: Any,
    val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> ShowNetworkConfirmCoroutine.onNetworkConfirmed(flag, target as () -> Unit).onClick(dialog, which)
            else -> {
                target as EditorAiIDPhotoSizeUIController
                if (flag) {
                    target.revertDiySelection()
                } else {
                    target.revertSelection()
                }
            }
        }
    }
}
