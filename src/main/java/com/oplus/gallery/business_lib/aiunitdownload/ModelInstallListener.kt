/*
 * Install outcome callbacks, where the failure code defaults to 0 when omitted.
 */
package com.oplus.gallery.business_lib.aiunitdownload

interface ModelInstallListener {
    fun onInstallSuccess()
    fun onInstallFail(code: Int = 0)
}
