/*
 * Registers the collage module with the router library. It adds an init entry that names
 * CollageModule for the two collage processes, and maps a route URI to the collage activity class.
 * It registers no components.
 */
package com.oplus.gallery.collagepage

import com.oplus.aiunit.vision.bm
import com.oplus.gallery.basebiz.dfm.ICollageRouterRegister
import com.oplus.gallery.router_lib.RouterManager
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.InitMeta

class CollageRouterRegister : ICollageRouterRegister {

    override fun registerAppInit() {
        // The class-name string must match CollageModule's fully qualified name, and the process
        // list must match its @AppInit processes.
        RouterManager.getAppInitCenter()
            .add(
                InitMeta(
                    "com.oplus.gallery.collagepage.CollageModule", 100,
                    arrayOf("com.coloros.gallery3d:collage", "com.oneplus.gallery:collage")
                )
            )
    }

    override fun registerRouter() {
        bm.x(
            "router://collage/collage_activity", "com.oplus.gallery.collagepage.CollageActivity",
            RouterManager.getRouterCenter(), RouterNormal::class.java
        )
    }

    override fun registerComponent() {}

    companion object
}
