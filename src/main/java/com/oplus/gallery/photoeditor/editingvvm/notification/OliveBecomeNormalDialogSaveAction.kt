/*
 * A save dialog with its own title and message and no remember-choice checkbox, so every button
 * reports the flag as false.
 */
package com.oplus.gallery.photoeditor.editingvvm.notification

import com.oplus.gallery.photoeditor.R

class OliveBecomeNormalDialogSaveAction(confirmCallback: SaveDialogAction.ISaveConfirmCallback) : SaveDialogAction(
    titleResId = R.string.picture3d_editor_save_olive_dialog_title_backup,
    messageResId = R.string.picture3d_editor_save_olive_dialog_message_backup,
    rememberChoiceChecked = false,
    confirmCallback = confirmCallback
)
