/*
 * Runs gallery slimming as a JobScheduler job whose work happens on a private HandlerThread.
 * scheduleJob registers job 1001. When the system starts it, onStartJob sets the slimming flag and
 * queues a start message for the SlimmingJobHandler that onCreate builds on that thread's looper.
 * doStartSlimming runs two slimming passes and queues a finish message only if the flag is still
 * set, while onStopJob clears the flag and queues a stop message. The send methods rely on
 * onCreate having created the handler, and onDestroy quits its looper.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.slimming;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.SlimmingJobHandler;
import com.oplus.aiunit.vision.SlimmingStateLogMessage;
import com.oplus.aiunit.vision.TaskDispatchFunction;
import com.oplus.aiunit.vision.TrackPropertyFunction;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.addon.scheduler.JobInfoWrapper;
import com.oplus.gallery.business_lib.model.config.allowlist.GallerySlimLimitHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;

/**
 * 调度瘦身Job，并通过工作线程的Handler处理开始、停止、结束瘦身的消息
 */
public class SlimmingJobService extends JobService {
    /**
     * Message codes for the handler; only the start code is public.
     */
    public static final int MSG_START_SLIMMING = 0;

    private static final int MSG_STOP_SLIMMING = 1;

    private static final int MSG_FINISH_SLIMMING = 2;

    /**
     * Created in onCreate; every send method uses it without a null check.
     */
    public Handler handler = null;

    /**
     * Set true in onStartJob and false in onStopJob and onDestroy; doStartSlimming reads it to
     * decide whether to queue the finish message.
     */
    public boolean slimming = false;

    public final void setSlimming(boolean slimming) {
        GLog.d("SlimmingJobService", null, new SlimmingStateLogMessage(slimming, 3));
        this.slimming = slimming;
    }

    public void sendMsgStartSlimming(JobParameters jobParameters) {
        // This overload takes an object token, not a message code, and removes queued items whose
        // obj is that token. The hasMessages check then looks for a queued start by its what code,
        // so no second start message is posted while one is waiting.
        handler.removeCallbacksAndMessages(MSG_START_SLIMMING);
        if (handler.hasMessages(MSG_START_SLIMMING)) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = MSG_START_SLIMMING;
        message.obj = jobParameters;
        handler.sendMessage(message);
    }

    public void sendMsgStopSlimming(JobParameters jobParameters) {
        // Drops any queued stop message before posting, so only the newest stop and its parameters
        // stay queued.
        handler.removeMessages(MSG_STOP_SLIMMING);
        Message message = handler.obtainMessage();
        message.what = MSG_STOP_SLIMMING;
        message.obj = jobParameters;
        handler.sendMessage(message);
    }

    public void sendMsgFinishSlimmingJob(JobParameters parameters) {
        // Same replace-then-post pattern as the stop message, so at most one finish message is
        // queued.
        handler.removeMessages(MSG_FINISH_SLIMMING);
        Message message = handler.obtainMessage();
        message.what = MSG_FINISH_SLIMMING;
        message.obj = parameters;
        handler.sendMessage(message);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GLog.d("SlimmingJobService", "onCreate");
        // Slimming work runs on this thread, off the main thread; its looper lives until
        // onDestroy.
        HandlerThread thread = new HandlerThread("GallerySlimmingHandler");
        thread.start();
        Looper looper = thread.getLooper();
        handler = new SlimmingJobHandler(this, looper);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        GLog.d("SlimmingJobService", null, new TaskDispatchFunction(params, 7));

        setSlimming(true);
        sendMsgStartSlimming(params);
        // Returning true keeps the job active after this call, until jobFinished is called or the
        // system stops it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (params == null) {
            GLog.e("SlimmingJobService", "onStopJob, parameters is null!");
        } else if (ApiLevelUtil.isAtLeastAndroidS()) {
            GLog.w("SlimmingJobService", "onStopJob, jobId: "
                    + params.getJobId() + ", reason:" + params.getStopReason());
        } else {
            GLog.w("SlimmingJobService", "onStopJob, jobId: " + params.getJobId());
        }

        setSlimming(false);
        sendMsgStopSlimming(params);
        // Returning false asks JobScheduler not to reschedule the stopped job.
        return false;
    }

    @Override
    public void onDestroy() {
        GLog.d("SlimmingJobService", "onDestroy");
        super.onDestroy();
        setSlimming(false);
        if (handler != null) {
            // quitSafely lets messages that are already due run and drops later ones, then the
            // thread ends.
            handler.getLooper().quitSafely();
        }
    }

    public static boolean scheduleJob(Context context) {
        GTrace.traceBegin("SlimmingJobService.scheduleJob");
        try {
            GLog.i("SlimmingJobService", "scheduleJob.");
            ComponentName componentName = new ComponentName(context, SlimmingJobService.class);
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Fixed job id 1001; scheduling again with the same id replaces the pending job.
            JobInfo.Builder builder = new JobInfo.Builder(1001, componentName);
            JobInfoWrapper.setOplusJob(builder, true);
            JobInfoWrapper.setRequiresBattIdle(builder, true, 0);

            // The builder is configured before this check; on null the method returns false and
            // the finally block still ends the trace.
            if (jobScheduler == null) {
                GLog.e("SlimmingJobService", "scheduleJob, js is null.");
                return false;
            }

            // The result code of schedule isn't checked, so true only means the request was
            // submitted.
            jobScheduler.schedule(builder.build());
        } finally {
            GTrace.traceEnd();
        }
        return true;
    }

    public void doStartSlimming(JobParameters jobParameters) {
        GLog.i("SlimmingJobService", LogMessageBuilder.newBuilder("doStartSlimming, jobId=")
                .append(jobParameters == null ? null : jobParameters.getJobId())
                .toString());
        try {
            TrackPropertyFunction trackPropertyFunction = new TrackPropertyFunction(this, jobParameters, 2);
            int slimPage = GallerySlimLimitHelper.getSlimValues().getAutoSlimPage();
            // Rarely used files are slimmed first, limited by the configured auto-slim page value,
            // and then files over the limit count.
            SlimmingUtils.slimmingRarelyUsedFiles(this, slimPage, trackPropertyFunction);
            SlimmingUtils.slimmingFilesOverLimitCount(this, false);
        } catch (Exception e) {
            // An exception from either pass is logged here, so the finish check below still runs.
            VisionLogHelper.logErrorMessage("doStartSlimming, e=", e, "SlimmingJobService");
        }

        // If onStopJob has already cleared the flag, or there are no parameters, no finish message
        // is queued.
        if (jobParameters != null && slimming) {
            sendMsgFinishSlimmingJob(jobParameters);
        }
    }

}
