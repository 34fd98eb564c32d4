/*
 * Runs the LnsViewSaveResult menu action as a suspend block. It builds the action extra from the
 * rule's fragment, the target package name and the saved file URI, dispatches it through
 * MenuOperationManager, and calls onDone from the action's callback.
 */
package com.oplus.aiunit.vision

import android.net.Uri
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuLnSActionRule
import kotlinx.coroutines.CoroutineScope

class LnsSaveResultCoroutine(
    private val rule: PhotoMenuLnSActionRule,
    private val packageName: String,
    private val fileUri: Uri,
    private val onDone: () -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val extra = MenuActionGetter.getLnsViewSaveResult()
            .builder
            .setFragment(rule.fragment)
            .setRequestCode(10)
            .setPackageName(packageName)
            .setSavedResultUri(fileUri)
            .build()
        MenuOperationManager.doAction(42, extra, SaveResultCallback(onDone))
    }

    class SaveResultCallback(private val onDone: () -> Unit) : (String, Map<String, Any?>?) -> Unit {

        /**
         * onDone runs for any key and any map, null included, so completion does not depend on the
         * reported result.
         */
        override fun invoke(key: String, map: Map<String, Any?>?) {
            onDone()
        }
    }
}
