/*
 * Function value that shows the given message as a short toast.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.standard_lib.ui.util.ToastUtil

object ShowToastAction : (String) -> Unit {
    override fun invoke(msg: String) {
        ToastUtil.showShortToast(msg)
    }
}
