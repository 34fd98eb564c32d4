/*
 * Decides which consent dialog the search page shows and reports the user's choice through
 * dialogClickListener. checkNetworkAndPrivacy reads the authorizations for face scan, location
 * resolve and, when only V1 OCR is supported, text OCR. Two or more missing authorizations get a
 * list dialog, exactly one gets a single-statement dialog, and none falls through to a
 * network-permission dialog, unless open network is already in use. isShowPermissionDialog is set
 * after a dialog is shown and cleared by its button and back-key handlers, so a call while a
 * dialog is up shows nothing.
 */
package com.oplus.gallery.searchpage

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.foundation.authorizing.ui.ListItemInfo
import com.oplus.gallery.foundation.authorizing.ui.ListStatementBuilder
import com.oplus.gallery.foundation.authorizing.ui.NormalStatementBuilder
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.foundation.authorizing.ui.text.style.StringSpanParams
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

class SearchPermissionHelper {

    /**
     * The flag passed to onPositiveBtnClicked means something different in each dialog; see the
     * positive handlers.
     */
    interface OnDialogClickListener {
        fun onPositiveBtnClicked(authorized: Boolean)
        fun onNegativeBtnClicked()
    }

    var dialogClickListener: OnDialogClickListener? = null

    /**
     * True from when a dialog is shown until one of its buttons or the back key handles it. The
     * setter is internal, so code outside this module cannot change it.
     */
    var isShowPermissionDialog = false
        internal set

