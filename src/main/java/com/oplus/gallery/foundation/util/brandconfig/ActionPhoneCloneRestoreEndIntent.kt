/*
 * Supplies the phone-clone restore-end action string as a zero-argument function. Each call reads
 * its resource array through ContextGetter.context and returns what
 * AppBrandConstants.chooseBySystemVersion picks.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object ActionPhoneCloneRestoreEndIntent : () -> String {
    override fun invoke(): String =
        AppBrandConstants.chooseBySystemVersion(
            getStringArraySafe(
                ContextGetter.context, R.array.action_phone_clone_restore_end_intent
            )
        )
}
