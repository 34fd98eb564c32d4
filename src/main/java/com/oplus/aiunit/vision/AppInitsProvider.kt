/*
 * Supplies the app init tasks by asking the router's app init center for all inits registered for
 * the module's app.
 */
package com.oplus.aiunit.vision

import com.coloros.gallery3d.app.manager.AppModule
import com.oplus.gallery.router_lib.RouterManager
import com.oplus.gallery.router_lib.center.BaseAppInit

class AppInitsProvider(
    private val module: AppModule
) : () -> List<BaseAppInit> {
    override fun invoke(): List<BaseAppInit> {
        return RouterManager.appInitCenter.getAllInits(module.app)
    }
}
