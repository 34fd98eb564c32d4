/*
 * Opens a settings page through the router when a text span is clicked, using the interceptor's
 * context and an empty bundle.
 */
package com.oplus.aiunit.vision

import android.os.Bundle

import com.oplus.gallery.business_lib.ui.dialog.authoring.PrivacyDialogInterceptor
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard

class PrivacySettingsSpanClickListener(
    private val receiver: PrivacyDialogInterceptor,
    private val actionType: Int
) : SpanParams.OnSpanClickListener {
    override fun onSpanClick() {
        // Action type 0 opens the privacy policy route; any other value, including an unexpected
        // one, opens the third-party info sharing route.
        if (actionType != 0) {
            Starter.ActivityStarter(
                receiver.context,
                Bundle(),
                PostCard("router://setting/third_party_info_sharing")
            ).start()
        } else {
            Starter.ActivityStarter(
                receiver.context,
                Bundle(),
                PostCard("router://setting/privacy_policy")
            ).start()
        }
    }
}
