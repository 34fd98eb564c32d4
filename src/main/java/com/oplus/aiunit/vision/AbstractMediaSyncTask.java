/*
 * Base for media sync jobs that sort by priority. execute skips a task already marked cancelled;
 * otherwise it runs setup, the subclass doWork and reportStatistic in that order. setup stamps the
 * start time and creates a fresh statistic record, so reportStatistic must follow setup or
 * statistic is still null. The reported cost is the wall-clock span from setup to the end of
 * doWork.
 */
package com.oplus.aiunit.vision;

import android.content.Context;

import androidx.annotation.NonNull;

import com.oplus.gallery.framework.abilities.mediadbsync.MediaSyncActionStatistic;
import com.oplus.gallery.framework.abilities.mediadbsync.sync.LegacyMatter;

public abstract class AbstractMediaSyncTask implements Comparable {
    public Context context;
    public MediaSyncActionStatistic.TaskStatisticData statistic;
    public LegacyMatter matter;
    public long startTime;
    /**
     * Read once at the start of execute and volatile so a cancel from another thread is seen;
     * execute does not check it again once doWork has begun.
     */
    public volatile boolean cancelled = false;

    public abstract void doWork();

    public abstract int getPriority();

    public abstract int getTaskType();

    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        AbstractMediaSyncTask abstractMediaSyncTask = (AbstractMediaSyncTask) obj;
        if (abstractMediaSyncTask != null) {
            // Ascending order by priority: priority 1 against 5 gives -4, so the first sorts
            // before the second. A null argument compares as equal.
            return getPriority() - abstractMediaSyncTask.getPriority();
        }
        return 0;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public String getTaskTypeName() {
        int taskType = getTaskType();
        // Type 0 maps to uris, 1 to increment, 2 to full, 3 to full_force and anything else to
        // none; type 2 fails the first two tests and yields full.
        return taskType != 0 ? taskType != 1 ? taskType != 2 ? taskType != 3 ? "none" : "full_force" : "full" : "increment" : "uris";
    }

    @Override // java.lang.Object
    public int hashCode() {
        return super.hashCode();
    }

    public void reportStatistic() {
        this.statistic.mTaskType = getTaskTypeName();
        this.statistic.mTaskCostTime = System.currentTimeMillis() - this.startTime;
        this.statistic.report();
    }

    public void setup(@NonNull Context context, @NonNull LegacyMatter legacyMatter) {
        this.context = context;
        this.matter = legacyMatter;
        this.startTime = System.currentTimeMillis();
        this.statistic = new MediaSyncActionStatistic.TaskStatisticData();
    }

    public final void execute(@NonNull Context context, @NonNull LegacyMatter legacyMatter) {
        if (this.cancelled) {
            return;
        }
        setup(context, legacyMatter);
        doWork();
        reportStatistic();
    }
}
