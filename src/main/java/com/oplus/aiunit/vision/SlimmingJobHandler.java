/*
 * Handler that runs slimming job work on the looper it is built with and dispatches on the
 * message's what. Code 0 starts slimming with the JobParameters carried in obj, code 2 finishes
 * that job, and other codes are ignored.
 */
package com.oplus.aiunit.vision;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.ocloudsync.slimming.SlimmingJobService;

import java.util.Objects;

public class SlimmingJobHandler extends Handler {

    public final SlimmingJobService service;

    public SlimmingJobHandler(SlimmingJobService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    /**
     * 0: 开始瘦身；2: 结束任务
     */
    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case 0:
                service.doStartSlimming((android.app.job.JobParameters) msg.obj);
                break;
            case 2:
                JobService jobService = service;
                JobParameters params = (JobParameters) msg.obj;
                int msgStartSlimming = SlimmingJobService.MSG_START_SLIMMING;
                Objects.requireNonNull(jobService);
                // jobFinished is called only when parameters were sent, and passing false tells
                // the system not to reschedule the job; the closing log line is written in both
                // cases.
                if (params != null) {
                    GLog.i("SlimmingJobService", StringBuilderUtil.create("finishedJob, jobId=").append(params.getJobId()).toString());
                    jobService.jobFinished(params, false);
                }
                GLog.i("SlimmingJobService", "finishedJob, remove protected gallery slimming.");
                break;
            default:
                break;
        }
    }
}
