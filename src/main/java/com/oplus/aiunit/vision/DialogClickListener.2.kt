package com.oplus.aiunit.vision

import android.content.DialogInterface
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.DisabledFunctionDialogCoroutine
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ui.ChooseDefinitionDialog

/**
 * Shared dialog click listener; [type] selects which dialog's button behaviour applies.
 */
class DialogClickListener(val callback: (() -> Unit)?, val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                callback?.invoke()
            }
            1 -> {
                callback?.invoke()
            }
            2 -> DisabledFunctionDialogCoroutine.onConfirmClick(callback, dialogInterface, which)
            // Types 3 to 5 require a non-null callback and throw NullPointerException without one,
            // while types 0 and 1 simply skip a null callback.
            3 -> callback!!.invoke()
            4 -> callback!!.invoke()
            5 -> callback!!.invoke()
            else -> {
                GLog.d("ChooseSaveSizeDialog") { ChooseDefinitionDialog.ClickLogMessage() }
                callback?.invoke()
                // Only this fallback branch dismisses the dialog itself, and only after the
                // callback has run.
                dialogInterface?.dismiss()
            }
        }
    }
}
