/*
 * Callback that ignores the result bundle and only writes a debug log saying the permission check
 * succeeded.
 */
package com.oplus.aiunit.vision

import android.os.Bundle

import com.oplus.gallery.foundation.util.debug.GLog

internal object PermissionSuccessLogger : (Bundle) -> Unit {
    override fun invoke(it: Bundle) {
        GLog.d("IAIFuncPermissionObserver", "[onSuccessCallback] check permission success")
    }
}
