/*
 * Orders queued transfer tasks so that the task whose CloudIOFile has the larger priority value
 * leaves a priority queue first. CloudIOThreadPoolMgr builds each of its PriorityBlockingQueue
 * instances with this comparator.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.io.Serializable;
import java.util.Comparator;

class CloudIOComparator implements Comparator<CloudThreadPoolUtil.CloudIOFutureTask<?>>, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public int compare(CloudThreadPoolUtil.CloudIOFutureTask o1, CloudThreadPoolUtil.CloudIOFutureTask o2) {
        // The cast means every queued future must wrap an ICloudIOTransferTask, or comparing it
        // throws ClassCastException.
        ICloudIOTransferTask task1 = (ICloudIOTransferTask) o1.getRunnable();
        CloudIOFile ioFile1 = task1.getCloudIOFile();

        ICloudIOTransferTask task2 = (ICloudIOTransferTask) o2.getRunnable();
        // Example: priority 5 for o1 and 2 for o2 gives 2 - 5 = -3, so o1 sorts ahead of o2.
        CloudIOFile ioFile2 = task2.getCloudIOFile();

        // higher priority first
        return ioFile2.getPriority() - ioFile1.getPriority();
    }
}
