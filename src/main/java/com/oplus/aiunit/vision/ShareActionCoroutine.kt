/*
 * Shares a file through the menu operation manager. The suspend extension builds the share
 * parameters and switches to the UI dispatcher to run action 43. A result callback marks the
 * action failed on any non-success code. The caller's onDone is called on the early failure path
 * and from the callback.
 */
package com.oplus.aiunit.vision

import android.net.Uri

import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuLnSActionRule
import com.oplus.gallery.standard_lib.app.UI

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
 * Builds the LnS share params and runs the share action on the UI dispatcher;
 * reports a failure when there is no application context or no params.
 */
suspend fun PhotoMenuLnSActionRule.ShareActionCoroutine(fileUri: Uri, onDone: () -> Unit) {
    // The MIME type comes from the view model's content resolver; it may be null and is passed to
    // the builder unchanged.
    val mineType = viewModel.context.contentResolver?.getType(fileUri)
    // This context is only checked for null; the builder gets a weak reference to the fragment,
    // not this context.
    val context = fragment.context?.applicationContext
    if (context != null) {
        val paramMap = MenuActionGetter.getLnsShare().builder
            .setFileUri(fileUri)
            .setMineType(mineType)
            .setFragmentRef(WeakReference(fragment))
            .build()
        if (paramMap != null) {
            withContext(Dispatchers.UI) {
                ShareDoActionCoroutine(paramMap, onDone)
            }
            // Returning here means the failure handling below runs only when the context or the
            // params are missing.
            return
        }
    }
    notifyLnsActionFailed()
    onDone()
    GLog.e("PhotoMenuLnSActionRule", "[doShareAction] can't share because applicationContext is null")
}

/**
 * Starts action code 43 with a callback bound to this rule and the caller's onDone.
 */
private fun PhotoMenuLnSActionRule.ShareDoActionCoroutine(paramMap: HashMap<String, Any?>, onDone: () -> Unit) {
    MenuOperationManager.doAction(43, paramMap, LnSShareResultCallback(this, onDone))
}

private class LnSShareResultCallback(
    private val rule: PhotoMenuLnSActionRule,
    private val onDone: () -> Unit
) : Function2<String, Map<String, Any?>?, Unit> {
    override fun invoke(resultCode: String, map: Map<String, Any?>?) {
        // Any code other than exactly result_success, including an empty string, counts as a
        // failure.
        if (resultCode != "result_success") {
            rule.notifyLnsActionFailed()
        }
        // Runs whatever the result code is, after any failure has been reported.
        onDone()
    }
}
