/*
 * Builds and shows the consent dialogs for several gallery features and returns each shown
 * AlertDialog to the caller. Each public function creates a statement builder from the authorizing
 * UI module and sets a feature-specific description, a details line with clickable spans, a title
 * and two button labels, then calls show() last. Most dialogs share buildPrivacyLinkText for the
 * details line, while the person-album and withdraw dialogs assemble their own. The object holds
 * only fixed resource ids, so its functions can be called in any order and from any number of
 * screens.
 */
package com.oplus.gallery.business_lib.helper

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.oplus.aiunit.vision.NegativeClickDismissListener
import com.oplus.aiunit.vision.PositiveClickDispatcher
import com.oplus.aiunit.vision.PrivacyPolicyLinkHandler
import com.oplus.gallery.foundation.authorizing.R as AuthorizingR
import com.oplus.gallery.foundation.authorizing.ui.ListItemInfo
import com.oplus.gallery.foundation.authorizing.ui.ListStatementBuilder
import com.oplus.gallery.foundation.authorizing.ui.NormalStatementBuilder
import com.oplus.gallery.foundation.authorizing.ui.text.style.StringSpanParams
import com.oplus.gallery.framework.abilities.authorizing.R

/**
 * Description: 用于处理权限申请弹窗逻辑
 **/
object PermissionDialogHelper {
    /**
     * 设置弹窗标题
     */
    private val titleRes: Int = AuthorizingR.string.authorizing_agree_use_of_privacy_title

    /**
     * 设置同意按钮文案
     */
    private val agreeButtonRes: Int = AuthorizingR.string.authorizing_option_agree_and_use

    /**
     * 设置不同意按钮文案
     */
    private val disagreeButtonRes: Int = AuthorizingR.string.authorizing_option_disagree

    /**
     * Being a fun interface, it lets callers pass a Kotlin lambda directly; each show function
     * hands it to PositiveClickDispatcher with an integer argument rather than calling it here.
     */
    fun interface PositiveClickListener {
        fun onPositiveClick()
    }

    /**
     * Every show function takes this as nullable and defaults it to null, so callers that ignore
     * the disagree button can omit it.
     */
    fun interface NegativeClickListener {
        fun onNegativeClick()
    }

    /**
     * Not a fun interface, so a Kotlin lambda cannot be converted to it and callers must pass an
     * object expression. In this object only showAllPrivacyDialog uses it, forwarding the list
     * that ListStatementBuilder gives to its positive-statement callback; the default null applies
     * only when a caller invokes it without an argument.
     */
    interface PositiveClickCallbackListListener {
        fun onPositiveClick(value: List<ListItemInfo>? = null)
    }

    /**
     * Builds the shared details line with two clickable spans. It is called on every show, so the
     * text is resolved against the context passed in at that moment.
     */
    private fun buildPrivacyLinkText(context: Context): CharSequence {
        // The format string takes two arguments in this order: the privacy policy name, then the
        // sharing list name.
        val msg = context.getString(
            R.string.authorizing_check_details_msg_2,
            context.getString(R.string.authorizing_privacy_policy),
            context.getString(R.string.authorizing_privacy_sharing_list)
        )
        // These ids repeat the two format arguments above, in the same order as the listeners
        // below, so the nth id is paired with the nth handler; reordering one array without the
        // other would attach a link to the wrong text.
        val ids = intArrayOf(R.string.authorizing_privacy_policy, R.string.authorizing_privacy_sharing_list)
        // The explicit type argument is needed because this array is a local value with no
        // expected type; without it, arrayOf would infer an array of PrivacyPolicyLinkHandler, and
        // Kotlin arrays are invariant. The inline arrayOf calls elsewhere get their type from the
        // constructor parameter instead.
        val listeners = arrayOf<StringSpanParams.OnSpanClickListener>(
            PrivacyPolicyLinkHandler(context, 5),
            PrivacyPolicyLinkHandler(context, 6)
        )
        // The span text is built in full before the dialog builder receives it as a plain
        // CharSequence.
        return StringSpanParams(msg, ids, listeners).getText(context)
    }

    /**
     * Builder calls set the description, details link, title and buttons before show(), which
     * comes last so the dialog appears with all its content. The integers given to the positive
     * and negative wrappers differ (4 and 5) and are passed through unchanged.
     */
    fun showDownloadPrivacyDialog(
        context: Context,
        positiveClick: PositiveClickListener,
        negativeClick: NegativeClickListener? = null
    ): AlertDialog = NormalStatementBuilder(context)
        .setDescribeMessage(context.getString(R.string.authorizing_request_server_update_and_download_statement))
        .setDetailsLink(buildPrivacyLinkText(context))
        .setTitle(titleRes)
        .setPositiveButton(agreeButtonRes, PositiveClickDispatcher(positiveClick, 4))
        .setNegativeButton(disagreeButtonRes, NegativeClickDismissListener(negativeClick, 5))
        .show()

