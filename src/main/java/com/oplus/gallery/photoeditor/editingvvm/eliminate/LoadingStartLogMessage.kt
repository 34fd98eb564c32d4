/*
 * Builds the log text for a loading start event, formatting the status only when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyStatus

internal class LoadingStartLogMessage(private val passerbyStatus: PasserbyStatus) : () -> String? {
    override fun invoke(): String? = "onLoadingStart status:$passerbyStatus"
}
