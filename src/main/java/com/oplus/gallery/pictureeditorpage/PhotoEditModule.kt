/*
 * Registers photo-edit start-up work for the two listed gallery processes: an init task when the
 * app is created, then a system-feature task and a cache clean-up task once the CPU goes idle.
 * Both custom tasks are PhotoEditModuleTask instances told apart by their integer argument, 0 for
 * init and 1 for clean-up.
 */
package com.oplus.gallery.pictureeditorpage

import android.app.Application
import com.oplus.aiunit.vision.FixedTaskRunnable
import com.oplus.aiunit.vision.PhotoEditModuleTask
import com.oplus.gallery.foundation.gstartup.GStartupLifecycle
import com.oplus.gallery.foundation.gstartup.task.TaskCollector
import com.oplus.gallery.router_lib.annotations.AppInit
import com.oplus.gallery.router_lib.center.BaseAppInit

@AppInit(process = ["com.coloros.gallery3d", "com.oneplus.gallery"])
internal class PhotoEditModule(application: Application) : BaseAppInit(application), GStartupLifecycle {

    override fun onAppCreate(taskCollector: TaskCollector) {
        taskCollector.add(
            name = ACTION_PHOTO_EDIT_MODULE_INIT,
            action = PhotoEditModuleTask(this, 0)
        )
    }

    override fun onCPUIdle(taskCollector: TaskCollector, frameCount: Int) {
        super.onCPUIdle(taskCollector, frameCount)
        // add returns the collector, so both tasks are queued in this order within the same idle
        // callback.
        taskCollector
            .add(
                name = "initSystemFeature",
                action = FixedTaskRunnable.INIT_SYSTEM_FEATURE_TASK
            )
            .add(
                name = ACTION_PHOTO_EDIT_MODULE_DO_CACHE_CLEANUP,
                action = PhotoEditModuleTask(this, 1)
            )
    }

    private companion object {
        const val ACTION_PHOTO_EDIT_MODULE_INIT = "PhotoEditModule"
        const val ACTION_PHOTO_EDIT_MODULE_DO_CACHE_CLEANUP = "doCacheCleanUp"
    }
}
