/*
 * Returns the storage-settings action string. The resource array is re-read on every call and
 * AppBrandConstants.chooseBySystemVersion selects the result, so nothing is cached.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object ActionPhoneSettingStorage : () -> String {
    override fun invoke(): String =
        AppBrandConstants.chooseBySystemVersion(getStringArraySafe(ContextGetter.context, R.array.action_phone_setting_storage))
}
