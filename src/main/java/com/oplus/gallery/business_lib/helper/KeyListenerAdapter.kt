/*
 * Shows the safe-box encryption confirm dialog for the given paths, worded for folders when the
 * helper finds an album among them. Confirming saves the checkbox state as the not-remind-again
 * setting and then runs the confirm action. Cancel or Back only cancels the helper's pending menu
 * result. The dialog is not cancelable, so touching outside it does not close it.
 */
package com.oplus.gallery.business_lib.helper

import android.content.DialogInterface
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.safebox.SafeBoxHelper
import com.oplus.gallery.foundation.ui.dialog.SecurityDialog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal class KeyListenerAdapter(
    private val helper: BottomMenuHelper,
    private val pathList: List<Path>,
    private val onConfirmAction: () -> Unit
) : (ComponentActivity) -> Unit {
    override fun invoke(activity: ComponentActivity) {
        val containsAlbum = helper.containsAlbum(pathList)
        // The plural title later uses pathList.size as both the quantity and the format argument,
        // so 3 paths select the plural form and show 3.
        val titleId = if (containsAlbum) {
            R.plurals.base_encrypt_folder_confirm_title
        } else {
            R.plurals.base_encrypt_confirm_title
        }
        val messageId = if (containsAlbum) {
            R.string.base_encrypt_filder_confirm_content
        } else {
            R.string.base_encrypt_confirm_content
        }
        SecurityDialog.Builder(activity)
            .setMessage(messageId)
            .setHasCheckBox(true)
            .setNegativeString(R.string.common_cancel)
            .setPositiveString(R.string.common_confirm)
            .setOnSelectedListener { which, isChecked ->
                when (which) {
                    // Cancel runs neither the confirm action nor the setting change; it only
                    // cancels the pending menu result.
                    DialogInterface.BUTTON_NEGATIVE -> {
                        helper.menuResult?.cancel()
                    }

                    DialogInterface.BUTTON_POSITIVE -> {
                        // The checkbox value is saved before onConfirmAction runs, so the setting
                        // is already updated when the action starts.
                        SafeBoxHelper.setSafeBoxNotRemindAgain(isChecked)
                        onConfirmAction()
                    }
                }
            }
            .setCancelable(false)
            .setTitle(
                ContextGetter.context.resources.getQuantityString(
                    titleId, pathList.size, pathList.size
                )
            )
            .setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    // Only the key-up of Back is handled, so one press cancels once. Returning
                    // true consumes the event, and other keys fall through to the dialog's default
                    // handling.
                    helper.menuResult?.cancel()
                    dialog.dismiss()
                    true
                } else {
                    false
                }
            }.build().show()
    }
}
