/*
 * Wraps Epona requests to the system activity task manager for task stack listeners and lock task
 * settings. Registering wraps an ITaskStackListenerNative in a TaskStackListener binder stub,
 * stores the pair in listenerMap and sends the stub to the service. Unregistering takes the stub
 * back out of the map, so it relies on an earlier register call with the same listener object.
 * Lock task updates log the response message on failure and return nothing.
 */
package com.briberen.sysapi.app;

import android.app.ActivityManager;
import android.app.ITaskStackListener;
import android.content.ComponentName;
import android.os.RemoteException;
import android.util.Log;
import android.window.TaskSnapshot;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import java.util.HashMap;
import java.util.Map;

public class IActivityTaskManagerNative {
    /**
     * Maps each registered listener to the stub created for it, keyed by the listener's equals and
     * hashCode. Registering the same listener again replaces the stored stub with a new one, so a
     * later unregister sends only the newest stub.
     */
    public static final Map<ITaskStackListenerNative, Object> listenerMap = new HashMap<>();

    public static void registerTaskStackListener(ITaskStackListenerNative listener) {
        TaskStackListener taskStackListener = new TaskStackListener(listener);
        listenerMap.put(listener, taskStackListener);
        // The stub goes into the request as a binder, so the service calls back into this process
        // through it; the Response is not checked.
        Epona.newCall(new Request.Builder().setComponentName("android.app.IActivityTaskManager").setActionName("registerTaskStackListener").withBinder("listener", taskStackListener).build()).execute();
    }

    public static void unregisterTaskStackListener(ITaskStackListenerNative listener) {
        // Removing the entry drops the reference held here and also yields the exact stub object
        // sent at registration, which is what the service receives to identify the listener.
        Object obj = listenerMap.remove(listener);
        Epona.newCall(new Request.Builder().setComponentName("android.app.IActivityTaskManager").setActionName("unregisterTaskStackListener").withBinder("listener", (ITaskStackListener.Stub) obj).build()).execute();
    }

    public static void updateLockTaskFeatures(int userId, int flags) {
        // Builds the request with the userId int, then passes the builder, the key flags and its
        // value to MiscUtils2.executeWithInt, which returns the Response; a failure is only
        // logged, so callers cannot detect it.
        Response response = MiscUtils2.executeWithInt(CommonUtils.buildIntRequest("android.app.IActivityTaskManager", "updateLockTaskFeatures", "userId", userId), "flags", flags);
        if (!response.isSuccessful()) {
            Log.e("IActivityTaskManagerNative", response.getMessage());
        }
    }

    public static void updateLockTaskPackages(int userId, String[] packages) {
        // Same pattern as the features call, but the package names go in as a string array under
        // the key packages and the call runs directly through Epona.
        Response response = Epona.newCall(CommonUtils.buildIntRequest("android.app.IActivityTaskManager", "updateLockTaskPackages", "userId", userId).withStringArray("packages", packages).build()).execute();
        if (!response.isSuccessful()) {
            Log.e("IActivityTaskManagerNative", response.getMessage());
        }
    }

    /**
     * Only onActivityPinned, onActivityUnpinned and onTaskSnapshotChanged reach mListenerNative;
     * the other callbacks have empty bodies or, for onTaskProfileLocked, call an empty overload,
     * so those events stop here. Calls arrive from the system over binder, so forwarded methods
     * run on the thread that delivers the call.
     */
    public static class TaskStackListener extends ITaskStackListener.Stub {
        private final ITaskStackListenerNative mListenerNative;

        public TaskStackListener(ITaskStackListenerNative mListenerNative) {
            this.mListenerNative = mListenerNative;
        }

        @Override // android.app.ITaskStackListener
        public void onTaskStackChanged() {
        }

        public void onTaskProfileLocked(ActivityManager.RunningTaskInfo taskInfo) throws RemoteException {
        }

        @Override // android.app.ITaskStackListener
        public void onTaskProfileLocked(ActivityManager.RunningTaskInfo taskInfo, int userId) throws RemoteException {
            onTaskProfileLocked(taskInfo);
        }

        @Override // android.app.ITaskStackListener
        public void onTaskDisplayChanged(int taskId, int newDisplayId) {
        }

        @Override // android.app.ITaskStackListener
        public void onTaskCreated(int taskId, ComponentName componentName) {
        }

        @Override // android.app.ITaskStackListener
        public void onTaskRemoved(int taskId) {
        }

        @Override // android.app.ITaskStackListener
        public void onTaskMovedToFront(ActivityManager.RunningTaskInfo taskInfo) {
        }

        @Override // android.app.ITaskStackListener
        public void onTaskRemovalStarted(ActivityManager.RunningTaskInfo taskInfo) {
        }

        @Override // android.app.ITaskStackListener
        public void onTaskDescriptionChanged(ActivityManager.RunningTaskInfo taskInfo) {
        }

        @Override // android.app.ITaskStackListener
        public void onActivityRequestedOrientationChanged(int taskId, int requestedOrientation) {
        }

        @Override // android.app.ITaskStackListener
        public void onTaskFocusChanged(int taskId, boolean focused) {
        }

        @Override // android.app.ITaskStackListener
        public void onTaskRequestedOrientationChanged(int taskId, int requestedOrientation) {
        }

        @Override // android.app.ITaskStackListener
        public void onBackPressedOnTaskRoot(ActivityManager.RunningTaskInfo taskInfo) {
        }

        @Override // android.app.ITaskStackListener
        public void onActivityRotation(int displayId) {
        }

        @Override // android.app.ITaskStackListener
        public void onActivityForcedResizable(String packageName, int taskId, int reason) {
        }

        @Override // android.app.ITaskStackListener
        public void onActivityDismissingDockedTask() {
        }

        @Override // android.app.ITaskStackListener
        public void onActivityLaunchOnSecondaryDisplayFailed(ActivityManager.RunningTaskInfo taskInfo, int requestedDisplayId) {
        }

        @Override // android.app.ITaskStackListener
        public void onActivityLaunchOnSecondaryDisplayRerouted(ActivityManager.RunningTaskInfo taskInfo, int requestedDisplayId) {
        }

        @Override // android.app.ITaskStackListener
        public void onTaskMovedToBack(ActivityManager.RunningTaskInfo taskInfo) {
        }

        @Override // android.app.ITaskStackListener
        public void onLockTaskModeChanged(int mode) {
        }

        @Override // android.app.ITaskStackListener
        public void onActivityPinned(String packageName, int userId, int taskId, int stackId) {
            this.mListenerNative.onActivityPinned(packageName, userId, taskId, stackId);
        }

        @Override // android.app.ITaskStackListener
        public void onActivityUnpinned() {
            this.mListenerNative.onActivityUnpinned();
        }

        @Override // android.app.ITaskStackListener
        public void onActivityRestartAttempt(ActivityManager.RunningTaskInfo task, boolean homeTaskVisible, boolean clearedTask, boolean wasVisible) {
        }

        @Override // android.app.ITaskStackListener
        public void onTaskSnapshotChanged(int taskId, TaskSnapshot snapshot) {
            // The interface declares the snapshot as Object, so the TaskSnapshot is passed up
            // without the listener needing that type.
            this.mListenerNative.onTaskSnapshotChanged(taskId, snapshot);
        }

        @Override // android.app.ITaskStackListener
        public void onRecentTaskListUpdated() {
        }

        @Override // android.app.ITaskStackListener
        public void onRecentTaskListFrozenChanged(boolean frozen) {
        }

        @Override // android.app.ITaskStackListener
        public void onTaskSnapshotInvalidated(int taskId) {
        }
    }
}
