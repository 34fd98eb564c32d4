/*
 * Handles the secure share intent produced for a list of paths. A null intent only logs a warning.
 * A non-null intent may first hand the paths to the share delete list, and is then sent through
 * the controller's share manager. The controller's transmit flag is cleared on both outcomes.
 */
package com.oplus.aiunit.vision

import android.content.Intent
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.onetouchshare.OneTouchShareController
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.foundation.util.debug.GLog

internal class SecureShareIntentHandler(
    private val controller: OneTouchShareController,
    private val pathList: ArrayList<Path>
) : (Intent?) -> Unit {
    override fun invoke(secureShareIntent: Intent?) {
        if (secureShareIntent == null) {
            GLog.w("OneTouchShareController", "[downloadOrigAndSecureShare] Failed : Secure share intent is null!")
            controller.isTransmitExecuting = false
            return
        }

        val isDeleteEnable = ShareUtils.isDeleteSharePhotoEnable()
        GLog.d("OneTouchShareController", "[downloadOrigAndSecureShare] DeleteShare : isEnable = $isDeleteEnable")
        if (isDeleteEnable) {
            // Converting to a set drops duplicate paths.
            val items = pathList.toSet()
            ShareUtils.setShareDeleteItems(items)
        }
        // Nothing is sent when the share manager is null, but the transmit flag is still cleared
        // below.
        controller.oShareManager?.sendData(secureShareIntent)

        controller.isTransmitExecuting = false
    }
}
