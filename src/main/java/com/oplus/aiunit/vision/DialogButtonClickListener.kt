package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoUIController
import com.oplus.gallery.pictureeditorpage.app.airepair.EditorAiRepairUIController
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

/**
 * Dialog button click listener implementation.
 *
 * This class handles button clicks in various dialogs across the editor.
 *
 * @param uiController The editor UI controller that created this listener.
 * @param buttonIndex Index of the clicked button.
 * @param dialogType Type of dialog being processed.
 *
 * @see EditorAiIDPhotoUIController
 * @see EditorAiRepairUIController
 * @see DialogInterface.OnClickListener
 */
class DialogButtonClickListener(
    private val uiController: EditorBaseUIController,
    private val buttonIndex: Int,
    private val dialogType: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Each branch casts uiController to one controller type. If dialogType and the controller
        // do not match, the cast throws ClassCastException. Any type other than 0 or 1 takes the
        // AI repair path.
        when (dialogType) {
            TYPE_CANCEL_RESET -> {
                // Handle cancel reset button click
                val idPhotoController = uiController as EditorAiIDPhotoUIController
                // Cancel clears the editor state first, then reports the button with false.
                idPhotoController.mEditorState.clickCancel(null)
                idPhotoController.reportExceptionDialogAction(buttonIndex, false)
            }

            TYPE_CONFIRM_RESET -> {
                // Handle confirm reset button click
                val idPhotoController = uiController as EditorAiIDPhotoUIController
                idPhotoController.reportExceptionDialogAction(buttonIndex, true)
                // The dialog is dismissed before either follow-up step runs.
                dialog.dismiss()
                // Without a validated network, dialog 3 is shown instead of a reset. A null reset
                // skips the reset quietly.
                if (!NetworkMonitor.isNetworkValidated()) {
                    idPhotoController.showDialog(3)
                } else {
                    idPhotoController.dialogListener?.onReset()
                }
            }

            else -> {
                // Handle AI repair reset dialog button click
                val repairController = uiController as EditorAiRepairUIController
                dialog.dismiss()
                // The button index is tracked before the network check, so it is counted even when
                // no reset happens.
                PictureEditTrackHelper.onAddAiRepairDialogStatics(buttonIndex)
                if (!NetworkMonitor.isNetworkValidated()) {
                    // Without a validated network, dialog 4 is shown instead. A null
                    // dialogListener skips the reset.
                    repairController.showDialog(4)
                } else {
                    repairController.mDialogListener?.onReset()
                }
            }
        }
    }

    companion object {
        // Dialog type constants
        const val TYPE_CANCEL_RESET: Int = 0x0  // Represents the cancel reset dialog type
        const val TYPE_CONFIRM_RESET: Int = 0x1  // Represents the confirm reset dialog type
    }
}
