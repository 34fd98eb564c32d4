/*
 * Drives the privacy consent sequence for one activity. On first entry it shows a welcome
 * statement, then either a list of optional privacy items or a limited-functions fallback; on
 * later entries it only asks again when the statement version has changed. The list and normal
 * statement dialogs share the single statementDialog slot and are not built while that slot is
 * showing, so a step must clear the slot before it opens the next dialog. When the activity sits
 * on a non-default display of a multi-display device, links and buttons either do nothing or
 * redirect to continuation tips. Choices are stored through IPrivacyAuthorizingAbility and SPUtils
 * and reported to PrivacyPolicyCallback, whose onPermittedBasicPrivacy fires when a dialog passed
 * to finishStatementDialog is dismissed.
 */
package com.oplus.gallery.basebiz.permission

import android.app.ActivityOptions
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Display
import android.view.KeyEvent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityOptionsCompat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.statement.COUIUserStatementDialog
import com.oplus.gallery.addon.content.IntentWrapper
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.activity.DelegateLaunchingActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.authorizing.ui.ListItemInfo
import com.oplus.gallery.foundation.authorizing.ui.ListStatementBuilder
import com.oplus.gallery.foundation.authorizing.ui.NormalStatementBuilder
import com.oplus.gallery.foundation.authorizing.ui.text.style.SpanParams
import com.oplus.gallery.foundation.authorizing.ui.text.style.StringSpanParams
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getDisplayOrNull
import com.oplus.gallery.foundation.util.ext.isOnDefaultDisplay
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.hardware.IDisplay
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.ui.util.ClickUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.oplus.gallery.foundation.authorizing.R as FoundationR
import com.oplus.gallery.framework.abilities.authorizing.R as AuthorizingR
import com.oplus.gallery.framework.datatmp.R as DataTmpR
import com.support.appcompat.R as CouiR

/**
 * Owns the dialogs for one BaseActivity and reports each outcome to callback; a new instance holds
 * no dialog and has not yet evaluated either display check.
 */
