/*
 * Resolves the phone-clone new-phone action string on each call. A resource array is read and
 * passed to AppBrandConstants.chooseBySystemVersion, whose result is returned.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.BuildConfig
import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object ActionPhoneCloneStartNewPhone : () -> String {
    override fun invoke(): String =
        AppBrandConstants.chooseBySystemVersion(
            getStringArraySafe(
                ContextGetter.context,
                if (BuildConfig.isRealmeEdition) {
                    R.array.action_phone_clone_start_new_phone_aosp
                } else {
                    R.array.action_phone_clone_start_new_phone
                }
            )
        )
}
