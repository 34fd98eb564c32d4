/*
 * Shows a short warning toast from a string resource each time it is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

object ShowCshotWarningToastLambda : Function0<Unit> {
  override operator fun invoke(): Unit {
    ToastUtil.showShortToast(R.string.gif_synthesis_cshot_add_action_waring_tip)
  }
}
