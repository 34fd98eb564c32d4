package com.oplus.gallery.photo_page.viewmodel.liftandshift

/**
 * the log for doing second Lns
 */
object SecondLnsLog : () -> String {

    /**
     * Constant message; the expression body returns the same literal every call.
     */
    override fun invoke() = "[getSaveLnSResultItems] do second Lns."
}
