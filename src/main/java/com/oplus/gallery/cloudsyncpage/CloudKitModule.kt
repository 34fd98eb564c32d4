/*
 * Registers the cloud sync router plugin on app creation in the processes named by the annotation.
 * It then queues the cloud initialization task with the startup collector, picking the task and
 * run mode by whether this is the main process.
 */
package com.oplus.gallery.cloudsyncpage

import android.app.Application
import com.oplus.aiunit.vision.GlobalAppInitTask
import com.oplus.gallery.basebiz.dfm.ICloudSyncRouterRegister
import com.oplus.gallery.foundation.arch.router.PluginRouterRegister
import com.oplus.gallery.foundation.gstartup.GStartupLifecycle
import com.oplus.gallery.foundation.gstartup.task.RunMode
import com.oplus.gallery.foundation.gstartup.task.TaskCollector
import com.oplus.gallery.foundation.util.os.isMainProcess
import com.oplus.gallery.router_lib.annotations.AppInit
import com.oplus.gallery.router_lib.center.BaseAppInit

@AppInit(process = ["com.coloros.gallery3d:cloudsync", "com.oneplus.gallery:cloudsync"])
class CloudKitModule(app: Application) : BaseAppInit(app), GStartupLifecycle {

    override fun onAppCreated(taskCollector: TaskCollector) {
        super.onAppCreated(taskCollector)
        // The check keeps a repeated creation from registering the same router interface twice.
        if (!PluginRouterRegister.isRegister(ICloudSyncRouterRegister::class.java)) {
            PluginRouterRegister.register(ICloudSyncRouterRegister::class.java)
        }
        // The main process runs the first init action immediately, while any other process runs
        // the second action in RunMode.MAIN under the same task name.
        if (isMainProcess()) {
            taskCollector.add(
                "CloudKitModule.InitCloudKitApplication",
                runMode = RunMode.IMMEDIATELY,
                action = GlobalAppInitTask.TASK_OCLOUD_INIT
            )
        } else {
            taskCollector.add(
                "CloudKitModule.InitCloudKitApplication",
                runMode = RunMode.MAIN,
                action = GlobalAppInitTask.TASK_OCLOUD_INIT_SECOND
            )
        }
    }
}
