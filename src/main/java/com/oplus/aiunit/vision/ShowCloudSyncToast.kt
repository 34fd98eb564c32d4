/*
 * Shows the short cloud-sync switch-open toast from the string resource.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.R
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

fun showCloudSyncToast() {
    ToastUtil.showShortToast(R.string.cloudsync_switch_open_toast)
}
