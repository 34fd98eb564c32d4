/*
 * Dispatches one dialog button click to one of fifteen branches, chosen by kind, using two untyped
 * payloads given at construction. onClick casts first and second to the types that kind expects,
 * then calls into the matching fragment, state, callback or helper. A payload of the wrong type
 * throws ClassCastException only at click time, not when the listener is built. Kinds 0 to 13 each
 * have their own branch, and any other kind saves debug config edits. Some branches dismiss the
 * dialog and require it to be non-null, while others never dismiss it.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import com.coloros.gallery3d.app.sidepane.ui.SidePaneViewDataBinding
import com.garberex.appcompat.checkbox.COUICheckBox
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUnpaidOrderDetailResponse
import com.heytap.cloudkit.libpay.upgrade.ui.CloudMoreUpgradeFragment
import com.heytap.cloudkit.libpay.upgrade.ui.CloudRecommendUpgradeFragment
import com.oplus.gallery.basebiz.notification.PrivacyDialogAction
import com.oplus.gallery.basebiz.notification.UserAgreementDialogAction
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.ui.dialog.SortGuideDialogBuilder
import com.oplus.gallery.cloudsyncpage.gcloud.GCloudDialogHelper
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.app.eliminate.EditorEliminateState
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ui.ChooseDefinitionDialog
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.timelinepage.debug.TimelineDebug

/**
 * Dialog button listener that runs one of several dialog actions, chosen by [kind].
 */
class DialogClickListener(local: Any?, obj: Any?, kind: Int) : DialogInterface.OnClickListener {

    /**
     * The meaning of first, second and kind is fixed per kind; the constructor only stores them,
     * so a mismatched pair is not caught until onClick casts them.
     */
    val first: Any?
    val second: Any?
    val kind: Int

