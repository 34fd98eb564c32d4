/*
 * A JobService that runs geo-update work for location data on one background dispatcher. Running
 * jobs are kept in geoUpdateJobs, keyed by JobScheduler job id. onStartJob hands the job
 * parameters to GeoUpdateJobStarter on that dispatcher. Camera scene notifications, onStopJob and
 * onDestroy cancel entries in the map. isAbortCurrentGeoJob lets running work check whether it
 * should stop.
 */
package com.oplus.gallery.business_lib.model.data.location.service

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService

import com.oplus.aiunit.vision.GeoServiceCancelAction
import com.oplus.aiunit.vision.GeoServiceDisabledLog
import com.oplus.aiunit.vision.GeoUpdateJobStarter
import com.oplus.aiunit.vision.LocationUnauthorizedLog
import com.oplus.gallery.business_lib.BusinessLibHelper
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.systemcore.ActivityManagerUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.scene.limit.ISceneReceiver

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocationInfoUpdateService : JobService() {

    companion object {
        private const val TAG = "LocationInfoUpdateService"
    }

    /**
     * Set in onCreate; it stays null if the system service is not a JobScheduler.
     */
    internal var jobScheduler: JobScheduler? = null

    /**
     * Within this class, the map is changed only from blocks queued through runOnSingleThread,
     * which keeps those changes on one dispatcher.
     */
    internal val geoUpdateJobs = mutableMapOf<Int, GeoUpdateJob>()

    /**
     * Returns at once; the block runs later on AppScope, so callers get no result and no ordering
     * with the caller's next line.
     */
    private fun runOnSingleThread(executeInSingleThread: () -> Unit) {
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) { executeInSingleThread() }
    }

    /**
     * Registered in onCreate and removed in onDestroy; any scene it receives queues
     * GeoServiceCancelAction.
     */
    private val cameraSceneReceiver = object : ISceneReceiver {
        override fun receiveScene(scene: Int) {
            cancelGeoJobAsyncIfNeed()
        }

        override fun supportScene(): Int {
            return 8
        }
    }

    internal fun cancelAndRemoveAllScopeJob() {
        // An explicit iterator lets each entry be removed while looping without a
        // ConcurrentModificationException.
        val iterator = geoUpdateJobs.entries.iterator()
        while (iterator.hasNext()) {
            iterator.next().value.cancel()
            iterator.remove()
        }
    }

    internal fun cancelAndRemoveScopeJob(jobId: Int) {
        // An unknown id makes remove return null, so nothing is cancelled.
        geoUpdateJobs.remove(jobId)?.cancel()
    }

    private fun cancelGeoJobAsyncIfNeed() {
        runOnSingleThread(GeoServiceCancelAction(this))
    }

    /**
     * The current geo job is aborted when location privacy is not authorized, the geo service is
     * disabled, or the job registered for this id is no longer active.
     */
    internal fun isAbortCurrentGeoJob(parameters: JobParameters): Boolean {
        // Checks run in order: if location is unauthorized, this returns true even when the job is
        // active; when there is no entry, or the entry is active, it returns false.
        if (!BusinessLibHelper.isPrivacyLocationAuthorized()) {
            GLog.w(TAG, 3, LocationUnauthorizedLog.INSTANCE)
        } else if (GeoCacheService.isGeoServiceDisabled()) {
            GLog.w(TAG, 3, GeoServiceDisabledLog.INSTANCE)
        } else {
            val job = geoUpdateJobs[parameters.jobId]
            if (job == null || job.isActive) {
                return false
            }
        }
        return true
    }

    override fun onCreate() {
        super.onCreate()
        GLog.d(TAG, 3) { "onCreate $this" }
        GTrace.traceBegin("$TAG.onCrate")
        jobScheduler = getSystemService(JOB_SCHEDULER_SERVICE) as? JobScheduler
        GTrace.traceEnd()
        GeoCacheService.addSceneReceiver(cameraSceneReceiver)
        // Queued after the receiver is registered, so it runs on the dispatcher after onCreate
        // returns.
        runOnSingleThread { GeoCacheService.checkGeoServiceDisabledBeforeRunJob() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cancel and clear run later on the dispatcher, but the receiver below is removed
        // right away.
        runOnSingleThread {
            geoUpdateJobs.entries.forEach { it.value.cancel() }
            geoUpdateJobs.clear()
        }
        GeoCacheService.removeSceneReceiver(cameraSceneReceiver)
        GLog.d(TAG, 3) { "onDestroy $this" }
    }

    override fun onStartJob(parameters: JobParameters?): Boolean {
        GLog.d(TAG, 3) { "[onStartJob] job = ${parameters?.jobId ?: 0}" }
        if (!BusinessLibHelper.isUseOpenNetwork()) {
            GLog.v(TAG, 3) { "[onStartJob] Have no network use permission from user, cancel Geo updating" }
            // Returning false tells the system this job is already done.
            return false
        }

        runOnSingleThread(GeoUpdateJobStarter(this, parameters))
        // True tells the system the work goes on asynchronously.
        return true
    }

    override fun onStopJob(parameters: JobParameters?): Boolean {
        if (parameters == null) {
            GLog.e(TAG, 3) { "onStopJob, parameters is null!" }
        } else {
            if (ApiLevelUtil.isAtLeastAndroidS()) {
                GLog.w(TAG, 3) { "onStopJob, jobId: ${parameters.jobId}, reason:${parameters.stopReason}" }
            } else {
                GLog.w(TAG, 3) { "onStopJob, jobId: ${parameters.jobId}" }
            }
        }

        runOnSingleThread {
            // While the app is the top interactive app, the entry is kept running.
            if (parameters != null && !ActivityManagerUtils.isTopInteractiveApp()) {
                cancelAndRemoveScopeJob(parameters.jobId)
            }
        }
        // False asks the system not to reschedule the stopped job.
        return false
    }

}
