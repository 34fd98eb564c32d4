/*
 * Answers which process the code is running in. It reads the current process name through
 * reflection and compares it with the package name, the application's manifest process, or the
 * process declared for a given service. The name is cached in a static field after the first
 * non-empty lookup, and checks that cannot get a name return false.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;

public class CloudProcessUtil {

    /**
     * Stays empty until getCurrentProcessName succeeds; it is written without locking, so
     * concurrent first calls may each do the lookup.
     */
    public static String processName = "";

    /**
     * 获取进程"包名:進程名"
     * @return 进程"包名:進程名"
     */
    public static String getCurrentProcessName() {
        if (TextUtils.isEmpty(processName)) {
            // An empty or failed lookup leaves the cache empty, so later calls retry.
            processName = (String) CloudReflectUtil.invokeStaticMethod(
                    "android.app.ActivityThread", "currentProcessName",
                    new Class[]{}, null);
        }
        return processName;
    }


    @SuppressLint("WrongConstant")
    public static String getSyncServiceProcessName(Context pContext, Class pServiceClass) {
        PackageManager packageManager = pContext.getPackageManager();
        ComponentName cn = new ComponentName(pContext.getPackageName(), pServiceClass.getName());
        try {
            // Reads the service's process from the manifest; a class not declared as a service of
            // this package ends in null.
            ServiceInfo serviceInfo = packageManager.getServiceInfo(cn, PackageManager.GET_SERVICES);
            return serviceInfo.processName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static boolean isMainProcess(Context pContext) {
        String curProcessName = getCurrentProcessName();
        if (TextUtils.isEmpty(curProcessName)) {
            return false;
        }
        String appPkgName = pContext.getPackageName();
        String manifestProc = pContext.getApplicationInfo().processName;
        Log.i("CloudProcessUtil", "isMainProcess appPkgName:" + appPkgName + "    manifestProc: " + manifestProc);
        // Case-insensitive match against either name, because the manifest process can differ from
        // the package name.
        if (curProcessName.equalsIgnoreCase(appPkgName)
                || curProcessName.equalsIgnoreCase(manifestProc)) {
            return true;
        }
        return false;
    }

    /**
     * Indicates is current application is run in multiple process
     * @param pContext Application Context
     * @param pCurProcessName Current process
     * @return true if is multi process
     */
    public static boolean isMultiProcess(Context pContext, String pCurProcessName) {
        String appPkgName = pContext.getPackageName();
        String manifestProc = pContext.getApplicationInfo().processName;
        // True only when the given name matches neither name, for example "pkg:remote" under
        // package "pkg"; a null name also yields true.
        return !appPkgName.equalsIgnoreCase(pCurProcessName) && !manifestProc.equalsIgnoreCase(pCurProcessName);
    }

    /**
     * Indicates is the service process
     */
    public static boolean isServiceProcess(String pProcess) {
        String curProcessName = getCurrentProcessName();
        Log.i("CloudProcessUtil", "isServiceProcess:" + curProcessName);
        if (TextUtils.isEmpty(curProcessName)) {
            return false;
        }
        if (TextUtils.isEmpty(pProcess)) {
            return false;
        }
        // Unlike isMainProcess, this comparison is case-sensitive.
        if (!pProcess.equals(curProcessName)) {
            return false;
        }
        return true;
    }

    /**
     * 是否为Service进程
     */
    public static boolean isServiceProcess(Context pContext, Class pServiceClass) {
        String curProcessName = getCurrentProcessName();
        // Null when the service cannot be found, and that case returns false below.
        String serviceProcName = getSyncServiceProcessName(pContext, pServiceClass);
        Log.i("CloudProcessUtil", "isServiceProcess cur:" + curProcessName + "  serviceProc:" + serviceProcName);
        if (TextUtils.isEmpty(curProcessName)) {
            return false;
        }
        if (TextUtils.isEmpty(serviceProcName)) {
            return false;
        }
        if (!serviceProcName.equals(curProcessName)) {
            return false;
        }
        return true;
    }

}
