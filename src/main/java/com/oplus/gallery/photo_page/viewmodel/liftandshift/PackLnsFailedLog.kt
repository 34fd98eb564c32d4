/*
 * Returns a fixed log message for when packing the LnS result into a bitmap fails.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

/**
 * log for pack failed
 *
 */
object PackLnsFailedLog : () -> String {

    override fun invoke(): String {
        return "packLnsResultToBitmap failed, return null"
    }

}
