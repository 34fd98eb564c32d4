/*
 * Serves as a Bundle callback that does not read its payload: it writes a debug log line, then
 * runs the observer's refuseAction when one is set.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIFuncPermissionObserver

private const val TAG = "IAIFuncPermissionObserver"

internal class AIFuncPermissionSuccessAction(
    private val observer: AIFuncPermissionObserver,
) : (Bundle) -> Unit {

    override fun invoke(data: Bundle) {
        GLog.d(TAG, "[onSuccessCallback] check permission error")
        observer.refuseAction?.invoke()
    }
}
