/*
 * Shows a toast chosen by mode. Modes 0 and 1 show recycle-bin failure plurals, using code as both
 * count and format argument. Any other mode shows send success only when code is 99.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.widget.Toast
import com.oplus.gallery.recyclebinpage.R

class ToastRunnable(private val context: Context, private val code: Int, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            // Duration 1 is Toast.LENGTH_LONG; the last branch uses 0, which is
            // Toast.LENGTH_SHORT.
            0 -> Toast.makeText(context, context.resources.getQuantityString(R.plurals.recyclebin_toast_recycle_failed, code, code), 1).show()
            1 -> Toast.makeText(context, context.resources.getQuantityString(R.plurals.recyclebin_recycle_image_filter_failed_tip, code, code), 1).show()
            else -> Toast.makeText(context, if (code == 99) com.oplus.supertext.ostatic.R.string.send_success else com.oplus.supertext.ostatic.R.string.send_failed, 0).show()
        }
    }
}
