/*
 * Runs cloud sync as a JobService that waits for validated Wi-Fi plus a charging or
 * battery-not-low condition. scheduleJob registers the job. When the scheduler starts it,
 * onStartJob stores the parameters and launches the sync on an IO coroutine, returning at once.
 * Completion is reported through finishJob, which sends a local broadcast. The receiver,
 * registered in onCreate and unregistered in onDestroy, then calls jobFinished with the requested
 * reschedule flag and drops the stored parameters. The broadcast lets code without a reference to
 * the running service end the job.
 */
package com.oplus.gallery.framework.abilities.basecloudability.sync

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.scheduler.JobServiceIdPool

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SyncConditionService : JobService() {

    companion object {
        private const val TAG = "SyncConditionService"
        private const val ACTION_JOB_FINISH = "com.oplus.gallery.cloudsync.sync.condition.job"
        private const val KEY_WANTS_RESCHEDULE = "wants_reschedule"

        /**
         * The lazy delegate runs the provider once. A null result is cached too, so scheduleJob
         * stays a silent no-op for the life of the process.
         */
        private val jobSchedulerHolder by lazy(JobSchedulerProvider)

        fun scheduleJob(context: Context, requiresCharging: Boolean = false, withMinimumLatency: Boolean = true) {
            val jobScheduler = jobSchedulerHolder ?: return
            val serviceComponent = ComponentName(context, SyncConditionService::class.java)
            val jobId = JobServiceIdPool.SYNC_CONDITION_SERVICE.jobId
            val builder = JobInfo.Builder(jobId, serviceComponent)
            // The generic network type is set first, and the specific request below then replaces
            // the requirement with an unmetered-transport one: Wi-Fi, internet, validated.
            // Removing the not-VPN and not-restricted capabilities lets VPN and restricted Wi-Fi
            // networks match.
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            builder.setRequiredNetwork(
                NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                    .build(),
            )
            // Charging jobs retry with a linear backoff of 8 hours per attempt. Otherwise the job
            // only needs the battery not to be low.
            if (requiresCharging) {
                builder.setRequiresCharging(requiresCharging)
                    .setBackoffCriteria(TimeUnit.HOURS.toMillis(8), JobInfo.BACKOFF_POLICY_LINEAR)
            } else {
                builder.setRequiresBatteryNotLow(true)
            }
            if (withMinimumLatency) {
                // Minimum latency and deadline are both 5 minutes, so the job becomes due about 5
                // minutes after scheduling. The deadline lets it run then even if the constraints
                // above are not yet met.
                builder.setMinimumLatency(TimeUnit.MINUTES.toMillis(5))
                    .setOverrideDeadline(TimeUnit.MINUTES.toMillis(5))
            }
            // The job uses a fixed ID, so scheduling again replaces any pending job with that ID
            // rather than queuing a second one.
            val resultState = jobScheduler.schedule(builder.build())
            GLog.d(TAG, "[scheduleJob] jobId: $jobId requiresCharging: $requiresCharging resultState: $resultState")
        }

        /**
         * Does not touch JobScheduler directly. It only takes effect if a service instance is
         * alive with its receiver registered and has stored parameters.
         */
        fun finishJob(context: Context, wantsReschedule: Boolean = false) {
            val intent = Intent(ACTION_JOB_FINISH).apply {
                putExtra(KEY_WANTS_RESCHEDULE, wantsReschedule)
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    private var jobParameters: JobParameters? = null

    private val syncJobReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (ACTION_JOB_FINISH == intent.action) {
                // With no stored parameters, because no job is running or it has already finished,
                // the broadcast is ignored, so a repeated finishJob is harmless.
                jobParameters?.let { safeJobParameters ->
                    val wantsReschedule = intent.getBooleanExtra(KEY_WANTS_RESCHEDULE, false)
                    jobFinished(safeJobParameters, wantsReschedule)
                    // Clearing the parameters stops a later broadcast from calling jobFinished
                    // twice for the same job.
                    jobParameters = null
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        GLog.d(TAG, "onCreate")

        LocalBroadcastManager.getInstance(this).registerReceiver(
            syncJobReceiver,
            IntentFilter(ACTION_JOB_FINISH),
        )
    }

    override fun onDestroy() {
        GLog.d(TAG, "onDestroy")

        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncJobReceiver)
    }

    /**
     * Returning true tells the system that work continues after this method returns. The job stays
     * active until jobFinished is called or the system stops it.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        jobParameters = params
        GLog.d(TAG, "[onStartJob] jobId: ${params?.jobId}")
        AppScope.launch(Dispatchers.IO) {
            ApiDmManager.cloudSyncDM.triggerSyncByJobService()
        }
        return true
    }

    /**
     * Returning true asks the system to reschedule the job when it is stopped before jobFinished.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        GLog.d(TAG, "[onStopJob] jobId: ${params?.jobId}")
        return true
    }
}
