/*
 * Runs the collage process's startup work: the @AppInit annotation binds this initializer to the
 * two collage process names, and on app creation it adds one named task to the startup task
 * collector.
 */
package com.oplus.gallery.collagepage

import android.app.Application
import com.oplus.aiunit.vision.DispatchRunnable
import com.oplus.gallery.foundation.gstartup.GStartupLifecycle
import com.oplus.gallery.foundation.gstartup.task.TaskCollector
import com.oplus.gallery.router_lib.annotations.AppInit
import com.oplus.gallery.router_lib.center.BaseAppInit

@AppInit(
    process = ["com.coloros.gallery3d:collage", "com.oneplus.gallery:collage"]
)
class CollageModule(app: Application) : BaseAppInit(app), GStartupLifecycle {
    override fun onAppCreated(taskCollector: TaskCollector) {
        // The supertype is named explicitly because more than one supertype declares onAppCreated.
        super<GStartupLifecycle>.onAppCreated(taskCollector)
        taskCollector.add("CollageModule") {
            // The collage's loader limits (Config.ResourceParse) are taken from the screen size set here.
            DispatchRunnable(this, 7).run()
        }
    }
}
