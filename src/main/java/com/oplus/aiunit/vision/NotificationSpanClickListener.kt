/*
 * When a text span is clicked, opens the privacy policy page from the stored activity.
 */
package com.oplus.aiunit.vision

import android.app.Activity

import com.oplus.gallery.basebiz.notification.GalleryNotificationDisplayManager
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams

internal class NotificationSpanClickListener(
    private val receiver: GalleryNotificationDisplayManager,
    private val activity: Activity,
    private val actionType: Int
) : SpanParams.OnSpanClickListener {
    override fun onSpanClick() {
        // Every action type, including unknown ones, leads to the same privacy policy page, so the
        // type does not change the outcome.
        when (actionType) {
            0 -> receiver.goToPrivacyPolicyPage(this.activity)
            1 -> receiver.goToPrivacyPolicyPage(this.activity)
            else -> receiver.goToPrivacyPolicyPage(this.activity)
        }
    }
}
