/*
 * Handles a tap on a text span in the auto-mosaic agreement dialog by opening the privacy policy
 * or routing to the user agreement settings page.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.pictureeditorpage.app.mosaic.interceptor.AutoMosaicUserAgreementDialogInterceptor
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard

internal class AutoMosaicSpanClickListener(
    private val interceptor: AutoMosaicUserAgreementDialogInterceptor,
    private val kind: Int,
) : SpanParams.OnSpanClickListener {
    override fun onSpanClick() = when (kind) {
        0 -> interceptor.openPrivacyPolicy()
        // Only kind 1 opens the agreement page; any other value opens the privacy policy.
        1 -> Starter.ActivityStarter(interceptor.context, Bundle(), PostCard("router://setting/user_agreement")).start()
        else -> interceptor.openPrivacyPolicy()
    }
}
