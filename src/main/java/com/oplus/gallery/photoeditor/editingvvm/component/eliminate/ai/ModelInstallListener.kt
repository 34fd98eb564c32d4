/*
 * Callback for model install outcome; the failure error code defaults to 0.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.eliminate.ai

interface ModelInstallListener {

    fun onInstallFail(errorCode: Int = 0)

    fun onInstallSuccess()
}
