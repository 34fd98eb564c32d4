// Stand-in for the system add-on library's activity manager: the apps on top are the running
// tasks that the framework ActivityManager reports to this app.
package com.heytap.addon.app;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class OplusActivityManager {
    public List<OplusAppInfo> getAllTopAppInfos() {
        List<OplusAppInfo> infos = new ArrayList<>();
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return infos;
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(Integer.MAX_VALUE)) {
            if (task.topActivity == null) {
                continue;
            }
            OplusAppInfo info = new OplusAppInfo();
            info.topActivity = task.topActivity;
            info.windowingMode = task.getWindowingMode();
            info.displayId = task.displayId;
            try {
                info.appInfo = app.getPackageManager().getApplicationInfo(task.topActivity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            infos.add(info);
        }
        return infos;
    }
}
