/*
 * Maps an export engine type to a new engine instance; Meicam is the only type handled.
 */
package com.oplus.gallery.business_lib.menuoperation.item.exportvideo

internal object ExportVideoEngineFactory {

    fun create(exportVideoEngineType: ExportVideoEngineType): IExportVideoEngine = when (exportVideoEngineType) {
        ExportVideoEngineType.MEICAM -> MeicamExportVideoEngine()
    }
}
