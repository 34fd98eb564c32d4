/*
 * Turns two kinds of notification action into consent dialogs and passes every other action to the
 * base display manager. onUpdate branches on the action type: a PrivacyDialogAction takes its
 * message from contentResId plus a fixed details line with two links, while a
 * UserAgreementDialogAction builds both texts from its ContentSpan values through
 * createSpanParams. Both dialogs are built with NormalStatementBuilder, and their agree and
 * disagree listeners receive the action itself. The manager hands itself to every
 * NotificationSpanClickListener it creates.
 */
package com.oplus.gallery.basebiz.notification

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.oplus.aiunit.vision.ActionDialogClickListener
import com.oplus.aiunit.vision.AgreementSpanClickListener
import com.oplus.aiunit.vision.NotificationSpanClickListener
import com.oplus.aiunit.vision.PositiveDialogClickListener
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.authorizing.ui.NormalStatementBuilder
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.ui.notification.NotificationDisplayManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.foundation.authorizing.R as AuthorizingR
import com.oplus.gallery.framework.abilities.authorizing.R as AbilityAuthorizingR

/**
 * 说明：重写[NotificationDisplayManager]的[onUpdate]方法.
 *
 */
internal open class GalleryNotificationDisplayManager(activity: Activity) : NotificationDisplayManager(activity) {
    companion object {
        /**
         * Log tag used when launching the privacy notice intent fails.
         */
        private const val TAG = "G.N.D.M"
    }

    /**
     * [UserAgreementDialogAction]的内容段落[UserAgreementDialogAction.ContentSpan]的创建接口.
     */
    private fun createSpanParams(activity: Activity, contentSpan: UserAgreementDialogAction.ContentSpan): SpanParams {
        // The when is an expression over the sealed ContentSpan, so a new subclass will not
        // compile until it gets a branch here.
        return when (contentSpan) {
            is UserAgreementDialogAction.ContentSpan.DefaultTextSpan -> {
                SpanParams(contentSpan.containerStringResId)
            }

            is UserAgreementDialogAction.ContentSpan.ContentSpanWithPrivacy -> {
                // One link, the privacy policy, is embedded in the container string, with its
                // listener in the matching position of the listener array.
                SpanParams(
                    contentSpan.containerStringResId,
                    intArrayOf(AbilityAuthorizingR.string.authorizing_privacy_policy),
                    arrayOf(NotificationSpanClickListener(
                        this@GalleryNotificationDisplayManager, activity, 1
                    )),
                    true
                )
            }

            is UserAgreementDialogAction.ContentSpan.ContentSpanWithUserAgreementAndPrivacy -> {
                // Two links, in the same order as their string ids: the user agreement handled by
                // AgreementSpanClickListener, then the privacy policy handled by
                // NotificationSpanClickListener.
                SpanParams(
                    contentSpan.containerStringResId,
                    intArrayOf(
                        R.string.base_user_agreement,
                        AbilityAuthorizingR.string.authorizing_privacy_policy
                    ),
                    arrayOf(
                        AgreementSpanClickListener(activity, 1),
                        NotificationSpanClickListener(
                            this@GalleryNotificationDisplayManager, activity, 2
                        )
                    ),
                    true
                )
            }
        }
    }

    /**
     * 前往 “隐私政策” 页面.
     */
    internal fun goToPrivacyPolicyPage(context: Context) {
        val privacySetting = ApiDmManager.getSettingDM().regionPrivacySetting
        // With no regional privacy setting the method returns without opening anything.
        if (privacySetting != null) {
            if (privacySetting.isPrivacyAgreementRequired) {
                // When the region requires the privacy agreement, the in-app privacy policy page
                // is opened through the router with an empty Bundle.
                Starter.ActivityStarter(context, Bundle(), PostCard("router://setting/privacy_policy")).start()
            } else {
                val privacyNoticeIntent = ApiDmManager.getSettingDM().privacyNoticeIntent
                // Otherwise the settings module may supply an intent, and a null intent means
                // nothing is opened.
                if (null != privacyNoticeIntent) {
                    // runCatching keeps a failed launch, such as no activity matching the intent,
                    // from escaping to the caller; the error is only logged.
                    runCatching {
                        context.startActivity(privacyNoticeIntent)
                    }.onFailure {
                        GLog.e(TAG, "goToPrivacyPolicyPage failed", it)
                    }
                }
            }
        }
    }

    override fun onUpdate(activity: Activity, notificationAction: NotificationAction) {
        when (notificationAction) {
            is PrivacyDialogAction -> {
                // In the privacy dialog the description comes from the action's own resource,
                // while the details line is a fixed template carrying the privacy policy and
                // sharing list links.
                val messageStart = activity.getString(notificationAction.contentResId)
                val spanParams = SpanParams(
                    AbilityAuthorizingR.string.authorizing_check_details_msg_2, intArrayOf(
                        AbilityAuthorizingR.string.authorizing_privacy_policy,
                        AbilityAuthorizingR.string.authorizing_privacy_sharing_list
                    ), arrayOf(
                        NotificationSpanClickListener(
                            this@GalleryNotificationDisplayManager, activity, 0
                        ), AgreementSpanClickListener(activity, 0)
                    )
                )
                val messageEnd = spanParams.getText(activity)

                // The title and button texts are fixed here, and both button listeners receive the
                // action.
                val normalDialog =
                    NormalStatementBuilder(activity).setDescribeMessage(messageStart)
                        .setDetailsLink(messageEnd)
                        .setTitle(AuthorizingR.string.authorizing_agree_use_of_privacy_title)
                        .setPositiveButton(
                            AuthorizingR.string.authorizing_option_agree_and_use, PositiveDialogClickListener(
                                notificationAction, activity, 3
                            )
                        )
                        .setNegativeButton(
                            AuthorizingR.string.authorizing_option_disagree, ActionDialogClickListener(
                                notificationAction, 0
                            )
                        )

                normalDialog.show()
            }

            is UserAgreementDialogAction -> {
                // In the user agreement dialog the main text comes from contentSpan, so the
                // caller's choice of ContentSpan subclass decides which links appear.
                val messageStart = createSpanParams(activity, notificationAction.contentSpan)
                    .getText(activity)

                // linkSpan is optional, and when it is null messageEnd stays null and is handed to
                // setDetailsLink as is.
                val messageEnd = notificationAction.linkSpan
                    ?.let { createSpanParams(activity, it).getText(activity) }

                // Unlike the privacy dialog, this one takes its title from this module's
                // permission statement string.
                val normalDialog = NormalStatementBuilder(activity)
                    .setDescribeMessage(messageStart).setDetailsLink(messageEnd)
                    .setTitle(R.string.base_permission_statement_dialog_title)
                    .setPositiveButton(
                        AuthorizingR.string.authorizing_option_agree_and_use, PositiveDialogClickListener(
                            notificationAction, activity, 4
                        )
                    ).setNegativeButton(
                        AuthorizingR.string.authorizing_option_disagree, ActionDialogClickListener(
                            notificationAction, 1
                        )
                    )
                normalDialog.show()
            }

            else -> super.onUpdate(activity, notificationAction)
        }
    }
}
