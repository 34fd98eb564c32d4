/*
 * Returns a fixed message about a null privacy authorization result when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

internal object PrivacyAuthTag : () -> String? {
    override fun invoke(): String? {
        return TAG
    }

    private const val TAG = "isPrivacyAuthorized, isPrivacyAuthorized get null"
}
