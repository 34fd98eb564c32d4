/*
 * Before an edit continues on an olive photo, decides whether to warn the user that effects will
 * be lost, and lets the interceptor chain go on either at once or after the user confirms a posted
 * dialog. intercept chooses between an HDR-aware dialog and a plain olive dialog using config
 * flags, the HDR switch and the item's olive and HDR flags. createDialogAction builds that dialog;
 * its positive button can store a "no more remind" flag through the settings ability, and then
 * completes the chain.
 */
package com.oplus.gallery.photoeditor.editingvvm.component

import android.content.Context
import android.os.Bundle
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.notification.NoRemindNormalDialogAction
import com.oplus.gallery.photoeditor.util.isSupport

class LoseEffectRemindCheckInterceptor(
    private val editType: Int = 0,
    private val context: Context,
    item: MediaItem? = MediaItem.EMPTY_ITEM,
    private val isHdr: Boolean=false,
    private val isOlive: Boolean=false,
    private val postNotificationAction: (NotificationAction) -> Unit
) : IInterceptor<Bundle, Unit> {
    /**
     * Read once when the interceptor is built, so a later change to the setting does not affect
     * this instance.
     */
    private var hdrSwitchEnabled = ConfigAbilityWrapper.getBoolean("local_hdr_switch", false, false)
    companion object {
        const val LOSE_OLIVE_HDR_DIALOG_TYPE = 0

        const val LOSE_OLIVE_DIALOG_TYPE = 1
    }

    /**
     * The dialog type decides which no-remind flag the checkbox stores.
     */
    private fun createDialogAction(
        titleResId: Int,
        messageResId: Int,
        chain: IInterceptor.IChain<Bundle, Unit>,
        dialogType: Int
    ) = NoRemindNormalDialogAction(titleResId, messageResId,
        confirmCallback = object : NoRemindNormalDialogAction.ISecurityConfirmCallback {
            // Runs on the positive button; the flag is stored only when the box is checked and the
            // settings ability can be obtained.
            override fun onPositiveButtonClicked(checked: Boolean) {
                if (checked) {
                    (context.applicationContext.applicationContext as? GalleryApplication)?.getAppAbility(
                        ISettingsAbility::class.java
                    )?.use {
                        if (dialogType == LOSE_OLIVE_HDR_DIALOG_TYPE) {
                            it.markNoMoreRemindLoseOliveAndHdrDialogEnterSubEdit()
                        } else if (dialogType == LOSE_OLIVE_DIALOG_TYPE) {
                            it.markNoMoreRemindLoseOliveDialogEnterSubEdit()
                        }
                    }
                }
                // Reached whether or not the box was checked or the ability was found, so
                // confirming always lets the chain continue with its unchanged param.
                chain.success(chain.param)
            }
        })

    /**
     * Each call ends in exactly one outcome: proceed at once, or post one dialog and leave the
     * chain to the dialog's positive button.
     */
    override fun intercept(chain: IInterceptor.IChain<Bundle, Unit>) = with(chain) {
        if (isSupport(editType, 2)) {
            proceed(param)
            return@with
        }
        // Without the olive-save feature, no reminder is ever shown.
        if (!ConfigAbilityWrapper.getBoolean("feature_is_support_save_olive", false)) {
            proceed(param)
            return@with
        }
        // Example: an olive item with an HDR source, the HDR switch on and isSupport(editType, 4)
        // false shows this dialog, unless its no-remind flag is set.
        if (!ConfigAbilityWrapper.getBoolean("no_more_remind_when_edit_olive_group_photo_enter_sub_edit")
            && isOlive && hdrSwitchEnabled && isHdr
            && !isSupport(editType, 4)
        ) {
            // The debug property picks between two message variants; the title is the same either
            // way.
            val messageResId = if (GProperty.DEBUG_IS_LIVE_PHOTO_SUPPORT_FILTER) {
                R.string.picture3d_editor_olive_proxdr_dialog_content_new
            } else {
                R.string.picture3d_editor_olive_proxdr_dialog_content_remove_filter
            }
            //动静图且原图支持HDR
            postNotificationAction(
                createDialogAction(
                    R.string.picture3d_editor_olive_proxdr_editored_dialog_title,
                    messageResId, chain, LOSE_OLIVE_HDR_DIALOG_TYPE
                )
            )
        } else if (!ConfigAbilityWrapper.getBoolean("no_more_remind_with_lose_olive_dialog_enter_sub_edit")
            && isOlive
            && (!(hdrSwitchEnabled && isHdr) || isSupport(editType, 4))
        ) {
            //默认的动静图且原图不支持或开启HDR的情况下提醒。
            val messageResId = if (GProperty.DEBUG_IS_LIVE_PHOTO_SUPPORT_FILTER) {
                // The branch condition excludes the case the HDR branch handles, so an olive HDR
                // item whose HDR reminder was turned off gets no dialog here either.
                R.string.picture3d_editor_olive_non_proxdr_dialog_content_new
            } else {
                R.string.picture3d_editor_olive_non_proxdr_dialog_content_remove_filter
            }
            postNotificationAction(
                createDialogAction(
                    R.string.picture3d_editor_olive_editored_dialog_title,
                    messageResId,
                    chain, LOSE_OLIVE_DIALOG_TYPE
                )
            )
        } else {
            // Non-olive items, and olive items whose applicable reminder was turned off, pass
            // straight through.
            proceed(param)
        }
    }


    override fun destroy() {
    }
}
