/*
 * Registers a startup module for the two listed gallery processes and hooks into the startup
 * lifecycle. Every callback defers to the interface's default behaviour. Only the CPU-idle stage
 * adds work, a task that resolves the user role.
 */
package com.oplus.gallery.phoneclonepage

import android.app.Activity
import android.app.Application

import com.oplus.gallery.foundation.gstartup.GStartupLifecycle
import com.oplus.gallery.foundation.gstartup.task.TaskCollector
import com.oplus.gallery.router_lib.annotations.AppInit
import com.oplus.gallery.router_lib.center.BaseAppInit

@AppInit(process = ["com.coloros.gallery3d", "com.oneplus.gallery"])
class PhoneCloneModule(app: Application) : BaseAppInit(app), GStartupLifecycle {
    override fun onAppCreate(taskCollector: TaskCollector) {
        // The qualified super call selects the GStartupLifecycle implementation of each hook.
        super<GStartupLifecycle>.onAppCreate(taskCollector)
    }

    override fun onAppCreated(taskCollector: TaskCollector) {
        super<GStartupLifecycle>.onAppCreated(taskCollector)
    }

    override fun onLaunchActivityCreated(activity: Activity, collector: TaskCollector, priority: Int) {
        super<GStartupLifecycle>.onLaunchActivityCreated(activity, collector, priority)
    }

    override fun onCPUIdle(taskCollector: TaskCollector, param: Int) {
        super<GStartupLifecycle>.onCPUIdle(taskCollector, param)
        taskCollector.add("PhoneCloneModule") {
            UserRoleHelper.getUserRole()
        }
    }
}
