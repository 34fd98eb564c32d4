/*
 * Handles taps on a clickable span in the document-conversion privacy dialog by opening a settings
 * page through the router, started from the interceptor's context.
 */
package com.oplus.aiunit.vision

import android.os.Bundle

import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.pictureeditorpage.app.supertext.docconvert.ConvertPrivacyDialogInterceptor
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard

internal class ConvertPrivacyClickListener(
    val interceptor: ConvertPrivacyDialogInterceptor,
    val mode: Int,
) : SpanParams.OnSpanClickListener {
    override fun onSpanClick() {
        // Mode 0 opens the privacy policy page, and every other mode value falls through to the
        // third-party information sharing page.
        if (mode == 0) {
            Starter.ActivityStarter(interceptor.context, Bundle(), PostCard("router://setting/privacy_policy")).start()
            return
        }
        Starter.ActivityStarter(interceptor.context, Bundle(), PostCard("router://setting/third_party_info_sharing")).start()
    }
}
