/*
 * One dialog click listener whose variant decides both the action and how host, subject and extra
 * are cast: 0 moves items to the card-case album, 1 opens network access and the map screen, 2 and
 * 3 handle the two OLive editor unsupported tips, and any other value handles the HDR image tips.
 * In the tips variants, the no-more-remind setting is saved only when the checkbox state is 2, and
 * the confirm callback runs afterwards either way. which is never read, so every button wired to
 * this listener does the same thing.
 */
package com.oplus.aiunit.vision

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.menuoperation.item.CloseCardCaseOperation
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.ui.fragment.BaseTimeNodeFragment
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveEditorUnSupportTips
import com.oplus.gallery.pictureeditorpage.app.olive.OLiveEditorUnSupportTips as PictureOLiveEditorUnSupportTips
import com.oplus.gallery.pictureeditorpage.scene.HdrImageUnsupportTips
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard

class UnsupportTipsDialogClickListener(
    private val host: Any,
    private val subject: Any,
    private val extra: Any,
    private val variant: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (variant) {
            0 -> {
                // Moves the entries listed in subject to the any-card-case album path, with
                // CloseCardCaseResultLambda wrapping the operation in extra to handle the outcome.
                BottomMenuHelper.doMoveToAction(
                    host as Fragment,
                    SourceConstants.Local.PATH_ALBUM_CARD_CASE_ANY,
                    subject as List<CharSequence>,
                    2,
                    CloseCardCaseResultLambda(extra as CloseCardCaseOperation),
                )
            }
            1 -> {
                val context = host as Context
                val fragment = subject as BaseTimeNodeFragment
                val arguments = extra as Bundle
                // Network access is opened and the fragment notified before the map activity
                // starts, with arguments handed to the starter.
                NetworkPermissionManager.openNetwork(context)
                fragment.onPermissionDialogOKClick()
                Starter.ActivityStarter(context, arguments,
                    PostCard("router://map/map_activity")).start()
            }
            2 -> {
                // extra is the confirm callback; decor must contain the checkbox view, since the
                // state is read without a null check on what findViewById returns.
                val decor = host as View
                val tips = subject as OLiveEditorUnSupportTips
                val onConfirm = extra as Function0<*>
                if (decor.findViewById<COUICheckBox>(R.id.checkbox).state == 2) {
                    // If the application context is not a GalleryApplication or the ability is
                    // absent, saving is skipped without error; use closes the ability after the
                    // call.
                    val context = tips.baseActivity.applicationContext as? GalleryApplication
                    context?.getAppAbility(ISettingsAbility::class.java)
                        ?.use { it.setNoMoreRemindInPhotoEdit(true) }
                }
                // Runs whether or not the setting was saved, so confirming always continues the
                // caller's action.
                onConfirm.invoke()
            }
            3 -> {
                // Same flow as variant 2, but for the picture editor tips, reaching the activity
                // through pictureContext.
                val decor = host as View
                val tips = subject as PictureOLiveEditorUnSupportTips
                val onConfirm = extra as Function0<*>
                if (decor.findViewById<COUICheckBox>(R.id.checkbox).state == 2) {
                    val context = tips.pictureContext.getActivity().applicationContext as? GalleryApplication
                    context?.getAppAbility(ISettingsAbility::class.java)
                        ?.use { it.setNoMoreRemindInPhotoEdit(true) }
                }
                onConfirm.invoke()
            }
            else -> {
                // Fallback for any other variant, including negative values: the HDR image tips,
                // with the activity taken directly from the tips object.
                val decor = host as View
                val tips = subject as HdrImageUnsupportTips
                val onConfirm = extra as Function0<*>
                if (decor.findViewById<COUICheckBox>(R.id.checkbox).state == 2) {
                    val context = tips.activity.applicationContext as? GalleryApplication
                    context?.getAppAbility(ISettingsAbility::class.java)
                        ?.use { it.setNoMoreRemindInPhotoEdit(true) }
                }
                onConfirm.invoke()
            }
        }
    }
}
