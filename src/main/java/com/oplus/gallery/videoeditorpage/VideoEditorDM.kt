/*
 * Implements IVideoEditorDM for the router's component lookup under the interface name in
 * @Component. Each call forwards to video editor helpers: the Meicam license asset name, a
 * Wi-Fi-only theme download, and a check for whether a feature is new.
 */
package com.oplus.gallery.videoeditorpage

import com.oplus.aiunit.vision.MultiTypeCallback
import com.oplus.gallery.business_lib.api.IVideoEditorDM
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.router_lib.annotations.Component
import com.oplus.gallery.videoeditorpage.resource.util.ThemeAutoDownloadHelper
import com.oplus.gallery.videoeditorpage.video.app.EditorRotateClipState

@Component(
    interfaceName = "com.oplus.gallery.business_lib.api.IVideoEditorDM",
)
class VideoEditorDM : IVideoEditorDM {

    override fun getMeicamLicenseAsset(): String {
        return AppBrandConstants.License.MEICAM_LICENSE_ASSET
    }

    override fun autoDownloadThemeInWifi() {
        ThemeAutoDownloadHelper.autoDownloadInWifi(MultiTypeCallback(11))
    }

    override fun hasNewFeature(featureId: Int): Boolean {
        return when (featureId) {
            // Only feature id 1 is known, answered by the rotate clip state; any other id reports
            // no new feature.
            1 -> EditorRotateClipState.isFirstEnterRotate()
            else -> false
        }
    }

    companion object {
        const val TAG = "VideoEditorModuleDM"
    }
}
