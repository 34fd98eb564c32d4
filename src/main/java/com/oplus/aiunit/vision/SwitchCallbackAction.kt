package com.oplus.aiunit.vision

import com.oplus.gallery.settingpage.IntelliFuncSwitchHelper

/**
 * 回调触发
 */
internal fun IntelliFuncSwitchHelper.callback(enabled: Boolean): () -> Unit = {
    onSwitch?.invoke(enabled)
}
