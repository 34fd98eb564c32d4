// Stand-in for the phone's background-running quota callback.
package com.oplus.osense.task;

public abstract class BgRunningCallback {
    public abstract void requestRunningTaskInfo(int requestId, int resultCode);

    public abstract void cancelRunningTaskInfo(int requestId, int resultCode);
}
