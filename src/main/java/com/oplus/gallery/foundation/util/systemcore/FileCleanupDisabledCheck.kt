/*
 * Decides whether file cleanup is disabled by API level: on Android R and newer it looks for the
 * phone manager's cleanup activity, and below R it checks an app feature.
 */
package com.oplus.gallery.foundation.util.systemcore

import android.content.Intent
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object FileCleanupDisabledCheck : () -> Boolean {

    override fun invoke() =
        if (ApiLevelUtil.isAtLeastAndroidR()) {
            Intent()
                .apply {
                    `package` = AppBrandConstants.Package.PACKAGE_NAME_PHONE_MANAGER
                    action = AppBrandConstants.Action.ACTION_FILE_CLEANUP
                }.let {
                    // If no activity resolves the package-plus-action intent, cleanup is treated
                    // as disabled.
                    ContextGetter.context.packageManager.queryIntentActivities(it, 0).isEmpty()
                }
        } else {
            // Both key arguments receive the same disable-clean key.
            FeatureUtils.hasAppFeature(
                ContextGetter.context,
                FeatureUtils.KEY_DISABLE_CLEAN,
                FeatureUtils.KEY_DISABLE_CLEAN
            )
        }
}
