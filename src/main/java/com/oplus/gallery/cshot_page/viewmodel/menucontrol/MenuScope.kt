package com.oplus.gallery.cshot_page.viewmodel.menucontrol

import android.content.Intent

/**
 * the interface to operate menu
 */
interface MenuScope {
    /**
     * set result to caller
     */
    fun setResult(resultCode: Int, resultData: Intent) {}

    /**
     * exit current page
     */
    fun exitPage() {}
}
