/*
 * Builds the agreement confirm dialog for flows that need user consent, choosing its text from the
 * UserAgreementParams variant and a stored flag that records whether the user agreement was
 * already accepted. If the agreement was not accepted, the span covering both the user agreement
 * and privacy is used; otherwise the privacy-only span is used. The class is abstract, so a
 * subclass supplies the rest of the ConfirmInterceptor behaviour.
 */
package com.oplus.gallery.basebiz.uiflowinterceptor

import android.content.Context
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.notification.UserAgreementDialogAction
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.ConfirmInterceptor

abstract class UserAgreementInterceptor(
    val context: Context,
    private val userAgreementParams: UserAgreementParams,
    updateUI: (action: NotificationAction) -> Unit
) :ConfirmInterceptor(updateUI){

    override fun createConfirmDialogAction(confirmCallback: NotificationAction.IConfirmCallback): NotificationAction.ConfirmDialogAction {
        // Each when branch assigns both vals exactly once. Because the params class is sealed, the
        // when is exhaustive, so adding a variant requires a new branch here.
        val contentSpan: UserAgreementDialogAction.ContentSpan
        val linkSpan: UserAgreementDialogAction.ContentSpan?
        val isNeedDisplayAgreement = !ConfigAbilityWrapper.getBoolean("is_agree_user_agreement",false)
        when(userAgreementParams){
            is UserAgreementParams.OnlyContent -> {
                contentSpan = if (isNeedDisplayAgreement)
                    UserAgreementDialogAction.ContentSpan.ContentSpanWithUserAgreementAndPrivacy(userAgreementParams.agreementAndPrivacyContainerContentStringId)
                else
                    UserAgreementDialogAction.ContentSpan.ContentSpanWithPrivacy(userAgreementParams.privacyContainerContentStringId)
                // Only the body text carries the agreement choice; no separate link span is
                // passed.
                linkSpan = null
            }
            is UserAgreementParams.ContentAndLink -> {
                // The body is plain text here, and the agreement-or-privacy choice moves to the
                // link span.
                contentSpan = UserAgreementDialogAction.ContentSpan.DefaultTextSpan(
                    userAgreementParams.contentStringId
                )
                linkSpan = if (isNeedDisplayAgreement)
                    UserAgreementDialogAction.ContentSpan.ContentSpanWithUserAgreementAndPrivacy(
                        userAgreementParams.agreementAndPrivacyContainerLinkStringId)
                else
                    UserAgreementDialogAction.ContentSpan.ContentSpanWithPrivacy(
                        userAgreementParams.privacyContainerLinkStringId)
            }
            is UserAgreementParams.ContentWithNoNeedAgreement -> {
                // This variant ignores the stored flag and always uses the combined agreement and
                // privacy span.
                contentSpan = UserAgreementDialogAction.ContentSpan.ContentSpanWithUserAgreementAndPrivacy(userAgreementParams.agreementAndPrivacyContainerLinkStringId)
                linkSpan = null
            }
        }
        return UserAgreementDialogAction(contentSpan,linkSpan,confirmCallback)
    }

    /**
     * Each variant carries string resource ids. Which id is read depends on the stored agreement
     * flag, except for ContentWithNoNeedAgreement.
     */
    sealed class UserAgreementParams{
        /**
         * 仅正文内容，参数为string资源id。
         */
        class OnlyContent(
            val privacyContainerContentStringId:Int,
            val agreementAndPrivacyContainerContentStringId:Int): UserAgreementParams()

        /**
         * 正文加链接文本，参数为string资源id。
         */
        class ContentAndLink(
            val contentStringId:Int,
            val privacyContainerLinkStringId:Int,
            val agreementAndPrivacyContainerLinkStringId:Int): UserAgreementParams()

        /**
         * 无需同意协议时显示的链接文本，参数为string资源id。
         */
        class ContentWithNoNeedAgreement(
            val agreementAndPrivacyContainerLinkStringId:Int):UserAgreementParams()
    }
}
