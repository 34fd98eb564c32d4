/*
 * Handles a span click for the user agreement interceptor and chooses the action by kind. Kind 1
 * routes to the user agreement setting page; 0 and any other value open the privacy policy through
 * the interceptor.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.business_lib.ui.dialog.authoring.UserAgreementDialogInterceptor
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard

class UserAgreementSpanClickListener(
    private val interceptor: UserAgreementDialogInterceptor,
    private val kind: Int
) : SpanParams.OnSpanClickListener {

    override fun onSpanClick() {
        when (kind) {
            0 -> {
                interceptor.openPrivacyPolicy()
            }
            1 -> {
                // An empty Bundle is passed, so the route receives no extras.
                val bundle = Bundle()
                Starter.ActivityStarter(
                    interceptor.context,
                    bundle,
                    PostCard("router://setting/user_agreement")
                ).start()
            }
            else -> {
                interceptor.openPrivacyPolicy()
            }
        }
    }
}
