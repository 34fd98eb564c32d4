/*
 * Reads the first-show preference and the fragment's security share items on the caller's
 * dispatcher, then shows or dismisses the tips on the main thread. The tips are shown once: the
 * preference defaults to true and is set to false after the first show.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.sharepage.SendMediaFragment
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val PREF_SECURITY_SHARE_FIRST = "pref_security_share_first"

class ShowSecurityShareTipsCoroutine(private val fragment: SendMediaFragment) {
    suspend operator fun invoke() {
        val isFirstShow: Boolean = ComponentPrefUtils.getBooleanPref(
            ContextGetter.context,
            PREF_SECURITY_SHARE_FIRST,
            true
        )

        val hasSendOptions: Boolean = fragment.hasSecurityShareItems()

        // 提示视图的显示与隐藏需在主线程处理
        withContext(Dispatchers.Main) {
            // When it is the first show and items exist, the tips are shown and the flag is
            // cleared; when there are no items, the tip is dismissed; when items exist after the
            // first show, nothing happens.
            if (isFirstShow && hasSendOptions) {
                fragment.initTipsViewIfNeed()
                fragment.securityShareHelper?.showTipsView()

                ComponentPrefUtils.setBooleanPref(
                    ContextGetter.context,
                    PREF_SECURITY_SHARE_FIRST,
                    false
                )
            } else if (!hasSendOptions) {
                fragment.securityShareHelper?.dismissTipView()
            }
        }
    }
}
