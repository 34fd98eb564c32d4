/*
 * Extension that shows the operation's storage dialog in the given activity, passing its
 * not-enough-space count, shortfall bytes and the export-video scene.
 */
package com.oplus.aiunit.vision

import androidx.appcompat.app.AppCompatActivity
import com.oplus.gallery.business_lib.menuoperation.item.ExportVideoOperation
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper

@JvmName("showExportStorageDialog")
fun ExportVideoOperation.showExportStorageDialog(activity: androidx.appcompat.app.AppCompatActivity) {
    this.storageDialog.show(
        activity,
        this.notEnoughSpaceCount,
        this.shortfallBytes,
        StorageLimitHelper.Scene.EXPORT_VIDEO,
    )
}