    init {
        this.first = local
        this.second = obj
        this.kind = kind
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Only kinds 1, 2, 3, 4, 6 and 7 use dialog!!, so a null dialog throws
        // NullPointerException there. Kind 11 tolerates a null dialog, and the other kinds never
        // touch it.
        when (kind) {
            0 -> {
                val holder = first as SidePaneViewDataBinding
                val albumViewData = second as AlbumViewData
                // If the binding has no itemEventListener, the click does nothing.
                holder.itemEventListener?.onDelete(albumViewData)
            }
            1 -> {
                val fragment = first as CloudMoreUpgradeFragment
                val order = second as CloudGetUnpaidOrderDetailResponse
                // The dialog is dismissed before either request, so it closes whichever button was
                // pressed. Any button other than BUTTON_POSITIVE, including neutral, cancels the
                // order.
                dialog!!.dismiss()
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The LiveData is observed with the fragment's view lifecycle and an empty
                    // observer. Only the subscription is needed, and it ends when the view is
                    // destroyed.
                    fragment.viewModel.onPayOrder(order).observe(fragment.viewLifecycleOwner) { }
                } else {
                    fragment.viewModel.onCancelOrder(order).observe(fragment.viewLifecycleOwner) { }
                }
            }
            // Same flow as kind 1, but for the recommend-upgrade fragment.
            2 -> {
                val fragment = first as CloudRecommendUpgradeFragment
                val order = second as CloudGetUnpaidOrderDetailResponse
                dialog!!.dismiss()
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    fragment.viewModel.onPayOrder(order).observe(fragment.viewLifecycleOwner) { }
                } else {
                    fragment.viewModel.onCancelOrder(order).observe(fragment.viewLifecycleOwner) { }
                }
            }
            3 -> {
                val action = first as PrivacyDialogAction
                val activity = second as Activity
                dialog!!.dismiss()
                // The activity from the second payload is handed to the action's own confirm
                // callback after the dialog closes.
                action.confirmCallback.onPositiveButtonClicked(activity)
            }
            4 -> {
                val action = first as UserAgreementDialogAction
                val activity = second as Activity
                dialog!!.dismiss()
                action.confirmCallback.onPositiveButtonClicked(activity)
            }
            5 -> {
                val listener = first as SortGuideDialogBuilder.OnClickListener
                val builder = second as SortGuideDialogBuilder
                // The sort order is read from the builder at click time, so the listener gets the
                // order currently selected in the dialog.
                listener.onClick(builder.sortOrder)
            }
            6 -> {
                val dialogHelper = first as GCloudDialogHelper
                val context = second as Context
                GLog.d("GCloudDialogHelper", "showDialogToInstallOrUpgradeApp.  Click install or upgrade APP.")
                // The flag is set before the listener is registered, so it is already true
                // whenever that listener can run.
                dialogHelper.afterInstallBackupPending = true
                dialog!!.dismiss()
                val cloudSyncDataRepository = ApiDmManager.getCloudSyncDM()
                cloudSyncDataRepository.gotoPlayStoreToInstallGooglePhotosApp(context)
                cloudSyncDataRepository.registerAppStateListener(dialogHelper.backupDialogAfterInstallListener)
            }
            7 -> {
                val pkg = first as String
                val context = second as Context
                val intent = Intent()
                // NEW_TASK is required because context may not be an Activity, and the platform
                // rejects startActivity from a non-Activity context without it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                // Builds a "package:<pkg>" URI, for example "package:com.example.app", which the
                // app details settings screen uses to pick the app.
                val uri = Uri.fromParts("package", pkg, null)
                intent.setData(uri)
                context.startActivity(intent)
                // Dismissal comes after startActivity, so if starting the activity throws, the
                // dialog stays open.
                dialog!!.dismiss()
            }
            8 -> {
                val action = first as NotificationAction.ProgressDialogAction
                val activity = second as Activity
                // The callback is nullable here, and this kind does not dismiss the dialog.
                action.confirmCallback?.onPositiveButtonClicked(activity)
            }
            9 -> {
                val action = first as NotificationAction.ConfirmDialogAction
                val activity = second as Activity
                action.confirmCallback.onPositiveButtonClicked(activity)
            }
            10 -> {
                val state = first as EditorEliminateState
                val view = second as View
                state.onCancelDialogClick(view)
            }
            11 -> {
                // The callback is optional. When it is null, the chosen type is still persisted
                // and the dialog still dismissed.
                val callback = first as ((Any?, Any?) -> Any?)?
                val dialog2 = second as ChooseDefinitionDialog
                GLog.d("ChooseSaveSizeDialog") { "[onPositiveClick] chosenType: ${dialog2.chosenType}, saveSize: ${dialog2.saveSize}" }
                // The callback runs before the choice is stored, with the raw value of chosenType
                // and the save size as its two arguments.
                callback?.invoke(dialog2.chosenType.value, dialog2.saveSize)
                val gifLastChosenSaveDefinitionType = dialog2.chosenType
                val context2 = dialog2.context.applicationContext
                // Persisting only happens when the application context is a GalleryApplication
                // that provides the settings ability; otherwise this step is skipped. The use call
                // closes the ability after the write.
                val ability = (context2 as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)
                ability?.use { it.setGifLastChosenSaveDefinitionType(gifLastChosenSaveDefinitionType.value) }
                dialog?.dismiss()
            }
            12 -> {
                val checkBox = first as COUICheckBox?
                val state = second as EditorGroupPhotoState
                GLog.d("EditorGroupPhotoState", 3, SaveDialogClickLog)
                // The no-more-remind mark is written only for a present, checked box.
                // saveGroupPhoto runs in every case.
                if (checkBox != null && checkBox.isChecked()) {
                    val ctx = state.mContext?.applicationContext
                    val ability = (ctx?.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)
                    ability?.use { it.markNoMoreRemindWhenSaveOliveGroupPhoto() }
                }
                state.saveGroupPhoto()
            }
            13 -> {
                val state = first as EditorBaseState
                val listener = second as DialogInterface.OnClickListener?
                state.dialogCancelClickStatistics()
                if (listener != null) {
                    // Statistics are recorded first, then the same dialog and which are forwarded
                    // to the wrapped listener, if there is one.
                    listener.onClick(dialog, which)
                }
            }
            else -> {
                // Unchecked cast: element types are not verified here, so a wrong element type or
                // a null entry fails inside runCatching below.
                val configViewList = first as List<TimelineDebug.ConfigEditView?>
                val context = second as Context
                // Entries are saved in list order. The first parse failure or null entry stops the
                // loop, and earlier entries stay saved; for example, " 12 " with valueType 1 is
                // trimmed and stored as 12, but "1.5" with valueType 1 throws in toInt and shows
                // the toast.
                runCatching {
                    for (configEdit in configViewList) {
                        // valueType 1 stores an int and 0 stores a float; any other valueType is
                        // skipped without saving.
                        when (configEdit!!.valueType) {
                            1 -> SPUtils.setInt(context, configEdit.spKey, configEdit.abilityKey, configEdit.view.text.trim().toString().toInt())
                            0 -> SPUtils.setFloat(context, configEdit.spKey, configEdit.abilityKey, configEdit.view.text.trim().toString().toFloat())
                        }
                    }
                }.onFailure { ToastUtil.showShortToast("参数配置保存失败") }
            }
        }
    }
}
