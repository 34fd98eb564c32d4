/*
 * Log message supplier that names an editing action by the resource entry name of its id, followed
 * by its invoker.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingAction
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingVM

internal class NotifyActionNameLog(private val action: OperatingAction, private val vm: OperatingVM) : Function0<String?> {
    override fun invoke(): String? {
        // The lookup throws when the id is not a resource, and runCatching turns that into a null
        // name instead of failing the log call.
        val runCatching = runCatching { vm.app.resources.getResourceEntryName(action.id) }.getOrNull()
        return LogTextBuilderUtils.newLogBuilderWithTriple("notifyAction: actionName=", runCatching, ", invoker = ").append(action.invoker).toString()
    }
}
