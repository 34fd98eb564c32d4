/*
 * Callback contract that TaskStackListener forwards pinned, unpinned and task snapshot events to.
 */
package com.briberen.sysapi.app;

public interface ITaskStackListenerNative {
    void onActivityPinned(String packageName, int userId, int taskId, int stackId);

    void onActivityUnpinned();

    void onTaskSnapshotChanged(int taskId, Object snapshot);
}
