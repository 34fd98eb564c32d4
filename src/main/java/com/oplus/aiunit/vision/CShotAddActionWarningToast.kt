/*
 * Shows a short toast with the gif_synthesis_cshot_add_action_waring_tip string each time it is
 * invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

object CShotAddActionWarningToast : () -> Unit {
    override fun invoke() {
        ToastUtil.showShortToast(R.string.gif_synthesis_cshot_add_action_waring_tip)
    }
}
