/*
 * Handles taps on clickable spans in the group photo user agreement dialog, one listener per span,
 * chosen by the action code. Code 1 routes to the user agreement settings page; code 0 and every
 * other code open the privacy policy through the interceptor.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.business.aiunitdownload.groupphoto.GroupPhotoUserAgreementDialogInterceptor
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard

internal class GroupPhotoAgreementSpanClickListener internal constructor(
    private val interceptor: GroupPhotoUserAgreementDialogInterceptor,
    private val action: Int
) : SpanParams.OnSpanClickListener {
    override fun onSpanClick() {
        when (action) {
            0 -> {
                val interceptor = interceptor
                val companion = GroupPhotoUserAgreementDialogInterceptor.Companion
                interceptor.openPrivacyPolicy()
            }
            1 -> {
                val interceptor = interceptor
                val companion = GroupPhotoUserAgreementDialogInterceptor.Companion
                // Starts an activity through the router with the interceptor's context, an empty
                // extras bundle and the user agreement route.
                Starter.ActivityStarter(
                    interceptor.context,
                    Bundle(),
                    PostCard("router://setting/user_agreement")
                ).start()
            }
            else -> {
                val interceptor = interceptor
                val companion = GroupPhotoUserAgreementDialogInterceptor.Companion
                interceptor.openPrivacyPolicy()
            }
        }
    }
}