    /**
     * Same structure as the download dialog; only the statement string and the wrapper integers (2
     * and 2) differ.
     */
    fun showCloudSyncPrivacyDialog(
        context: Context,
        positiveClick: PositiveClickListener,
        negativeClick: NegativeClickListener? = null
    ): AlertDialog = NormalStatementBuilder(context)
        .setDescribeMessage(context.getString(R.string.authorizing_cloud_sync_statement))
        .setDetailsLink(buildPrivacyLinkText(context))
        .setTitle(titleRes)
        .setPositiveButton(agreeButtonRes, PositiveClickDispatcher(positiveClick, 2))
        .setNegativeButton(disagreeButtonRes, NegativeClickDismissListener(negativeClick, 2))
        .show()

    /**
     * Builds its own details line instead of calling buildPrivacyLinkText. It uses the
     * one-argument format msg_1, so exactly one id and one handler are passed, and they must stay
     * paired if a second link is added.
     */
    fun showPersonPrivacyDialog(
        context: Context,
        positiveClick: PositiveClickListener,
        negativeClick: NegativeClickListener? = null
    ): AlertDialog = NormalStatementBuilder(context)
        .setDescribeMessage(context.getString(R.string.authorizing_person_album_statement))
        .setDetailsLink(
            StringSpanParams(
                context.getString(
                    R.string.authorizing_check_details_msg_1,
                    context.getString(R.string.authorizing_privacy_policy)
                ), intArrayOf(R.string.authorizing_privacy_policy),
                arrayOf(PrivacyPolicyLinkHandler(context, 7))
            ).getText(context)
        )
        .setTitle(titleRes)
        .setPositiveButton(agreeButtonRes, PositiveClickDispatcher(positiveClick, 8))
        .setNegativeButton(disagreeButtonRes, NegativeClickDismissListener(negativeClick, 9))
        .show()

    /*
    * 图库地图隐私弹框
    *
    * param context: 上下文
    * param positiveClick: 同意按钮回调
    * param negativeClick: 不同意按钮回调
    * */
    fun showGalleryMapPrivacyDialog(
        context: Context,
        positiveClick: PositiveClickListener,
        negativeClick: NegativeClickListener? = null
    ): AlertDialog = NormalStatementBuilder(context)
        .setDescribeMessage(context.getString(R.string.authorizing_gallery_map_statement))
        .setDetailsLink(buildPrivacyLinkText(context))
        .setTitle(titleRes)
        .setPositiveButton(agreeButtonRes, PositiveClickDispatcher(positiveClick, 3))
        .setNegativeButton(disagreeButtonRes, NegativeClickDismissListener(negativeClick, 4))
        .show()

    /**
     * Shared-album variant of the standard statement dialog, passing 1 to both button wrappers.
     */
    fun showSharedPrivacyDialog(
        context: Context,
        positiveClick: PositiveClickListener,
        negativeClick: NegativeClickListener? = null
    ): AlertDialog = NormalStatementBuilder(context)
        .setDescribeMessage(context.getString(R.string.authorizing_share_album_statement))
        .setDetailsLink(buildPrivacyLinkText(context))
        .setTitle(titleRes)
        .setPositiveButton(agreeButtonRes, PositiveClickDispatcher(positiveClick, 1))
        .setNegativeButton(disagreeButtonRes, NegativeClickDismissListener(negativeClick, 1))
        .show()

    /*
        * 对所有隐私弹框的集合
        *
        * param context: 上下文
        * param positiveClick: 同意按钮回调
        * param negativeClick: 不同意按钮回调
        * */
    fun showAllPrivacyDialog(
        context: Context,
        positiveClick: PositiveClickCallbackListListener,
        negativeClick: NegativeClickListener? = null
    ): AlertDialog = ListStatementBuilder(context)
        .setDescribeMessage(
            StringSpanParams(
                context.getString(
                    R.string.authorizing_agree_use_of_batch_privacy_statement,
                    context.getString(R.string.authorizing_privacy_policy),
                    context.getString(R.string.authorizing_privacy_sharing_list)
                ), intArrayOf(R.string.authorizing_privacy_policy, R.string.authorizing_privacy_sharing_list),
                arrayOf(PrivacyPolicyLinkHandler(context, 1), PrivacyPolicyLinkHandler(context, 2))
            ).getText(context)
        )
        .setItemInfoList(
            arrayListOf(
                ListItemInfo(
                    context.getString(R.string.authorizing_person_album_sub_title),
                    context.getString(R.string.authorizing_person_album_sub_statement),
                    key = "authorize_face_scan"
                ),
                ListItemInfo(
                    context.getString(R.string.authorizing_request_update_and_download_sub_title),
                    context.getString(R.string.authorizing_request_update_and_download_sub_statement),
                    key = "authorize_request_server_update_and_download"
                )
            )
        )
        .setTitle(titleRes)
        .setPositiveStatementListener(
            agreeButtonRes,
            ListStatementBuilder.OnPositiveStatementClick { list ->
                positiveClick.onPositiveClick(list)
            }
        )
        .setNegativeButton(disagreeButtonRes, NegativeClickDismissListener(negativeClick, 3))
        .show()

