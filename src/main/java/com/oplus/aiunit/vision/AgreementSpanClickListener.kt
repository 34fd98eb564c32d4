/*
 * Opens a settings page through the router when a text span is tapped, choosing the page from the
 * index fixed at construction.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.os.Bundle
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.foundation.authorizing.ui.text.style.StringSpanParams
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard

/**
 * Implements both span listener interfaces, so one instance can be attached to either kind of
 * span.
 */
class AgreementSpanClickListener(
    private val activity: Activity,
    private val linkIndex: Int,
) : SpanParams.OnSpanClickListener, StringSpanParams.OnSpanClickListener {
    override fun onSpanClick() {
        // Indexes 0 and 3 open third-party info sharing, 1 opens the user agreement, and 2, 4 and
        // 5 open the privacy policy. Any other value, including a negative one, falls through to
        // third-party info sharing. Each launch passes a new, empty Bundle.
        when (linkIndex) {
            0 -> {
                Starter.ActivityStarter(activity, Bundle(), PostCard("router://setting/third_party_info_sharing")).start()
            }

            1 -> {
                Starter.ActivityStarter(activity, Bundle(), PostCard("router://setting/user_agreement")).start()
            }

            2 -> {
                Starter.ActivityStarter(activity, Bundle(), PostCard("router://setting/privacy_policy")).start()
            }

            3 -> {
                Starter.ActivityStarter(activity, Bundle(), PostCard("router://setting/third_party_info_sharing")).start()
            }

            4 -> {
                Starter.ActivityStarter(activity, Bundle(), PostCard("router://setting/privacy_policy")).start()
            }

            5 -> {
                Starter.ActivityStarter(activity, Bundle(), PostCard("router://setting/privacy_policy")).start()
            }

            else -> {
                Starter.ActivityStarter(activity, Bundle(), PostCard("router://setting/third_party_info_sharing")).start()
            }
        }
    }
}