class IntegratePermissionManager(
    internal val activity: BaseActivity,
    internal val callback: PrivacyPolicyCallback
) {
    companion object {

        private const val TAG = "IntegratePermissionManager"

        /**
         * Config key read through ConfigAbilityWrapper; when it is false, defaultDisplayCheck is
         * true no matter which display the activity is on.
         */
        private const val IS_MULTI_DISPLAY = "is_multi_display"

        /**
         * Config key that adds the gallery map item to the primary privacy list.
         */
        private const val SUPPORT_MAP_PAGE = "feature_is_support_map_page"

        /**
         * Config key that lets the statement dialogs appear on a non-default display instead of
         * only continuation tips, and that keeps the activity alive after the default tips.
         */
        private const val SUPPORT_AUTHORIZING_ON_SECONDARY_DISPLAY =
            "feature_is_support_authorizing_on_secondary_display"

        /**
         * First name handed to SPUtils.setBoolean in finishStatementDialog, alongside
         * PRIVACY_POLICY_SHOULD_SHOW.
         */
        private const val PRIVACY_POLICY_ALERT = "privacy_policy_alert"

        /**
         * Set to false in finishStatementDialog; checkPermitPrivacyPolicy passes the same string
         * to CTAHelper.isFirstEnter.
         */
        private const val PRIVACY_POLICY_SHOULD_SHOW = "privacy_policy_alert_should_show"
    }

    /**
     * Single slot for the current list or normal statement dialog; show methods test its isShowing
     * so a second one is not stacked, and PermissionDismissListener resets it to null.
     */
    internal var statementDialog: AlertDialog? = null
    /**
     * Becomes true when the welcome bottom sheet is dismissed by any path or when its
     * basic-functions span is tapped; nothing in this class sets it back to false.
     */
    internal var sheetDismissed = false
    /**
     * Holds the welcome sheet used on the default display; each showPrivacyStatementDialog call
     * there builds a new one.
     */
    internal var bottomSheetDialog: COUIBottomSheetDialog? = null
    /**
     * One shared instance is attached to every statement dialog and to the cloud confirm dialog.
     */
    private val onKeyListener = DialogKeyListener()

    /**
     * Evaluated once, on first access: true when the activity is on the default display or the
     * device is not configured as multi-display. A later display move does not change it, whereas
     * DialogKeyListener checks the display on every key.
     */
    internal val defaultDisplayCheck: Boolean by lazy {
        activity.isOnDefaultDisplay() || !ConfigAbilityWrapper.getBoolean(IS_MULTI_DISPLAY)
    }

    /**
     * Also read once; lets the first-entry and updated-statement dialogs appear on a non-default
     * display and decides whether continuation tips finish the activity.
     */
    private val secondaryDisplaySupported: Boolean by lazy {
        ConfigAbilityWrapper.getBoolean(SUPPORT_AUTHORIZING_ON_SECONDARY_DISPLAY)
    }

    private val agreeTextRes: Int = FoundationR.string.authorizing_option_agree_and_use
    private val disagreeTextRes: Int = FoundationR.string.authorizing_option_disagree

    /**
     * Link text for the privacy policy and the user agreement, with the listeners in the same
     * order as the two resource ids. Built lazily and reused by every dialog that takes it as a
     * details link.
     */
    private val privacyLinkSpans: SpanParams by lazy {
        SpanParams(
            AuthorizingR.string.authorizing_check_details_msg_2,
            intArrayOf(AuthorizingR.string.authorizing_privacy_policy, AuthorizingR.string.authorizing_user_agreement),
            arrayOf(
                SpanParams.OnSpanClickListener {
                    openPrivacyPolicy()
                },
                SpanParams.OnSpanClickListener {
                    openUserAgreement()
                }
            )
        )
    }

    /**
     * Full statement for the welcome sheet with the basic-functions phrase clickable. Tapping it
     * only closes the sheet and marks sheetDismissed; it does not open showBasicFunctionDialog.
     */
    private val statementSpans: SpanParams by lazy {
        SpanParams(
            AuthorizingR.string.authorizing_privacy_full_statement_v5,
            intArrayOf(AuthorizingR.string.authorizing_basic_functions),
            arrayOf(
                SpanParams.OnSpanClickListener {
                    bottomSheetDialog?.dismiss()
                    sheetDismissed = true
                }
            )
        )
    }

    /**
     * Link spans for the list dialogs: the second link opens the privacy sharing list rather than
     * the user agreement. A new SpanParams is built on each call so each list dialog can supply
     * its own description resource.
     */
    private fun buildPrivacyLinkSpans(@StringRes stringRes: Int): SpanParams = SpanParams(
        stringRes,
        intArrayOf(
            AuthorizingR.string.authorizing_privacy_policy,
            AuthorizingR.string.authorizing_privacy_sharing_list
        ),
        arrayOf(
            SpanParams.OnSpanClickListener {
                openPrivacyPolicy()
            },
            SpanParams.OnSpanClickListener {
                // The sharing list page is routed to only on the default display; elsewhere the
                // user gets continuation tips instead.
                if (defaultDisplayCheck) {
                    Starter.ActivityStarter(
                        activity,
                        Bundle(),
                        PostCard("router://setting/privacy_sharing_list")
                    ).start()
                } else {
                    showContinuationTips()
                }
            }
        )
    )

    /**
     * Used on a non-default display, where the dialogs get no separate details link. The statement
     * string and the formatted check-details sentence are joined into one text, and
     * StringSpanParams makes the policy and agreement names inside it clickable.
     */
    fun buildCheckDetailsText(context: Context, @StringRes statementStringRes: Int): CharSequence {
        val statementString = context.getString(statementStringRes)
        // The listeners are listed in the same order as the resource ids they go with: policy
        // first, agreement second.
        return StringSpanParams(
            statementString +
                context.getString(
                    AuthorizingR.string.authorizing_check_details_msg_2,
                    context.getString(AuthorizingR.string.authorizing_privacy_policy),
                    context.getString(AuthorizingR.string.authorizing_user_agreement)
                ),
            intArrayOf(AuthorizingR.string.authorizing_privacy_policy, AuthorizingR.string.authorizing_user_agreement),
            arrayOf(
                StringSpanParams.OnSpanClickListener {
                    openPrivacyPolicy()
                },
                StringSpanParams.OnSpanClickListener {
                    openUserAgreement()
                }
            )
        ).getText(context)
    }

    /** Set when the privacy check had to wait for a dialog; the dialog's dismiss runs it. */
    internal var hasPendingRequest = false

    /**
     * Reruns the whole check and discards its first-entry result, so it may show the first-entry
     * or updated-statement dialog again if the stored state still calls for one.
     */
    internal fun requestPendingPermissions() {
        checkPermitPrivacyPolicy()
    }

    /*
     * return true if this is the first enter
     */
    fun checkPermitPrivacyPolicy(): Boolean {
        // Returns true only on first entry, where a dialog or continuation tips are always shown.
        // Otherwise the network consent state is synced first, and a dialog appears only if the
        // statement version changed. When neither display condition holds, continuation tips
        // replace the dialog in both cases. Example: a repeat launch on the default display with
        // an unchanged version shows nothing and returns false.
        return if (CTAHelper.isFirstEnter(activity, PRIVACY_POLICY_SHOULD_SHOW)) {
            if (defaultDisplayCheck || secondaryDisplaySupported) {
                showPrivacyStatementDialog()
            } else {
                showContinuationTips()
            }
            true
        } else {
            // Runs on every non-first entry before the version check, whether or not a dialog
            // follows.
            initNetworkState()
            if (isPrivacyStatementVersionUpdated()) {
                if (defaultDisplayCheck || secondaryDisplaySupported) {
                    showPrivacyStatementUpdatedDialog()
                } else {
                    showContinuationTips()
                }
            }
            false
        }
    }

    /**
     * Second-stage list for the location and server update/download items, opened from
     * handleBasicPrivacyPermitted. A call while statementDialog is showing is ignored outright, so
     * the previous dialog must already be cleared or closed. Each item's key and checked state are
     * passed to authorizePrivacy.
     */
    fun showBatchPrivacyDialog(
        context: Context,
        isUserNoticeUpdate: Boolean
    ) {
        if (statementDialog?.isShowing == true) {
            return
        }
        statementDialog =
            ListStatementBuilder(context)
                .setDescribeMessage(
                    buildPrivacyLinkSpans(AuthorizingR.string.authorizing_agree_use_of_batch_privacy_statement).getText(
                        context
                    )
                )
                .setItemInfoList(
                    arrayListOf(
                        ListItemInfo(
                            context.getString(AuthorizingR.string.authorizing_location_resolve_sub_title),
                            context.getString(AuthorizingR.string.authorizing_location_resolve_sub_statement),
                            false,
                            "authorize_location_resolve"
                        ),
                        ListItemInfo(
                            context.getString(AuthorizingR.string.authorizing_request_update_and_download_sub_title),
                            context.getString(AuthorizingR.string.authorizing_request_update_and_download_sub_statement),
                            false,
                            "authorize_request_server_update_and_download"
                        )
                    )
                )
                .setTitle(
                    FoundationR.string.authorizing_agree_use_of_batch_privacy_title
                )
                .setPositiveStatementListener(
                    agreeTextRes,
                    object : ListStatementBuilder.OnPositiveStatementClick {
                        override fun onPositiveClick(itemList: List<ListItemInfo>) {
                            // The dialog is captured before the asynchronous work starts, so
                            // finishStatementDialog dismisses this batch dialog.
                            val dialog = statementDialog
                            // When ClickUtil.clickable() returns false, the click does nothing and
                            // the dialog stays open.
                            if (ClickUtil.clickable()) {
                                // The authorizations run on IO and are not awaited, so the sync
                                // switch, dismiss and tracking below can finish before they are
                                // stored.
                                AppScope.launch(Dispatchers.IO) {
                                    // 按用户勾选结果授权各项隐私
                                    ((activity.applicationContext) as? GalleryApplication)
                                        ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
                                        ?.use { ability ->
                                            itemList.forEach { ability.authorizePrivacy(it.key, it.isChecked) }
                                        }
                                }
                                // Agreeing here always turns the album sync switch off, whichever
                                // items were checked.
                                ApiDmManager.cloudSyncDM.setAlbumSyncSwitchDirectly(false)
                                // finishStatementDialog receives true here, while the tracking
                                // call below uses the caller's flag.
                                finishStatementDialog(dialog, true)
                                trackUserNoticeAgreeBase(isUserNoticeUpdate)
                            }
                        }
                    }
                )
                .setNegativeButton(
                    disagreeTextRes,
                    DialogInterface.OnClickListener { _, _ ->
                        showLimitedFunctionDialog(isUserNoticeUpdate)
                    }
                )
                .setOnKeyListener(onKeyListener)
                .show()
    }

    /**
     * Uses ContextGetter's application context rather than the activity. If that is not a
     * GalleryApplication or the settings ability is missing, nothing is authorized, but
     * onPermittedAccessMedia is still called.
     */
    fun grantMediaAccess() {
        ((ContextGetter.context.applicationContext) as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)
            ?.use {
                it.authorizeAccessMedia(true)
            }
        callback.onPermittedAccessMedia()
    }

    /**
     * Entered after the basic-functions agreement. Example: if the first value of the pending
     * original-file size is 0 or null, the batch dialog opens straight away. If it is 2048, a
     * confirm dialog asks first; only its positive button leads to the batch dialog, and its
     * negative button reports onPermittedExtraPrivacy(true).
     */
    internal fun handleBasicPrivacyPermitted(isUserNoticeUpdate: Boolean) {
        GLog.d(
            TAG,
            "onPermittedBasicPrivacy, isUserNoticeUpdate = $isUserNoticeUpdate"
        )
        // The size query runs on IO, and each dialog is shown back on Main. The elvis branch
        // covers both a null size and a non-positive one, because takeIf turns the latter into
        // null.
        AppScope.launch(Dispatchers.IO) {
            val originFileSize = ApiDmManager.cloudSyncDM.getOriginFilesSizeNeedToDownload()?.first
            originFileSize?.takeIf { it > 0 }?.let {
                withContext(Dispatchers.Main) {
                    // Built on the activity; after show, the positive button text takes the
                    // couiColorError theme colour.
                    ConfirmDialog.Builder(activity).apply {
                        setTitle(DataTmpR.string.cloud_setting_auto_sync_close_and_remove_thumbnail_dialog_title)
                        setMessage(DataTmpR.string.cloud_setting_close_tips)
                        setPositiveButton(
                            DataTmpR.string.cloud_setting_remove_and_close_button,
                            DialogInterface.OnClickListener { _, _ ->
                                showBatchPrivacyDialog(activity, isUserNoticeUpdate)
                            }
                        )
                        setNegativeButton(
                            FoundationR.string.authorizing_option_disagree_and_exit,
                            DialogInterface.OnClickListener { _, _ ->
                                callback.onPermittedExtraPrivacy(true)
                            }
                        )
                        // Touching outside cannot close it, and on a non-default display the key
                        // listener swallows Back, so there a button must be chosen.
                        setCanceledOnTouchOutside(false)
                        setOnKeyListener(onKeyListener)
                    }.build()
                        .show()
                        .setButtonTextColor(
                            DialogInterface.BUTTON_POSITIVE,
                            COUIContextUtil.getAttrColor(
                                activity,
                                CouiR.attr.couiColorError
                            )
                        )
                }
            } ?: withContext(Dispatchers.Main) {
                showBatchPrivacyDialog(activity, isUserNoticeUpdate)
            }
        }
        // Runs right after the coroutine is launched and does not wait for it, so media access is
        // granted and reported regardless of what the dialogs later decide.
        grantMediaAccess()
    }

    /**
     * Entered after the welcome statement is accepted. It offers face scan, plus the gallery map
     * when SUPPORT_MAP_PAGE is on. If statementDialog is still showing, no list is built, but
     * media access is granted either way.
     */
    internal fun handlePrimaryPrivacyPermitted(isUserNoticeUpdate: Boolean) {
        GLog.d(
            TAG,
            "onPermittedPrimaryPrivacy, isUserNoticeUpdate = $isUserNoticeUpdate"
        )
        if (statementDialog?.isShowing != true) {
            statementDialog =
                ListStatementBuilder(activity)
                    .setDescribeMessage(
                        buildPrivacyLinkSpans(AuthorizingR.string.authorizing_agree_use_of_batch_privacy_statement_without_net).getText(
                            activity
                        )
                    )
                    .setItemInfoList(
                        if (ConfigAbilityWrapper.getBoolean(SUPPORT_MAP_PAGE)) {
                            arrayListOf(
                                ListItemInfo(
                                    activity.getString(AuthorizingR.string.authorizing_person_album_sub_title),
                                    activity.getString(AuthorizingR.string.authorizing_person_album_sub_statement),
                                    false,
                                    "authorize_face_scan"
                                ),
                                ListItemInfo(
                                    activity.getString(AuthorizingR.string.authorizing_gallery_map_sub_title),
                                    activity.getString(AuthorizingR.string.authorizing_gallery_map_sub_statement),
                                    false,
                                    "authorize_gallery_map"
                                )
                            )
                        } else {
                            arrayListOf(
                                ListItemInfo(
                                    activity.getString(AuthorizingR.string.authorizing_person_album_sub_title),
                                    activity.getString(AuthorizingR.string.authorizing_person_album_sub_statement),
                                    false,
                                    "authorize_face_scan"
                                )
                            )
                        }
                    )
                    .setTitle(
                        FoundationR.string.authorizing_agree_use_of_batch_privacy_title
                    )
                    .setPositiveStatementListener(
                        agreeTextRes,
                        object : ListStatementBuilder.OnPositiveStatementClick {
                            // Unlike the batch list, this reads statementDialog at click time, so
                            // the field must still point to this dialog when the button is
                            // pressed.
                            override fun onPositiveClick(itemList: List<ListItemInfo>) {
                                if (ClickUtil.clickable()) {
                                    AppScope.launch(Dispatchers.IO) {
                                        // 按用户勾选结果授权各项隐私
                                        ((activity.applicationContext) as? GalleryApplication)
                                            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
                                            ?.use { ability ->
                                                itemList.forEach { ability.authorizePrivacy(it.key, it.isChecked) }
                                            }
                                    }
                                    finishStatementDialog(statementDialog, true)
                                    // Recorded as an agree-all event, separate from the agree-base
                                    // event used by the batch and limited-function dialogs.
                                    trackUserNoticeAgreeAll(isUserNoticeUpdate)
                                }
                            }
                        }
                    )
                    .setNegativeButton(
                        disagreeTextRes,
                        DialogInterface.OnClickListener { _, _ ->
                            showLimitedFunctionDialog(isUserNoticeUpdate)
                        }
                    )
                    .setOnKeyListener(onKeyListener)
                    .show()
        }
        grantMediaAccess()
    }

    /**
     * Acts only while CTAHelper.isCTADialogNotRemindAgain() is false. It then copies
     * NetworkPermissionManager.isUseOpenNetwork into the first argument of setCTAStatus, with true
     * as the second argument in both branches.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun initNetworkState() {
        if (!CTAHelper.isCTADialogNotRemindAgain()) {
            if (NetworkPermissionManager.isUseOpenNetwork) {
                CTAHelper.setCTAStatus(true, true)
            } else {
                CTAHelper.setCTAStatus(false, true)
            }
        }
    }

    /**
     * Reports false when the application context is not a GalleryApplication or the ability is
     * missing, so in those cases the updated-statement dialog never appears.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun isPrivacyStatementVersionUpdated(): Boolean {
        return ((activity.applicationContext) as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
            ?.use { it.isPrivacyStatementVersionUpdated() }
            ?: false
    }

    /**
     * In this class it is opened from the non-default-display branch of
     * showPrivacyStatementDialog. On the default display the description is plain text with a
     * separate details link; elsewhere buildCheckDetailsText merges the two. Its buttons act only
     * when defaultDisplayCheck is true; on a non-default display they run none of this class's
     * code.
     */
    fun showBasicFunctionDialog() {
        GLog.d(TAG, "showBasicFunctionDialog")
        if (statementDialog?.isShowing != true) {
            statementDialog = NormalStatementBuilder(activity)
                .setDescribeMessage(
                    if (defaultDisplayCheck) {
                        activity.getString(AuthorizingR.string.authorizing_basic_functions_statement)
                    } else {
                        buildCheckDetailsText(
                            activity,
                            AuthorizingR.string.authorizing_basic_functions_statement
                        )
                    }
                )
                .setDetailsLink(if (defaultDisplayCheck) privacyLinkSpans.getText(activity) else null)
                .setTitle(AuthorizingR.string.authorizing_basic_functions_title)
                .setPositiveButton(
                    FoundationR.string.authorizing_option_agree_and_use_basic_functions,
                    DialogInterface.OnClickListener { _, _ ->
                        if (defaultDisplayCheck) {
                            // Clearing the slot first lets the next dialog pass its isShowing
                            // guard while this one is still closing.
                            statementDialog = null
                            handleBasicPrivacyPermitted(false)
                        }
                    }
                )
                .setNegativeButton(
                    AuthorizingR.string.authorizing_option_back,
                    DialogInterface.OnClickListener { _, _ ->
                        if (defaultDisplayCheck) {
                            statementDialog = null
                            // Back returns to the statement dialog, which takes its bottom-sheet
                            // branch because defaultDisplayCheck is true here.
                            showPrivacyStatementDialog()
                        }
                    }
                )
                .setOnKeyListener(onKeyListener)
                .show()
        }
    }

    /**
     * The dual-display variant requires OSVersionUtils.isAtLeast(29) and a fold mode other than
     * Closed; every other case gets the default variant. When the hardware ability or its display
     * is unavailable, the nullable use block compares null with Closed and yields true, so the
     * device counts as unfolded. onDialogShow is reported after either tip is shown.
     */
    internal fun showContinuationTips() {
        val isDualDisplayContinuationSupported = OSVersionUtils.isAtLeast(29)
        val isUnfoldedOnMultiDisplayDevice = activity.applicationContext
            ?.let { it as? GalleryApplication }
            ?.getAppAbility(IHardwareAbility::class.java)
            .use { it?.display?.getFoldMode() != IDisplay.FoldMode.Closed }
        // Only the default variant's show acts on this flag, finishing the activity after its
        // launch when secondary-display authorizing is unsupported.
        val finishAfterShow = !secondaryDisplaySupported
        GLog.d(TAG) {
            "[showGotoDefaultDisplayTips]" +
                " isUnfoldedOnMultiDisplayDevice=$isUnfoldedOnMultiDisplayDevice" +
                ", isDualDisplayContinuationSupported=$isDualDisplayContinuationSupported"
        }
        (
            if (isDualDisplayContinuationSupported && isUnfoldedOnMultiDisplayDevice) {
                DualDisplayContinuationPermissionTips(activity, finishAfterShow)
            } else {
                DefaultContinuationPermissionTips(activity, finishAfterShow)
            }
            ).show()
        callback.onDialogShow()
    }

    /**
     * Routes to the policy page only on the default display; elsewhere continuation tips are shown
     * instead.
     */
    internal fun openPrivacyPolicy() {
        if (defaultDisplayCheck) {
            Starter.ActivityStarter(activity, Bundle(), PostCard("router://setting/privacy_policy")).start()
        } else {
            showContinuationTips()
        }
    }

    /**
     * Same display rule as openPrivacyPolicy, applied to the user agreement page.
     */
    internal fun openUserAgreement() {
        if (defaultDisplayCheck) {
            Starter.ActivityStarter(activity, Bundle(), PostCard("router://setting/user_agreement")).start()
        } else {
            showContinuationTips()
        }
    }

    /**
     * A member extension, so it can be called only with this manager in scope. It shows the sheet
     * only while the activity is neither finishing nor destroyed and the sheet is not already
     * showing.
     */
    fun COUIBottomSheetDialog.showAsSecondaryDialog() {
        if (!activity.isFinishing && !activity.isDestroyed &&
            !isShowing
        ) {
            show()
        }
    }

    /**
     * Two forms of the first-entry statement. On the default display, each call replaces
     * bottomSheetDialog with a new sheet and has no isShowing guard; accepting leads to the
     * primary list and exiting leads to the limited-functions dialog. Elsewhere, a normal dialog
     * in statementDialog merges the statement with policy and agreement links, and declining opens
     * the basic-functions dialog.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun showPrivacyStatementDialog() {
        GLog.d(TAG, "showPrivacyStatementDialog")
        if (defaultDisplayCheck) {
            bottomSheetDialog = COUIUserStatementDialog(activity).apply {
                setLogoDrawable(context.getDrawable(R.drawable.app_icon_system_application_gallery3d))
                setAppName(context.getString(R.string.base_app_name))
                setTitleText(AuthorizingR.string.authorizing_welcome_use)
                setBottomButtonText(context.getString(agreeTextRes))
                setExitButtonText(context.getString(disagreeTextRes))
                setStatement(statementSpans.getText(activity))
                setProtocolText(privacyLinkSpans.getText(activity))
                setOnButtonClickListener(
                    object : COUIUserStatementDialog.OnButtonClickListener {
                        override fun onBottomButtonClick() {
                            // The sheet is dismissed before the next dialog opens, and that
                            // dismiss also sets sheetDismissed through the dismiss listener.
                            bottomSheetDialog?.dismiss()
                            handlePrimaryPrivacyPermitted(false)
                        }

                        override fun onExitButtonClick() {
                            bottomSheetDialog?.dismiss()
                            showLimitedFunctionDialog(false)
                        }
                    }
                )
                // Cancelling the sheet, for example with Back, reports onDialogShow rather than
                // any choice.
                setOnCancelListener { callback.onDialogShow() }
                setOnDismissListener { sheetDismissed = true }
            }

            // On a finishing or destroyed activity the sheet is built but not shown, and
            // onDialogShow is not reported.
            if (!activity.isFinishing && !activity.isDestroyed) {
                bottomSheetDialog?.show()
                callback.onDialogShow()
            }
        } else {
            if (statementDialog?.isShowing != true) {
                // The text joins the full statement and the check-details sentence. The three
                // listeners follow the id array's order: basic functions, privacy policy, user
                // agreement.
                statementDialog = NormalStatementBuilder(activity)
                    .setDescribeMessage(
                        StringSpanParams(
                            activity.getString(
                                AuthorizingR.string.authorizing_privacy_full_statement_v5,
                                activity.getString(
                                    AuthorizingR.string.authorizing_basic_functions
                                )
                            ) +
                                activity.getString(
                                    AuthorizingR.string.authorizing_check_details_msg_2,
                                    activity.getString(AuthorizingR.string.authorizing_privacy_policy),
                                    activity.getString(AuthorizingR.string.authorizing_user_agreement)
                                ),
                            intArrayOf(
                                AuthorizingR.string.authorizing_basic_functions,
                                AuthorizingR.string.authorizing_privacy_policy,
                                AuthorizingR.string.authorizing_user_agreement
                            ),
                            arrayOf(
                                StringSpanParams.OnSpanClickListener {
                                    showBasicFunctionDialog()
                                },
                                StringSpanParams.OnSpanClickListener {
                                    openPrivacyPolicy()
                                },
                                StringSpanParams.OnSpanClickListener {
                                    openUserAgreement()
                                }
                            )
                        ).getText(activity)
                    )
                    .setTitle(AuthorizingR.string.authorizing_privacy_title)
                    .setPositiveButton(
                        agreeTextRes,
                        DialogInterface.OnClickListener { _, _ ->
                            statementDialog = null
                            // statementDialog was cleared just above, so the list dialog built
                            // here passes its isShowing guard.
                            handlePrimaryPrivacyPermitted(false)
                        }
                    )
                    .setNegativeButton(
                        disagreeTextRes,
                        DialogInterface.OnClickListener { _, _ ->
                            statementDialog = null
                            showBasicFunctionDialog()
                        }
                    )
                    .setOnKeyListener(onKeyListener)
                    .show()
            }
        }
    }

    /**
     * Shown on a repeat entry whose statement version changed; the locals copy the property and
     * the lazy flag once for the builder lambdas. On the default display, agreeing resyncs the
     * network state and finishes with isUserNoticeUpdate false, and declining reports
     * onPermittedExtraPrivacy(true). On a non-default display neither button runs this class's
     * code. onDialogShow is reported only when a new dialog was built.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun showPrivacyStatementUpdatedDialog() {
        GLog.d(TAG, "showPrivacyStatementUpdatedDialog")
        val activity: BaseActivity = activity
        val defaultDisplayCheck: Boolean = defaultDisplayCheck

        if (statementDialog?.isShowing != true) {
            statementDialog = NormalStatementBuilder(activity)
                .setDescribeMessage(
                    if (defaultDisplayCheck) {
                        activity.getString(AuthorizingR.string.authorizing_privacy_restate_statement)
                    } else {
                        buildCheckDetailsText(
                            activity,
                            AuthorizingR.string.authorizing_privacy_restate_statement
                        )
                    }
                )
                .setDetailsLink(if (defaultDisplayCheck) privacyLinkSpans.getText(activity) else null)
                .setTitle(AuthorizingR.string.authorizing_privacy_restate_title)
                .setPositiveButton(
                    agreeTextRes,
                    DialogInterface.OnClickListener { _, _ ->
                        if (defaultDisplayCheck) {
                            initNetworkState()
                            // The current statementDialog, normally this dialog, is handed over,
                            // so its dismiss leads to onPermittedBasicPrivacy(false).
                            finishStatementDialog(statementDialog, false)
                        }
                    }
                )
                .setNegativeButton(
                    disagreeTextRes,
                    DialogInterface.OnClickListener { _, _ ->
                        if (defaultDisplayCheck) {
                            callback.onPermittedExtraPrivacy(true)
                        }
                    }
                )
                .setOnKeyListener(onKeyListener)
                .show()

            callback.onDialogShow()
        }
    }

    /**
     * Installed only by finishStatementDialog, so onPermittedBasicPrivacy fires once the agreed
     * dialog actually closes, after the CTA listener is triggered and the slot is emptied.
     */
    private inner class PermissionDismissListener(private val isUserNoticeUpdate: Boolean) :
        DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            CTAHelper.triggerCTAListener(true)
            // The slot is emptied before the callback, so any dialog the callback opens passes the
            // isShowing guards.
            this@IntegratePermissionManager.statementDialog = null
            callback.onPermittedBasicPrivacy(isUserNoticeUpdate)
        }
    }

    /**
     * Marks consent as done: the preference flag and CTAHelper's alert flag are turned off, and
     * the statement version is updated through the ability. The dismiss listener is attached
     * before dismiss so it cannot be missed. With a null dialog the flags and version still
     * change, but nothing is dismissed and onPermittedBasicPrivacy is not called.
     */
    internal fun finishStatementDialog(dialog: AlertDialog?, isUserNoticeUpdate: Boolean) {
        activity.applicationContext.apply {
            // 记录不再弹出用户协议弹窗
            SPUtils.setBoolean(this, PRIVACY_POLICY_ALERT, PRIVACY_POLICY_SHOULD_SHOW, false)
            // 设置对话框不再弹出
            GLog.d(TAG, "statementDialogOp")

            CTAHelper.setIsPrivacyPolicyAlert(false)

            dialog?.setOnDismissListener(
                PermissionDismissListener(
                    isUserNoticeUpdate
                )
            )
            dialog?.dismiss()
        }
        ((activity.applicationContext) as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
            ?.use { it.updatePrivacyStatementVersion() }
    }

    /** Agree to all: every normal privacy is granted, auto backup (cloud sync) among them. */
    internal fun authorizeAutobackupAndSecretboxPrivacy() {
        ((activity.applicationContext) as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
            ?.use { it.authorizeAllNormalPrivacy() }
    }

    /** Agree to basic functions: only the auto backup (cloud sync) privacy is granted. */
    internal fun authorizeAutobackupPrivacy() {
        ((activity.applicationContext) as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
            ?.use { it.authorizePrivacy("authorize_cloud_sync") }
    }

    /**
     * Chooses the update or first-time agree-all tracking event; nothing is tracked when the
     * ability is unavailable.
     */
    internal fun trackUserNoticeAgreeAll(isUserNoticeUpdate: Boolean) {
        ((activity.applicationContext) as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
            ?.use {
                if (isUserNoticeUpdate) it.trackUserNoticeUpdateAgreeAll()
                else it.trackUserNoticeAgreeAll()
            }
    }

    /**
     * Same choice as trackUserNoticeAgreeAll, applied to the agree-base event.
     */
    internal fun trackUserNoticeAgreeBase(isUserNoticeUpdate: Boolean) {
        ((activity.applicationContext) as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
            ?.use {
                if (isUserNoticeUpdate) it.trackUserNoticeUpdateAgreeBase()
                else it.trackUserNoticeAgreeBase()
            }
    }

    /**
     * Shown when the user declines the welcome sheet or a list dialog. Agreeing to basic functions
     * finishes the flow with the caller's flag, tracks agree-base and reports
     * onPermittedExtraPrivacy(false); that button works on any display. Disagreeing reports
     * onPermittedExtraPrivacy(true) only on the default display; elsewhere that button runs none
     * of this class's code.
     */
    internal fun showLimitedFunctionDialog(isUserNoticeUpdate: Boolean) {
        GLog.d(TAG, "showLimitedFunctionDialog")
        if (statementDialog?.isShowing != true) {
            statementDialog = NormalStatementBuilder(activity)
                .setDescribeMessage(
                    if (defaultDisplayCheck) {
                        activity.getString(AuthorizingR.string.authorizing_limited_functions_statement)
                    } else {
                        buildCheckDetailsText(
                            activity,
                            AuthorizingR.string.authorizing_limited_functions_statement
                        )
                    }
                )
                .setDetailsLink(if (defaultDisplayCheck) privacyLinkSpans.getText(activity) else null)
                .setTitle(AuthorizingR.string.authorizing_limited_functions_title)
                .setPositiveButton(
                    FoundationR.string.authorizing_option_agree_and_use_basic_functions,
                    DialogInterface.OnClickListener { _, _ ->
                        finishStatementDialog(statementDialog, isUserNoticeUpdate)
                        trackUserNoticeAgreeBase(isUserNoticeUpdate)
                        callback.onPermittedExtraPrivacy(false)
                    }
                )
                .setNegativeButton(
                    FoundationR.string.authorizing_option_disagree_and_exit,
                    DialogInterface.OnClickListener { _, _ ->
                        if (defaultDisplayCheck) {
                            statementDialog = null
                            callback.onPermittedExtraPrivacy(true)
                        }
                    }
                )
                .setOnKeyListener(onKeyListener)
                .show()
        }
    }

    /**
     * Common shape of the two continuation tips; hide defaults to doing nothing, so only show must
     * be supplied.
     */
    interface IMultiDisplayContinuationPermissionTips {
        fun show()
        fun hide() {
        }
    }

    /**
     * 在默认屏幕上重新拉起当前页面，并附带授权提示文案，引导用户前往授权。
     */
    class DefaultContinuationPermissionTips(
        private val activity: BaseActivity,
        private val finishAfterShow: Boolean
    ) : IMultiDisplayContinuationPermissionTips {
        companion object {
            private const val TAG = "DefaultMultiDisplayContinuationPermissionTips"
        }

        /**
         * Relaunches the current activity's own intent through DelegateLaunchingActivity on the
         * default display, carrying the hint text as a description extra.
         */
        override fun show() {
            GLog.d(TAG) { "[show]" }
            val text = activity.resources.getString(
                R.string.common_mask_tips_authorized_to_use_gallery
            )
            // Options bundle targeting Display.DEFAULT_DISPLAY, passed as an extra for the
            // delegate to use.
            val bundle = ActivityOptions.makeBasic().run {
                launchDisplayId = Display.DEFAULT_DISPLAY
                toBundle()
            }
            // A copy of the activity's intent; SINGLE_TOP with CLEAR_TOP make the relaunch reuse
            // an existing instance at the top of its task instead of stacking a new one.
            val intent = Intent(activity.intent)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val delegateLaunchingIntent =
                Intent(activity, DelegateLaunchingActivity::class.java).apply {
                    IntentWrapper.setOplusFlags(this, 0x30000000)
                    putExtra("launchIntent", intent)
                    putExtra("launchOptions", bundle)
                    putExtra("oplus.intent.extra.DESCRIPTION", text)
                }
            activity.startActivity(delegateLaunchingIntent)
            // With finishAfterShow, the current activity closes with no transition animation,
            // since both animation ids are 0.
            if (finishAfterShow) {
                activity.finish()
                activity.overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * 双屏续接授权提示：在当前所在屏幕上拉起提示页面，引导用户前往授权。
     */
    class DualDisplayContinuationPermissionTips(
        internal val activity: BaseActivity,
        internal val finishAfterShow: Boolean
    ) : IMultiDisplayContinuationPermissionTips {
        companion object {
            private const val TAG = "DualDisplayContinuationPermissionTips"
        }

        /**
         * Launches the "action_mask" activity on the display the activity is currently on, or on
         * the default display when none is found; the result is only logged.
         */
        override fun show() {
            GLog.d(TAG) { "[show]" }
            val text = activity.resources.getString(
                R.string.common_mask_tips_authorized_to_use_gallery
            )
            val intent = Intent("action_mask").apply {
                putExtra("oplus.intent.extra.DESCRIPTION", text)
            }
            val displayId = activity.getDisplayOrNull()?.displayId ?: Display.DEFAULT_DISPLAY
            // Anonymous ActivityOptionsCompat whose toBundle builds new options with
            // launchDisplayId set to that display every time it is called.
            val continuationTipsOptions = object : ActivityOptionsCompat() {
                override fun toBundle(): Bundle? {
                    return ActivityOptions.makeBasic().run {
                        launchDisplayId = displayId
                        toBundle()
                    }
                }
            }
            // Registered under the TAG key with no LifecycleOwner; the callback only logs the
            // result code.
            val laucher = activity.activityResultRegistry.register(
                TAG,
                ActivityResultContracts.StartActivityForResult(),
            ) { result ->
                GLog.d(TAG) { "[show] finish, result=${result.resultCode}" }
            }
            laucher.launch(intent, continuationTipsOptions)
        }
    }

    /**
     * Attached to the dialogs through onKeyListener.
     */
    private inner class DialogKeyListener : DialogInterface.OnKeyListener {

        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            // Consumes only the up action of the Back key, and only while the activity is off the
            // default display, so Back cannot close a dialog there. Every other key, and Back on
            // the default display, gets normal handling. The display is checked on each event
            // rather than cached.
            return !activity.isOnDefaultDisplay() &&
                keyCode == KeyEvent.KEYCODE_BACK &&
                event?.action == KeyEvent.ACTION_UP
        }
    }
}
