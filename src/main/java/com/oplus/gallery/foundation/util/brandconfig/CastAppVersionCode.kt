/*
 * Reports the version code of the com.oplus.cast package through AppVersionUtils. It is queried
 * afresh on every call.
 */
package com.oplus.gallery.foundation.util.brandconfig

import com.oplus.gallery.foundation.util.version.AppVersionUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object CastAppVersionCode : () -> Long {
    override fun invoke(): Long {
        return AppVersionUtils.getVersionCode(ContextGetter.context, "com.oplus.cast")
    }
}
