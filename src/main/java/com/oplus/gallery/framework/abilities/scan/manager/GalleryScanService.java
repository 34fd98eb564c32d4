/*
 * Job service that runs the gallery scan under the system JobScheduler. scheduleJob registers the
 * job with test-mode or battery-idle constraints. onStartJob stores the job parameters and either
 * starts the full data scan or ends the job at once with a reschedule request. Scan code that has
 * no reference to the service ends the job through finishJob, which sends a local broadcast; the
 * receiver registered in onCreate turns it into jobFinished using the stored parameters. The
 * receiver is removed in onDestroy.
 */
package com.oplus.gallery.framework.abilities.scan.manager;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.addon.scheduler.JobInfoWrapper;
import com.oplus.gallery.basebiz.helper.RemoteModelInfoManager;
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.systemcore.WakeLockUtil;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackHelper;
import com.oplus.gallery.framework.abilities.scan.utils.GalleryScanUtils;
import com.oplus.gallery.standard_lib.scheduler.JobServiceIdPool;

public class GalleryScanService extends JobService {
    private static final String TAG = "GalleryScan.GalleryScanService";

    /**
     * Set in onStartJob; until then the finish receiver ignores broadcasts.
     */
    public JobParameters jobParameters;

    /**
     * The reschedule flag defaults to false when the extra is missing.
     */
    public BroadcastReceiver jobFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (GalleryScanService.this.jobParameters != null) {
                GalleryScanService.this.jobFinished(GalleryScanService.this.jobParameters, intent.getBooleanExtra("wantsReschedule.key",
                        false));
            }
        }
    };

    /**
     * Static so any in-process caller can end the job. The local broadcast reaches only receivers
     * registered in this process, so it has no effect while the service is not created.
     */
    public static void finishJob(Context context, boolean isWantsReschedule) {
        Intent intent = new Intent(
                "com.oplus.gallery.framework.abilities.scan.job");
        intent.putExtra("wantsReschedule.key", isWantsReschedule);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        GLog.d(TAG, "finishJob: jobId: "
                + JobServiceIdPool.GALLERY_SCAN_SERVICE.getJobId());
    }

    public static void scheduleJob(Context context) {
        ComponentName serviceName = new ComponentName(context, GalleryScanService.class);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
        int jobId = JobServiceIdPool.GALLERY_SCAN_SERVICE.getJobId();
        JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceName);
        if (GalleryScanUtils.isTestMode()) {
            // Minimum latency and deadline are both 25 s, so in test mode the job runs at about 25
            // s, with a linear 10 s backoff.
            builder.setMinimumLatency(25000L).setOverrideDeadline(25000L).setBackoffCriteria(
                    10 * 1000L,
                    JobInfo.BACKOFF_POLICY_LINEAR);
        } else {
            // Normal mode uses a linear one-hour backoff and requires battery idle with no network
            // type.
            builder.setBackoffCriteria(
                    3600000L, JobInfo.BACKOFF_POLICY_LINEAR);
            JobInfoWrapper.setRequiresBattIdle(builder, true, JobInfo.NETWORK_TYPE_NONE);
        }
        JobInfo jobInfo = builder.build();
        if (null != jobScheduler) {
            // Scheduling with the same job id replaces any pending job with that id.
            int realStatus = jobScheduler.schedule(jobInfo);
            GLog.d(TAG, 3, LogTextBuilderUtils.newLogBuilder("scheduleJob, jobId: ").append(jobId).append(",realStatus: ").append(
                            realStatus).append(",testModel: ").append(GalleryScanUtils.isTestMode()).toString());
        } else {
            // A missing scheduler is recorded as a stop reason, because no scan will be triggered.
            ScanTrackHelper.trackStopReasonOnStart(context, "CreateJobScheduleToScan", 2);
            GLog.d(TAG, 3, "JobScheduler init failed.");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        long start = System.currentTimeMillis();
        GTrace.traceBegin("GalleryScan.GalleryScanService.onCreate");
        try {
            IntentFilter filterFinish =
                    new IntentFilter("com.oplus.gallery.framework.abilities.scan.job");
            // Registered here so the receiver exists before onStartJob can start work that later
            // calls finishJob.
            LocalBroadcastManager.getInstance(this).registerReceiver(jobFinishReceiver, filterFinish);
        } finally {
            GTrace.traceEnd();
            long end = System.currentTimeMillis();
            GLog.w(TAG, "onCreate, registerReceiver cost time=" + (end - start));
        }
    }

    @Override
    public void onDestroy() {
        GLog.w(TAG, LogTextBuilderUtils.newLogBuilder("onDestroy, wakeLock isHeld:").append(WakeLockUtil.isHeld()).toString());
        LocalBroadcastManager.getInstance(this).unregisterReceiver(jobFinishReceiver);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        GLog.d(TAG, "onStartJob");
        RemoteModelInfoManager.fetch(this, null, false, TAG);
        int jobId = jobParameters.getJobId();
        GLog.d(TAG, "JobParameters parameters onStartJob, jobId: " + jobId);
        // Stored before the scan starts so that an early finishJob can still end this job.
        this.jobParameters = jobParameters;
        // 条件不满足时直接结束job, 等待下次重新调度
        boolean isAllowBeAwaken = GalleryScanMonitor.isAllowStartScan(this, false);
        if (isAllowBeAwaken) {
            GeoCacheService.scheduleJob(getApplicationContext());
            GalleryScanSyncTaskManager.INSTANCE.doAllDataScan(2);
            GLog.w(TAG, "onStartJob, jobId: " + jobId + " is running");
        } else {
            ScanTrackHelper.trackStopReasonOnStart(this, "RunScanOnJobStart", 2);
            GLog.w(TAG, "onStartJob: jobId: " + jobId + " is not not allow. it will restart next time.");
            // Ends the job with a reschedule request so the system tries again later.
            jobFinished(jobParameters, true);
        }
        // Returns true in both branches; on the allowed path the job stays active until finishJob
        // leads to jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        if (parameters == null) {
            GLog.e(TAG, "onStopJob, parameters is null!");
        } else {
            if (ApiLevelUtil.isAtLeastAndroidS()) {
                GLog.w(TAG, LogTextBuilderUtils.newLogBuilder("onStopJob, jobId: ").append(parameters.getJobId()).append(
                                ", reason:")
                        .append(parameters.getStopReason()).append(", isHeld:")
                        .append(WakeLockUtil.isHeld()).toString());
            } else {
                GLog.w(TAG, LogTextBuilderUtils.newLogBuilder("onStopJob, jobId: ").append(parameters.getJobId()).append(
                                ", isHeld:")
                        .append(WakeLockUtil.isHeld()).toString());
            }
        }
        // Asks for a reschedule only when the screen is not both on and unlocked.
        return !GalleryScanMonitor.isScreenOnAndKeyguardUnlocked();
    }
}