    /*
    * 普通隐私弹框集合
    *
    * param context: 上下文
    * param positiveClick: 同意按钮回调
    * param negativeClick: 不同意按钮回调
    * */
    fun showLocationPrivacyDialog(
        context: Context,
        positiveClick: PositiveClickListener,
        negativeClick: NegativeClickListener? = null
    ): AlertDialog = NormalStatementBuilder(context)
        .setDescribeMessage(context.getString(R.string.authorizing_location_resolve_statement))
        .setDetailsLink(buildPrivacyLinkText(context))
        .setTitle(titleRes)
        .setPositiveButton(agreeButtonRes, PositiveClickDispatcher(positiveClick, 6))
        .setNegativeButton(disagreeButtonRes, NegativeClickDismissListener(negativeClick, 7))
        .show()

    /**
     * Frequent-location variant; note that the wrapper integers (5 and 6) differ from those of
     * showLocationPrivacyDialog (6 and 7) even though the two dialogs look alike.
     */
    fun showUsualLocationPrivacyDialog(
        context: Context,
        positiveClick: PositiveClickListener,
        negativeClick: NegativeClickListener? = null
    ): AlertDialog = NormalStatementBuilder(context)
        .setDescribeMessage(context.getString(R.string.authorizing_get_usual_location_statement))
        .setDetailsLink(buildPrivacyLinkText(context))
        .setTitle(titleRes)
        .setPositiveButton(agreeButtonRes, PositiveClickDispatcher(positiveClick, 5))
        .setNegativeButton(disagreeButtonRes, NegativeClickDismissListener(negativeClick, 6))
        .show()

    /**
     * Text-enhancement variant, passing 0 to both button wrappers; apart from that, the message is
     * the only difference from the other standard dialogs.
     */
    fun showEnhanceTextPrivacyDialog(
        context: Context,
        positiveClick: PositiveClickListener,
        negativeClick: NegativeClickListener? = null
    ): AlertDialog = NormalStatementBuilder(context)
        .setDescribeMessage(context.getString(R.string.authorizing_enhance_text_statement))
        .setDetailsLink(buildPrivacyLinkText(context))
        .setTitle(titleRes)
        .setPositiveButton(agreeButtonRes, PositiveClickDispatcher(positiveClick, 0))
        .setNegativeButton(disagreeButtonRes, NegativeClickDismissListener(negativeClick, 0))
        .show()

    /**
     * Replaces the shared title and both button labels. The positive button is labelled "keep
     * authorizations", so the caller's positiveClick runs when the user keeps them and the
     * withdrawal action belongs in negativeClick. Its details line reuses the two-argument msg_2
     * format, but pairs the privacy policy with the user agreement instead of the sharing list,
     * with handlers 3 and 4 in matching order.
     */
    fun showWithdrawAllPrivacyDialog(
        context: Context,
        positiveClick: PositiveClickListener,
        negativeClick: NegativeClickListener? = null
    ): AlertDialog = NormalStatementBuilder(context)
        .setDescribeMessage(context.getString(R.string.authorizing_cancel_all_authorizations_statement))
        .setDetailsLink(
            StringSpanParams(
                context.getString(
                    R.string.authorizing_check_details_msg_2,
                    context.getString(R.string.authorizing_privacy_policy),
                    context.getString(R.string.authorizing_user_agreement)
                ), intArrayOf(R.string.authorizing_privacy_policy, R.string.authorizing_user_agreement),
                arrayOf(
                    PrivacyPolicyLinkHandler(context, 3),
                    PrivacyPolicyLinkHandler(context, 4)
                )
            ).getText(context)
        )
        .setTitle(R.string.authorizing_cancel_all_authorizations_title)
        .setPositiveButton(R.string.authorizing_option_keep_authorizations, PositiveClickDispatcher(positiveClick, 7))
        .setNegativeButton(R.string.authorizing_option_cancel_authorizations, NegativeClickDismissListener(negativeClick, 8))
        .show()
}
