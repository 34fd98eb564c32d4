/*
 * Runs one sheet step chosen by action: 0 initializes the sheet's controller, and any other value
 * switches the sheet to beauty state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.aiidphoto.AiIDPhotoSheet

internal class SheetActionRunnable(private val sheet: AiIDPhotoSheet, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> sheet.initController()
            else -> BeautyModeSwitchLambda.switchToBeautyState(sheet)
        }
    }
}
