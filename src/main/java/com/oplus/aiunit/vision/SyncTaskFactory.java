package com.oplus.aiunit.vision;

import java.util.Collection;

/**
 * Creates a media sync task by its type (the types AbstractMediaSyncTask.getTaskTypeName names): 0 syncs
 * the given media ids, 1 is an increment, 2 a full sync and 3 a forced full sync.
 */
public final class SyncTaskFactory {
    private SyncTaskFactory() {
    }

    public static AbstractMediaSyncTask createTask(int type, Collection<Long> ids) {
        switch (type) {
            case 0:
                return new SpecifiedIdsSyncTask(ids);
            case 1:
                return new IncrementSyncTask();
            default:
                return new FullSyncTask(type);
        }
    }
}
