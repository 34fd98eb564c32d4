/*
 * Acts on a dialog click using the clickType given at construction, not the pressed button. Type 0
 * opens the system app details page for a phone manager package, and type 1 opens the safe box.
 * Any other value hands the click to CloudNoSpaceDialogCoroutine.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.oplus.gallery.business_lib.photoclean.PhotoCleanHelper
import com.oplus.gallery.business_lib.safebox.SafeBoxHelper
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants

class MenuDialogClickListener(private val activity: Activity, private val clickType: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (clickType) {
            // opens the phone manager's application details page
            0 -> {
                // Uses PACKAGE_NAME_PHONE_MANAGER_ONEPLUS when PhotoCleanHelper.isOpBrand is true,
                // otherwise PACKAGE_NAME_PHONE_MANAGER.
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                        Uri.fromParts("package", if (PhotoCleanHelper.isOpBrand) AppBrandConstants.Package.PACKAGE_NAME_PHONE_MANAGER_ONEPLUS else AppBrandConstants.Package.PACKAGE_NAME_PHONE_MANAGER, null)
                    )
                )
            }
            // opens the safe box
            1 -> {
                // The tip flag and red dot change before launching, so they stay changed even if
                // launchSafeBox throws.
                SafeBoxHelper.isSafeBoxMenuEntryTipsShowed = true
                SafeBoxHelper.notifyRedDotVisibilityChanged(false)
                SafeBoxHelper.launchSafeBox(activity)
            }
            else -> {
                // Each such click creates a new CloudNoSpaceDialogCoroutine and passes it the
                // original dialog and which.
                CloudNoSpaceDialogCoroutine(activity).onClick(dialog, which)
            }
        }
    }
}
