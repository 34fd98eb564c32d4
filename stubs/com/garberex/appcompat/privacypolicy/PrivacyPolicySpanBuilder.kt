// Stand-in for the outside UI library's older link builder for privacy-policy text: its click
// handler opens a URL.
package com.garberex.appcompat.privacypolicy

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

class PrivacyPolicySpanBuilder(@JvmField val a: TextView) {
    companion object {
        /** Opens [url] from the builder's view; does nothing when no app can show it. */
        @JvmStatic
        fun a(url: String, builder: PrivacyPolicySpanBuilder, view: View?) {
            try {
                builder.a.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (_: ActivityNotFoundException) {
            }
        }
    }
}
