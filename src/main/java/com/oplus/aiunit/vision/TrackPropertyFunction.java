/*
 * Function1 whose kind selects the body. Kinds 0 and 1 set the two captured strings as the tag and
 * detail properties of the SingleTrack passed in, and kind 1 also saves it; both return null. Any
 * other kind decides whether the captured SlimmingJobService may start slimming and returns that
 * decision as a Boolean.
 */
package com.oplus.aiunit.vision;

import android.app.job.JobParameters;

import com.oplus.gallery.foundation.tracing.track.SingleTrack;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager;
import com.oplus.gallery.framework.abilities.ocloudsync.slimming.SlimmingJobService;

import java.util.Objects;

import kotlin.jvm.functions.Function1;

public final class TrackPropertyFunction implements Function1 {
    // Selects which body invoke() runs
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;

    public TrackPropertyFunction(Object obj, Object obj2, int i) {
        this.kind = i;
        this.firstArg = obj;
        this.secondArg = obj2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                String str = (String) this.firstArg;
                String str2 = (String) this.secondArg;
                SingleTrack makeEvent = (SingleTrack) obj;
                makeEvent.putProperty("tag", str);
                makeEvent.putProperty("detail", str2);
                return null;
            case 1:
                String str3 = (String) this.firstArg;
                String str4 = (String) this.secondArg;
                SingleTrack post = (SingleTrack) obj;
                post.putProperty("tag", str3);
                post.putProperty("detail", str4);
                // The properties are set before save(), so the saved track includes them.
                post.save();
                return null;
            default:
                SlimmingJobService slimmingJobService = (SlimmingJobService) this.firstArg;
                JobParameters jobParameters = (JobParameters) this.secondArg;
                Integer id = (Integer) obj;
                int msgStartSlimming = SlimmingJobService.MSG_START_SLIMMING;
                Objects.requireNonNull(slimmingJobService);
                boolean z2 = false;
                // All four conditions must hold. Because && short-circuits, CloudSyncStatusManager
                // is queried only when jobParameters is non-null and the service's slimming flag
                // is set. For example, a null jobParameters yields false without touching
                // CloudSyncStatusManager.
                if (jobParameters != null && slimmingJobService.slimming && CloudSyncStatusManager.getInstance().isAlbumSyncEnable() && CloudSyncStatusManager.getInstance().isSlimmingEnable()) {
                    z2 = true;
                }
                GLog.i("SlimmingJobService", "doStartSlimming, allow = " + z2);
                return Boolean.valueOf(z2);
        }
    }
}
