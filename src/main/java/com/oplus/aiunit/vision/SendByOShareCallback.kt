/*
 * Handles the paths chosen for an OShare send. It updates share scores, then takes the first route
 * that applies: a privacy-erasing secure share, a format-converting share, or a plain share of the
 * fragment's intent.
 */
package com.oplus.aiunit.vision

import android.content.Intent
import com.oplus.gallery.business_lib.helper.ShareConvertHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.securityshare.SecurityShareHelper
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.sharepage.sendbyoshare.SendByOShareFragment

internal class SendByOShareCallback(
    private val fragment: SendByOShareFragment,
    private val shareConvertHelper: ShareConvertHelper?,
    private val position: Int,
    private val handleShareAction: (Intent) -> Unit
) : Function1<Set<Path>?, Unit> {
    override fun invoke(paths: Set<Path>?) {
        // Without a share intent nothing happens, not even the score update.
        val shareIntent = fragment.shareIntent ?: return
        ShareUtils.updateShareAddScore(paths)
        val targetPackage = AppBrandConstants.Package.PACKAGE_NAME_OSHARE

        val helper: SecurityShareHelper? = fragment.securityShareHelper
        if (helper != null) {
            val startMode = position
            val action = handleShareAction
            helper.dismissTipView()
            // The secure route runs only when privacy info is to be erased. Otherwise the code
            // falls through, with the tip view already dismissed.
            if (helper.isEraseAnyPrivacyInfo) {
                // A copy of the share intent goes to the helper, and SecureShareCallback later
                // shares that same copy when the helper reports back.
                val secureShareIntent = Intent(shareIntent)
                helper.handleShareAction = SecureShareCallback(action, secureShareIntent)
                helper.startSecurityShare(secureShareIntent, startMode, targetPackage)
                return
            }
        }

        val helper2 = fragment.securityShareHelper
        if (helper2 != null && helper2.isConvertAnyFormat) {
            val converter = shareConvertHelper
            if (converter != null) {
                val startMode = position
                val imageConvert = fragment.securityShareHelper?.isNeedConvertImage
                val videoConvert = fragment.securityShareHelper?.isNeedConvertVideo
                converter.checkConvertAndShare(
                    startMode,
                    imageConvert,
                    videoConvert,
                    targetPackage
                )
                return
            }
            // When conversion is requested but no converter exists, the call ends here and nothing
            // is shared.
            return
        }

        // This line is reached only when there is no security helper, or when it asks for neither
        // a privacy erase nor a format conversion.
        handleShareAction(shareIntent)
    }
}
