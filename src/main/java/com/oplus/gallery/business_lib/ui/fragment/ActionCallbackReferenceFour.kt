/*
 * Passes the nullable path list and action code unchanged to the fragment's onActionCallback.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.business_lib.model.data.base.Path

class ActionCallbackReferenceFour(private val fragment: BaseTimeNodeFragment) : (List<Path>?, Int) -> Unit {
    override fun invoke(fileList: List<Path>?, action: Int) {
        fragment.onActionCallback(fileList, action)
    }
}
