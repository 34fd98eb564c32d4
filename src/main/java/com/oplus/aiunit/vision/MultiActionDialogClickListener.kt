/*
 * Handles a dialog button click in one of three ways chosen by kind, which also fixes how the four
 * untyped constructor values are cast, so values of the wrong types fail with a
 * ClassCastException. Kind 0 may store a no-more-reminder setting and then runs a callback. Kind 1
 * authorizes privacy and forwards a positive click to a permission helper. Any other kind acts on
 * the clicked item's index for a share target.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.jvm.internal.Ref

class MultiActionDialogClickListener(
    val first: Any,
    val second: Any?,
    val third: Any,
    val fourth: Any,
    val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val b = first as View
                val c = second as com.oplus.gallery.business_lib.model.data.base.item.MediaItem
                val d = third as com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuEditActionRule
                val e = fourth as Function0<*>
                // The setting is written only when the checkbox inside view b reports state 2; in
                // every other state nothing is stored, but e still runs afterwards.
                if ((b.findViewById<View>(com.oplus.gallery.photo_page.R.id.checkbox) as com.garberex.appcompat.checkbox.COUICheckBox).state == 2) {
                    // The olive-and-HDR test comes first because an olive photo would also match
                    // the next branch. Each branch does nothing if the context is not a
                    // GalleryApplication or the ability is missing.
                    if (c.isOlivePhoto && d.isHdrEditAvailable(c)) {
                        (d.activity.applicationContext as? com.oplus.gallery.framework.app.GalleryApplication)?.getAppAbility(com.oplus.gallery.framework.abilities.config.ISettingsAbility::class.java)?.use { it.markNoMoreRemindLoseOliveAndHdrDialog() }
                    } else if (c.isOlivePhoto) {
                        (d.activity.applicationContext as? com.oplus.gallery.framework.app.GalleryApplication)?.getAppAbility(com.oplus.gallery.framework.abilities.config.ISettingsAbility::class.java)?.use { it.markNoMoreRemindLoseOliveDialog() }
                    } else {
                        (d.activity.applicationContext as? com.oplus.gallery.framework.app.GalleryApplication)?.getAppAbility(com.oplus.gallery.framework.abilities.config.ISettingsAbility::class.java)?.use { it.setNoMoreRemindInPhotoEdit(true) }
                    }
                }
                e.invoke()
            }
            1 -> {
                val b = first as Activity
                val c = second as com.oplus.gallery.searchpage.SearchPermissionHelper
                val d = third as Ref.BooleanRef
                val e = fourth as kotlin.jvm.internal.Ref.ObjectRef<String>
                (b.applicationContext as? com.oplus.gallery.framework.app.GalleryApplication)?.getAppAbility(com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility::class.java)?.use { it.authorizePrivacy(e.element) }
                // Privacy is authorized with the string held in e before the helper's listener
                // receives d's flag. A null listener skips the callback, but the dialog flag is
                // still cleared.
                c.dialogClickListener?.onPositiveBtnClicked(d.element)
                c.isShowPermissionDialog = false
            }
            else -> {
                val b = first as Context
                val c = second as String?
                val d = third as ResolveInfo
                val fragment = fourth as com.oplus.gallery.sharepage.sendbyapp.SendByAppsFragment
                // Here which is the clicked index: 0 pins the share target, 1 opens the target
                // app's system details page, and any other index is only logged.
                when (which) {
                    0 -> {
                        ShareUtils.updatePinnedData(b, c!!)
                    }
                    1 -> {
                        // The package name comes from d's activityInfo. The slide transition is
                        // applied only when the fragment's context is an Activity.
                        b.startActivity(
                            Intent()
                                .setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                                .setData(Uri.fromParts("package", d.activityInfo.packageName, null))
                                .addFlags(524288)
                        )
                        (fragment.context as? Activity)?.overridePendingTransition(
                            com.support.appcompat.R.anim.coui_open_slide_enter,
                            com.support.appcompat.R.anim.coui_open_slide_exit
                        )
                    }
                    else -> {
                        GLog.d("SendByAppsFragment", "onClick: do nothing")
                    }
                }
            }
        }
    }

}