    /**
     * Shared back-key handler. It acts only on key release, so one back press dismisses the dialog
     * and reports a refusal once. Returning false leaves the event unconsumed.
     */
    private val dialogKeyListener = DialogInterface.OnKeyListener { dialog, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            dialog.dismiss()
            dialogClickListener?.onNegativeBtnClicked()
            isShowPermissionDialog = false
        }
        false
    }

    /**
     * Builds the details-link text. With onlyPrivacyPolicy, it has one clickable span that opens
     * the privacy policy; otherwise it has two spans, for the policy and the sharing list.
     * Resource IDs and listeners are matched by position.
     */
    private fun buildPrivacySpanParams(activity: Activity, onlyPrivacyPolicy: Boolean): SpanParams {
        return if (onlyPrivacyPolicy) {
            SpanParams(
                com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_check_details_msg_1,
                intArrayOf(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_privacy_policy),
                arrayOf(
                    SpanParams.OnSpanClickListener { CTAHelper.showPrivacyPolicy(activity) }
                )
            )
        } else {
            SpanParams(
                com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_check_details_msg_2,
                intArrayOf(
                    com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_privacy_policy,
                    com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_privacy_sharing_list
                ),
                arrayOf(
                    SpanParams.OnSpanClickListener { CTAHelper.showPrivacyPolicy(activity) },
                    SpanParams.OnSpanClickListener { CTAHelper.showPrivacySharingList(activity) }
                )
            )
        }
    }

    /**
     * Batch dialog with one item per missing authorization. Each item carries the key that is
     * passed to authorizePrivacy when the user checks it and agrees.
     */
    private fun showListPrivacyStatementDialog(
        activity: Activity,
        isPersonAuthorized: Boolean,
        isLocationAuthorized: Boolean,
        isTextSearchAuthorized: Boolean
    ) {
        // Formats the two link names into the statement. StringSpanParams then makes the same two
        // strings clickable, so the format arguments and the span resource IDs refer to the same
        // texts.
        val message = activity.getString(
            com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_agree_use_of_batch_privacy_statement,
            activity.getString(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_privacy_policy),
            activity.getString(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_privacy_sharing_list)
        )
        val describeMessageSpanParams = StringSpanParams(
            message,
            intArrayOf(
                com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_privacy_policy,
                com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_privacy_sharing_list
            ),
            arrayOf(
                StringSpanParams.OnSpanClickListener { CTAHelper.showPrivacyPolicy(activity) },
                StringSpanParams.OnSpanClickListener { CTAHelper.showPrivacySharingList(activity) }
            )
        )

        val describeMessage = describeMessageSpanParams.getText(activity)

        val listItemInfo = ArrayList<ListItemInfo>()

        if (!isPersonAuthorized) {
            listItemInfo.add(
                ListItemInfo(
                    activity.getString(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_person_album_sub_title),
                    activity.getString(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_person_album_sub_statement),
                    false,
                    "authorize_face_scan"
                )
            )
        }

        if (!isLocationAuthorized) {
            listItemInfo.add(
                ListItemInfo(
                    activity.getString(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_location_resolve_sub_title),
                    activity.getString(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_location_resolve_sub_statement),
                    false,
                    "authorize_location_resolve"
                )
            )
        }

        // Unlike the other two flags, this one is true when text search still lacks authorization,
        // so the item is added on true.
        if (isTextSearchAuthorized) {
            listItemInfo.add(
                ListItemInfo(
                    activity.getString(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_text_search_sub_title),
                    activity.getString(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_text_search_sub_statement),
                    false,
                    "authorize_text_ocr_service"
                )
            )
        }
        ListStatementBuilder(activity)
            .setDescribeMessage(describeMessage)
            .setItemInfoList(listItemInfo)
            .setTitle(com.oplus.gallery.foundation.authorizing.R.string.authorizing_agree_use_of_batch_privacy_title)
            .setPositiveStatementListener(
                com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_agree_and_use,
                object : ListStatementBuilder.OnPositiveStatementClick {
                    // Every checked item's key is authorized. hasOtherAuthorized becomes true when
                    // any checked key is not face scan, and it is the value reported to
                    // onPositiveBtnClicked. Example: only face scan checked gives false; face scan
                    // plus location gives true.
                    override fun onPositiveClick(itemList: List<ListItemInfo>) {
                        val application = activity.applicationContext as? GalleryApplication
                        val privacyAuthorizingAbility =
                            application?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
                        //授权其他的权限，人脸除外
                        var hasOtherAuthorized = false
                        // use closes the ability after the loop. If the application or the ability
                        // is null, nothing is authorized, but the listener is still called with
                        // false.
                        privacyAuthorizingAbility?.use { authorize ->
                            itemList.run {
                                forEach {
                                    if (it.isChecked) {
                                        authorize.authorizePrivacy(it.key)
                                        if (it.key != "authorize_face_scan") {
                                            hasOtherAuthorized = true
                                        }
                                    }
                                }
                            }
                        }
                        dialogClickListener?.onPositiveBtnClicked(hasOtherAuthorized)
                        isShowPermissionDialog = false
                    }
                }
            ).setNegativeButton(com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_disagree,
                DialogInterface.OnClickListener { _, _ ->
                    dialogClickListener?.onNegativeBtnClicked()
                    isShowPermissionDialog = false
                })
            .setOnKeyListener(dialogKeyListener)
            .show()

        // Set after show() returns; the button handlers run later, on user action, and reset it.
        isShowPermissionDialog = true
    }

    /**
     * Single-statement dialog for the first missing authorization, checked in the order face scan,
     * location, text search. Returns without showing anything when none is missing.
     */
    private fun showNormalPrivacyStatementDialog(
        activity: Activity,
        isPersonAuthorized: Boolean,
        isLocationAuthorized: Boolean,
        isTextSearchAuthorized: Boolean
    ) {
        var messageResId = 0
        // Placeholders; every branch that goes on to show the dialog overwrites messageResId, the
        // span params and privacyKey.
        var privacyStatementSpanParams: SpanParams = SpanParams(0)
        var privacyKey = ""
        var onlyPrivacyPolicy = true

        // Only face scan sets onlyPrivacyPolicy to false, and its link uses the policy-only span
        // form; the other two cases use policy plus sharing list. onPositiveBtnClicked therefore
        // gets false after agreeing to face scan, and true after agreeing to location or text
        // search.
        if (!isPersonAuthorized) {
            messageResId = com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_person_album_statement
            privacyStatementSpanParams = buildPrivacySpanParams(activity, true)
            privacyKey = "authorize_face_scan"
            onlyPrivacyPolicy = false
        } else if (!isLocationAuthorized) {
            messageResId =
                com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_location_resolve_statement
            privacyStatementSpanParams = buildPrivacySpanParams(activity, false)
            privacyKey = "authorize_location_resolve"
        } else if (isTextSearchAuthorized) {
            messageResId =
                com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_text_search_statement
            privacyStatementSpanParams = buildPrivacySpanParams(activity, false)
            privacyKey = "authorize_text_ocr_service"
        } else {
            return
        }
        // Message with no clickable spans; the links are carried separately as the details link
        // below.
        val describeMessageSpanParams = SpanParams(messageResId, null, null)

        NormalStatementBuilder(activity)
            .setDescribeMessage(describeMessageSpanParams.getText(activity))
            .setDetailsLink(privacyStatementSpanParams.getText(activity))
            .setTitle(com.oplus.gallery.foundation.authorizing.R.string.authorizing_agree_use_of_privacy_title)
            .setPositiveButton(
                com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_agree_and_use,
                DialogInterface.OnClickListener { _, _ ->
                    val application = activity.applicationContext as? GalleryApplication
                    // Authorizes the single key chosen above. If the ability cannot be obtained,
                    // the listener is still notified.
                    application?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use {
                        it.authorizePrivacy(privacyKey)
                    }
                    dialogClickListener?.onPositiveBtnClicked(onlyPrivacyPolicy)
                    isShowPermissionDialog = false
                }
            ).setNegativeButton(com.oplus.gallery.foundation.authorizing.R.string.authorizing_option_disagree,
                DialogInterface.OnClickListener { _, _ ->
                    dialogClickListener?.onNegativeBtnClicked()
                    isShowPermissionDialog = false
                }
            ).setOnKeyListener(dialogKeyListener)
            .show()
        isShowPermissionDialog = true
    }

    /**
     * Entry point for the search page. Returns at once while a dialog is up or while CTAHelper
     * reports the privacy policy alert; otherwise it shows at most one dialog per call.
     */
    fun checkNetworkAndPrivacy(activity: Activity) {
        if (isShowPermissionDialog || CTAHelper.isPrivacyPolicyAlert()) {
            return
        }
        val application = ContextGetter.context.applicationContext as? GalleryApplication
        val privacyAuthorizingAbility = application?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
        privacyAuthorizingAbility?.use {
            // A null result counts as authorized, so a missing answer for face scan or location
            // never prompts.
            val isPersonAuthorized =
                privacyAuthorizingAbility.isPrivacyAuthorized("authorize_face_scan")
                    ?: true
            val isLocationAuthorized =
                privacyAuthorizingAbility.isPrivacyAuthorized("authorize_location_resolve")
                    ?: true
            // 仅在不支持 V2 且支持 V1 OCR 时需要文本识别授权
            val isTextSuperSupported =
                !ConfigAbilityWrapper.getBoolean("feature_is_support_super_text_v2")
                        && ConfigAbilityWrapper.getBoolean("feature_is_support_super_text_v1_ocr")
            // Inverted meaning: true means text search needs authorization. It is true only when
            // the feature check passes and isPrivacyAuthorized returns exactly false; a null
            // result does not prompt.
            val isTextSearchAuthorized =
                if (isTextSuperSupported) privacyAuthorizingAbility.isPrivacyAuthorized(
                    "authorize_text_ocr_service"
                ) == false else false
            // Counts missing authorizations, from 0 to 3. Example: face scan missing, location
            // authorized and text OCR needed gives 2, so the list dialog is shown. A count of 1
            // shows the single-statement dialog.
            val authorizedCount =
                (if (isPersonAuthorized) 0 else 1) + (if (isLocationAuthorized) 0 else 1) + (if (isTextSearchAuthorized)
                    1
                else 0)

            // Both dialog branches return, so the network dialog is reached only when nothing is
            // missing or the ability is unavailable.
            if (authorizedCount > 1) {
                showListPrivacyStatementDialog(
                    activity,
                    isPersonAuthorized,
                    isLocationAuthorized,
                    isTextSearchAuthorized
                )
                return
            } else if (authorizedCount == 1) {
                showNormalPrivacyStatementDialog(
                    activity,
                    isPersonAuthorized,
                    isLocationAuthorized,
                    isTextSearchAuthorized
                )
                return
            }
        }

        // The checks are repeated because this point is also reached when no ability was obtained.
        // If open network is already in use, no dialog is shown.
        if (NetworkPermissionManager.isUseOpenNetwork || isShowPermissionDialog || CTAHelper.isPrivacyPolicyAlert()) {
            return
        }
        // Network consent dialog. It is not cancelable, so only its two buttons close it and clear
        // the flag. Allowing also enables open network and the location listener before reporting
        // true.
        ConfirmDialog.Builder(activity)
            .setPositiveButton(
                com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_option_allow,
                DialogInterface.OnClickListener { _, _ ->
                    NetworkPermissionManager.setUseOpenNetwork(true)
                    CTAHelper.enableLocationListener()
                    isShowPermissionDialog = false
                    dialogClickListener?.onPositiveBtnClicked(true)
                }
            )
            .setNegativeButton(
                com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_option_refuse,
                DialogInterface.OnClickListener { _, _ ->
                    isShowPermissionDialog = false
                    dialogClickListener?.onNegativeBtnClicked()
                }
            )
            .setMessage(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_search)
            .setTitle(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_title)
            .setCancelable(false)
            .build()
            .show()
        isShowPermissionDialog = true
    }
}
