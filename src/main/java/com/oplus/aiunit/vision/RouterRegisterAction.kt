/*
 * Registers five router register classes with the plugin router, one after another: cloud sync,
 * picture editor, video editor, collage and shared album. It is a stateless object, and
 * pluginRouterRegisterCoroutine hands it to GTrace so the whole sequence runs inside one traced
 * section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.dfm.ICloudSyncRouterRegister
import com.oplus.gallery.basebiz.dfm.ICollageRouterRegister
import com.oplus.gallery.basebiz.dfm.IPictureEditorRouterRegister
import com.oplus.gallery.basebiz.dfm.ISharedAlbumRouterRegister
import com.oplus.gallery.basebiz.dfm.IVideoEditorRouterRegister
import com.oplus.gallery.foundation.arch.router.PluginRouterRegister

internal object RouterRegisterAction : () -> Unit {

    override fun invoke() {
        PluginRouterRegister.register(ICloudSyncRouterRegister::class.java)
        PluginRouterRegister.register(IPictureEditorRouterRegister::class.java)
        PluginRouterRegister.register(IVideoEditorRouterRegister::class.java)
        PluginRouterRegister.register(ICollageRouterRegister::class.java)
        PluginRouterRegister.register(ISharedAlbumRouterRegister::class.java)
    }
}
