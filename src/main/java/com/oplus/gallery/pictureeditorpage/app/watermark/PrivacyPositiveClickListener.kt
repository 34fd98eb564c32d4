/*
 * Runs when the privacy prompt is accepted. It records location-resolve authorization through the
 * app's privacy ability and opens network access. It then loads the location inside a
 * Main-dispatched AppScope coroutine and passes the result to refreshAddressByLatLngArray. Only
 * after that is the location item selected and location display switched on.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import android.content.Context
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.helper.PermissionDialogHelper
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class PrivacyPositiveClickListener(private val context: Context, private val controller: EditorWatermarkUIController) :
    PermissionDialogHelper.PositiveClickListener {
    override fun onPositiveClick() {
        (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(IPrivacyAuthorizingAbility::class.java)?.use {
            it.authorizePrivacy("authorize_location_resolve")
        }
        NetworkPermissionManager.openNetwork(context)
        AppScope.launch(Dispatchers.Main) {
            // async inherits Dispatchers.Main here, so loadLocation runs on the main dispatcher
            // unless it switches context itself.
            val latAndLongDeferred = async { controller.watermarkState.loadLocation() }
            controller.watermarkState.refreshAddressByLatLngArray(latAndLongDeferred.await())
            // Item 1 of the display info menu is the location entry.
            controller.displayInfoAdapter.setSelect(1, true)
            controller.watermarkState.changeWatermarkShowLocation(true)
        }
    }
}
