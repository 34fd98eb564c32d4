/*
 * Shows a short toast from the cloud sync WLAN string resource; it makes no suspending call
 * itself.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.standard_lib.ui.util.ToastUtil

suspend fun WlanToastCoroutine() {
    ToastUtil.showShortToast(com.oplus.gallery.framework.abilities.ocloudsync.R.string.cloudsync_downlaod_origin_wlan_toast)
}
