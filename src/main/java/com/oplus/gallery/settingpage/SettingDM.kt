/*
 * Implements ISettingDM as a component registered under that interface name, giving other modules
 * access to setting state and actions. HDR and HEIF conversion flags are read from multi-process
 * preferences, tracking calls are forwarded to SettingTrackHelper, and the sort order comes from
 * BusinessLibHelper. It also supplies intents for the privacy notice and the user agreement, plus
 * a region privacy setting object.
 */
package com.oplus.gallery.settingpage

import android.content.Intent
import com.oplus.gallery.business_lib.BusinessLibHelper
import com.oplus.gallery.business_lib.api.ISettingDM
import com.oplus.gallery.foundation.util.multiprocess.MultiProcessSpUtil
import com.oplus.gallery.router_lib.annotations.Component
import com.oplus.gallery.standard_lib.util.os.ContextGetter

@Component(interfaceName = "com.oplus.gallery.business_lib.api.ISettingDM")
class SettingDM : ISettingDM {
    /**
     * Defaults to true when the key was never written, while the HEIF flag defaults to false.
     */
    override fun getHdrStatus(): Boolean = MultiProcessSpUtil.getBoolean(PREF_VIDEO_AUTO_CONVERT_KEY, true)

    override fun getHeifStatus(): Boolean = MultiProcessSpUtil.getBoolean(PREF_HEIF_CONVERT_ENABLE_KEY, false)

    override fun trackSlim(type: String?, value: String?) =
        SettingTrackHelper.trackSlim(type, value)

    override fun trackAlbumSync(albumName: String, enabled: Boolean?) {
        SettingTrackHelper.trackAlbumSync(albumName, enabled)
    }

    override fun isPositiveOrder(): Boolean {
        return BusinessLibHelper.isPositiveOrder()
    }

    override fun trackPhotoSortGuideOrder(isPositive: Boolean) {
        SettingTrackHelper.trackPhotoSortGuideOrder(isPositive)
    }

    override fun trackPhotoSortGuideConfirm() {
        SettingTrackHelper.trackPhotoSortGuideConfirm()
    }

    companion object {
        private const val PREF_VIDEO_AUTO_CONVERT_KEY = "pref_video_auto_convert_key"
        private const val PREF_HEIF_CONVERT_ENABLE_KEY = "use_enable_heif_convert"
    }

    /**
     * Created once with this object, so every getRegionPrivacySetting call returns the same
     * instance.
     */
    private val regionPrivacySetting = RegionPrivacySettingImpl()

    private val privacyNotice = PrivacyNoticeImpl()

    override fun getPrivacyNoticeIntent(): Intent = privacyNotice.getIntent()

    /**
     * A new Intent is built on each call from ContextGetter.context; if that context is not an
     * activity, starting it needs FLAG_ACTIVITY_NEW_TASK.
     */
    override fun getUserAgreementIntent(): Intent = Intent(ContextGetter.context, UserAgreementActivity::class.java)

    override fun getRegionPrivacySetting(): ISettingDM.IRegionPrivacySetting? = regionPrivacySetting
}
