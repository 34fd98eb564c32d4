/*
 * Runnable that passes an integer code to the sheet, either as a failure or as a toast code.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.aiidphoto.AiIDPhotoSheet

internal class AiIDPhotoSheetTask(
    private val sheet: AiIDPhotoSheet,
    private val value: Int,
    private val mode: Int
) : Runnable {
    override fun run() {
        // Only mode 0 reports a failure; every other mode shows a toast.
        when (mode) {
            0 -> sheet.dealFail(value)
            else -> sheet.showToastByCode(value)
        }
    }
}
