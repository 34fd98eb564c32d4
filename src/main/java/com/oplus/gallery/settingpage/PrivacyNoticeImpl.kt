package com.oplus.gallery.settingpage

import android.content.Intent
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * The privacy notice shown where no privacy agreement is required ([SettingDM.getPrivacyNoticeIntent]):
 * the app's own privacy policy page.
 */
class PrivacyNoticeImpl {
    fun getIntent(): Intent = Intent(ContextGetter.context, PrivacyPolicyActivity::class.java)
}
