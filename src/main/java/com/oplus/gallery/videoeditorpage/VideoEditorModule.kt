/*
 * Startup hook for the two gallery processes named in @AppInit. When startup reports the CPU idle,
 * it queues WebPGifChecker.check as a task labelled "VideoEditorModule", so the check runs off the
 * critical launch path.
 */
package com.oplus.gallery.videoeditorpage

import android.app.Application
import com.oplus.gallery.foundation.gstartup.GStartupLifecycle
import com.oplus.gallery.foundation.gstartup.task.TaskCollector
import com.oplus.gallery.router_lib.annotations.AppInit
import com.oplus.gallery.router_lib.center.BaseAppInit

@AppInit(process = ["com.coloros.gallery3d", "com.oneplus.gallery"])
class VideoEditorModule(app: Application) : BaseAppInit(app), GStartupLifecycle {

    override fun onCPUIdle(taskCollector: TaskCollector, index: Int) {
        taskCollector.add("VideoEditorModule", action = WebPGifChecker::check)
    }

    companion object
}
