/*
 * Runs the edit menu operation with the prepared parameters and reacts to its result code through
 * the rule's activity and view model. On success, when the application context is a
 * GalleryApplication, the edit task owner is marked resumed and registered with the app's
 * task-manage ability. Any other result code turns immersion interaction off.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.framework.abilities.taskmanage.ITaskManageAbility
import com.oplus.gallery.framework.app.GalleryApplication

class DoEditActionRunnable(
    private val paramMap: Map<String, Any>,
    private val rule: PhotoMenuEditActionRule,
    private val onDone: () -> Unit
) : () -> Unit {

    override fun invoke() {
        rule.apply {
            MenuOperationManager.doAction(22, paramMap, { resultCode, _ ->
                if (resultCode == "result_success") {
                    (activity.applicationContext as? GalleryApplication)
                        ?.getAppAbility(ITaskManageAbility::class.java)?.use { taskManageController ->
                            PhotoEditTaskOwner.resumed = true
                            taskManageController.register(PhotoEditTaskOwner)
                        }
                }
                if (resultCode != "result_success") {
                    viewModel.pageManagement.changeImmersionInteractive(false)
                }
                // Runs for every result code, and before the page is told of the transfer to the
                // editor.
                onDone()
                viewModel.pageManagement.notifyTransferToEditorPage()
            })
        }
    }

}
