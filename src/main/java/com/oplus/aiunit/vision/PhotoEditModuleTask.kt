/*
 * Runs one of two photo editor module jobs, chosen by mode. Mode 0 checks isRegister before
 * registering the picture editor router, so repeat runs skip the registration. It then initializes
 * the navigation bar controller and installs an edit info observer built from the module's app.
 * Any other mode launches an Olive video cache cleanup on the IO dispatcher in the app scope and
 * does not wait for it.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.dfm.IPictureEditorRouterRegister
import com.oplus.gallery.foundation.arch.router.PluginRouterRegister
import com.oplus.gallery.foundation.database.trigger.operator.EditInfoInteractionManager
import com.oplus.gallery.foundation.uikit.systembar.NavigationBarController
import com.oplus.gallery.photoeditor.dataprocess.EditInfoObserver
import com.oplus.gallery.pictureeditorpage.PhotoEditModule
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PhotoEditModuleTask(
    private val module: PhotoEditModule,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                if (!PluginRouterRegister.isRegister(IPictureEditorRouterRegister::class.java)) {
                    PluginRouterRegister.register(IPictureEditorRouterRegister::class.java)
                }
                NavigationBarController.initialize()
                EditInfoInteractionManager.setObserver(EditInfoObserver(module.app))
            }
            else -> AppScope.launch(Dispatchers.IO, block = OliveVideoCacheCleanupTask())
        }
    }
}
