/*
 * Restarts the geo-info update job from a JobScheduler callback. It cancels the coroutine behind
 * every pending job, then stops if params are missing or the current job is marked aborted.
 * Otherwise it launches a GeoUpdateJob on the SINGLE_LONG_TIME dispatcher and records it in the
 * service's geoUpdateJobs under its jobId.
 */
package com.oplus.aiunit.vision

import android.app.job.JobParameters
import com.oplus.gallery.business_lib.model.data.location.service.GeoUpdateJob
import com.oplus.gallery.business_lib.model.data.location.service.LocationInfoUpdateService
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_LONG_TIME
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "LocationInfoUpdateService"

/**
 * 地理信息更新任务启动器。
 * 取消所有待处理任务对应的协程任务，如果当前任务未被中止则启动新的地理信息更新任务。
 *
 * @param service 位置信息更新服务
 * @param params 任务参数
 */
class GeoUpdateJobStarter(
    private val service: LocationInfoUpdateService,
    private val params: JobParameters?
) : () -> Unit {
    @Suppress("LongMethod")
    override fun invoke() {
        // 获取所有待处理的任务，并取消其对应的协程任务
        val jobInfoList = service.jobScheduler?.allPendingJobs ?: return
        // This cancel loop runs before the params check, so the coroutines of pending jobs are
        // cancelled even when params is null. A null jobScheduler ends the call before any
        // cancelling happens.
        jobInfoList.forEach { info ->
            service.cancelAndRemoveScopeJob(info.id)
        }

        if (params == null) {
            GLog.w(TAG, 3) { "[startGeoUpdateJob] params is null" }
            return
        }

        // 当前任务被中止时不再启动
        if (service.isAbortCurrentGeoJob(params)) {
            return
        }

        // 确保同一 jobId 的旧任务被终止
        service.cancelAndRemoveScopeJob(params.jobId)

        val geoUpdateJob = GeoUpdateJob(ContextGetter.context, params)
        // jobFinished is called only after execute() returns, and it passes the job's own params
        // and its isReschedule flag to the scheduler.
        geoUpdateJob.scopeJobReal = AppScope.launch(Dispatchers.SINGLE_LONG_TIME) {
            geoUpdateJob.execute()
            service.jobFinished(geoUpdateJob.params, geoUpdateJob.isReschedule)
            GLog.d(TAG, 3) {
                "[startGeoUpdateJob] jobFinish jobId:${params.jobId} job:$geoUpdateJob ${this@launch}"
            }
        }

        // The job is registered right after launch, so it can be looked up by jobId while its
        // coroutine is still running.
        service.geoUpdateJobs.put(params.jobId, geoUpdateJob)
        GLog.d(TAG, 3) {
            "[startGeoUpdateJob] start jobId:${params.jobId}"
        }
    }
}
