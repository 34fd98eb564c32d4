/*
 * Looks up the current DataSource on the VM bus, has the application's parameterize ability check
 * and correct the image's parametric project, and stores whether content was edited. It then
 * publishes a ParametricDataSource built from the record and entity, flagged true. Each call
 * publishes at most once. Whenever the data source, image URI, ability or check result is null,
 * control falls through to publishing an empty record flagged false.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.parameterization.IParameterizeAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.InputArgumentsVM
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.ParametricDataSource

/**
 * 检查并校正参数化工程数据源，并发布校正结果。
 */
internal suspend fun InputArgumentsVM.checkParametricProjectCoroutine() {
    val dataSource = vmBus
        ?.get<DataSource>("InputArgumentsVM/DataSource")
    if (dataSource != null) {
        val imageUri = dataSource.imageUri
        if (imageUri != null) {
            val context = editingVM.application.applicationContext

            // The ability is obtained only when the application context is a GalleryApplication;
            // otherwise it stays null and the fallback publication is used.
            val parameterizeAbility = (context as? GalleryApplication)
                ?.getAppAbility(IParameterizeAbility::class.java)

            // use releases the ability once the check returns, and the block's value, the result
            // or null, becomes checkResult.
            val checkResult = parameterizeAbility?.use {
                it.checkAndCorrectParametricProject(imageUri)
            }
            if (checkResult != null) {
                dataSource.hasContentEdit = checkResult.entity.hasContentEdit()

                parametricDataSourceChannel?.publish(
                    ParametricDataSource(
                        checkResult.record,
                        true,
                        checkResult.entity
                    )
                )
                // Returning here skips the fallback, so subscribers get only the successful source
                // for this call.
                return
            }
        }
    }

    // Reached when any lookup above yields null: an empty record with false marks the project as
    // not parametric.
    parametricDataSourceChannel?.publish(
        ParametricDataSource("", false)
    )
}
