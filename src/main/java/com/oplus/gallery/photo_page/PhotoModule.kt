/*
 * Registers the photo page's startup work with the gallery's GStartup task collector; the class is
 * annotated with two process names. Each lifecycle callback adds named tasks to the collector it
 * is handed: a logging task at app create, an authentication connect once the app is created, and
 * config, quick-image map and AppInitTask work when the CPU goes idle. initAuth builds an Unq
 * client wired to the auth listeners and to five GLog forwarding functions, then connects. The
 * connect outcome reaches the log only through those listeners, which share TAG with the first
 * task's name.
 */
package com.oplus.gallery.photo_page

import android.app.Activity
import android.app.Application
import android.content.Context
import com.oplus.aiunit.vision.AppInitTask
import com.oplus.aiunit.vision.GlobalAppInitTask
import com.oplus.gallery.foundation.gstartup.GStartupLifecycle
import com.oplus.gallery.foundation.gstartup.task.TaskCollector
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.annotations.AppInit
import com.oplus.gallery.router_lib.center.BaseAppInit
import com.oplus.ocs.base.common.ConnectionResult
import com.oplus.ocs.base.common.api.OnConnectionFailedListener
import com.oplus.ocs.base.common.api.OnConnectionSucceedListener

@AppInit(process = ["com.coloros.gallery3d", "com.oneplus.gallery"])
class PhotoModule(app: Application) : BaseAppInit(app), GStartupLifecycle {

    override fun onAppCreate(collector: TaskCollector) {
        // Uses TAG itself as the task name, while the later tasks carry PhotoModule-prefixed
        // names.
        collector.add(TAG, action = GlobalAppInitTask.TASK_PHOTO_PAGER_LOGGING)
    }

    override fun onAppCreated(collector: TaskCollector) {
        // initAuth runs only when the collector invokes this lambda, not while this callback is
        // executing.
        collector.add("PhotoModule.authInit") {
            initAuth()
        }
    }

    override fun onCPUIdle(collector: TaskCollector, level: Int) {
        super.onCPUIdle(collector, level)
        collector.add("PhotoModule.featureInit", action = GlobalAppInitTask.TASK_LOCAL_HDR_CONFIG_LOG)
        // The two AppInitTask adds that follow are chained, so each add must return an object that
        // itself accepts add.
        collector.add("PhotoModule.fastCShot", action = GlobalAppInitTask.TASK_QUICK_IMAGE_MAP_LOAD)
        // The AI config update and the quick-photo lifecycle listener are the two kinds of AppInitTask (the cut-out);
        // any kind other than its two constants registers the listener.
        collector.add("PhotoModule.AIUnitConfigInit", action = AppInitTask(this, AppInitTask.TYPE_UPDATE_AI_CONFIG))
            .add("registerLifecycleListener", action = AppInitTask(this, TASK_KIND_LIFECYCLE_LISTENER))
    }

    /**
     * Adds no tasks of its own and only forwards to the base implementation.
     */
    override fun onLaunchActivityCreated(activity: Activity, collector: TaskCollector, level: Int) {
        super.onLaunchActivityCreated(activity, collector, level)
    }

    /**
     * 初始化图库鉴权，结果通过成功/失败监听输出日志
     */
    private fun initAuth() {
        // The success and failure listeners are the only places the connect outcome is reported,
        // and both log at debug level.
        val clientBuilder = Unq.ClientBuilder()
            .addApi(Unq.API)
            .addConnectionSuccessListener(AuthSuccessListener())
            .addConnectionFailedListener(AuthFailureListener())
            .setLogFunction(
                VerboseLogFunction(),
                DebugLogFunction(),
                InfoLogFunction(),
                WarnLogFunction(),
                ErrorLogFunction()
            )
        val apiKey = clientBuilder.build()
        // The !! makes a null from build() throw NullPointerException inside the authInit task.
        // connect returns nothing that is used here; its outcome arrives through the listeners.
        apiKey!!.connect()
    }

    /**
     * Each of the five log classes forwards its tag, throwable and lazy message supplier unchanged
     * to the GLog method of the matching level. The message lambda is passed on, not invoked here.
     */
    internal class VerboseLogFunction : Function3<String?, Throwable?, () -> String?, Unit> {
        override fun invoke(p1: String?, p2: Throwable?, p3: () -> String?) {
            GLog.v(p1, p2, p3)
        }
    }

    internal class DebugLogFunction : Function3<String?, Throwable?, () -> String?, Unit> {
        override fun invoke(p1: String?, p2: Throwable?, p3: () -> String?) {
            GLog.d(p1, p2, p3)
        }
    }

    internal class InfoLogFunction : Function3<String?, Throwable?, () -> String?, Unit> {
        override fun invoke(p1: String?, p2: Throwable?, p3: () -> String?) {
            GLog.i(p1, p2, p3)
        }
    }

    internal class WarnLogFunction : Function3<String?, Throwable?, () -> String?, Unit> {
        override fun invoke(p1: String?, p2: Throwable?, p3: () -> String?) {
            GLog.w(p1, p2, p3)
        }
    }

    internal class ErrorLogFunction : Function3<String?, Throwable?, () -> String?, Unit> {
        override fun invoke(p1: String?, p2: Throwable?, p3: () -> String?) {
            GLog.e(p1, p2, p3)
        }
    }

    internal class AuthSuccessListener internal constructor() : OnConnectionSucceedListener {
        override fun onConnectionSucceed() {
            GLog.d(TAG) { "[initAuth] Gallery Auth Success" }
        }
    }

    /**
     * 失败监听
     */
    internal class AuthFailureListener internal constructor() : OnConnectionFailedListener {
        override fun onConnectionFailed(result: ConnectionResult?) {
            // String concatenation prints "null" when result is null, so a missing
            // ConnectionResult still produces a log line.
            GLog.d(TAG) { "[initAuth] Gallery Auth Fail:" + result }
        }
    }

    companion object {
        private const val TAG = "PhotoModule"
        /**
         * Kind passed to the AppInitTask behind the registerLifecycleListener task.
         */
        private const val TASK_KIND_LIFECYCLE_LISTENER = 2
    }
}
