package com.oplus.gallery.photo_page.viewmodel.liftandshift

/**
 * the log when no render result is needed
 *
 */
object NoRenderNeededLog : () -> String {
    override fun invoke(): String {
        // Constant text, returned without building a new string each call.
        return "[getSaveLnSResultItems] no need render result"
    }
}
