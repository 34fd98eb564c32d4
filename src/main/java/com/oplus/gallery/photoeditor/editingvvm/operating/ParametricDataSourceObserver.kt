/*
 * Runs two independent steps for a parametric data source, and either one may trigger effect
 * recovery. The image info request replies through ContentFileBitmapInfoCallback, which calls
 * checkAndRecoverEffect. The second step recovers directly when the session already exists.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import android.app.Application
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.ParametricDataSource

/**
 * Loads the image info of the content edit file and recovers the effects once the session is created.
 */
class ParametricDataSourceObserver(
    private val parametricDataSource: ParametricDataSource,
    private val operatingVM: OperatingVM,
    private val editingVM: EditingVM
) {
    suspend operator fun invoke() {
        // This whole block is skipped when there is no path entity, no content edit file path, or
        // no Uri for that file.
        parametricDataSource.pathEntity?.getContentEditFilePath()?.let {
            val applicationContext = editingVM.getApplication<Application>().applicationContext
            GalleryFileProvider.getUriFromFile(applicationContext, it)?.let { uri ->
                operatingVM.apply {
                    updateOperatingMemo(false)
                    getContentEditFileImageInfo(uri, ContentFileBitmapInfoCallback(operatingVM))
                }
            }
        }

        // This check runs even if the block above was skipped, and a missing bus or a flag not set
        // to true skips recovery.
        if (operatingVM.vmBus?.get<Boolean>("Pipeline/SessionCreated") == true) {
            GLog.d("OperatingVM", 3, RecoverStackLogTag)
            operatingVM.recoverEffect(parametricDataSource)
        }
    }
}
