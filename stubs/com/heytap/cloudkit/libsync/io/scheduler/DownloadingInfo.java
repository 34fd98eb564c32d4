// Stand-in for the cloud sync scheduler's per-data-type action (its cut-out lambda): kind 1 clears
// one data type's transfer records for the scheduler, kind 0 releases the space that a stop matcher
// held for that data type.
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libsync.service.CloudDataType;

public class DownloadingInfo implements CloudDataType.CloudDataTypeAction {
    private final Object target;
    private final int kind;

    public DownloadingInfo(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void forEach(CloudDataType type) {
        if (kind == 1) {
            CloudIOScheduler.invokeDeleteAllImplByType((CloudIOScheduler) target, type);
        } else {
            CloudIOScheduler.invokeReleaseSpace((CloudIOScheduler.IStopMatcher) target, type);
        }
    }
}
