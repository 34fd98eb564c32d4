/*
 * Wraps the export operation's deletion of its exported files as a step that can be run.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.menuoperation.item.ExportVideoOperation

class ExportVideoRunner(val operation: ExportVideoOperation) {
    fun run() {
        operation.deleteExportedFiles()
    }
}
