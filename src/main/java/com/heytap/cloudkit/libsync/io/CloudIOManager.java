/*
 * Static facade over the CloudIOScheduler singleton: every transfer, stop, delete, query and
 * cleanup request is forwarded unchanged to CloudIOScheduler.getInstance(). Overloads without an
 * error code pass 0. Initialization starts the scheduler first and then registers the slice-rule
 * refresh hook with CloudIORouteController.
 */
package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController;
import com.heytap.cloudkit.libsync.ext.ICloudQueryIOCallback;
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.aiunit.vision.CompositeCallbackDispatcher;

public class CloudIOManager {
    private CloudIOManager() {
        // Throws rather than only hiding the constructor, so even a reflective instantiation
        // fails; the class is used only through its static methods.
        throw new IllegalStateException("forbid new CloudIOManager static class");
    }

    /**
     * 传输文件数据
     */
    public static void transferFile(CloudIOFile fileTransferTaskEntity, CloudDataType dataType, CloudIOFileListener cloudIOCallback) {
        // Queuing, execution and callback delivery all happen in the scheduler; this method only
        // hands the request over.
        CloudIOScheduler.getInstance().transferFile(fileTransferTaskEntity, dataType, cloudIOCallback);
    }


    /**
     * 删除指定任务
     */
    public static void deleteTransferFile(CloudIOFile fileTransferTaskEntity, CloudDataType dataType) {
        CloudIOScheduler.getInstance().delete(fileTransferTaskEntity, dataType);
    }

    /**
     * Addresses module and zone as two separate strings; the overload below takes them as one
     * combined string.
     */
    public static void deleteTransferFileByModuleZone(String module, String zone) {
        CloudIOScheduler.getInstance().delete(module, zone);
    }

    public static void deleteTransferFileByModuleZone(String moduleZone) {
        CloudIOScheduler.getInstance().delete(moduleZone);
    }

    /**
     * 停止指定数据类型的任务
     */
    public static void stopTransferFilesByDataType(CloudDataType dataType, int taskType, int errCode) {
        // taskType and errCode are passed through untouched; their meaning is defined by the
        // scheduler.
        CloudIOScheduler.getInstance().stopByDataType(dataType, taskType, errCode);
    }

    /**
     * 停止指定任务
     */
    public static void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType dataType, int taskType) {
        // Convenience overload that stops the task with error code 0.
        CloudIOManager.stopTransferFile(cloudIOFile, dataType, taskType, 0);
    }

    /**
     * 停止指定模块的任务
     */
    public static void stopTransferFilesByModule(String module, int taskType) {
        // Delegates to the three-argument overload with error code 0.
        CloudIOManager.stopTransferFilesByModule(module, taskType, 0);
    }


    /**
     * 停止所有任务
     */
    public static void stopAllTransferFiles(int taskType) {
        // Delegates to the two-argument overload with error code 0.
        CloudIOManager.stopAllTransferFiles(taskType, 0);
    }

    public static void stopAllTransferFiles(int taskType, int errCode) {
        CloudIOScheduler.getInstance().stopAll(taskType, errCode);
    }

    public static void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType dataType, int taskType, int errCode) {
        CloudIOScheduler.getInstance().stopTransferFile(cloudIOFile, dataType, taskType, errCode);
    }

    public static void stopTransferFilesByModuleZone(String module, String zone, int taskType, int errCode) {
        CloudIOScheduler.getInstance().stopByModuleZone(module, zone, taskType, errCode);
    }

    public static void stopTransferFilesByModule(String module, int taskType, int errCode) {
        CloudIOScheduler.getInstance().stopByModule(module, taskType, errCode);
    }


    /**
     * 删除某些数据类型的文件
     */
    public static void deleteByDataType(CloudDataType dataType) {
        CloudIOScheduler.getInstance().deleteByDataType(dataType);
    }

    //删除所有数据
    public static void deleteAllTransferFiles( ) {
        CloudIOScheduler.getInstance().deleteAll();
    }

    public static void queryTransferFilesLimited(String module, CloudDataType dataType, int limit, ICloudQueryIOCallback cloudIOCallback) {
        // Results come back through cloudIOCallback rather than a return value; limit is passed on
        // to the scheduler.
        CloudIOScheduler.getInstance().query(module, dataType, limit, cloudIOCallback);
    }

    //删除过期数据
    public static void deleteExpireData() {
        CloudIOScheduler.getInstance().deleteExpireData();
    }

    //初始化
    public static void init() {
        // Runs before the refresh hook is registered, so the scheduler exists when rule refreshes
        // start arriving.
        CloudIOScheduler.getInstance().init();
        //注册切片规则刷新回调
        CloudIORouteController.setCloudSliceRuleRefresh(CompositeCallbackDispatcher.SLOT_13);
    }
}
