/*
 * Carries the content paragraph and an optional link paragraph for the user agreement and privacy
 * dialog, with fixed agree and disagree buttons and no title resource; the display manager turns
 * each ContentSpan into styled text.
 */
package com.oplus.gallery.basebiz.notification

import androidx.annotation.StringRes
import com.oplus.gallery.foundation.authorizing.R
import com.oplus.gallery.foundation.ui.notification.NotificationAction.ConfirmDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction.IConfirmCallback

/**
 * 说明：《用户协议及隐私政策》提示框的动作，内容由 contentSpan 与 linkSpan 指定.
 */
class UserAgreementDialogAction(
    val contentSpan: ContentSpan,
    val linkSpan: ContentSpan?,
    confirmCallback: IConfirmCallback,
) : ConfirmDialogAction(
    confirmCallback = confirmCallback,
    titleResId = null,
    positiveButtonTextResId = R.string.authorizing_option_agree_and_use,
    negativeButtonTextResId = R.string.authorizing_option_disagree,
) {

    /**
     * 内容段落拼接样式Sealed类.
     */
    sealed class ContentSpan(@StringRes val containerStringResId: Int) {
        /**
         * Container text that embeds both a user agreement link and a privacy policy link.
         */
        class ContentSpanWithUserAgreementAndPrivacy(containerStringResId: Int) :
            ContentSpan(containerStringResId)

        /**
         * Container text that embeds only a privacy policy link.
         */
        class ContentSpanWithPrivacy(containerStringResId: Int) :
            ContentSpan(containerStringResId)

        /**
         * Plain container text with no links.
         */
        class DefaultTextSpan(containerStringResId: Int) : ContentSpan(containerStringResId)
    }
}
