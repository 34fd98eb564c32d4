/*
 * Click listener for the no-space dialog's positive button. Any click opens the storage clean-up
 * screen for the held activity, and the dialog and button index are ignored.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.DialogInterface
import com.oplus.gallery.basebiz.helper.StorageTipsHelper

class CloudNoSpaceDialogCoroutine(private val activity: Activity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        startCleanUpActivity(activity, dialog)
    }

    private fun startCleanUpActivity(activity: Activity, dialog: DialogInterface?) {
        StorageTipsHelper.startCleanUpActivity(activity)
    }
}
